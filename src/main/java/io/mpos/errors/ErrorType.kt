/*
 * Defines the error types, each tying one ErrorSource to a string key. Callers read errorSource
 * and key from a constant; InvalidParameterError, for example, takes its source from
 * PARAMETER_INVALID. Constants are mostly grouped by source, but their position carries no
 * meaning: the source comes only from the first constructor argument.
 */
package io.mpos.errors

/**
 * Both fields are declared nullable, yet every constant here passes non-null values, so readers
 * such as getErrorSource still have to accept a nullable source.
 */
enum class ErrorType(val errorSource: ErrorSource?, val key: String?) {

    /**
     * UNKNOWN is the only constant with the UNKNOWN source.
     */
    UNKNOWN(ErrorSource.UNKNOWN, "Unknown"),

    /**
     * Both PARAMETER types share one source and differ only in name and key.
     */
    PARAMETER_MISSING(ErrorSource.PARAMETER, "ParameterMissing"),
    PARAMETER_INVALID(ErrorSource.PARAMETER, "ParameterInvalid"),

    /**
     * Keys in this list are all distinct, so a key maps back to at most one constant.
     */
    ACCESSORY_NOT_FOUND(ErrorSource.ACCESSORY, "AccessoryNotFound"),
    ACCESSORY_NOT_CONNECTED(ErrorSource.ACCESSORY, "AccessoryNotConnected"),
    ACCESSORY_BLUETOOTH_DISABLED(ErrorSource.ACCESSORY, "AccessoryBluetoothDisabled"),
    ACCESSORY_BLUETOOTH_PERMISSION_NOT_GRANTED(ErrorSource.ACCESSORY, "AccessoryBluetoothPermissionNotGranted"),
    ACCESSORY_NOT_PAIRED(ErrorSource.ACCESSORY, "AccessoryNotPaired"),
    ACCESSORY_ALREADY_CONNECTED(ErrorSource.ACCESSORY, "AccessoryAlreadyConnected"),
    ACCESSORY_ALREADY_DISCONNECTED(ErrorSource.ACCESSORY, "AccessoryAlreadyDisconnected"),
    ACCESSORY_BUSY(ErrorSource.ACCESSORY, "AccessoryBusy"),
    ACCESSORY_NOT_WHITELISTED(ErrorSource.ACCESSORY, "AccessoryNotWhitelisted"),
    ACCESSORY_DEACTIVATED(ErrorSource.ACCESSORY, "AccessoryDeactivated"),
    ACCESSORY_REQUIRES_UPDATE(ErrorSource.ACCESSORY, "AccessoryRequiresUpdate"),
    ACCESSORY_BATTERY_LOW(ErrorSource.ACCESSORY, "AccessoryBatteryLow"),
    ACCESSORY_TAMPERED(ErrorSource.ACCESSORY, "AccessoryTampered"),
    ACCESSORY_ERROR(ErrorSource.ACCESSORY, "AccessoryError"),

    ACCESSORY_COMPONENT_NOT_FOUND(ErrorSource.ACCESSORY, "AccessoryComponentNotFound"),

    ACCESSORY_COMPONENT_PRINTER_BUSY(ErrorSource.ACCESSORY, "AccessoryComponentPrinterBusy"),
    ACCESSORY_COMPONENT_PRINTER_LOW_VOLTAGE(ErrorSource.ACCESSORY, "AccessoryComponentPrinterLowVoltage"),
    ACCESSORY_COMPONENT_PRINTER_PAPER_LOW_OR_OUT(ErrorSource.ACCESSORY, "AccessoryComponentPrinterPaperLowOrOut"),
    ACCESSORY_COMPONENT_PRINTER_COVER_OPEN(ErrorSource.ACCESSORY, "AccessoryComponentPrinterCoverOpen"),
    /**
     * Keys do not always follow the constant name: this one adds Generic, and the three after it
     * drop Component, with the RKI key adding Missing.
     */
    ACCESSORY_COMPONENT_PRINTER_ERROR(ErrorSource.ACCESSORY, "AccessoryComponentPrinterGenericError"),
    ACCESSORY_COMPONENT_BROAD_POS_NOT_FOUND_ERROR(ErrorSource.ACCESSORY, "AccessoryBroadPosNotFound"),
    ACCESSORY_COMPONENT_CHIP_READ_ERROR(ErrorSource.ACCESSORY, "AccessoryChipReadError"),
    ACCESSORY_COMPONENT_RKI_ERROR(ErrorSource.ACCESSORY, "AccessoryRkiMissingError"),


    /**
     * Transaction types start here; their keys mostly repeat the constant name in Pascal case, so
     * TRANSACTION_BUSY gives TransactionBusy.
     */
    TRANSACTION_SESSION_NOT_FOUND(ErrorSource.TRANSACTION, "TransactionSessionNotFound"),
    TRANSACTION_SESSION_EXPIRED(ErrorSource.TRANSACTION, "TransactionSessionExpired"),
    TRANSACTION_REFERENCE_NOT_FOUND(ErrorSource.TRANSACTION, "TransactionReferenceNotFound"),
    TRANSACTION_INVALID(ErrorSource.TRANSACTION, "TransactionInvalid"),
    TRANSACTION_BUSY(ErrorSource.TRANSACTION, "TransactionBusy"),
    TRANSACTION_NO_LONGER_ABORTABLE(ErrorSource.TRANSACTION, "TransactionNoLongerAbortable"),
    TRANSACTION_DECLINED(ErrorSource.TRANSACTION, "TransactionDeclined"),
    TRANSACTION_DECLINED_CAPTURE_EXCEEDS_AUTHORIZED(
        ErrorSource.TRANSACTION,
        "TransactionDeclinedCaptureExceedsAuthorized"
    ),
    /**
     * These two have TRANSACTION as their source even though their names lack a TRANSACTION
     * prefix, as do ACCOUNT_VERIFICATION_NOT_SUPPORTED_BY_CARD and
     * CASHBACK_NOT_ALLOWED_ON_PRE_AUTH_TRANSACTION below.
     */
    INCREMENTAL_AUTH_NOT_POSSIBLE(ErrorSource.TRANSACTION, "IncrementalAuthNotPossible"),
    INCREMENTAL_AUTH_NOT_SUPPORTED_BY_CARD(ErrorSource.TRANSACTION, "IncrementalAuthNotSupportedByCard"),
    TRANSACTION_ABORTED(ErrorSource.TRANSACTION, "TransactionAborted"),
    TRANSACTION_ERROR(ErrorSource.TRANSACTION, "TransactionError"),
    TRANSACTION_ACTION_ERROR(ErrorSource.TRANSACTION, "TransactionActionError"),
    ACCOUNT_VERIFICATION_NOT_SUPPORTED_BY_CARD(ErrorSource.TRANSACTION, "AccountVerificationNotSupportedByCard"),
    /**
     * Name and key differ fully: valueOf("ABORTED_PIN_ENTRY_TIMED_OUT") finds this constant, while
     * valueOf("TimeoutInputPinError") throws IllegalArgumentException, since valueOf matches
     * names, not keys.
     */
    ABORTED_PIN_ENTRY_TIMED_OUT(ErrorSource.TRANSACTION, "TimeoutInputPinError"),
    TRANSACTION_VOID_INCONCLUSIVE(ErrorSource.TRANSACTION, "TransactionVoidInconclusive"),
    TRANSACTION_REVERSAL_SCHEDULED(ErrorSource.TRANSACTION, "TransactionReversalScheduled"),

    SERVER_TIMEOUT(ErrorSource.SERVER, "ServerTimeout"),
    SERVER_UNAVAILABLE(ErrorSource.SERVER, "ServerUnavailable"),
    SERVER_GATEWAY_UNAVAILABLE(ErrorSource.SERVER, "ServerGatewayUnavailable"),
    SERVER_AUTHENTICATION_FAILED(ErrorSource.SERVER, "ServerAuthenticationFailed"),
    SERVER_PINNING_WITH_REMOTE_FAILED(ErrorSource.SERVER, "ServerPinningWithRemoteFailed"),
    SERVER_INVALID_RESPONSE(ErrorSource.SERVER, "ServerInvalidResponse"),
    SERVER_ERROR(ErrorSource.SERVER, "ServerError"),
    SERVER_UNKNOWN_USERNAME(ErrorSource.SERVER, "ServerUnknownUsername"),
    SERVER_OFFLINE_BATCH_MALFORMED(ErrorSource.SERVER, "ServerOfflineBatchMalformed"),
    SERVER_PAYLOAD_EXCEEDED(ErrorSource.SERVER, "ServerPayloadExceeded"),
    SERVER_STOP_ACTION(ErrorSource.SERVER, "ServerStopAction"),

    /**
     * These are the SDK-source types; the last two keys drop the SDK prefix, so
     * SDK_UNSUPPORTED_CARD has the key UnsupportedCard.
     */
    SDK_RESOURCES_NOT_FOUND(ErrorSource.SDK, "SDKResourcesNotFound"),
    SDK_RESOURCES_MODIFIED(ErrorSource.SDK, "SDKResourcesModified"),
    SDK_CONFIGURATION_MISSING(ErrorSource.SDK, "SDKConfigurationMissing"),
    SDK_FEATURE_NOT_ENABLED(ErrorSource.SDK, "SDKFeatureNotEnabled"),
    SDK_UNSUPPORTED_CARD(ErrorSource.SDK, "UnsupportedCard"),
    SDK_READ_CARD_FAILED(ErrorSource.SDK, "ReadCardFailed"),

    /**
     * This is the only constant with the INTERNAL source.
     */
    INTERNAL_INCONSISTENCY(ErrorSource.INTERNAL, "InternalInconsistency"),

    /**
     * A second TRANSACTION block follows the INTERNAL entry; filtering by errorSource gathers both
     * blocks, while code relying on declaration order or ordinal() sees them apart.
     */
    TRANSACTION_ERROR_UNSUPPORTED_CURRENCY(ErrorSource.TRANSACTION, "TransactionErrorUnsupportedCurrency"),
    TRANSACTION_ERROR_ALREADY_CAPTURED(ErrorSource.TRANSACTION, "TransactionErrorAlreadyCaptured"),
    TRANSACTION_ERROR_ALREADY_REFUNDED(ErrorSource.TRANSACTION, "TransactionErrorAlreadyRefunded"),
    TRANSACTION_ERROR_REFUNDED_WITH_WRONG_CURRENCY(ErrorSource.TRANSACTION, "TransactionErrorRefundedWithWrongCurrency"),
    TRANSACTION_ERROR_REFUND_NOT_SUPPORTED(ErrorSource.TRANSACTION, "TransactionErrorRefundNotSupported"),
    TRANSACTION_ERROR_ADDRESS_CURRENCY_MISMATCH(ErrorSource.TRANSACTION, "TransactionErrorAddressCurrencyMismatch"),
    TRANSACTION_ERROR_INVALID_TRANSACTION_REQUEST(ErrorSource.TRANSACTION, "TransactionErrorInvalidTransactionRequest"),
    TRANSACTION_ERROR_PARTIAL_REFUND_UNAVAILABLE(ErrorSource.TRANSACTION, "TransactionErrorPartialRefundUnavailable"),
    TRANSACTION_ERROR_TIP_CANNOT_BE_ADJUSTED(ErrorSource.TRANSACTION, "TransactionErrorTipCannotBeAdjusted"),
    TRANSACTION_ERROR_TIP_ALREADY_ADJUSTED(ErrorSource.TRANSACTION, "TransactionErrorTipAlreadyAdjusted"),
    TRANSACTION_ERROR_TIP_AMOUNT_EXCEEDS(ErrorSource.TRANSACTION, "TransactionErrorTipAmountExceeds"),
    /**
     * The semicolon ends the constant list; new constants added just before it keep the ordinal()
     * of earlier ones, while inserting elsewhere shifts later ordinals.
     */
    CASHBACK_NOT_ALLOWED_ON_PRE_AUTH_TRANSACTION(ErrorSource.TRANSACTION, "TransactionErrorCashbackNotAllowedOnPreAuth");
}
