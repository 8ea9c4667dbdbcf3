package io.mpos.transactions.account;

/**
 * Builds the parameters of a payment from a stored token.
 */
public interface TokenBuilder {

    TokenBuilder shopperAccountIdentifier(final String shopperAccountIdentifier);

    AccountParameters build();
}
