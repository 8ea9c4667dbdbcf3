/*
 * Holds ticket, passenger, fee and service data for one ancillary record.
 */
package io.mpos.transactions

/**
 * Text fields default to null, but service defaults to an empty list instead.
 */
data class AncillaryDetails(val connectedTicketNumber: String? = null, val creditReasonIndicator: CreditReasonIndicator? = null, val feeDescription: String? = null, val passengerName: String? = null,
                            val ticketNumber: String? = null, val service: List<ServiceDetails> = emptyList())
