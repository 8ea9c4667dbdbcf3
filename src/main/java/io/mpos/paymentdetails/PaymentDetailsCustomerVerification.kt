/*
 * Enumerates how the customer was verified, including combined PIN and signature.
 */
package io.mpos.paymentdetails

enum class PaymentDetailsCustomerVerification {
    UNKNOWN, NONE, SIGNATURE, PIN, PIN_AND_SIGNATURE, CUSTOMER_DEVICE
}
