/*
 * Gives read-only views over JSON from the mPOS system: the payment details of a transaction, a
 * DCC offer and a card application. Each getter reads its field from the wrapped JSON at call time
 * through the text, decimal and enumValue helpers, and its return type allows null. The card flow
 * builds the DCC view from the reply to its "dcc" action. It also builds the payment details
 * object with the same four keys this view reads.
 */
package io.mpos.paymentdetails

import io.mpos.transactions.Currency
import io.mpos.transactions.DccOptions
import io.mpos.utils.JsonBacked
import io.mpos.utils.decimal
import io.mpos.utils.enumValue
import io.mpos.utils.text
import org.json.JSONObject
import java.math.BigDecimal
import java.util.EnumSet

/**
 * The keys match the paymentDetails object the card flow adds to the authorize data: scheme,
 * source, customerVerification and maskedAccountNumber.
 */
internal class DefaultPaymentDetails(json: JSONObject) : JsonBacked(json), PaymentDetails {
    override fun getScheme(): PaymentDetailsScheme? = json.enumValue<PaymentDetailsScheme>("scheme")
    override fun getSource(): PaymentDetailsSource? = json.enumValue<PaymentDetailsSource>("source")
    override fun getCustomerVerification(): PaymentDetailsCustomerVerification? =
        json.enumValue<PaymentDetailsCustomerVerification>("customerVerification")
    override fun getMaskedAccountNumber(): String? = json.text("maskedAccountNumber")
}

/**
 * The mPOS system's offer to convert the amount into the card's currency.
 */
internal class DefaultDccInformation(json: JSONObject) : JsonBacked(json), DccInformation {
    override fun getOriginalAmount(): BigDecimal? = json.decimal("originalAmount")
    override fun getOriginalCurrency(): Currency? = json.enumValue<Currency>("originalCurrency")
    override fun getConvertedAmount(): BigDecimal? = json.decimal("convertedAmount")
    override fun getConvertedCurrency(): Currency? = json.enumValue<Currency>("convertedCurrency")
    override fun getExchangeRate(): BigDecimal? = json.decimal("exchangeRate")
    override fun getMargin(): BigDecimal? = json.decimal("margin")
    override fun getConversionHint(): String? = json.text("conversionHint")
    /**
     * Returns a new, empty set on each call, and no option is read from the JSON.
     */
    override fun getOptions(): EnumSet<DccOptions> = EnumSet.noneOf(DccOptions::class.java)
}

/**
 * As a data class it is equal by all three fields. The card flow matches a selected application by
 * applicationIdentifier alone.
 */
internal data class DefaultApplicationInformation(
    override val applicationName: String?,
    override val applicationIdentifier: String?,
    override val applicationScheme: PaymentDetailsScheme?,
) : ApplicationInformation
