package io.mpos.transactions.receipts;

import java.io.Serializable;
import java.util.List;

/**
 * Full receipt view that adds the named line items, the detail lists and the rendered text to
 * SimpleReceipt; the four flag getters and the nullable lookup are marked as overrides, so
 * removing them from SimpleReceipt breaks this interface too. Because it extends Serializable,
 * every implementation is serializable, so any non-transient state an implementation holds must
 * also be serializable, or writing it throws NotSerializableException at runtime. Two lookups are
 * kept on purpose: getReceiptLineItem returns null for an absent key and callers must check it,
 * while getReceiptLineItemOrNullObject returns a null object instead, so callers can use the
 * result directly. getLines gives the content as a list and print gives it as one string; changes
 * to one should be checked against the other.
 */
public interface Receipt extends SimpleReceipt, Serializable {

    /**
     * Gets the type of the receipt
     *
     * @return the type of the receipt
     */
    ReceiptLineItem getReceiptType();

    /**
     * Gets the type of the transaction
     *
     * @return the type of the transaction
     */
    ReceiptLineItem getTransactionType();

    /**
     * Gets the subject of the receipt
     *
     * @return the subject of the receipt
     */
    ReceiptLineItem getSubject();

    /**
     * Gets the identifier of the receipt
     *
     * @return the identifier of the receipt
     */
    ReceiptLineItem getIdentifier();

    /**
     * Gets the amount of the receipt
     *
     * @return the amount of the receipt
     */
    ReceiptLineItem getAmountAndCurrency();

    /**
     * Gets the date of the receipt
     *
     * @return the date of the receipt
     */
    ReceiptLineItem getDate();

    /**
     * Gets the time of the receipt
     *
     * @return the time of the receipt
     */
    ReceiptLineItem getTime();

    /**
     * Gets the status text of the receipt
     *
     * @return the status text of the receipt
     */
    ReceiptLineItem getStatusText();

    /**
     * Gets the DCC converted amount and currency of the receipt
     *
     * @return the converted amount and currency of the receipt
     */
    ReceiptLineItem getDccConvertedAmountAndCurrency();

    /**
     * Gets the DCC conversion rate of the receipt
     *
     * @return the DCC conversion rate of the receipt
     */
    ReceiptLineItem getDccConversionRate();

    /**
     * Gets the DCC disclaimer of the receipt
     *
     * @return the DCC disclaimer of the receipt
     */
    ReceiptLineItem getDccDisclaimer();

    /**
     * Gets the DCC markup of the receipt
     *
     * @return the DCC markup of the receipt
     */
    ReceiptLineItem getDccMarkup();

    /**
     * Is a signature line required?
     *
     * @return true when required, false otherwise
     */
    @Override
    boolean isSignatureLineRequired();

    /**
     * Is a tip line required?
     *
     * @return true when required, false otherwise
     */
    @Override
    boolean isTipLineRequired();

    /**
     * Is a tip included?
     *
     * @return true when included, false otherwise
     */
    @Override
    boolean isTipIncluded();

    /**
     * Is cash back included?
     *
     * @return true when included, false otherwise
     */
    @Override
    boolean isCashbackIncluded();

    /**
     * Gets the list of clearing details of the receipt
     *
     * @return the list of clearing details of the receipt
     */
    List<ReceiptLineItem> getClearingDetails();

    /**
     * Gets the list of payment details of the receipt
     *
     * @return the list of payment details of the receipt
     */
    List<ReceiptLineItem> getPaymentDetails();

    /**
     * Gets the list of merchant details of the receipt
     * 
     * @return the list of merchant details of the receipt
     */
    List<ReceiptLineItem> getMerchantDetails();

    /**
     * Gets the list of receipt footers
     *
     * @return the list of receipt footers
     */
    List<ReceiptLineItem> getReceiptFooters();

    /**
     * Gets a receipt line item for the given key. Returns null when not available.
     *
     * @param key the key, which determines of what kind the receipt line item should be
     * @return the receipt line item, null when not available
     */
    @Override
    ReceiptLineItem getReceiptLineItem(ReceiptLineItemKey key);

    /**
     * Gets a receipt line item for the given key. Returns a null object when not available.
     *
     * @param key the key, which determines of what kind the receipt line item should be
     * @return the receipt line item, null object when not available
     */
    ReceiptLineItem getReceiptLineItemOrNullObject(ReceiptLineItemKey key);

    /**
     * Gets a list of lines that are included in the receipt
     *
     * @return the list of lines
     */
    List<String> getLines();

    /**
     * Gets a string of lines that are included in the receipt
     *
     * @return the line string
     */
    String print();

}
