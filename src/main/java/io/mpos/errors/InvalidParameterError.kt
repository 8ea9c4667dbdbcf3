/*
 * Reports invalid input as an MposError whose type is PARAMETER_INVALID and whose source is
 * PARAMETER, flagged as an SDK error.
 */
package io.mpos.errors

public class InvalidParameterError(private val errorAndDeveloperInfo: String?) : MposError {

    override fun getErrorSource(): ErrorSource? {
        return ErrorType.PARAMETER_INVALID.errorSource
    }

    override fun getErrorType(): ErrorType {
        return ErrorType.PARAMETER_INVALID
    }

    override fun isSdkError(): Boolean {
        return true
    }

    /**
     * Info and developer info both return the one constructor string, which may be null.
     */
    override fun getInfo(): String? {
       return errorAndDeveloperInfo
    }

    override fun getDeveloperInfo(): String? {
        return errorAndDeveloperInfo
    }

    override fun getException(): Exception? {
        return null
    }
}
