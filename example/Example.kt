/*
 * Example: takes a card payment on the simulated MOCK accessory against the mPOS system (start
 * the stand-in first, see README), prints the customer receipt and looks the transaction up.
 */
package io.mpos.example

import io.mpos.accessories.Accessory
import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.MposError
import io.mpos.paymentdetails.ApplicationInformation
import io.mpos.paymentdetails.DccInformation
import io.mpos.provider.ProviderMode
import io.mpos.transactionprovider.AccessoryConnectListener
import io.mpos.transactionprovider.AccessoryProcess
import io.mpos.transactionprovider.AccessoryProcessDetails
import io.mpos.transactionprovider.DefaultTransactionProvider
import io.mpos.transactionprovider.LookupTransactionListener
import io.mpos.transactionprovider.TransactionProcess
import io.mpos.transactionprovider.TransactionProcessDetails
import io.mpos.transactionprovider.TransactionProcessWithRegistrationListener
import io.mpos.transactions.Currency
import io.mpos.transactions.Transaction
import io.mpos.transactions.parameters.TransactionParameters
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.CompletableFuture

/**
 * Runs the steps one after another: connect, pay, print the receipt, then look up the payment.
 * Each step reports back through a listener, so main waits on a CompletableFuture that the
 * listener completes. The transaction needs the connected accessory, and the lookup needs the
 * identifier of the finished transaction, so the order cannot change.
 */
fun main() {
    val provider = DefaultTransactionProvider()
    // The MOCK provider mode goes with the MOCK accessory family of the parameters built next.
    provider.setMerchantCredentials(ProviderMode.MOCK, "merchant-eur", "secret-eur")
    // The same parameters go to both connectToAccessory and startTransaction, so the payment runs
    // on the accessory connected here. The idle text becomes that accessory's idle screen text.
    val accessoryParameters = AccessoryParameters.Builder(AccessoryFamily.MOCK).mocked().idleText(arrayOf("Welcome")).build()

    // Completed with the accessory, or with null when the connection ends without one.
    val connected = CompletableFuture<Accessory?>()
    provider.accessoryModule.connectToAccessory(accessoryParameters, object : AccessoryConnectListener {
        override fun onStatusChanged(process: AccessoryProcess, accessory: Accessory?, details: AccessoryProcessDetails) = Unit
        override fun onCompleted(process: AccessoryProcess, accessory: Accessory?, details: AccessoryProcessDetails) {
            connected.complete(accessory)
        }
    })
    // get() blocks until onCompleted runs. On null, the Elvis branch prints "No accessory", and
    // since println returns Unit, return ends main there.
    println("Connected: ${connected.get() ?: return println("No accessory")}")

    // The amount's cents 10 make the simulated card ask for the customer's signature.
    val parameters = TransactionParameters.Builder().charge(BigDecimal("12.10"), Currency.EUR).subject("Coffee and cake").build()
    // Completed with the transaction when the process ends, and onCompleted may pass null.
    val result = CompletableFuture<Transaction?>()
    // Each onXRequired callback answers at once, so the flow never stays waiting on the merchant.
    // With an amount of 12.10, the cents are 10, so only the signature callback fires here.
    provider.startTransaction(parameters, accessoryParameters, object : TransactionProcessWithRegistrationListener {
        override fun onRegistered(process: TransactionProcess, transaction: Transaction) = println("Registered ${transaction.identifier}")
        override fun onStatusChanged(process: TransactionProcess, transaction: Transaction?, details: TransactionProcessDetails) =
            println("${details.state}: ${details.information.joinToString(" ")}")
        // The card flow Base64-encodes these bytes and sends them to the mPOS system with
        // onReceipt false.
        override fun onCustomerSignatureRequired(process: TransactionProcess, transaction: Transaction) =
            process.continueWithCustomerSignature(byteArrayOf(1, 2, 3), false)
        override fun onCustomerVerificationRequired(process: TransactionProcess, transaction: Transaction) =
            process.continueWithCustomerIdentityVerified(true)
        // first() throws NoSuchElementException if the list is empty.
        override fun onApplicationSelectionRequired(process: TransactionProcess, transaction: Transaction, availableApplications: List<ApplicationInformation>) =
            process.continueWithSelectedApplication(availableApplications.first())
        override fun onDccSelectionRequired(process: TransactionProcess, transaction: Transaction, dccInformation: DccInformation) =
            process.continueDccSelectionWithOriginalAmount()
        override fun onCheckingSavingsSelectionRequired(process: TransactionProcess, transaction: Transaction) =
            process.continueCheckingSavingsSelectionWithChecking()
        override fun onLanguageSelectionRequired(process: TransactionProcess, transaction: Transaction, availableLocales: List<Locale>) =
            process.continueLanguageSelectionWith(availableLocales.first())
        // Also called when the payment fails or is aborted, so the state printed here tells which
        // outcome it was.
        override fun onCompleted(process: TransactionProcess, transaction: Transaction?, details: TransactionProcessDetails) {
            println("${details.state}: ${details.information.joinToString(" ")}")
            result.complete(transaction)
        }
    })
    // A null transaction prints the failure and returns from main before the receipt and the
    // lookup.
    val transaction = result.get() ?: return println("The payment failed")
    // A missing customer receipt prints "null".
    println(transaction.customerReceipt?.print())

    val lookedUp = CompletableFuture<String>()
    // Looks up the identifier the mPOS system gave the transaction when it registered it.
    provider.transactionModule.lookupTransaction(transaction.identifier, object : LookupTransactionListener {
        override fun onSuccess(transaction: Transaction) {
            lookedUp.complete("${transaction.identifier}: ${transaction.status}, ${transaction.amount} ${transaction.currency}")
        }
        override fun onFailure(error: MposError) {
            lookedUp.complete("Lookup failed: ${error.errorType}")
        }
    })
    // Both listener methods complete the future with a string, so get() returns in either case.
    println("Looked up ${lookedUp.get()}")
}
