/*
 * Holds one transaction as a value fixed once built: the class is final, all 39 fields are final,
 * and the single constructor takes every one of them by position. Each getter returns its field as
 * stored, except getLodgingDetails, which reads through additionalDetails. Nothing is validated or
 * copied, so reference fields may be null and nested objects are the very instances the caller
 * passed. equals and hashCode cover all 39 fields, so two transactions match only when every value
 * matches. A changed state needs a new instance.
 */
package io.mpos.transactions;

import io.mpos.accessories.AccessoryDetails;
import io.mpos.errors.MposError;
import io.mpos.paymentdetails.PaymentDetails;
import io.mpos.transactionprovider.processparameters.steps.tipping.TippingParameters;
import io.mpos.transactions.receipts.ClearingDetails;
import io.mpos.transactions.receipts.Receipt;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A complete transaction, including details about the transaction itself (e.g. sale, refund), payment (as performed
 * by a payment tender, e.g. a card) and receipt data (both for merchant and customer).
 * All transaction instances contain at least the information available at time creation,
 * a sale for example would contain the amount, currency, type, state and state identifier at the beginning of the
 * process.
 * Further details like date, receipt information and result state would only be available when the transaction
 * process is finished.
 */
public final class Transaction {

    /**
     * BigDecimal equality includes scale, so an amount of 1.0 and one of 1.00 make otherwise
     * identical transactions unequal in equals and give them different hash codes.
     */
    private final BigDecimal amount;
    /**
     * Compared with == in equals rather than Objects.equals, so two transactions match here only
     * when they hold the same Currency instance.
     */
    private final Currency currency;
    private final String subject;
    private final TransactionType type;
    private final TransactionMode mode;
    /**
     * Together with canBeAborted and createdTimestamp, these are the only primitive fields. They
     * cannot be null, and equals compares them first with ==.
     */
    private final boolean isCaptured;
    /**
     * This and the other details objects down to accessoryDetails are stored exactly as passed,
     * with no null check. Each takes part in equals through its own equals method, which falls
     * back to identity unless its class overrides it.
     */
    private final TransactionDetails details;
    private final PaymentDetails paymentDetails;
    private final RefundDetails refundDetails;
    private final ClearingDetails clearingDetails;
    private final CardDetails cardDetails;
    private final ShopperDetails shopperDetails;
    private final DccDetails dccDetails;
    private final GiftCardDetails giftCardDetails;
    private final AccessoryDetails accessoryDetails;
    /**
     * In equals, state and status are compared with ==, while statusDetails uses Objects.equals.
     */
    private final TransactionState state;
    private final TransactionStatus status;
    private final TransactionStatusDetails statusDetails;
    /**
     * Still stored, compared and hashed, even though getError is deprecated in favour of the
     * status details.
     */
    private final MposError error;
    /**
     * Nothing here requires these identifier strings to be set. Objects.equals treats two nulls as
     * equal and treats a null and a value as different, so null and the empty string never match.
     */
    private final String sessionIdentifier;
    private final String identifier;
    private final String groupIdentifier;
    /**
     * Links to another transaction only by its identifier string; nothing here resolves it or
     * checks that such a transaction exists.
     */
    private final String referencedTransactionIdentifier;
    private final String customIdentifier;
    /**
     * A plain long kept unchanged; no time zone is applied here, and createdTimeZone is held
     * separately.
     */
    private final long createdTimestamp;
    private final ProcessingDetails processingDetails;
    /**
     * Final, so it holds the value passed at construction; a later change in whether the
     * transaction can be aborted needs a new Transaction.
     */
    private final boolean canBeAborted;
    private final Receipt merchantReceipt;
    private final Receipt customerReceipt;
    private final TransactionVerificationResults verificationResults;
    private final TimeZone createdTimeZone;
    private final IncrementalAuthorizationDetails incrementalAuthorizationDetails;
    /**
     * Kept in the constructor, equals and hashCode even though its getter is marked for removal.
     * Removing the field means editing all of those places together.
     */
    private final TippingParameters tippingParameters;
    private final MerchantDetails merchantDetails;
    private final TaxDetails taxDetails;
    private final InstallmentDetails installmentDetails;
    private final EbtDetails ebtDetails;
    private final EmvDetails emvDetails;
    /**
     * Also backs getLodgingDetails, the one getter that reads through another object instead of
     * returning a field.
     */
    private final AdditionalDetails additionalDetails;

    /**
     * Takes 39 arguments by position, and several share a type (six Strings, two adjacent
     * Receipts, two booleans). A swapped pair therefore still compiles, so arguments must follow
     * the declared order exactly.
     */
    public Transaction(BigDecimal amount, Currency currency, String subject, TransactionType type,
                            TransactionMode mode, boolean isCaptured, TransactionDetails details, PaymentDetails paymentDetails,
                            RefundDetails refundDetails, ClearingDetails clearingDetails, CardDetails cardDetails,
                            ShopperDetails shopperDetails, DccDetails dccDetails, GiftCardDetails giftCardDetails,
                            AccessoryDetails accessoryDetails, TransactionState state, TransactionStatus status,
                            TransactionStatusDetails statusDetails, MposError error, String sessionIdentifier,
                            String identifier, String groupIdentifier,
                            String referencedTransactionIdentifier, String customIdentifier, long createdTimestamp,
                            ProcessingDetails processingDetails, boolean canBeAborted, Receipt merchantReceipt,
                            Receipt customerReceipt, TransactionVerificationResults verificationResults,
                            TimeZone createdTimeZone, IncrementalAuthorizationDetails incrementalAuthorizationDetails,
                            TippingParameters tippingParameters, MerchantDetails merchantDetails, TaxDetails taxDetails,
                            InstallmentDetails installmentDetails, EbtDetails ebtDetails, EmvDetails emvDetails,
                            AdditionalDetails additionalDetails) {
        // Assignments only, with no validation or copying: whatever the caller passes, including
        // null for any reference, is what the getters later return.
        this.amount = amount;
        this.currency = currency;
        this.subject = subject;
        this.type = type;
        this.mode = mode;
        this.isCaptured = isCaptured;
        this.details = details;
        this.paymentDetails = paymentDetails;
        this.refundDetails = refundDetails;
        this.clearingDetails = clearingDetails;
        this.cardDetails = cardDetails;
        this.shopperDetails = shopperDetails;
        this.dccDetails = dccDetails;
        this.giftCardDetails = giftCardDetails;
        this.accessoryDetails = accessoryDetails;
        this.state = state;
        this.status = status;
        this.statusDetails = statusDetails;
        this.error = error;
        this.sessionIdentifier = sessionIdentifier;
        this.identifier = identifier;
        this.groupIdentifier = groupIdentifier;
        this.referencedTransactionIdentifier = referencedTransactionIdentifier;
        this.customIdentifier = customIdentifier;
        this.createdTimestamp = createdTimestamp;
        this.processingDetails = processingDetails;
        this.canBeAborted = canBeAborted;
        this.merchantReceipt = merchantReceipt;
        this.customerReceipt = customerReceipt;
        this.verificationResults = verificationResults;
        this.createdTimeZone = createdTimeZone;
        this.incrementalAuthorizationDetails = incrementalAuthorizationDetails;
        this.tippingParameters = tippingParameters;
        this.merchantDetails = merchantDetails;
        this.taxDetails = taxDetails;
        this.installmentDetails = installmentDetails;
        this.ebtDetails = ebtDetails;
        this.emvDetails = emvDetails;
        this.additionalDetails = additionalDetails;
    }

    /**
     * Returns the stored BigDecimal itself; BigDecimal is immutable, so handing it out cannot
     * alter this transaction.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    /**
     * Returns the subject of the transaction, as defined in when starting the transaction.
     */
    public String getSubject() {
        return subject;
    }

    public TransactionType getType() {
        return type;
    }

    public TransactionMode getMode() {
        return mode;
    }

    public boolean isCaptured() {
        return isCaptured;
    }

    public TransactionDetails getDetails() {
        return details;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public RefundDetails getRefundDetails() {
        return refundDetails;
    }

    public ClearingDetails getClearingDetails() {
        return clearingDetails;
    }

    public CardDetails getCardDetails() {
        return cardDetails;
    }

    public ShopperDetails getShopperDetails() {
        return shopperDetails;
    }

    public DccDetails getDccDetails() {
        return dccDetails;
    }

    public GiftCardDetails getGiftCardDetails() {
        return giftCardDetails;
    }

    public AccessoryDetails getAccessoryDetails() {
        return accessoryDetails;
    }

    public TransactionState getState() {
        return state;
    }

    public TransactionStatus getStatus() {
        return status;
    }

    public TransactionStatusDetails getStatusDetails() {
        return statusDetails;
    }

    /**
     * Don't use, deprecated.
     *
     * @see Transaction#statusDetails
     */
    @Deprecated
    public MposError getError() {
        return error;
    }

    /**
     * Returns the identifier of the session this transactions was carried out in, can be null for refunds
     */
    public String getSessionIdentifier() {
        return sessionIdentifier;
    }

    /**
     * Returns the identifier of this transaction
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the identifier of the group or null if no grouped transactions
     */
    public String getGroupIdentifier() {
        return groupIdentifier;
    }

    /**
     * Returns the identifier of the transaction that is part of this transaction
     */
    public String getReferencedTransactionIdentifier() {
        return referencedTransactionIdentifier;
    }

    /**
     * Returns a custom identifier that can be used by client apps to carry an arbitrary identifier defined by them
     */
    public String getCustomIdentifier() {
        return customIdentifier;
    }

    /**
     * Returns the date when the transaction was created
     */
    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    /**
     * @return null if not hybrid transaction
     */
    public ProcessingDetails getProcessingDetails() {
        return processingDetails;
    }

    public boolean canBeAborted() {
        return canBeAborted;
    }

    public Receipt getMerchantReceipt() {
        return merchantReceipt;
    }

    public Receipt getCustomerReceipt() {
        return customerReceipt;
    }

    public TransactionVerificationResults getVerificationResults() {
        return verificationResults;
    }

    /**
     * @return null if not available
     */
    public TimeZone getCreatedTimeZone() {
        return createdTimeZone;
    }

    /**
     * Returns null if the transaction was not an incremental authorization.
     *
     * @return incremental authorization details
     */
    public IncrementalAuthorizationDetails getIncrementalAuthorizationDetails() {
        return incrementalAuthorizationDetails;
    }

    /**
     * @Deprecated Will be removed in a future version.
     */
    @Deprecated(forRemoval = true)
    public TippingParameters getTippingParameters() {
        return tippingParameters;
    }

    public MerchantDetails getMerchantDetails() {
        return merchantDetails;
    }

    public TaxDetails getTaxDetails() {
        return taxDetails;
    }

    public InstallmentDetails getInstallmentDetails() {
        return installmentDetails;
    }

    public EbtDetails getEbtDetails() {
        return ebtDetails;
    }

    /**
     * Returns EMV related details specifying data exchanged between the EMV card and the terminal
     *
     * @return An instance of EmvDetails which contains tag values as well as the Application Interchange Profile (AIP) set of features or null if not available
     */
    public EmvDetails getEmvDetails() {
        return emvDetails;
    }

    public AdditionalDetails getAdditionalDetails() {
        return additionalDetails;
    }

    /**
     * @Deprecated Prefer {@link AdditionalDetails#getLodgingDetails()}
     */
    @Deprecated(since = "2.114.0")
    public LodgingDetails getLodgingDetails() {
        // Returns null when additionalDetails is null instead of throwing; otherwise it returns
        // whatever additionalDetails.getLodgingDetails() gives. For example, a transaction built
        // with additionalDetails set to null yields null here.
        return additionalDetails != null
                ? additionalDetails.getLodgingDetails()
                : null;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true before any field is read.
        if (this == o) return true;
        // instanceof is false for null, so equals(null) returns false. The class is final, so no
        // subclass can make this check asymmetric.
        if (!(o instanceof Transaction)) return false;
        Transaction that = (Transaction) o;
        // Primitives are compared first with ==, the cheapest tests. Currency, type, mode, state
        // and status also use ==, which matches value equality only when each value exists as a
        // single instance, such as an enum constant. All other references go through
        // Objects.equals. The chain stops at the first mismatch: two transactions that differ only
        // in identifier pass every earlier check and fail there.
        return isCaptured == that.isCaptured && createdTimestamp == that.createdTimestamp && canBeAborted == that.canBeAborted
                && Objects.equals(amount, that.amount) && currency == that.currency && Objects.equals(subject, that.subject)
                && type == that.type && mode == that.mode && Objects.equals(details, that.details)
                && Objects.equals(paymentDetails, that.paymentDetails) && Objects.equals(refundDetails, that.refundDetails)
                && Objects.equals(clearingDetails, that.clearingDetails) && Objects.equals(cardDetails, that.cardDetails)
                && Objects.equals(shopperDetails, that.shopperDetails) && Objects.equals(dccDetails, that.dccDetails)
                && Objects.equals(giftCardDetails, that.giftCardDetails) && Objects.equals(accessoryDetails, that.accessoryDetails)
                && state == that.state && status == that.status && Objects.equals(statusDetails, that.statusDetails)
                && Objects.equals(error, that.error) && Objects.equals(sessionIdentifier, that.sessionIdentifier)
                && Objects.equals(identifier, that.identifier) && Objects.equals(groupIdentifier, that.groupIdentifier)
                && Objects.equals(referencedTransactionIdentifier, that.referencedTransactionIdentifier)
                && Objects.equals(customIdentifier, that.customIdentifier) && Objects.equals(processingDetails, that.processingDetails)
                && Objects.equals(merchantReceipt, that.merchantReceipt) && Objects.equals(customerReceipt, that.customerReceipt)
                && Objects.equals(verificationResults, that.verificationResults) && Objects.equals(createdTimeZone, that.createdTimeZone)
                && Objects.equals(incrementalAuthorizationDetails, that.incrementalAuthorizationDetails)
                && Objects.equals(tippingParameters, that.tippingParameters)
                && Objects.equals(merchantDetails, that.merchantDetails)
                && Objects.equals(taxDetails, that.taxDetails)
                && Objects.equals(installmentDetails, that.installmentDetails)
                && Objects.equals(ebtDetails, that.ebtDetails)
                && Objects.equals(emvDetails, that.emvDetails)
                && Objects.equals(additionalDetails, that.additionalDetails);
    }

    @Override
    public int hashCode() {
        // Hashes the same 39 fields that equals compares, so equal transactions share a hash code.
        // Objects.hash boxes the primitives and counts null entries as 0. A field added to equals
        // must be added here too, or hash-based collections can lose instances.
        return Objects.hash(amount, currency, subject, type, mode, isCaptured, details, paymentDetails, refundDetails,
                clearingDetails, cardDetails, shopperDetails, dccDetails, giftCardDetails, accessoryDetails, state,
                status, statusDetails, error, sessionIdentifier, identifier, groupIdentifier, referencedTransactionIdentifier,
                customIdentifier, createdTimestamp, processingDetails, canBeAborted, merchantReceipt, customerReceipt,
                verificationResults, createdTimeZone, incrementalAuthorizationDetails, tippingParameters, merchantDetails,
                taxDetails, installmentDetails, ebtDetails, emvDetails, additionalDetails);
    }
}
