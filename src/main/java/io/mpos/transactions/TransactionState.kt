package io.mpos.transactions

/**
 * This object defines the possible states of a [Transaction].
 *
 * @see Transaction
 */
enum class TransactionState
{
    /**
     * Transaction state is not defined.
     */
    UNKNOWN,
    /**
     * Transaction is not executed yet, user must call [TransactionProviderListener.initiateTransaction] to start the transaction.
     *
     * @see TransactionProviderListener.initiateTransaction
     */
    IDLE,
    /**
     * Transaction is ready to be processed. Card can be tapped, swiped or inserted in case of ECR usage.
     *
     * @see TransactionProvider.allowInsertCard
     */
    AWAITING_CARD,
    /**
     * Transaction is waiting for input to be provided, depending on the requested order type.
     *
     * @see TransactionProvider.provideOrderType
     */
    AWAITING_ORDER_TYPE_INPUT,
    /**
     * Transaction is waiting for input to be provided, depending on the requested card data.
     *
     * @see TransactionProvider.provideCardDataInput
     */
    AWAITING_CARD_DATA_INPUT,
    /**
     * Transaction is waiting for input to be concerning the address input required.
     *
     * @see TransactionProvider.provideAddress
     */
    AWAITING_ADDRESS_INPUT,
    /**
     * Transaction is waiting for verification results confirmation.
     *
     * @see TransactionProvider.confirmVerificationResults
     */
    AWAITING_VERIFICATION_RESULTS_CONFIRMATION,
    /**
     * Transaction is waiting for customer to remove card from the terminal card reader.
     */
    AWAITING_CARD_REMOVAL,
    /**
     * Transaction is waiting for card to be identified by the terminal.
     */
    AWAITING_CARD_IDENTIFICATION,
    /**
     * Transaction is waiting for customer to choose merchant's application.
     *
     * @see TransactionProvider.selectApplication
     */
    AWAITING_APPLICATION_SELECTION,
    /**
     * Transaction is waiting for customer to select credit or debit card account.
     *
     * @see TransactionProvider.selectCreditDebit
     */
    AWAITING_CREDIT_DEBIT_SELECTION,
    /**
     * Transaction is waiting for customer to select chequing or saving account.
     *
     * @see TransactionProvider.selectCheckingSavings
     */
    AWAITING_CHECKING_SAVINGS_SELECTION,
    /**
     * Transaction is waiting for a language selection.
     *
     * @see TransactionProvider.selectLanguage
     */
    AWAITING_LANGUAGE_SELECTION,
    /**
     * Transaction is waiting for a DCC selection.
     *
     * @see TransactionProvider.selectDcc
     */
    AWAITING_DCC_SELECTION,
    /**
     * Transaction is waiting for the customer to confirm the amount.
     *
     * @see TransactionProvider.confirmAmount
     */
    AWAITING_AMOUNT_CONFIRMATION,
    /**
     * Transaction is waiting for PIN to be entered or bypassed.
     *
     * @see TransactionProvider.provideOnlinePin
     * @see TransactionProvider.bypassOnlinePin
     */
    AWAITING_PIN,
    /**
     * Transaction is waiting for the merchant to call the [TransactionProvider.abort] method or to revert it.
     *
     * @see TransactionProvider.abort
     * @see Transaction.revert
     */
    AWAITING_EXECUTION,
    /**
     * Transaction is waiting for customer's signature.
     *
     * @see TransactionProvider.provideSignature
     */
    AWAITING_SIGNATURE,
    /**
     * Transaction is waiting for customer's identification.
     *
     * @see TransactionProvider.provideIdentification
     */
    AWAITING_IDENTIFICATION,
    /**
     * Transaction is waiting to be finished.
     *
     * @see TransactionProvider.finalizeTransaction
     */
    AWAITING_COMPLETION,
    /**
     * Transaction is completed and cannot be processed any further. It is ready to be persisted on the merchant application.
     */
    ENDED
}
