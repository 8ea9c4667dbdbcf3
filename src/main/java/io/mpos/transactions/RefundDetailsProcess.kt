package io.mpos.transactions

/**
 * The ways in which a transaction can be refunded.
 */
enum class RefundDetailsProcess {
    FULL_REFUND,
    PARTIAL_REFUND
}
