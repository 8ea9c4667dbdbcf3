package io.mpos.transactionprovider;

import io.mpos.accessories.Accessory;
import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.transactions.Transaction;

import java.util.Locale;

/**
 * The process waits at each ...Required callback until the matching continue method is called.
 */
public interface TransactionProcess {

    /**
     * Both answer onCustomerSignatureRequired without passing any signature data.
     */
    void continueWithCustomerSignatureSkipped();

    void continueWithCustomerSignatureOnReceipt();

    /**
     * Continues the transaction process with a customer verification result
     * after a callback of {@link TransactionProcessListener#onCustomerSignatureRequired(TransactionProcess, Transaction)}.
     *
     * @param signature               byte array containing the signature data that was optionally obtained from the customer.
     *                                This is an optional array and can also be <code>null</code>
     *                                regardless of a possible requirement to obtain a signature.
     *                                If a signature will be obtained from the customer it is important to post it with this method.
     *                                If no signature can be obtained or is not needed, use <code>null</code> with this method.
     */
    void continueWithCustomerSignature(byte[] signature, boolean canSkip);

    /**
     * Continues the transaction process with a customer verification status
     * after a callback of {@link TransactionProcessListener#onCustomerVerificationRequired(TransactionProcess, Transaction)}.
     * <p>
     * Continuing in this way allows the user to perform a verification outside of mPOS and report the verification status to mPOS.
     *
     * @param verificationSuccessful Customer verification status. This value needs to be obtained outside of the mPOS transaction process.
     */
    void continueWithCustomerIdentityVerified(boolean verificationSuccessful);

    /**
     * Continues the current transaction process with the passed application information or a different one if the passed ones are not available anymore.
     * Continuing with these application information will then start the given first transaction process step to read the card with the registered application if possible
     * as long as the right card is tapped again or remains ready for a quick processing.
     */
    void continueWithSelectedApplication(ApplicationInformation applicationInformation);

    void continueCreditDebitSelectionWithCredit();

    void continueCreditDebitSelectionWithDebit();

    /**
     * Answer onDccSelectionRequired with the customer's choice of the original or the converted
     * amount.
     */
    void continueDccSelectionWithOriginalAmount();

    void continueDccSelectionWithConvertedAmount();

    /**
     * Answer onCheckingSavingsSelectionRequired.
     */
    void continueCheckingSavingsSelectionWithChecking();

    void continueCheckingSavingsSelectionWithSavings();

    /**
     * Answers onLanguageSelectionRequired; the locale picks the language and keypad layout.
     */
    void continueLanguageSelectionWith(Locale locale);

    Transaction getTransaction();

    Accessory getAccessory();

    TransactionProcessDetails getDetails();

    /**
     * Reports whether an abort is possible in the current state.
     */
    boolean canBeAborted();

    boolean requestAbort();

    /**
     * Without a listener, nothing receives the ...Required callbacks the process waits on.
     */
    void removeTransactionProcessListener();

    void setTransactionProcessListener(TransactionProcessListener listener);
}
