/*
 * Holds three MOTO flags behind a private constructor, so instances come from Builder. Builder
 * starts from defaults and copies them unchanged into the result in build.
 */
package io.mpos.transactions.parameters

import io.mpos.transactions.TransactionWorkflowType

/**
 * Contains configuration parameters which change the default behavior of the related MOTO workflow,
 * currently used in combination with [TransactionWorkflowType.MOTO].
 */
data class MotoWorkflowConfiguration private constructor(
    val isCvvRequired: Boolean,
    val isAddressRequired: Boolean,
    val isReviewRequired: Boolean,
) : WorkflowConfiguration(
    workflowType = TransactionWorkflowType.MOTO,
) {
    class Builder  {

        /**
         * With these defaults, CVV and address are not required and review is required, so a bare
         * Builder().build() yields false, false, true.
         */
        private var isCvvRequired: Boolean = false
        private var isAddressRequired: Boolean = false
        private var isReviewRequired: Boolean = true

        fun cvvRequired(value: Boolean): Builder {
            this.isCvvRequired = value
            return this
        }

        fun addressRequired(value: Boolean): Builder {
            this.isAddressRequired = value
            return this
        }

        /**
         * This setter overrides the only flag that defaults to true.
         */
        fun reviewRequired(value: Boolean): Builder {
            this.isReviewRequired = value
            return this
        }

        /**
         * Every combination of the three flags is accepted, so build never throws.
         */
        fun build(): MotoWorkflowConfiguration {
            return MotoWorkflowConfiguration(
                isCvvRequired = isCvvRequired,
                isAddressRequired = isAddressRequired,
                isReviewRequired = isReviewRequired,
            )
        }
    }
}
