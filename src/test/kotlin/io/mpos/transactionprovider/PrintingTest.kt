/*
 * Tests receipt and custom printing through the provider in LIVE_FIXED mode. The Printing listener
 * records every state and completes a future when onCompleted arrives. A receipt print fetches the
 * transaction, connects to the printer, sends to it and ends SENT_TO_PRINTER, while customPrint
 * has no fetching step. The printed text is read back from the DefaultPrinterAccessoryComponent's
 * lastPrinted via the text extension, so assertions compare exact characters. Failures are checked
 * by their state sequence and error type, aborting by which requestAbort calls succeed, and line
 * width by setMaxReceiptLineLength.
 */
package io.mpos.transactionprovider

import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.components.printer.DefaultPrinterAccessoryComponent
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.ErrorType
import io.mpos.provider.ProviderMode
import io.mpos.testing.RecordingListener
import io.mpos.testing.TestSystem
import io.mpos.transactionprovider.PrintingProcessDetailsState.*
import io.mpos.transactions.Currency
import io.mpos.transactions.Transaction
import io.mpos.transactions.account.AccountParameters
import io.mpos.transactions.parameters.TransactionParameters
import io.mpos.transactions.receipts.AccessoryPrinter.Align
import io.mpos.transactions.receipts.AccessoryPrinter.Size
import io.mpos.transactions.receipts.PrintLayout
import io.mpos.transactions.receipts.PrintLayout.Section.Barcode.Type.CODE39
import io.mpos.transactions.receipts.PrintLayout.Section.Text.TextStyle
import io.mpos.transactions.receipts.PrintLayoutFactory
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.math.BigDecimal
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class PrintingTest {
    private val provider = TestSystem.provider(ProviderMode.LIVE_FIXED)

    /** Records the states of a printing process; [onStep] runs on each status change. */
    private class Printing(val onStep: (PrintingProcess, PrintingProcessDetails) -> Unit = { _, _ -> }) : PrintingProcessListener {
        // Both callbacks append here, so the final state is always the last entry.
        val states = CopyOnWriteArrayList<PrintingProcessDetailsState>()
        private val done = CompletableFuture<PrintingProcessDetails>()

        override fun onStatusChanged(process: PrintingProcess, details: PrintingProcessDetails) {
            // The state is recorded before the hook runs, so a hook that aborts still leaves this
            // step in the list.
            states += details.state
            onStep(process, details)
        }

        override fun onCompleted(process: PrintingProcess, details: PrintingProcessDetails) {
            states += details.state
            done.complete(details)
        }

        // Throws if the process does not complete within 20 seconds.
        fun await(): PrintingProcessDetails = done.get(20, TimeUnit.SECONDS)
    }

    /**
     * The cast fails for any other component type, and !! fails if nothing was printed.
     */
    private val PrintingProcess.text get() = (printerAccessoryComponent as DefaultPrinterAccessoryComponent).lastPrinted!!

    /**
     * An approved 12.00 token charge whose receipts should show "EUR 12.00".
     */
    private fun approvedTransaction(): Transaction {
        val listener = RecordingListener()
        provider.startTransaction(TransactionParameters.Builder().charge(BigDecimal("12.00"), Currency.EUR).build(),
            AccountParameters.Builder().token().shopperAccountIdentifier("token-print-1234").build(), listener)
        return listener.await().first!!
    }

    private fun customPrint(layout: PrintLayout) = Printing().let { listener ->
        provider.customPrint(layout, TestSystem.mock(), listener).also {
            // Checks the end state and the whole state sequence, which for custom print has no
            // FETCHING_TRANSACTION step.
            assertEquals(SENT_TO_PRINTER, listener.await().state)
            assertEquals(listOf(CONNECTING_TO_PRINTER, SENDING_TO_PRINTER, SENT_TO_PRINTER), listener.states)
        }
    }

    @Test
    fun `prints the customer and merchant receipts of a transaction, the footer only with upsell options`() {
        val transaction = approvedTransaction()
        // Four combinations: customer or merchant receipt, each with and without the upsell flag.
        for (merchant in listOf(false, true)) for (upsell in listOf(false, true)) {
            val listener = Printing()
            // The merchant-and-upsell branch must come first, or the single-flag branches would
            // catch that case.
            val process = when {
                merchant && upsell -> provider.printMerchantReceiptForTransaction(transaction.identifier, TestSystem.mock(), listener, true)
                merchant -> provider.printMerchantReceiptForTransaction(transaction.identifier, TestSystem.mock(), listener)
                upsell -> provider.printCustomerReceiptForTransaction(transaction.identifier, TestSystem.mock(), listener, true)
                else -> provider.printCustomerReceiptForTransaction(transaction.identifier, TestSystem.mock(), listener)
            }
            val case = "merchant $merchant, upsell $upsell"
            assertEquals(SENT_TO_PRINTER, listener.await().state, case)
            assertEquals(listOf(FETCHING_TRANSACTION, CONNECTING_TO_PRINTER, SENDING_TO_PRINTER, SENT_TO_PRINTER), listener.states, case)
            // The process exposes the same receipt that the transaction carries for that side.
            assertEquals(if (merchant) transaction.merchantReceipt else transaction.customerReceipt, process.receipt, case)
            assertEquals(AccessoryFamily.MOCK, process.accessory.family, case)
            val text = process.text
            // Parts that every receipt must contain, whichever side and flag is used.
            for (part in listOf(if (merchant) "MERCHANT RECEIPT" else "CUSTOMER RECEIPT", "Corner Cafe", "EUR 12.00", "APPROVED")) {
                assertTrue(part in text, "$case: $part in\n$text")
            }
            // The footer appears in exactly one of the four prints: the customer receipt with
            // upsell.
            assertEquals(!merchant && upsell, "Thank you for your visit!" in text, case)
        }
    }

    @Test
    fun `fails for an unknown transaction, a receipt not composed yet, a family without printer, or no credentials`() {
        // Besides the state sequence, every failure must leave the process without a printer
        // component.
        fun failure(expected: List<PrintingProcessDetailsState>, start: (PrintingProcessListener) -> PrintingProcess): ErrorType {
            val listener = Printing()
            val process = start(listener)
            val details = listener.await()
            assertEquals(expected, listener.states)
            assertNull(process.printerAccessoryComponent)
            return details.error.errorType
        }
        // An unknown identifier fails while the transaction is being fetched.
        assertEquals(ErrorType.TRANSACTION_REFERENCE_NOT_FOUND, failure(listOf(FETCHING_TRANSACTION, FAILED)) {
            provider.printCustomerReceiptForTransaction("no-such-transaction", TestSystem.mock(), it)
        })
        // A PAX accessory reached over TCP on localhost, port 1.
        val pax = AccessoryParameters.Builder(AccessoryFamily.PAX).tcp("localhost", 1).build()
        // The fetch succeeds and the failure comes while connecting to the printer.
        assertEquals(ErrorType.ACCESSORY_COMPONENT_NOT_FOUND, failure(listOf(FETCHING_TRANSACTION, CONNECTING_TO_PRINTER, FAILED)) {
            provider.printMerchantReceiptForTransaction(approvedTransaction().identifier, pax, it)
        })
        // An unconfigured provider fails before any other step, so FAILED is the only state.
        assertEquals(ErrorType.SDK_CONFIGURATION_MISSING, failure(listOf(FAILED)) {
            TestSystem.unconfiguredProvider().customPrint(PrintLayoutFactory.Builder().build(), TestSystem.mock(), it)
        })
        // The card (cents 20) waits for the application choice: the registered transaction is pending, without receipts.
        var pending: ErrorType? = null
        val transaction = RecordingListener()
        // Runs the failing print while the transaction waits for the application choice, then
        // picks the first application so the payment can finish.
        transaction.application = { applications ->
            pending = failure(listOf(FETCHING_TRANSACTION, FAILED)) {
                provider.printCustomerReceiptForTransaction(transaction.registered.single().identifier, TestSystem.mock(), it)
            }
            applications.first()
        }
        provider.startTransaction(TransactionParameters.Builder().charge(BigDecimal("5.20"), Currency.EUR).build(), TestSystem.mock(), transaction)
        transaction.await()
        // Stays null, and so fails, if the application callback never ran.
        assertEquals(ErrorType.TRANSACTION_INVALID, pending)
    }

    @Test
    fun `can be aborted until it sends to the printer`() {
        val answers = CopyOnWriteArrayList<Boolean>()
        // Tries an abort at every update except CONNECTING_TO_PRINTER; the first update,
        // FETCHING_TRANSACTION, already succeeds and ends the process.
        val listener = Printing { process, details -> if (details.state != CONNECTING_TO_PRINTER) answers += process.requestAbort() }
        provider.printCustomerReceiptForTransaction(approvedTransaction().identifier, TestSystem.mock(), listener)
        assertEquals(ABORTED, listener.await().state)
        assertEquals(listOf(FETCHING_TRANSACTION, CONNECTING_TO_PRINTER, ABORTED), listener.states)
        // A single true shows that no further update reached the hook after the abort.
        assertEquals(listOf(true), answers)

        // Asks for an abort only once sending has begun; the request is refused and printing
        // completes.
        val late = Printing { process, details -> if (details.state == SENDING_TO_PRINTER) answers += process.requestAbort() }
        provider.customPrint(PrintLayoutFactory.Builder().addParagraph("x").build(), TestSystem.mock(), late)
        assertEquals(SENT_TO_PRINTER, late.await().state)
        // Both processes append to the same list, so the late refusal follows the earlier success.
        assertEquals(listOf(true, false), answers)
    }

    @Test
    fun `custom print prints the layout as it is`() {
        val process = customPrint(PrintLayoutFactory.Builder()
            .addParagraph("Hello", Align.CENTER)
            .addLabelValue("Total", "EUR 5.00")
            .addBarcode(CODE39, "12345")
            .addEject()
            .build())
        assertNull(process.receipt)
        // At 32 characters per line: "Hello" is indented (32 − 5) / 2 → 13; the label and value
        // pad to 5 + 19 + 8 = 32; the 9-character barcode "| 12345 |" is indented 11; the eject is
        // 32 dashes.
        assertEquals(" ".repeat(13) + "Hello\n" + "Total" + " ".repeat(19) + "EUR 5.00\n" + " ".repeat(11) + "| 12345 |\n" + "-".repeat(32) + "\n", process.text)
    }

    @Test
    fun `the maximum receipt line length sets the characters per line of each size`() {
        // Normal-size lines hold 20 characters; the other sizes derive their widths from this
        // value.
        provider.setMaxReceiptLineLength(20)
        val long = "The quick brown fox jumps over the lazy dog"
        val process = customPrint(PrintLayoutFactory.Builder()
            .addParagraph(long)
            .addParagraph(long, textStyle = TextStyle(size = Size.SMALL))
            .addParagraph("Large text here", textStyle = TextStyle(size = Size.LARGE))
            .addEject()
            .build())
        // Normal lines hold 19 characters, because adding a word would pass 20. Small lines take
        // 25 but break before 30, and large lines take 10 but break before 15. dropLast(1) removes
        // the empty string after the final newline.
        assertEquals(listOf(
            "The quick brown fox", "jumps over the lazy", "dog",
            "The quick brown fox jumps", "over the lazy dog",
            "Large text", "here",
            "-".repeat(20),
        ), process.text.lines().dropLast(1))
    }
}
