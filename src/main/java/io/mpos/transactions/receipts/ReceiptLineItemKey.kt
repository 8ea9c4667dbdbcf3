/*
 * Enumerates the kinds of receipt entry, each paired with a fixed text key so that it can be
 * looked up from a string. The companion groups the payment-detail and clearing-detail constants
 * into ordered lists. It also builds a string-to-constant map once, and from() consults that map.
 * A string that matches no key string yields UNKNOWN rather than an error, so callers always get a
 * constant back.
 */
package io.mpos.transactions.receipts

/**
 * key is the external string form; it mostly mirrors the constant name in camel case but not
 * always, so lookups must use key, never name.
 */
enum class ReceiptLineItemKey(val key: String) {

    /**
     * UNKNOWN is both the default key of ReceiptLineItem and the result of from() for any
     * unmatched string.
     */
    UNKNOWN("Unknown"),

    RECEIPT_TYPE("ReceiptType"),

    TRANSACTION_TYPE("TransactionType"),

    SUBJECT("Subject"),

    IDENTIFIER("Identifier"),

    AMOUNT("Amount"),

    CURRENCY("Currency"),

    AMOUNT_AND_CURRENCY("AmountAndCurrency"),

    TOTAL_AMOUNT_AND_CURRENCY("TotalAmountAndCurrency"),

    PURCHASE_AMOUNT_AND_CURRENCY("PurchaseAmountAndCurrency"),

    CASHBACK_AMOUNT_AND_CURRENCY("CashbackAmountAndCurrency"),

    INCLUDED_TIP_AMOUNT_AND_CURRENCY("IncludedTipAmountAndCurrency"),

    DATE("Date"),

    TIME("Time"),

    STATUS_TEXT("StatusText"),

    STATUS("Status"),

    HEADER("Header"),

    MERCHANT_HEADER("MerchantHeader"),

    MERCHANT_FOOTER("MerchantFooter"),

    PAYMENT_DETAILS_REMAINING_BALANCE("PaymentDetailsRemainingBalance"),

    PAYMENT_DETAILS_SCHEME_OR_LABEL("PaymentDetailsSchemeOrLabel"),

    PAYMENT_DETAILS_MASKED_ACCOUNT("PaymentDetailsMaskedAccount"),

    PAYMENT_DETAILS_AUTH_RESPONSE_CODE("PaymentDetailsAuthResponseCode"),

    PAYMENT_DETAILS_SOURCE("PaymentDetailsSource"),

    PAYMENT_DETAILS_ACCOUNT_SEQUENCE_NUMBER("PaymentDetailsAccountSequenceNumber"),

    PAYMENT_DETAILS_EMV_APPLICATION_ID("PaymentDetailsEMVApplicationID"),

    PAYMENT_DETAILS_CUSTOMER_VERIFICATION("PaymentDetailsCustomerVerification"),

    PAYMENT_DETAILS_CUSTOMER_VERIFICATION_MESSAGE("PaymentDetailsCustomerVerificationMessage"),

    PAYMENT_DETAILS_TC("PaymentDetailsTC"),

    PAYMENT_DETAILS_AAC("PaymentDetailsAAC"),

    PAYMENT_DETAILS_EXPIRATION_DATE("PaymentDetailsExpirationDate"),

    PAYMENT_DETAILS_MAGSTRIPE_SERVICE_CODE("PaymentDetailsMagstripeServiceCode"),

    PAYMENT_DETAILS_AUTHORIZATION_MODE("PaymentDetailsAuthorizationMode"),

    PAYMENT_DETAILS_HOST_RESPONSE("PaymentDetailsHostResponse"),

    PAYMENT_DETAILS_TEST_CARD("PaymentDetailsTestCard"),

    PAYMENT_DETAILS_TVR("PaymentDetailsTvr"),

    PAYMENT_DETAILS_TSI("PaymentDetailsTsi"),

    PAYMENT_DETAILS_POS_SEQUENCE_NUMBER("PaymentDetailsPosSequenceNumber"),

    PAYMENT_DETAILS_CARD_TYPE("PaymentDetailsCardType"),

    PAYMENT_DETAILS_ACCOUNT_TYPE("PaymentDetailsAccountType"),

    PAYMENT_DETAILS_BANK_RESPONSE_CODE("PaymentDetailsBankResponseCode"),

    PAYMENT_DETAILS_ISO_RESPONSE_CODE("PaymentDetailsIsoResponseCode"),

    PAYMENT_DETAILS_APPROVAL_CODE("PaymentDetailsApprovalCode"),

    CLEARING_DETAILS_TRANSACTION_IDENTIFIER("ClearingDetailsTransactionIdentifier"),

    CLEARING_DETAILS_ORIGINAL_TRANSACTION_IDENTIFIER("ClearingDetailsOriginalTransactionIdentifier"),

    CLEARING_DETAILS_AUTHORIZATION_CODE("ClearingDetailsAuthorizationCode"),

    /**
     * The key string shortens to "MerchantId", so from("ClearingDetailsMerchantIdentifier")
     * returns UNKNOWN.
     */
    CLEARING_DETAILS_MERCHANT_IDENTIFIER("ClearingDetailsMerchantId"),

    CLEARING_DETAILS_TERMINAL_ID("ClearingDetailsTerminalId"),

    CLEARING_DETAILS_REASON_CODE("ClearingDetailsReasonCode"),

    MESSAGES_RETENTION_REMINDER("MessagesRetentionReminder"),

    MESSAGES_MERCHANT_DECLARATION("MessagesMerchantDeclaration"),

    MERCHANT_DETAILS_PUBLIC_NAME("MerchantDetailsPublicName"),

    MERCHANT_DETAILS_CONTACT("MerchantDetailsContact"),

    MERCHANT_DETAILS_ADDRESS("MerchantDetailsAddress"),

    MERCHANT_DETAILS_ZIP("MerchantDetailsZip"),

    MERCHANT_DETAILS_CITY("MerchantDetailsCity"),

    MERCHANT_DETAILS_COUNTRY("MerchantDetailsCountry"),

    MERCHANT_DETAILS_ADDITIONAL_INFORMATION("MerchantDetailsAdditionalInformation"),

    MERCHANT_DETAILS_STORE_NAME("MerchantDetailsStoreName"),

    MERCHANT_DETAILS_SIRET_NO("MerchantDetailsSiretNo"),

    MERCHANT_DETAILS_BANK_CODE("MerchantDetailsBankCode"),

    MERCHANT_DETAILS_MID("MerchantDetailsMid"),

    MERCHANT_DETAILS_NLSA("MerchantDetailsNlsa"),

    OFFLINE_EMV_DATA("OfflineEmvData"),

    DCC_CONVERSION_RATE("DccConversionRate"),

    DCC_MARKUP("DccMarkup"),

    DCC_CONVERTED_AMOUNT_AND_CURRENCY("DccConvertedAmountAndCurrency"),

    DCC_DISCLAIMER("DccDisclaimer"),

    DUPLICATE("Duplicate"),

    RECEIPT_FOOTER("ReceiptFooter"),

    TIP("Tip"),

    TOTAL("Total"),

    /**
     * The semicolon ends the constant list and is required before the companion object body.
     */
    SIGNATURE("Signature");

    companion object {

        /**
         * Lists all 24 PAYMENT_DETAILS_ constants in an order that differs from declaration order
         * (REMAINING_BALANCE is seventh here but first above), so code iterating it gets this
         * sequence, not ordinal order. A new PAYMENT_DETAILS_ constant is left out unless added
         * here by hand.
         */
        val allPaymentDetails: List<ReceiptLineItemKey> = listOf(
                PAYMENT_DETAILS_SCHEME_OR_LABEL,
                PAYMENT_DETAILS_MASKED_ACCOUNT,
                PAYMENT_DETAILS_SOURCE,
                PAYMENT_DETAILS_EMV_APPLICATION_ID,
                PAYMENT_DETAILS_ACCOUNT_SEQUENCE_NUMBER,
                PAYMENT_DETAILS_CUSTOMER_VERIFICATION,
                PAYMENT_DETAILS_REMAINING_BALANCE,
                PAYMENT_DETAILS_EXPIRATION_DATE,
                PAYMENT_DETAILS_MAGSTRIPE_SERVICE_CODE,
                PAYMENT_DETAILS_TC,
                PAYMENT_DETAILS_AAC,
                PAYMENT_DETAILS_AUTHORIZATION_MODE,
                PAYMENT_DETAILS_HOST_RESPONSE,
                PAYMENT_DETAILS_TEST_CARD,
                PAYMENT_DETAILS_APPROVAL_CODE,
                PAYMENT_DETAILS_AUTH_RESPONSE_CODE,
                PAYMENT_DETAILS_CUSTOMER_VERIFICATION_MESSAGE,
                PAYMENT_DETAILS_TVR,
                PAYMENT_DETAILS_TSI,
                PAYMENT_DETAILS_POS_SEQUENCE_NUMBER,
                PAYMENT_DETAILS_CARD_TYPE,
                PAYMENT_DETAILS_ACCOUNT_TYPE,
                PAYMENT_DETAILS_BANK_RESPONSE_CODE,
                PAYMENT_DETAILS_ISO_RESPONSE_CODE
        )

        /**
         * Lists all six CLEARING_DETAILS_ constants in declaration order; as with
         * allPaymentDetails, a new constant must be added here by hand.
         */
        val allClearingDetails: List<ReceiptLineItemKey> = listOf(
                CLEARING_DETAILS_TRANSACTION_IDENTIFIER,
                CLEARING_DETAILS_ORIGINAL_TRANSACTION_IDENTIFIER,
                CLEARING_DETAILS_AUTHORIZATION_CODE,
                CLEARING_DETAILS_MERCHANT_IDENTIFIER,
                CLEARING_DETAILS_TERMINAL_ID,
                CLEARING_DETAILS_REASON_CODE
        )

        /**
         * Built once when the companion initializes, after every constant exists. associateBy
         * keeps the last constant for a repeated key, so key strings must stay unique or the
         * earlier constant becomes unreachable through from().
         */
        private val map: Map<String, ReceiptLineItemKey> = entries.associateBy { it.key }

        /**
         * Exact, case-sensitive lookup: from("Amount") gives AMOUNT, while from("amount") or the
         * enum name "AMOUNT" gives UNKNOWN.
         */
        fun from(value: String): ReceiptLineItemKey {
            return map[value] ?: UNKNOWN
        }
    }
}
