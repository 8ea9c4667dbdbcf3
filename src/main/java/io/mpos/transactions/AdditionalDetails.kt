/*
 * Bundles optional detail records of several kinds into one immutable data value.
 */
package io.mpos.transactions

/**
 * Each group defaults to null, so callers pass by name only the groups that apply.
 */
data class AdditionalDetails(val airlineDetails: AirlineDetails? = null, val ancillaryDetails: AncillaryDetails? = null, val autoRentalDetails: AutoRentalDetails? = null, val billingDetails: BillingDetails? = null,
                             val lodgingDetails: LodgingDetails? = null, val mddDetails: MddDetails? = null, val shippingDetails: ShippingDetails? = null)
