/*
 * Formats amounts and dates with a locale that can change at run time. It also picks screen and
 * status texts from a properties file that is loaded once for the class. getInformation builds a
 * status text from the most specific key it finds, then adds notes for failed address or card
 * security code checks. informationFor gives the one-line screen text for a process step.
 */
package io.mpos.platform

import io.mpos.transactions.Currency
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.transactions.TransactionType
import io.mpos.transactions.TransactionVerificationResult
import io.mpos.transactions.TransactionVerificationResults
import io.mpos.transactions.TransactionWorkflowType
import io.mpos.utils.CurrencyExponent
import java.math.BigDecimal
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import java.util.Properties

/**
 * Formats with the provider's locale, and reads the screen texts from `texts.properties`.
 */
class DefaultLocalizationToolbox internal constructor() : LocalizationToolbox {

    /**
     * Volatile, so a locale set on one thread is seen by formatting on another.
     */
    @Volatile
    internal var locale: Locale = Locale.getDefault()

    override fun formatAmount(amount: BigDecimal?, currency: Currency?): String? {
        if (amount == null) return null
        // Maps the currency by its ISO code name. An unknown code makes getInstance throw, the
        // exception becomes null here, and the amount is then formatted as a plain number without
        // a symbol.
        val javaCurrency = currency?.let { runCatching { java.util.Currency.getInstance(it.name) }.getOrNull() }
        val format = if (javaCurrency == null) NumberFormat.getNumberInstance(locale) else NumberFormat.getCurrencyInstance(locale)
        javaCurrency?.let { format.currency = it }
        // Fraction digits come from the exponent lookup, so 12.1 with an exponent of 2 prints as
        // 12.10. A null currency passes "" to the lookup.
        val digits = CurrencyExponent.getExponent(currency?.name ?: "")
        format.minimumFractionDigits = digits
        format.maximumFractionDigits = digits
        return format.format(amount)
    }

    /**
     * Medium date style, with no time.
     */
    override fun formatDate(timestamp: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(Date(timestamp))

    /**
     * Medium date with short time, in this locale.
     */
    override fun formatTimeAndDate(timestamp: Long): String =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(Date(timestamp))

    override fun getLocale(): Locale = locale

    /**
     * The text of the code, taken from the most specific entry of "CODE.TYPE.WORKFLOW",
     * "CODE.TYPE", "CODE.WORKFLOW" and "CODE", followed by a note for each address or card
     * security code check that did not pass.
     */
    override fun getInformation(
        detailsCode: TransactionStatusDetailsCodes?,
        transactionType: TransactionType?,
        workflowType: TransactionWorkflowType?,
        verificationResults: TransactionVerificationResults?,
    ): String? {
        // For code C, type T and workflow W, the keys tried are C.T.W, C.T, C.W and C, and the
        // first one with an entry wins. With no workflow, only C.T and C are tried. A null code
        // gives no text, though notes can still follow.
        val text = detailsCode?.let { code ->
            listOfNotNull(
                if (transactionType != null && workflowType != null) "$code.$transactionType.$workflowType" else null,
                transactionType?.let { "$code.$it" },
                workflowType?.let { "$code.$it" },
                code.name,
            ).firstNotNullOfOrNull(texts::getProperty)
        }
        // The AVS note appears once, even when both the street and the zip code checks fail.
        val notes = listOfNotNull(
            texts.getProperty("note.AVS").takeIf {
                verificationResults?.avsZipCodeResult == TransactionVerificationResult.NOT_PASSED ||
                    verificationResults?.avsStreetResult == TransactionVerificationResult.NOT_PASSED
            },
            texts.getProperty("note.CVV").takeIf { verificationResults?.cvvResult == TransactionVerificationResult.NOT_PASSED },
        )
        // With no text and no notes, the joined string is empty and null is returned.
        return listOfNotNull(text, *notes.toTypedArray()).joinToString(" ").ifEmpty { null }
    }

    /**
     * The lines a merchant's screen shows for a step of a process.
     */
    internal fun informationFor(stateDetails: Enum<*>): Array<String> =
        texts.getProperty("${stateDetails.javaClass.simpleName}.${stateDetails.name}")?.let { arrayOf(it) } ?: emptyArray()

    private companion object {
        val texts = Properties().apply {
            // Loaded once, when the companion is first used. A missing resource makes !! throw,
            // which fails the class's initialisation.
            DefaultLocalizationToolbox::class.java.getResourceAsStream("texts.properties")!!.use { load(it) }
        }
    }
}
