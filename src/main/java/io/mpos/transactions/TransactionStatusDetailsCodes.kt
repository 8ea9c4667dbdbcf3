package io.mpos.transactions

import java.util.EnumSet

/**
 * This object defines the possible status details of a transaction.
 *
 * @see TransactionStatusInfo
 */
enum class TransactionStatusDetailsCodes
{
    /**
     * This status indicates that the transaction was initialized locally on this device and not yet sent to the depending payment server.
     */
    INITIALIZED_LOCALLY,
    /**
     * This status indicates that the transaction was initialized at the depending payment server but not yet arrived at processor.
     */
    INITIALIZED_AT_SERVER,
    /**
     * This status indicates that the transaction was initialized at the payment processor.
     */
    INITIALIZED_AT_PROCESSOR,
    /**
     * This status indicates that the transaction was initialized at the depending payment server but needs to be replaced with a new transaction.
     */
    INITIALIZED_WITH_REPLACEMENT,
    /**
     * This status indicates that the transaction cannot be executed because customer verification is pending.
     * Customer verification is requested by the payment processor.
     */
    INITIALIZED_TRANSACTION_REQUEST_PIN,
    /**
     * This status indicates that the transaction cannot be executed because customer verification needs to be performed with the device under possession of the customer.
     * Customer verification is requested by the payment processor. Customer verification has been declined locally.
     */
    INITIALIZED_TRANSACTION_REQUEST_CUSTOMER_DEVICE_AUTHORIZATION_WITH_CVM_LIMIT_ZERO,
    /**
     * This status is set while the transaction waits for execution.
     */
    PENDING_WAITING_FOR_EXECUTION,
    /**
     * This status indicates that the transaction was pending waiting for processor.
     */
    PENDING_WAITING_FOR_PROCESSOR,
    /**
     * This status indicates that the transaction is waiting for finalization.
     */
    PENDING_AWAITING_FINALIZATION,
    /**
     * This status indicates that the transaction needs manual review.
     */
    PENDING_MANUAL_REVIEW_REQUIRED,
    /**
     * This status indicates that the transaction encountered a processing error and is being retried.
     */
    PENDING_RETRYING_DUE_TO_PROCESSING_ERROR,
    /**
     * This status indicates that the transaction has been re-initiated after a decline.
     */
    PENDING_RETRYING_DUE_TO_DECLINE,
    /**
     * This status indicates that the transaction has been approved.
     */
    APPROVED,
    /**
     * This status indicates that the transaction has been partially approved; the transaction amount is less than the requested amount.
     * The [PaymentDetails.remainingAmount] gives the amount that has not been processed.
     *
     * @see PaymentDetails
     */
    APPROVED_PARTIALLY,
    /**
     * This status indicates that the transaction has been accepted and is waiting for online submission.
     */
    ACCEPTED_WAITING_FOR_SUBMISSION,
    /**
     * This status indicates that the transaction was denied because insufficient arguments were given.
     */
    DECLINED_CARD_OR_TERMINAL_DECLINED,
    /**
     * This status indicates that the transaction was denied by the payment processor.
     */
    DECLINED_PROCESSOR,
    /**
     * This status indicates that the card is not supported for cash back.
     */
    DECLINED_INVALID_CARD_FOR_CASHBACK,
    /**
     * This status indicates that the terminal software is not supported to perform the workflow.
     */
    DECLINED_INVALID_TERMINAL_SOFTWARE,
    /**
     * The terminal could not perform the processing because of an invalid configuration.
     */
    DECLINED_INVALID_TERMINAL_CONFIGURATION,
    /**
     * The terminal could not perform the processing because the terminal was not valid.
     */
    DECLINED_INVALID_TERMINAL,
    /**
     * The transaction was declined because the session expired.
     */
    DECLINED_INVALID_SESSION_EXPIRED,
    /**
     * The transaction was declined because the processing path is not active.
     */
    DECLINED_INACTIVE_PROCESSING_PATH,
    /**
     * The card reported that partial approval is not allowed but only verbal authorization.
     */
    DECLINED_PARTIAL_APPROVAL_OR_VERBAL_AUTHORIZATION_REQUIRED,
    /**
     * The transaction was declined but the PIN was wrong.
     */
    DECLINED_PIN_WRONG,
    /**
     * The transaction was declined because the PIN was wrong too often.
     */
    DECLINED_PIN_WRONG_TOO_OFTEN,
    /**
     * The transaction was declined because the card is expired.
     */
    DECLINED_CARD_EXPIRED,
    /**
     * The transaction was declined because the card is an invalid scheme.
     */
    DECLINED_CARD_INVALID_SCHEME,
    /**
     * The transaction was declined because the PAN is invalid.
     */
    DECLINED_CARD_INVALID_PAN,
    /**
     * The card was declined because the card was stolen by the issuer.
     */
    DECLINED_CARD_STOLEN,
    /**
     * The card was declined because a different application on the card can be used.
     */
    DECLINED_CARD_USE_ORIGINAL,
    /**
     * The ATM terminal exceeds the limit of withdrawals per day.
     */
    DECLINED_PROCESSOR_EXCEEDS_WITHDRAWAL_COUNT_LIMIT,
    /**
     * Customer verification has been declined locally but the payment processor needs the customer's PIN to authorize the transaction.
     * Can only occur with ATM terminals.
     */
    DECLINED_PROCESSOR_PIN_ENTRY_NECESSARY,
    /**
     * Customer verification has been declined locally but the payment processor requests personal device authorization.
     */
    DECLINED_PROCESSOR_REQUEST_CUSTOMER_DEVICE_AUTHORIZATION_WITH_CVM_LIMIT_ZERO,
    /**
     * The processor declined the transaction because the system was in an invalid state.
     */
    DECLINED_PROCESSOR_INCONSISTENT_STATE,
    /**
     * The transaction was declined because uncaptured charges are not supported.
     */
    DECLINED_PROCESSOR_UNCAPTURED_CHARGES_NOT_SUPPORTED,
    /**
     * The transaction was declined because the allowed number of contactless taps was exceeded.
     */
    DECLINED_TOO_MANY_TAPS,
    /**
     * The terminal was not able to create a correct message to communicate with the payment processor.
     */
    DECLINED_MALFORMED_REQUEST,
    /**
     * The terminal has detected a suspected manipulation.
     */
    DECLINED_MANIPULATION_SUSPECTED,
    /**
     * The card has been declined because it is blocked.
     */
    DECLINED_CARD_BLOCKED,
    /**
     * There are insufficient funds available for this transaction.
     */
    DECLINED_INSUFFICIENT_FUNDS,
    /**
     * The transaction has been declined because a frequency restriction has been exceeded.
     */
    DECLINED_TRANSACTION_FREQUENCY_EXCEEDED,
    /**
     * The card has been declined because it is flagged as lost.
     */
    DECLINED_CARD_LOST,
    /**
     * The card has been declined because of an invalid scheme.
     */
    DECLINED_INVALID_SCHEME,
    /**
     * The transaction has been declined because of an invalid amount.
     */
    DECLINED_INVALID_AMOUNT,
    /**
     * The transaction has been declined because of an invalid currency.
     */
    DECLINED_INVALID_CURRENCY,
    /**
     * The transaction has been declined because of an invalid configuration.
     */
    DECLINED_INVALID_CONFIGURATION,
    /**
     * The transaction has been declined because it is a duplicate of an existing one.
     */
    DECLINED_DUPLICATE_TRANSACTION,
    /**
     * The transaction has been declined because it uses an invalid payment code.
     */
    DECLINED_INVALID_PAYMENT_CODE,
    /**
     * The transaction has been declined because the backend could not process the workflow requested by the SDK.
     */
    DECLINED_INVALID_WORKFLOW,
    /**
     * The processor declined the transaction because the card is already expired.
     */
    DECLINED_PROCESSOR_CARD_EXPIRED,
    /**
     * The processor declined the transaction because refunds are not possible.
     */
    DECLINED_PROCESSOR_REFUND_NOT_POSSIBLE,
    /**
     * The processor declined the transaction because the card is temporarily blacklisted.
     */
    DECLINED_PROCESSOR_TEMPORARILY_BLACKLISTED,
    /**
     * The transaction has been declined because of an amount limit violation.
     */
    DECLINED_AMOUNT_EXCEEDS_LIMIT,
    /**
     * The transaction has been declined due to merchant rejecting it.
     */
    DECLINED_MERCHANT_REJECTED,
    /**
     * The transaction has been declined by fraud detection service.
     */
    DECLINED_FRAUD,
    /**
     * The transaction has been declined due to card verification number being invalid.
     */
    DECLINED_INVALID_CVN,
    /**
     * Mobile SDK merchant application, accepting gift cards, may want to activate the card before using it. However, activation was not successful
     * because the concerning card was already active. Activation/payment has to be aborted because the card is active and a new
     * balance is not possible.
     */
    DECLINED_CARD_ALREADY_ACTIVE,
    /**
     * The processor declined the transaction because of an invalid clerk.
     */
    DECLINED_INVALID_CLERK,
    /**
     * The processor declined the transaction because of an exceeded reload limit.
     */
    DECLINED_RELOAD_LIMIT_EXCEEDED,
    /**
     * The processor declined the transaction because of a failed verification.
     */
    DECLINED_VERIFICATION_FAILED,
    /**
     * The card was declined because the answer to the first cryptogram was no authorization.
     * Unlike [DECLINED_CARD_OR_TERMINAL_DECLINED] this is no technical error. Instead, an ARQC was issued.
     */
    DECLINED_CARD_OR_TERMINAL_DECLINED_1ST_GEN_AC,
    /**
     * The card was declined because the answer to the second cryptogram was not "Cryptogram OK.". Possible causes:
     *   - No second cryptogram has been requested.
     *   - The card did not answer with either ARQC or TC to the first cryptogram request.
     *   - The card answered with AAC to the first cryptogram request.
     *   - The second cryptogram request has been prepared incorrectly.
     *   - The card declined the second cryptogram.
     */
    DECLINED_CARD_OR_TERMINAL_DECLINED_2ND_GEN_AC,
    /**
     * The card has been declined because it forbids capturing by a terminal.
     */
    DECLINED_FORBIDDEN_CARD_CAPTURE_CARD,
    /**
     * The gateway reported a processing error. The processing should be tried at a later point of time, the transaction can't be re-initiated.
     */
    DECLINED_AUTHORIZATION_PROCESSOR_MALFUNCTION,
    /**
     * The gateway reported a timeout. The processing should be tried at a later point of time, the transaction can't be re-initiated.
     * It might be a good idea to try to void the transaction.
     */
    DECLINED_AUTHORIZATION_PROCESSOR_TIMEOUT,
    /**
     * The card reported that the a risk check based on its magstripe service code failed.
     */
    DECLINED_CARD_MAGSTRIPE_SERVICE_CODE_RISK_CHECK_FAILED,
    /**
     * The card reported that the a risk check based on its magstripe service code failed.
     * The card expects the use of its chip capabilities to be used by the terminal.
     */
    DECLINED_CARD_MAGSTRIPE_SERVICE_CODE_RISK_CHECK_FAILED_USE_CHIP,
    /**
     * Terminal reported that the card application has been blocked by merchant.
     */
    DECLINED_FORBIDDEN_APPLICATION,
    /**
     * Card detected invalid start date in magstripe, transaction declined.
     */
    DECLINED_CARD_INVALID_START_DATE_MAGSTRIPE,
    /**
     * Card detected invalid start date in its ICC, transaction declined.
     */
    DECLINED_CARD_INVALID_START_DATE_ICC,
    /**
     * Combination of because an expired application and the first cryptogram was declined.
     */
    DECLINED_CARD_OR_TERMINAL_DECLINED_1ST_GEN_AC_EXPIRED_APPLICATION,
    /**
     * The transaction has been aborted manually by the merchant.
     */
    ABORTED_MERCHANT_ABORTED,
    /**
     * The transaction has been aborted manually due to PIN timeout.
     */
    ABORTED_PIN_ENTRY_TIMED_OUT,
    /**
     * The transaction has been aborted manually due to present card timeout.
     */
    ABORTED_PRESENT_CARD_TIMED_OUT,
    /**
     * The transaction has been aborted manually by the merchant.
     */
    ABORTED_MERCHANT_MANUALLY_REVERTED,
    /**
     * The transaction has been aborted after shopper was asked to, but did not remove their card.
     */
    ABORTED_SHOPPER_REMOVED_CARD,
    /**
     * The transaction has been aborted by the shopper.
     */
    ABORTED_SHOPPER_ABORTED,
    /**
     * The processor responded with an unexpected format.
     */
    ERROR_INVALID_PROCESSOR_FORMAT,
    /**
     * The processor responded with an invalid status.
     */
    ERROR_INVALID_PROCESSOR_STATUS,
    /**
     * The processor responded with a missing session.
     */
    ERROR_MISSING_PROCESSOR_SESSION,
    /**
     * The processor responded with a session that is considered invalid.
     */
    ERROR_INVALID_PROCESSOR_SESSION,
    /**
     * The processor provided an invalid nonce.
     */
    ERROR_INVALID_PROCESSOR_NONCE,
    /**
     * The transaction encountered an processor error. A complete error message flagged as processor error is available.
     */
    ERROR_PROCESSOR,
    /**
     * An error occurred whilst connecting to the payment proccessor.
     */
    ERROR_PROCESSOR_CONNECTION_ERROR,
    /**
     * The backend failed in an inconsistent state. The state has not been resolved yet.
     */
    ERROR_PROCESSOR_FAILED_INCONSISTENT_STATE_UNRESOLVED,
    /**
     * The backend failed in an inconsistent state. The state has been resolved.
     */
    ERROR_PROCESSOR_FAILED_INCONSISTENT_STATE_RESOLVED,
    /**
     * The backend could not extract payment details from the payment provider.
     */
    ERROR_PROCESSOR_PAYMENT_DETAILS_EXTRACTION_FAILED,
    /**
     * The backend was able to fetch payment details from the payment provider but they were invalid.
     */
    ERROR_PROCESSOR_INVALID_PAYMENT_DETAILS,
    /**
     * The processor could not perform the processing because of an invalid configuration.
     */
    ERROR_PROCESSOR_INVALID_CONFIGURATION,
    /**
     * The processor was not able to create a correct message to communicate with the payment processor.
     */
    ERROR_PROCESSOR_MALFORMED_REQUEST,
    /**
     * The processor could not perform the processing because a transaction was already in progress.
     */
    ERROR_PROCESSOR_TRANSACTION_ALREADY_IN_PROGRESS,
    /**
     * The processor could not connect to the payment processor.
     */
    ERROR_PROCESSOR_CONNECTION_NO_RESPONSE,
    /**
     * The terminal encountered an error.
     */
    ERROR_TERMINAL_ERROR,
    /**
     * The terminal reported a timeout.
     */
    ERROR_TERMINAL_TIMEOUT,
    /**
     * The payment could not be performed because of low battery level.
     */
    ERROR_TERMINAL_BATTERY_LOW,
    /**
     * The server encountered an error whilst processing the request.
     */
    ERROR_SERVER_INVALID_RESPONSE,
    /**
     * The server could not be reached by the mPOS device to process the transaction.
     */
    ERROR_SERVER_UNAVAILABLE,
    /**
     * The response from the server has timed out.
     */
    ERROR_SERVER_TIMEOUT,
    /**
     * The server authentication has failed.
     */
    ERROR_SERVER_AUTHENTICATION_FAILED,
    /**
     * Certificate pinning failure.
     */
    ERROR_SERVER_PINNING_FAILED,
    /**
     * The server reported that the accessory is deactivated.
     */
    ERROR_SERVER_ACCESSORY_DEACTIVATED,
    /**
     * The server reported that the accessory is not assigned to any merchant.
     */
    ERROR_SERVER_ACCESSORY_NOT_ASSIGNED_TO_MERCHANT,
    /**
     * The server encountered failed or malformed sent request.
     */
    ERROR_SERVER_MALFORMED_REQUEST,
    /**
     * The server encountered a transaction with unsupported type.
     */
    ERROR_SERVER_INVALID_TRANSACTION_TYPE,
    /**
     * The server encountered a transaction in invalid state.
     */
    ERROR_SERVER_INVALID_TRANSACTION_STATUS,
    /**
     * The server encountered an invalid refund amount.
     */
    ERROR_SERVER_INVALID_REFUND_AMOUNT,
    /**
     * The server encountered a transaction referenced in the request.
     */
    ERROR_SERVER_INVALID_TRANSACTION,
    /**
     * There was some problem persisting the transaction locally. The payment has been autovoided and needs manual review.
     */
    ERROR_TRANSACTION_PENDING_MANUAL_REVIEW,
    /**
     * It was not possible to persist the transaction locally.
     */
    ERROR_TRANSACTION_UNABLE_TO_PERSIST,
    /**
     * The payment has timed out on the terminal and cannot be continued.
     */
    ERROR_SESSION_TIMEOUT,
    /**
     * The payment has been approved in offline mode.
     * No payment has been sent to the backend yet.
     * Note that in case of refunds (without optional reversal) the customer account WILL be refunded even though this response code is returned. It will just take a few days until the amount will be credited on the customer's account.
     */
    ERROR_APPROVED_OFFLINE,
    /**
     * The SDK encountered an internal error. An exception stacktrace, if available, can be found in the error message.
     */
    ERROR_SDK_INTERNAL_ERROR,
    /**
     * The signature did not match the requirements, i.e. the signture was not given or tampered with.
     */
    ERROR_INVALID_CUSTOMER_SIGNATURE,
    /**
     * The card reported that is does not support the requested action.
     */
    ERROR_CARD_INVALID_CARD,
    /**
     * The street/postcode data could not be verified, AVS was unavailable, the transaction was cancelled.
     */
    ERROR_AVS_UNAVAILABLE,
    /**
     * The payment processor reported an inconclusive status on auto reversal.
     */
    ERROR_AUTOREVERSAL_INCONCLUSIVE,
    /**
     * An error occurred sending automatic reversal to processor.
     */
    ERROR_AUTOREVERSAL_ERROR,
    /**
     * The terminal could not perform the logout for auto reversal.
     */
    ERROR_AUTOREVERSAL_LOGOUT,
    /**
     * The card is not supported by the ECR connector.
     */
    ERROR_CARD_UNSUPPORTED_CARD,
    /**
     * The processor approved automatic reversal of the transaction.
     */
    ERROR_AUTOREVERSAL_APPLIED,
    /**
     * The processor declined automatic reversal of the transaction.
     */
    ERROR_AUTOREVERSAL_DECLINED,
    /**
     * An error occurred in the ECR connector library.
     */
    ERROR_AUTOREVERSAL_CONNECTOR_ERROR,
    /**
     * Card rejected proceeding with transaction because it does not support account verification (a.k.a. zero amount payments).
     */
    ERROR_ACCOUNT_VERIFICATION_NOT_SUPPORTED_BY_CARD,
    /**
     * The transaction was declined because the server responded card track data was empty (track data length was zero).
     * This is not necessarily caused by an issue with customers credit/debit card but can be caused by a software issue when forwarding payment agent responses from ECR (in point of sale).
     */
    DECLINED_CARD_EMPTY_TRACK_DATA_MAGSTRIPE,
    /**
     * Status details are not defined.
     */
    UNKNOWN;

    // The companion object of an enum class is initialized after all enum entries exist. That is
    // why EnumSet.of can name the constants here without hitting null entries. Both sets are
    // private and never changed after creation, so the lookup methods below always give the same
    // answer for a given code. An EnumSet lookup is a constant-time bit test.
    companion object
    {
        // The SCA set holds only INITIALIZED codes, so no DECLINED, ERROR or PENDING code ever
        // counts as an SCA scenario. DECLINED_PROCESSOR_PIN_ENTRY_NECESSARY and
        // DECLINED_PROCESSOR_REQUEST_CUSTOMER_DEVICE_AUTHORIZATION_WITH_CVM_LIMIT_ZERO make
        // isScaScenario() return false even though their names are close to members of this set. A
        // new code has to be added here explicitly if it should count; codes not listed return
        // false.
        private val scaStatusCodes = EnumSet.of(
                INITIALIZED_WITH_REPLACEMENT,
                INITIALIZED_TRANSACTION_REQUEST_PIN,
                INITIALIZED_TRANSACTION_REQUEST_CUSTOMER_DEVICE_AUTHORIZATION_WITH_CVM_LIMIT_ZERO)

        // This set must stay a subset of scaStatusCodes: every replaced code is also an SCA
        // scenario, so isTransactionReplaced() implies isScaScenario().
        // INITIALIZED_TRANSACTION_REQUEST_PIN is the one SCA code left out. For that code
        // isScaScenario() is true and isTransactionReplaced() is false. Adding a code here without
        // adding it to scaStatusCodes would break that implication.
        private val transactionReplacedStatusCodes = EnumSet.of(
                INITIALIZED_WITH_REPLACEMENT,
                INITIALIZED_TRANSACTION_REQUEST_CUSTOMER_DEVICE_AUTHORIZATION_WITH_CVM_LIMIT_ZERO)
    }

    /**
     * Returns `true`, if the [TransactionStatusDetailsCodes] is a Strong Customer Authentication (SCA) scenario.
     */
    fun isScaScenario() = scaStatusCodes.contains(this)

    /**
     * Returns `true`, if the [TransactionStatusDetailsCodes] is a transaction that has been replaced.
     */
    fun isTransactionReplaced() = transactionReplacedStatusCodes.contains(this)
}
