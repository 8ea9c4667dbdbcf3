package io.mpos.transactions

/**
 * @param city The city.
 * @param company Name of the shipping company. Maximum length: 255 characters.
 * @param country The shipping country in three-letter alphabetic ISO 3166 format.
 * @param firstName The first name. Maximum length: 255 characters.
 * @param lastName The last name. Maximum length: 255 characters.
 * @param phoneNumber The phone number.
 * @param postalCode The zip code. Maximum length: 6 characters.
 * @param state The state code. Maximum length: 3 characters.
 * @param street1 First line of a street address. Maximum length: 255 characters.
 */
data class ShippingDetails(val city: String? = null,
                           val company: String? = null,
                           val country: String? = null,
                           val firstName: String? = null,
                           val lastName: String? = null,
                           val phoneNumber: String? = null,
                           val postalCode: String? = null,
                           val state: String? = null,
                           val street1: String? = null)
