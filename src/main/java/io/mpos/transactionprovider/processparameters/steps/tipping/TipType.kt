/*
 * Names the five tipping modes that tipping parameters are reported as.
 */
package io.mpos.transactionprovider.processparameters.steps.tipping

enum class TipType {
    NORMAL,
    TOTAL,
    PERCENTAGE,
    PERCENTAGE_CHOICE,
    FIXED_PERCENTAGE
}
