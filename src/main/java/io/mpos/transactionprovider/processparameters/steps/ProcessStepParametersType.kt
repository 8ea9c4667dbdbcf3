package io.mpos.transactionprovider.processparameters.steps

/**
 * A type of [ProcessStepParameters]
 *
 * @see ProcessStepParameters
 */
enum class ProcessStepParametersType {
    TIPPING,
    SCAN_CODE
}
