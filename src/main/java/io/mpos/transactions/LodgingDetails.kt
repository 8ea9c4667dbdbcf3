/*
 * Declares a read-only contract for lodging charge details: stay dates and length, three room-rate
 * and night-count pairs, guest and booking attributes, and itemized cost and tax amounts kept as
 * BigDecimal. Implementations supply values through getters only; the interface neither sets nor
 * validates them, and nearly every getter returns a nullable value that callers must handle.
 */
package io.mpos.transactions

import java.math.BigDecimal

interface LodgingDetails {
    /**
     * This is the only getter with a non-null Int result, so each implementation must give a
     * number even where other fields are null.
     */
    fun getDuration(): Int
    /**
     * Check-in and check-out dates are plain nullable strings, so this type does not enforce their
     * format and callers must parse them.
     */
    fun getCheckInDate(): String?
    fun getCheckOutDate(): String?
    fun getDailyRoomRate1(): BigDecimal?
    fun getDailyRoomRate2(): BigDecimal?
    fun getDailyRoomRate3(): BigDecimal?
    fun getRoomNights1(): Int?
    fun getRoomNights2(): Int?
    fun getRoomNights3(): Int?
    fun getGuestSmokingPreference(): String?
    fun getNumberOfRoomsBooked(): Int?
    fun getNumberOfGuests(): Int?
    fun getRoomBedType(): String?
    fun getRoomTaxElements(): String?
    fun getRoomRateType(): String?
    fun getGuestName(): String?
    fun getCustomerServicePhoneNumber(): String?
    fun getCorporateClientCode(): String?
    fun getPromotionalCode(): String?
    fun getAdditionalCoupon(): String?
    fun getRoomLocation(): String?
    fun getSpecialProgramCode(): String?
    fun getTax(): BigDecimal?
    fun getPrepaidCost(): BigDecimal?
    fun getFoodAndBeverageCost(): BigDecimal?
    fun getRoomTax(): BigDecimal?
    fun getAdjustmentAmount(): BigDecimal?
    fun getPhoneCost(): BigDecimal?
    fun getRestaurantCost(): BigDecimal?
    fun getRoomServiceCost(): BigDecimal?
    fun getMiniBarCost(): BigDecimal?
    fun getLaundryCost(): BigDecimal?
    fun getMiscellaneousCost(): BigDecimal?
    fun getGiftShopCost(): BigDecimal?
    fun getMovieCost(): BigDecimal?
    fun getHealthClubCost(): BigDecimal?
    fun getValetParkingCost(): BigDecimal?
    fun getCashDisbursementCost(): BigDecimal?
    fun getNonRoomCost(): BigDecimal?
    fun getBusinessCenterCost(): BigDecimal?
    fun getLoungeBarCost(): BigDecimal?
    fun getTransportationCost(): BigDecimal?
    fun getGratuityCost(): BigDecimal?
    fun getConferenceRoomCost(): BigDecimal?
    fun getAudioVisualCost(): BigDecimal?
    fun getBanquetCost(): BigDecimal?
    fun getInternetAccessCost(): BigDecimal?
    fun getEarlyCheckOutCost(): BigDecimal?
    fun getNonRoomTax(): BigDecimal?
    fun getTravelAgencyCode(): String?
    fun getTravelAgencyName(): String?
}
