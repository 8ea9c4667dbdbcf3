package io.mpos.transactions

public enum class DccStatus {
    /**
     * Payment is not eligible for Dynamic Currency Conversion (DCC)
     */
    NOT_AVAILABLE,

    /**
     * Payment has successfully applied Dynamic Currency Conversion (DCC)
     */
    APPLIED,

    /**
     * Dynamic Currency Conversion (DCC) was not applied to the transaction amount.
     */
    NOT_APPLIED,

    /**
     * An error occurred during Dynamic Currency Conversion (DCC) communication.
     */
    ERROR;

    public companion object {
        @JvmStatic
        public fun fromStatusDetails(statusDetails: DccStatusDetails): DccStatus {
            // This when has no else branch, so adding a DccStatusDetails constant fails
            // compilation until it is mapped here.
            return when (statusDetails) {
                // The three not-applied variants all become NOT_APPLIED, and both query errors
                // become ERROR.
                DccStatusDetails.NOT_APPLIED_BY_SHOPPER -> NOT_APPLIED
                DccStatusDetails.NOT_APPLIED -> NOT_APPLIED
                DccStatusDetails.NOT_APPLIED_SAME_CURRENCY -> NOT_APPLIED
                DccStatusDetails.APPLIED -> APPLIED
                DccStatusDetails.ERROR_DCC_QUERY_CLIENT -> ERROR
                DccStatusDetails.ERROR_DCC_QUERY_SERVER -> ERROR
                DccStatusDetails.NOT_AVAILABLE -> NOT_AVAILABLE
            }
        }
    }
}
