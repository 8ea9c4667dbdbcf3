/*
 * Describes an EBT workflow as a category plus voucher and balance-inquiry flags, with the
 * superclass fixing the workflow type to EBT. The constructor is private, so callers go through
 * Builder. Its build method requires all three options to be set and throws on incompatible
 * combinations.
 */
package io.mpos.transactions.parameters

import io.mpos.transactions.TransactionWorkflowType

data class EbtWorkflowConfiguration private constructor(
    val category:  EbtCategory,
    val isVoucher: Boolean,
    val isBalanceInquiry: Boolean,
) : WorkflowConfiguration(
    workflowType = TransactionWorkflowType.EBT,
) {
    class Builder  {

        /**
         * The fields are nullable so that unset can be told apart from false, which lets build
         * reject any option the caller never set.
         */
        private var category: EbtCategory? = null
        private var isVoucher: Boolean? = null
        private var isBalanceInquiry: Boolean? = null

        fun category(value: EbtCategory): Builder {
            this.category = value
            return this
        }

        fun isVoucher(value: Boolean): Builder {
            this.isVoucher = value
            return this
        }

        fun isBalanceInquiry(value: Boolean): Builder {
            this.isBalanceInquiry = value
            return this
        }

        fun build(): EbtWorkflowConfiguration {
            val notNullCategory: EbtCategory = category ?: throw IllegalStateException("EBT category must be set.")
            val isVoucherNotNull: Boolean = isVoucher ?: throw IllegalStateException("isVoucher must be set.")
            val isBalanceInquiryNotNull: Boolean = isBalanceInquiry ?: throw IllegalStateException("isBalanceInquiry must be set.")

            // A voucher requires FOOD, so a voucher with CASH throws IllegalArgumentException.
            if(isVoucherNotNull && notNullCategory!=EbtCategory.FOOD){
                throw IllegalArgumentException("Voucher is only supported for EBT category as FOOD.")
            }

            // A voucher cannot also be a balance inquiry, so FOOD with both flags true is rejected
            // here.
            if(isVoucherNotNull && isBalanceInquiryNotNull){
                throw IllegalArgumentException("Balance Inquiry is not supported for Voucher transactions.")
            }

            return EbtWorkflowConfiguration(
                category = notNullCategory,
                isVoucher = isVoucherNotNull,
                isBalanceInquiry = isBalanceInquiryNotNull,
            )
        }
    }
}
