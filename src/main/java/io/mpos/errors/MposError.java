package io.mpos.errors;

import java.io.Serializable;

/**
 * Error information container that provides additional information in case a failure was reported using an instance implementing this interface.
 */
public interface MposError extends Serializable{

    /**
     * Returns where the error occurred.
     * @return Return type
     * @see ErrorSource
     */
    ErrorSource getErrorSource();

    /**
     * Returns a broad type of this error.
     * @return Broad error type
     * @see ErrorType
     */
    ErrorType getErrorType();

    /**
     * Returns an info message which is supposed to be shown to the user.
     * @return User info message
     */
    String getInfo();

    /**
     * Returns detailed information about why this error occurred which is supposed to be used for logging purposes.
     * @return Detailed developer info
     */
    String getDeveloperInfo();

    /**
     * Returns an exception that caused this error. This exception may be useful for logging or identifying exception-specific handling for a given error.
     * @return Exception instance that caused this error. May be <code>null</code>
     */
    Exception getException();

    /**
     * Indicates whether this error occurred in the underlying, internal SDK.
     * @return <code>true</code> if the error occurred in the SDK, <code>false</code> otherwise.
     */
    boolean isSdkError();
}
