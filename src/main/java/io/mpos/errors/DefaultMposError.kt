package io.mpos.errors

/**
 * The error the SDK reports through its listeners and process details: a type, a text for the
 * user, a text for the developer and the exception behind it, if any.
 */
class DefaultMposError @JvmOverloads constructor(
    private val errorType: ErrorType,
    private val info: String?,
    private val developerInfo: String? = null,
    private val exception: Exception? = null,
) : MposError {

    override fun getErrorSource(): ErrorSource? = errorType.errorSource

    override fun getErrorType(): ErrorType = errorType

    override fun getInfo(): String? = info

    override fun getDeveloperInfo(): String? = developerInfo

    override fun getException(): Exception? = exception

    /**
     * Errors of the mPOS system and of the transaction's processing come from outside the SDK.
     */
    override fun isSdkError(): Boolean = errorSource != ErrorSource.SERVER && errorSource != ErrorSource.TRANSACTION

    override fun toString(): String = "DefaultMposError(type=$errorType, info=$info, developerInfo=$developerInfo)"
}
