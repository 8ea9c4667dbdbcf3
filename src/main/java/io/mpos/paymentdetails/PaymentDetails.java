package io.mpos.paymentdetails;

/**
 * Payment details identify the card scheme or brand, the card source and necessary attributes of what was used in a transaction.
 * <p>
 * The payment details are usually selected highlighted by the card product to be engraved in payment cards.
 * <p>
 * Additionally, the card's payment application identifier (AID) along with the customer verification method describes the used payment application that was able to process the transaction.
 * <p>
 * The payment details have to be reconcilable with the financial processor involved in the transaction and contain values that can be interpreted in a common way.
 * <p>
 * When printed on a receipt, payment details are grouped together with the transaction type and the {@link Transaction#getApprovedAmount()} below the {@link Transaction#getTransactionType()}
 * text. This part finalizes the receipt and allows the merchant and the customer to identify the kind of used card and scheme for a specific amount in a specific currency.
 * <p>
 * In some receipts they are also printed next to the card details to emphasize the fact that they belong to the {@link CardDetails}.
 * <p>
 * First look at the {@link ApplicationInformation} to identify applications within a card or generally see whether the card was willing to connect.
 * If the card connected, the following items identify what was used successfully to process the transaction.
 */
public interface PaymentDetails {
    /**
     * Returns the payment scheme that indicates the payment network and the related application schemes or brands.
     * The value is an enumeration for a common interpretation of the network.
     *
     * @return Enumeration identifying the network's scheme
     */
    PaymentDetailsScheme getScheme();

    /**
     * Returns the specific source used for this transaction. The value is an enumeration for a common interpretation of the source types.
     *
     * @return Enumeration identifying the used transaction source
     */
    PaymentDetailsSource getSource();

    /**
     * Returns the customer verification method finally used by the payment application.
     *
     * @return Enumeration indicating the customer verification method
     */
    PaymentDetailsCustomerVerification getCustomerVerification();

    /**
     * Returns a masked account number that only exposes the last digits in the shape 123456****1234.
     *
     * @return Masked account number
     */
    String getMaskedAccountNumber();
}
