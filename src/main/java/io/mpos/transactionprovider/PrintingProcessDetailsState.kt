/*
 * Coarse stages of printing: fetching, connecting, sending, and outcomes.
 */
package io.mpos.transactionprovider

enum class PrintingProcessDetailsState {

    CREATED,
    FETCHING_TRANSACTION,
    CONNECTING_TO_PRINTER,
    SENDING_TO_PRINTER,
    SENT_TO_PRINTER,
    ABORTED,
    FAILED
}
