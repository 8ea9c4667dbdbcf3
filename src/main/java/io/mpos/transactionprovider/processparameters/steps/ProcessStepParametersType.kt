package io.mpos.transactionprovider.processparameters.steps

/**
 * A type of [ProcessStepParameters]
 *
 * @see ProcessStepParameters
 */
enum class ProcessStepParametersType {
    /**
     * Declaration order fixes each ordinal and the order of values(), so reordering changes both.
     */
    TIPPING,
    SCAN_CODE
}
