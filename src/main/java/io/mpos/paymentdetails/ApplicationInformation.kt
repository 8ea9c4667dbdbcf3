package io.mpos.paymentdetails

/**
 * All three properties are nullable, so implementations may leave any of them unset.
 */
interface ApplicationInformation {
    /**
     * Returns name of application.
     */
    val applicationName: String?

    /**
     * Returns application identifier.
     */
    val applicationIdentifier: String?

    /**
     * Returns application credit scheme.
     */
    val applicationScheme: PaymentDetailsScheme?
}
