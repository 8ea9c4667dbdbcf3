/*
 * Enumerates where payment details were read from, with predicates that test membership in fixed
 * sets.
 */
package io.mpos.paymentdetails

enum class PaymentDetailsSource {
    UNKNOWN,
    ICC,
    MAGNETIC_STRIPE,
    MAGNETIC_STRIPE_FALLBACK,
    MANUAL,
    NFC_ICC,
    NFC_MAGSTRIPE,
    BARCODE,
    QR_CODE;

    fun isNfc(): Boolean {
        return setOf(NFC_ICC, NFC_MAGSTRIPE).contains(this)
    }

    /**
     * NFC_MAGSTRIPE counts as EMV despite its magstripe name.
     */
    fun isEmv(): Boolean {
        return setOf(ICC, NFC_ICC, NFC_MAGSTRIPE).contains(this)
    }

    fun isMagstripe(): Boolean {
        return setOf(MAGNETIC_STRIPE, MAGNETIC_STRIPE_FALLBACK).contains(this)
    }

    /**
     * Only ICC is both contact and EMV.
     */
    fun isContact(): Boolean {
        return setOf(MAGNETIC_STRIPE, MAGNETIC_STRIPE_FALLBACK, ICC).contains(this)
    }
}
