package io.mpos.errors

/**
 * This enum value specifies the source of an error
 * and is part of the [MposError].
 *
 */
enum class ErrorSource {

    /**
     * The error source could not be evaluated.
     */
    UNKNOWN,

    /**
     * The source of the error are invalid parameters which
     * were passed to the mPOS Client SDK.
     */
    PARAMETER,

    /**
     * The source of the error is the transaction processing on the remote
     * mPOS server.
     */
    TRANSACTION,

    /**
     * The source of the error are unexpected or malfunction conditions
     * while interacting with the hardware accessory devices.
     */
    ACCESSORY,

    /**
     * The source of the error is internal to the mPOS server.
     */
    SERVER,

    /**
     * The source of the error is internal to the mPOS Client SDK.
     */
    SDK,

    /**
     * Internal Inconsistency
     *
     */
    INTERNAL,

    TAP_TO_PHONE_SDK
}
