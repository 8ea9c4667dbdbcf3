package io.mpos.transactions

import java.math.BigDecimal
import java.util.Date

/**
 * Model class for Level 3 airline data.
 *
 * @param agentCode            : 6 character code assigned by IATA/ARC representing the issuing travel agency (without dashes or spaces) (Optional)
 * @param agentName            : company name of the issuing travel agency (Optional)
 * @param clearingCount        : Number of interlines in the the ticket clearing sequence (Optional)
 * @param clearingSequence     : Order of interlines in the ticket clearing sequence (Optional)
 * @param creditReasonIndicator: Only set for a refund or return to indicate the reason: corresponds to Transaction Type in Interline Settlement Specification (Optional)
 * @param customerCode         : Alphanumeric code assigned by issuing travel agency to the traveler's corporate cost allocation code (Optional)
 * @param documentType         : Indicator for ticket, miscellaneous items or EMD: corresponds to Document Type in Interline Settlement Specification (Optional)
 * @param electronicTicket     : Indicator as to whether or not ticket is electronic (Optional)
 * @param exchangeTicketAmount : Value for exchanged ticket: if new ticket exceeds exchange value, only exchange value (without tax) is shown here (optional, if not available)
 * @param exchangeTicketFee    : Charge for exchanged ticket (optional, if not available)
 * @param numberOfPassengers   : Number of passengers associated with this itinerary (Optional)
 * @param passengerName        : full name of the primary passenger for the transaction (Optional)
 * @param purchaseType         : Simplified flag indicating whether the ticket was purchased long enough in advance of its return date to warrant coding as a round-trip (Optional)
 * @param reservationSystem    : Standard code for reservation system (Amadeus, Galileo, Sabre, Worldspan) (Optional)
 * @param restrictedTicketIndicator: Indicates if there is an advance purchase date or stay requirement for this ticket (Optional)
 * @param ticketIssueDate      : Date upon which ticket was issued (Optional)
 * @param ticketIssuerAddress  : Address of agency (Optional)
 * @param ticketIssuerCity     : City of agency (Optional)
 * @param ticketNumber         : The primary ticket number (Optional)
 * @param ticketRestrictionText: Free text field to convey additional information regarding fare restrictions for the selected fare (Optional)
 * @param ticketUpdateIndicator: Only set for an EMD (miscellaneous) transaction, used to indicate the type of information being sent in the transaction (Optional)
 * @param totalClearingAmount  : Total clearing amount, derived from the information in legs (Optional)
 * @param totalFee             : Total fee, derived from the information in legs (Optional)
 * @property [agentCode] Code uniquely identifying the IATA agent.
 * @property [agentName] Name of the travel agency.
 * @property [clearingCount] Number of interlines in the ticket clearing sequence.
 * @property [clearingSequence] Order of interlines in the ticket clearing sequence.
 * @property [creditReasonIndicator] Only set for a refund or return to indicate the reason: corresponds to Transaction Type in Interline Settlement Specification.
 * @property [customerCode] Alphanumeric code assigned by issuing travel agency to the traveler's corporate cost allocation code (optional)
 * @property [documentType] Indicator for ticket, miscellaneous items or EMD.
 * @property [electronicTicket] Flag to indicate if the ticket is electronic or not.
 * @property [exchangeTicketAmount] Value for exchanged ticket: if new ticket exceeds exchange value, only exchange value (without tax) is shown here
 * @property [exchangeTicketFee] Charge for exchanged ticket
 * @property [firstName] Given name of primary passenger.
 * @property [lastName] Surname of primary passenger.
 * @property [legDetails] Information for each trip the passenger makes; empty by default.
 * @property [numberOfPassengers] Number of passengers associated with this itinerary.
 * @property [passengerName] Name of the passenger taking the itinerary.
 * @property [planNumber] Code uniquely identifying contract of the agent with the carrier.
 * @property [purchaseType] Simplified flag indicating whether the ticket was purchased long enough in advance of its return date to warrant coding as a round-trip.
 * @property [reservationSystem] Name of the reservation system used to make the booking.
 * @property [restrictedTicketIndicator] Indicates if there is an advance purchase date or stay requirement for this ticket, like for a tariff e.g. Saver fare.
 * @property [ticketIssueDate] Date upon which ticket was issued.
 * @property [ticketIssuerAddress] Complete address of travel agency
 * @property [ticketIssuerCity] City of travel agency.
 * @property [ticketIssuerCode] ARC or IATA number.
 * @property [ticketNumber] Primary ticket number.
 * @property [ticketRestrictionText] Free text field to convey additional information regarding fare restrictions for the selected fare.
 * @property [ticketUpdateIndicator] Only set for an EMD (miscellaneous) transaction, used to indicate the type of information being sent in the transaction. Indicates how the miscellaneous transaction applies to other related tickets
 * @property [totalClearingAmount] Total clearing amount, derived from the information in legs
 * @property [totalFee] Total fee, derived from the information in legs
 */
data class AirlineDetails(val agentCode: String? = null,
                          val agentName: String? = null,
                          val arrivalDate: Date? = null,
                          val carrierName: String? = null,
                          val clearingCount: Int? = null,
                          val clearingSequence: String? = null,
                          val creditReasonIndicator: CreditReasonIndicator? = null,
                          val customerCode: String? = null,
                          val documentType: DocumentType? = null,
                          val electronicTicket: Boolean? = null,
                          val exchangeTicketAmount: BigDecimal? = null,
                          val exchangeTicketFee: BigDecimal? = null,
                          val firstName: String? = null,
                          val lastName: String? = null,
                          val legDetails: List<LegDetails> = listOf<LegDetails>(),
                          val numberOfPassengers: String? = null,
                          val passengerName: String? = null,
                          val planNumber: String? = null,
                          val purchaseType: PurchaseType? = null,
                          val reservationSystem: String? = null,
                          val restrictedTicketIndicator: RestrictedTicketIndicator? = null,
                          val ticketIssueDate: Date? = null,
                          val ticketIssuerAddress: String? = null,
                          val ticketIssuerCity: String? = null,
                          val ticketIssuerCode: String? = null,
                          val ticketNumber: String? = null,
                          val ticketRestrictionText: String? = null,
                          val ticketUpdateIndicator: TicketUpdateIndicator? = null,
                          val totalClearingAmount: BigDecimal? = null,
                          val totalFee: BigDecimal? = null)
