/*
 * Handle to a card read, giving its card details and abort control.
 */
package io.mpos.transactionprovider;

import io.mpos.transactions.CardDetails;

public interface CardProcess {

    CardDetails getCardDetails();

    boolean requestAbort();

    boolean canBeAborted();
}
