package io.mpos.transactions

/**
 * MOTO and EBT have their own WorkflowConfiguration subtypes. Every other value falls back to a
 * simple configuration.
 */
enum class TransactionWorkflowType {
    /**
     * Default value / not specified
     */
    UNKNOWN,

    /**
     * Classic Card Present POS transaction.
     */
    POS,

    /**
     * Card Not Present, Mail/Telephone Order (MOTO) transaction.
     */
    MOTO,

    /**
     * Card Not Present, Alternative Payment Methods (APM) transaction.
     */
    ALTERNATIVE_PAYMENT_METHOD,

    /**
     * Gift Card Workflow, for cash register printable receipts
     */
    GIFT_CARD,

    /**
     * Creates a payment link and optionally sends it to your customer. It does not take any information from the card.
     */
    PAY_BY_LINK,

    /**
     * Electronic Benefit Transfer transaction.
     */
    EBT
}
