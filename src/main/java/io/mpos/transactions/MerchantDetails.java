package io.mpos.transactions;

/**
 * Merchant identity for a transaction, including the descriptor name printed on the shopper's card
 * statement.
 */
public interface MerchantDetails {

    /**
     * Returns the identifier of the sales organization (for sub merchant)
     */
    String getSalesOrganizationId();

    /**
     * Returns the identifier of the submerchant
     */
    String getSubMerchantId();

    /**
     * Returns the name given by the merchant to the card tender that will appear on the shopper's card statement when purchase is made.
     */
    String getDescriptorName();

}
