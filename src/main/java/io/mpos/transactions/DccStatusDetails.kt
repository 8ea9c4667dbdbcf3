package io.mpos.transactions

/**
 * Every constant here is mapped by DccStatus.fromStatusDetails, so a new one must also be added
 * there.
 */
public enum class DccStatusDetails {
    /**
     * Payment is not eligible for Dynamic Currency Conversion (DCC)
     */
    NOT_AVAILABLE,

    /**
     * Payment has successfully applied Dynamic Currency Conversion (DCC)
     */
    APPLIED,

    /**
     * Dynamic Currency Conversion (DCC) did not occur or terminal declined DCC
     */
    NOT_APPLIED,

    /**
     * Dynamic Currency Conversion (DCC) was not applied by the shopper.
     */
    NOT_APPLIED_BY_SHOPPER,

    /**
     * A server-side error occurred during the Dynamic Currency Conversion (DCC) query.
     */
    ERROR_DCC_QUERY_SERVER,

    /**
     * A client-side error occurred during the Dynamic Currency Conversion (DCC) query.
     */
    ERROR_DCC_QUERY_CLIENT,

    /**
     * The issuer currency is the same as the acquirer currency. DCC is not applied.
     */
    NOT_APPLIED_SAME_CURRENCY
}
