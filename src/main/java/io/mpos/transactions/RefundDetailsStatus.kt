package io.mpos.transactions

/**
 * Whether a transaction can still be refunded, or how much of it was.
 */
enum class RefundDetailsStatus {
    UNKNOWN,
    REFUNDABLE,
    NOT_REFUNDABLE,
    PARTIALLY_REFUNDED,
    REFUNDED
}
