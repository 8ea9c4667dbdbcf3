/*
 * Holds a receipt as ordered (key, label, value) string triples plus four flags, and rebuilds
 * typed ReceiptLineItem objects from those triples on each lookup. The named getters, the clearing
 * and payment detail lists and the merchant and footer filters all go through lineItems, so they
 * all depend on how ReceiptLineItemKey.from maps the key strings. getLines and print use the raw
 * triples instead, so every item is shown in its order whatever its key. Equality compares the
 * triples and all four flags, the hash the triples alone; of builds an instance from the system's
 * JSON.
 */
package io.mpos.transactions.receipts

import io.mpos.utils.JsonBacked
import io.mpos.utils.objects
import io.mpos.utils.text
import org.json.JSONObject

/**
 * A receipt as the mPOS system composed it: its line items in order, and its flags. The items are
 * kept as (key, label, value) texts, so that the receipt stays serializable.
 */
class DefaultReceipt(
    private val items: List<Triple<String, String, String>>,
    override val isSignatureLineRequired: Boolean,
    override val isTipLineRequired: Boolean,
    override val isTipIncluded: Boolean,
    override val isCashbackIncluded: Boolean,
) : Receipt {

    /**
     * A getter, not a stored list: every lookup below maps all items again. Items that share a key
     * are all kept.
     */
    private val lineItems get() = items.map { (key, label, value) -> ReceiptLineItem(ReceiptLineItemKey.from(key), label, value) }

    /**
     * The first match wins, so with two items of one key the later one is reachable only through
     * list getters such as getReceiptFooters.
     */
    override fun getReceiptLineItem(key: ReceiptLineItemKey): ReceiptLineItem? = lineItems.firstOrNull { it.key == key }

    /**
     * Never returns null: an absent key gives the shared nullReceiptLineItem.
     */
    override fun getReceiptLineItemOrNullObject(key: ReceiptLineItemKey): ReceiptLineItem =
        getReceiptLineItem(key) ?: ReceiptLineItem.nullReceiptLineItem

    override fun getReceiptType() = getReceiptLineItem(ReceiptLineItemKey.RECEIPT_TYPE)
    override fun getTransactionType() = getReceiptLineItem(ReceiptLineItemKey.TRANSACTION_TYPE)
    override fun getSubject() = getReceiptLineItem(ReceiptLineItemKey.SUBJECT)
    override fun getIdentifier() = getReceiptLineItem(ReceiptLineItemKey.IDENTIFIER)
    override fun getAmountAndCurrency() = getReceiptLineItem(ReceiptLineItemKey.AMOUNT_AND_CURRENCY)
    override fun getDate() = getReceiptLineItem(ReceiptLineItemKey.DATE)
    override fun getTime() = getReceiptLineItem(ReceiptLineItemKey.TIME)
    override fun getStatusText() = getReceiptLineItem(ReceiptLineItemKey.STATUS_TEXT)
    override fun getDccConvertedAmountAndCurrency() = getReceiptLineItem(ReceiptLineItemKey.DCC_CONVERTED_AMOUNT_AND_CURRENCY)
    override fun getDccConversionRate() = getReceiptLineItem(ReceiptLineItemKey.DCC_CONVERSION_RATE)
    override fun getDccDisclaimer() = getReceiptLineItem(ReceiptLineItemKey.DCC_DISCLAIMER)
    override fun getDccMarkup() = getReceiptLineItem(ReceiptLineItemKey.DCC_MARKUP)

    /**
     * Order follows the key lists, not the receipt; keys the receipt lacks are skipped, so the
     * result can be shorter or empty, and each key yields at most one item.
     */
    override fun getClearingDetails(): List<ReceiptLineItem> = ReceiptLineItemKey.allClearingDetails.mapNotNull(::getReceiptLineItem)
    override fun getPaymentDetails(): List<ReceiptLineItem> = ReceiptLineItemKey.allPaymentDetails.mapNotNull(::getReceiptLineItem)
    /**
     * Matches on the enum constant's name prefix, so every MERCHANT_DETAILS_ key is included in
     * receipt order, duplicates too.
     */
    override fun getMerchantDetails(): List<ReceiptLineItem> = lineItems.filter { it.key.name.startsWith("MERCHANT_DETAILS_") }
    /**
     * Unlike the single-key getters, this keeps every footer item, in receipt order.
     */
    override fun getReceiptFooters(): List<ReceiptLineItem> = lineItems.filter { it.key == ReceiptLineItemKey.RECEIPT_FOOTER }

    /**
     * One line an item: "label: value", or the value alone where the item has no label.
     */
    override fun getLines(): List<String> = items.map { (_, label, value) -> if (label.isEmpty()) value else "$label: $value" }

    /**
     * For items ("A", "Total", "10.00") and ("B", "", "Thanks") this gives "Total: 10.00\nThanks",
     * with no trailing newline.
     */
    override fun print(): String = lines.joinToString("\n")

    override fun equals(other: Any?): Boolean = other is DefaultReceipt && other.items == items && other.isSignatureLineRequired == isSignatureLineRequired &&
        other.isTipLineRequired == isTipLineRequired && other.isTipIncluded == isTipIncluded && other.isCashbackIncluded == isCashbackIncluded

    /**
     * Equal receipts have equal item lists, so hashing the items alone keeps equal objects at
     * equal hashes; receipts differing only in flags share a hash.
     */
    override fun hashCode(): Int = items.hashCode()

    override fun toString(): String = print()

    /**
     * A missing lines array gives a receipt with no items, since objects returns an empty list;
     * missing fields in an item read as empty text and missing flags as false.
     */
    companion object {
        /**
         * The receipt of the mPOS system's JSON: `lines` of `{key, label, value}` and the flags.
         */
        internal fun of(json: JSONObject) = DefaultReceipt(
            json.objects("lines").map { Triple(it.optString("key"), it.optString("label"), it.optString("value")) },
            json.optBoolean("signatureLineRequired"),
            json.optBoolean("tipLineRequired"),
            json.optBoolean("tipIncluded"),
            json.optBoolean("cashbackIncluded"),
        )
    }
}

/**
 * Equality and hash come from JsonBacked; each getter reads the JSON again on every call, giving
 * null for an absent or JSON-null field and the field's text otherwise, so a number comes back as
 * its string form.
 */
internal class DefaultClearingDetails(json: JSONObject) : JsonBacked(json), ClearingDetails {
    override val transactionIdentifier get() = json.text("transactionIdentifier")
    override val originalTransactionIdentifier get() = json.text("originalTransactionIdentifier")
    override val authorizationCode get() = json.text("authorizationCode")
    override val merchantIdentifier get() = json.text("merchantIdentifier")
    override val terminalIdentifier get() = json.text("terminalIdentifier")
}
