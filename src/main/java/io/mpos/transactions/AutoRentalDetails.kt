package io.mpos.transactions

import java.math.BigDecimal
import java.util.Date

/**
 * An object containing information about an auto rental transaction.
 *
 * @property renterName  The name of the people renting the rental car.
 * @property rentalLocationID  The code indicating the pick-up rental location of the merchant.
 * @property duration  (Required)  The duration of the rental.
 * @property returnDate  The date when the rental car was returned.
 * @property vehicleMake  (Optional)  The code indicating the rental car make.
 * @property vehicleModel  (Optional)  The code indicating the rental car model.
 * @property vehicleInsuranceIndicator  (Optional)  Value is true if vehicle insurance is provided.
 * @property taxIndicator  (Optional)  Value is true if a tax amount is included in the payment.
 * @property timePeriod  An indicator for a time period.
 * @property taxType  The code indicating the type of tax.
 * @property taxSummary  The description of the tax applied.
 * @property taxRate  The code indicating the tax rate.
 * @property taxAmount  The code indicating the tax amount.
 * @property taxStatusIndicator  The code indicating the tax status.
 */
data class AutoRentalDetails(
    val duration: String,
    val pickUpState: String? = null,
    val pickUpTime: Date? = null,
    val promotion: PromotionDetails? = null,
    val programCode: String? = null,
    val ratePerMile: BigDecimal? = null,
    val regularMileageCost: BigDecimal? = null,
    val rentalAddress: String? = null,
    val rentalLocationID: String? = null,
    val renterName: String? = null,
    val returnCity: String? = null,
    val returnCountry: String? = null,
    val returnDate: Date? = null,
    val returnLocation: String? = null,
    val returnLocationID: String? = null,
    val returnState: String? = null,
    val specialProgramCode: SpecialProgramCode? = null,
    val taxAmount: BigDecimal? = null,
    val taxIndicator: Boolean? = null,
    val taxRate: BigDecimal? = null,
    val taxStatusIndicator: String? = null,
    val taxSummary: String? = null,
    val taxType: String? = null,
    val timePeriod: TimePeriod? = null,
    val towingCharge: BigDecimal? = null,
    val vehicleIdentificationNumber: String? = null,
    val vehicleInsuranceIndicator: Boolean? = null,
    val vehicleMake: String? = null,
    val vehicleModel: String? = null,
    val weeklyRentalRate: BigDecimal? = null
)
