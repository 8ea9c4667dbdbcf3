package io.mpos.transactions

/**
 * Details about the billing of the transaction.
 *
 * @property city The city in the address of the billing.
 * @property comments Comments made by the customer.
 * @property company The company in the billing address.
 * @property companyTaxID The company's tax ID in the billing address.
 * @property country Country of billing address.
 * @property customerID Customer’s identifier.
 * @property email Customer’s email address in the billing address.
 * @property firstName Customer’s given name in the billing address.
 * @property hostname Hostname sent by the client.
 * @property ipAddress IP address of the merchant.
 * @property lastName Customer’s surname in the billing address.
 * @property middleName Customer’s middle name in the billing address.
 * @property personalID Customer personal ID in the billing address.
 * @property phoneNumber Customer phone number in the billing address.
 * @property postalCode Postal Code of the billing address.
 * @property state State of the billing address.
 * @property street1 First address of the billing.
 * @property title Customer’s honorific title in the billing address.
 */
public data class BillingDetails(
    public val city: String? = null,
    public val comments: String? = null,
    public val company: String? = null,
    public val companyTaxID: String? = null,
    public val country: String? = null,
    public val customerID: String? = null,
    public val email: String? = null,
    public val firstName: String? = null,
    public val hostname: String? = null,
    public val ipAddress: String? = null,
    public val lastName: String? = null,
    public val middleName: String? = null,
    public val personalID: String? = null,
    public val phoneNumber: String? = null,
    public val postalCode: String? = null,
    public val state: String? = null,
    public val street1: String? = null,
    public val title: String? = null
)
