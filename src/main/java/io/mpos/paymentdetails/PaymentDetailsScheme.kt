/*
 * Enumerates card and payment schemes and groups them with predicates, each a fixed when-match on
 * the constant. The groups overlap, so one scheme can be in a brand family and also count as
 * debit. UNKNOWN and schemes such as ALIPAY or WECHAT_PAY belong to no family.
 */
package io.mpos.paymentdetails

enum class PaymentDetailsScheme {
    UNKNOWN,
    AMERICAN_EXPRESS,
    AMEX_COMMON_DEBIT,
    DINERS,
    DISCOVER,
    JCB,
    MAESTRO,
    MASTERCARD,
    UNION_PAY,
    UNION_PAY_COMMON_DEBIT,
    VISA,
    VISA_ELECTRON,
    VISA_INTERLINK,
    DISCOVER_COMMON_DEBIT,
    MASTERCARD_COMMON_DEBIT,
    VISA_COMMON_DEBIT,
    GH_LINK,
    ALIPAY,
    CYBERSOURCE_TOKEN,
    VALUE_LINK,
    CARTES_BANCAIRES,
    WECHAT_PAY,
    INTERAC,
    EBT,
    MEEZA
    ;

    /**
     * VISA_ELECTRON, VISA_COMMON_DEBIT and VISA_INTERLINK match here and also in isDebit; plain
     * VISA matches only here.
     */
    fun isVisaFamily(): Boolean {
        return when (this) {
            VISA,
            VISA_ELECTRON,
            VISA_COMMON_DEBIT,
            VISA_INTERLINK -> true
            else -> false
        }
    }

    /**
     * MAESTRO counts as Mastercard family and is also reported as debit.
     */
    fun isMastercardFamily(): Boolean{
        return when (this) {
            MASTERCARD,
            MASTERCARD_COMMON_DEBIT,
            MAESTRO -> true
            else -> false
        }
    }

    /**
     * DINERS is grouped into the Discover family here.
     */
    fun isDiscoverFamily(): Boolean {
        return when (this) {
            DINERS,
            DISCOVER,
            DISCOVER_COMMON_DEBIT -> true
            else -> false
        }
    }

    fun isAmexFamily(): Boolean {
        return when (this) {
            AMERICAN_EXPRESS,
            AMEX_COMMON_DEBIT -> true
            else -> false
        }
    }

    /**
     * Debit is independent of brand, so INTERAC, EBT and MEEZA are debit but match no family
     * predicate.
     */
    fun isDebit(): Boolean {
        return when (this) {
            VISA_ELECTRON,
            VISA_COMMON_DEBIT,
            VISA_INTERLINK,
            MASTERCARD_COMMON_DEBIT,
            MAESTRO,
            DISCOVER_COMMON_DEBIT,
            AMEX_COMMON_DEBIT,
            UNION_PAY_COMMON_DEBIT,
            INTERAC,
            EBT,
            MEEZA -> true
            else -> false
        }
    }

    /**
     * Only UNION_PAY_COMMON_DEBIT of these two is also debit.
     */
    fun isUnionPayFamily(): Boolean {
        return when (this) {
            UNION_PAY_COMMON_DEBIT,
            UNION_PAY -> true
            else -> false
        }
    }
}
