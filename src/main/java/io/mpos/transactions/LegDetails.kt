/*
 * Holds one travel leg's details as an immutable value, with money amounts such as fare, fee and
 * tax kept as BigDecimal.
 */
package io.mpos.transactions

import java.math.BigDecimal
import java.util.Date

/**
 * Every parameter defaults to null, so callers name only the fields they know, and copy() changes
 * some fields while keeping the rest.
 */
data class LegDetails(
    val arrivalTime: String? = null,
    val arrivalTimeSegment: TimeSegment? = null,
    val carrierCode: String? = null,
    val legClass: String? = null,
    val conjunctionTicket: String? = null,
    val couponNumber: String? = null,
    val departureDate: Date? = null,
    val departureTime: String? = null,
    val departureTimeSegment: TimeSegment? = null,
    val destination: String? = null,
    val endorsementsRestrictions: String? = null,
    val exchangeTicket: String? = null,
    val fare: BigDecimal? = null,
    val fareBasis: String? = null,
    val fee: BigDecimal? = null,
    val flightNumber: String? = null,
    val originatingAirportCode: String? = null,
    val stopoverCode: StopoverCode? = null,
    val tax: BigDecimal? = null
)
