package io.mpos.transactionprovider;

import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.paymentdetails.DccInformation;
import io.mpos.transactions.Transaction;

import java.util.List;
import java.util.Locale;

/**
 * To obtain updated information on a currently running transaction process,
 * register an object that implements this interface for the process.
 * <p>
 * A listener to such a process will be notified on:
 * <ul>
 * <li>{@link #onCustomerSignatureRequired(TransactionProcess, Transaction)}
 * <li>{@link #onCustomerVerificationRequired(TransactionProcess, Transaction)}
 * <li>{@link #onApplicationSelectionRequired(TransactionProcess, Transaction, List)}
 * <li>{@link #onDccSelectionRequired(TransactionProcess, Transaction, DccInformation)}
 * <li>{@link #onCheckingSavingsSelectionRequired(TransactionProcess, Transaction)}
 * <li>{@link #onLanguageSelectionRequired(TransactionProcess, Transaction, List)}
 * <li>{@link #onStatusChanged(io.mpos.transactions.Transaction, TransactionProcessDetails)}
 * <li>{@link #onCompleted(io.mpos.transactions.Transaction, TransactionProcessDetails)}
 * </ul>
 */
public interface TransactionProcessListener extends BasicTransactionProcessListener {

    /**
     * A customer signature is required to complete the transaction.
     * <p>
     * The calling object must obtain a customer signature and eventually <b>reply</b> to the process by calling
     * {@link TransactionProcess#continueWithCustomerSignature(byte[], boolean)}
     * to continue the running process and forward the customer signature data.
     * <p>
     * It is recommended to <b>reply</b> to this request soon as the payment process will wait for a reply
     * and is independent of possible customer interaction and feedback on an optional payment accessory.
     *
     * @param process     process that is currently expecting a signature
     * @param transaction transaction the signature belongs to
     */
    void onCustomerSignatureRequired(TransactionProcess process, Transaction transaction);
    /**
     * A customer verification is required to complete the transaction.
     * <p>
     * The calling object must obtain a customer verification and eventually <b>reply</b> to the process by calling
     * {@link TransactionProcess#continueWithCustomerIdentityVerified(boolean)}
     * to continue the running process and forward the customer identity verification status.
     * <p>
     * It is recommended to <b>reply</b> to this request soon as the payment process will wait for a reply
     * and is independent of possible customer interaction and feedback on an optional payment accessory.
     *
     * @param process     process that is currently expecting a customer verification
     * @param transaction transaction the customer verification belongs to
     */
    void onCustomerVerificationRequired(TransactionProcess process, Transaction transaction);

    /**
     * An application selection is required to complete the transaction.
     *
     * @param process     process that is currently expecting a decision on the application to be used
     * @param transaction transaction for which applications have to be selected
     */
    void onApplicationSelectionRequired(TransactionProcess process, Transaction transaction, List<ApplicationInformation> availableApplications);

    /**
     * A selection of either the original or the optional DCC amount is required to complete the transaction.
     *
     * @param process process that is currently expecting a decision on which amount to use
     * @param transaction transaction for which the decision on the DCC amount has to be made
     * @param dccInformation information about the DCC of the transaction
     */
    void onDccSelectionRequired(TransactionProcess process, Transaction transaction, DccInformation dccInformation);

    /**
     * A selection of either the checking or the savings account is required to complete the transaction.
     *
     * @param process process that is currently expecting a decision on which account to use
     * @param transaction transaction for which the decision on the account has to be made
     */
    void onCheckingSavingsSelectionRequired(TransactionProcess process, Transaction transaction);

    /**
     * A selection on the language and keypad layout that should be used is required to complete the transaction.
     *
     * @param process process that is currently expecting a decision on the language and keypad layout to be used
     * @param transaction transaction for which the language selection takes place
     * @param availableLocales list of available locales for the transaction
     */
    void onLanguageSelectionRequired(TransactionProcess process, Transaction transaction, List<Locale> availableLocales);
}
