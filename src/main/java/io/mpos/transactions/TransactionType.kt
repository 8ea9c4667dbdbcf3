package io.mpos.transactions

/**
 * Types of transaction workflow supported by mPOS SDK
 */
enum class TransactionType {
    /**
     * Represents an unknown or uninitialized transaction type.
     * This placeholder indicates that the transaction type has not been specified.
     */
    UNKNOWN,

    /**
     * Indicates a debit ("charge") transaction to a payment card.
     */
    CHARGE,

    /**
     * Indicates a credit ("refund") transaction or reversal to a payment card.
     */
    REFUND,

    /**
     * Indicates a special type of transaction that solely serves the purpose of reserving funds.
     * These funds are held on the payer's account but are not withdrawn or transferred to the payee.
     * This transaction type is used to ensure that the requested funds are set aside for future use
     * and prevent overspending by the payer.
     */
    PREAUTHORIZE,

    /**
     * Indicates a creditial ("credit") transaction to a payment card.
     */
    CREDIT,

    /**
     * Indicates a special transaction that activates new gift card, or assigns an existing offline used gift card to  a merchant
     */
    ACTIVATION,

    /**
     * Indicates a special type of transaction that solely serves the purpose of inquiring account balance.
     * This transaction type is used exclusively for inquire account balance.
     */
    BALANCE_INQUIRY,

    /**
     * Indicates a subtype of cash advance EBT transactions, there is an additional transaction detail attribute which could be set as cashout of credit or funds cashout
     */
    CASHOUT,

    /**
     * Card verification, same as pre-auth with zero amount
     */
    VERIFICATION,

    /**
     * Incremental authorization, when adding tip to an existing payment
     */
    INCREMENTAL_AUTHORIZATION,
    ;

    /**
     * Check if this [TransactionType] is a Refund.
     */
    fun isRefund() = this == REFUND
}
