package io.mpos.transactionprovider;

/**
 * State, information lines and error of a card process.
 */
public interface CardProcessDetails extends ProcessDetails<CardProcessDetailsState, CardProcessDetailsStateDetails> {
}
