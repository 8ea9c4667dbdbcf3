package io.mpos.transactionprovider

import io.mpos.errors.MposError
import io.mpos.transactions.Transaction

/**
 * Callback interface that allows implementors to get notified about the result of a force void.
 */
interface ForceVoidListener {

    /**
     * Called with the transaction once the force void succeeded.
     */
    fun onSuccess(transaction: Transaction)

    /**
     * Called if an error occurred.
     */
    fun onFailure(error: MposError)
}
