/*
 * Receives a card-reading process's status changes and its completion, each with the process's
 * details.
 */
package io.mpos.transactionprovider;

public interface ReadCardProcessListener {
    void onStatusChanged(CardProcess process, CardProcessDetails details);

    void onCompleted(CardProcess process, CardProcessDetails details);
}
