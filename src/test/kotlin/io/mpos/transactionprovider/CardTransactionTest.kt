/*
 * Tests card transactions run by the default provider with accessory parameters from
 * TestSystem.mock(). The tests cover each startTransaction overload, the questions the card flow
 * asks the listener, aborting, swapping listeners, other transaction types, gift card and EBT
 * workflows in JUNGLE mode, MOTO key entry, tipping steps and card number masking. pay() starts a
 * transaction and blocks in RecordingListener.await until the process ends. The listener records
 * each status update in steps and the questions it was asked in questions, and it answers from
 * fields a test may set before starting. Several tests run a table of cases through one loop and
 * compare one joined string per case, so a failure shows every value together.
 */
package io.mpos.transactionprovider

import io.mpos.accessories.AccessoryConnectionState
import io.mpos.accessories.DefaultAccessory
import io.mpos.accessories.components.AccessoryComponentType
import io.mpos.provider.ProviderMode
import io.mpos.testing.RecordingListener
import io.mpos.testing.TestSystem
import io.mpos.testing.TestSystem.mock
import io.mpos.transactionprovider.TransactionProcessDetailsState as State
import io.mpos.transactionprovider.TransactionProcessDetailsStateDetails as StateDetails
import io.mpos.transactionprovider.processparameters.TransactionProcessParameters
import io.mpos.transactionprovider.processparameters.steps.tipping.CustomTipParametersBuilder
import io.mpos.transactionprovider.processparameters.steps.tipping.TippingProcessStepParameters
import io.mpos.transactions.Currency
import io.mpos.transactions.Transaction
import io.mpos.transactions.TransactionState
import io.mpos.transactions.TransactionWorkflowType
import io.mpos.transactions.parameters.EbtCategory
import io.mpos.transactions.parameters.EbtWorkflowConfiguration
import io.mpos.transactions.parameters.MotoWorkflowConfiguration
import io.mpos.transactions.parameters.TransactionParameters
import org.json.JSONObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.math.BigDecimal
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Base64
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class CardTransactionTest {

    /**
     * No mode is given here, unlike the JUNGLE providers created inside the gift card and EBT
     * tests.
     */
    private val provider = TestSystem.provider()
    private val builder = TransactionParameters.Builder()

    private fun d(value: String) = BigDecimal(value)
    /**
     * Returns the ChargeBuilder still open, so callers can add autoCapture, workflow or cashback
     * before build().
     */
    private fun charge(amount: String) = builder.charge(d(amount), Currency.EUR)

    /** Runs a card transaction of the given parameters with [listener] and gives its transaction. */
    private fun pay(parameters: TransactionParameters, listener: RecordingListener = RecordingListener(), on: DefaultTransactionProvider = provider) =
        on.startTransaction(parameters, mock(), listener).let { listener.await().first!! }

    /** Registers a charge of EUR 5.00 at the stand-in, as another system would. */
    private fun register(): String {
        // Registers a fixed EUR 5.00 charge, matching charge("5.00"), so all four forms in the
        // first test expect the same outcome.
        val request = HttpRequest.newBuilder(URI("http://localhost:${TestSystem.standIn.port}/mock/transactions"))
            .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("merchant-eur:secret-eur".toByteArray()))
            .POST(HttpRequest.BodyPublishers.ofString("""{"type":"CHARGE","amount":"5.00","currency":"EUR"}""")).build()
        // The status code is not checked; a response without an identifier field makes getString
        // throw.
        return JSONObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).getString("identifier")
    }

    @Test
    fun `a card payment through each form of startTransaction`() {
        // Empty process parameters, used only to reach the overloads that take steps.
        val steps = TransactionProcessParameters.Builder().build()
        // Each form gives the identifier it registered beforehand (null when the provider
        // registers) together with the started process.
        val forms = listOf<(RecordingListener) -> Pair<String?, TransactionProcess>>(
            { null to provider.startTransaction(charge("5.00").build(), mock(), it) },
            { null to provider.startTransaction(charge("5.00").build(), mock(), steps, it) },
            { register().let { id -> id to provider.startTransaction(id, mock(), it) } },
            { register().let { id -> id to provider.startTransaction(id, mock(), steps, it) } },
        )
        // The index serves only to name the failing form in the message.
        for ((form, start) in forms.withIndex()) {
            val listener = RecordingListener()
            val (identifier, process) = start(listener)
            val (transaction, details) = listener.await()
            assertEquals("APPROVED 5.00 EUR CHARGE NFC_ICC VISA true", with(transaction!!) {
                "$status $amount $currency $type ${paymentDetails.source} ${paymentDetails.scheme} $isCaptured"
            }, "form $form")
            // Once the process completes, the details passed to the listener equal those held by
            // the process.
            assertEquals(details, process.details)
            // With no identifier registered beforehand, the transaction must carry the one the
            // provider registered.
            assertEquals(identifier ?: listener.registered.single().identifier, transaction.identifier)
            // distinct() folds repeated updates within a state, so this checks the order in which
            // each state first appears.
            assertEquals(listOf(State.CREATED, State.CONNECTING_TO_ACCESSORY, State.INITIALIZING_TRANSACTION,
                State.WAITING_FOR_CARD_PRESENTATION, State.PROCESSING, State.APPROVED), listener.steps.map { it.state }.distinct())
        }
    }

    /** What a case may show of its outcome: the transaction, the process, and the step details seen. */
    private class Seen(val t: Transaction, val p: TransactionProcess, val steps: List<StateDetails>)

    /** A card amount, the expected "status [questions] shown", the listener's answers, and what to show. */
    private class Case(val amount: String, val expected: String, val answer: RecordingListener.() -> Unit = {}, val show: Seen.() -> Any? = { null })

    @Test
    fun `every interaction of the card is asked and its answer used`() {
        // The amount chooses which question comes, as each expected string shows; answer sets the
        // listener's replies and show picks what to append. The three 10.10 cases show that
        // receipt signature gives true, while a skipped or default answer gives false.
        val cases = listOf(
            Case("10.10", "APPROVED [signature] SIGNATURE false") { "${t.paymentDetails.customerVerification} ${t.merchantReceipt.isSignatureLineRequired}" },
            Case("10.10", "APPROVED [signature] true", { signature = { it.continueWithCustomerSignatureOnReceipt() } }) { t.merchantReceipt.isSignatureLineRequired },
            Case("10.10", "APPROVED [signature] false", { signature = { it.continueWithCustomerSignatureSkipped() } }) { t.merchantReceipt.isSignatureLineRequired },
            Case("10.11", "APPROVED [] PIN true") { "${t.paymentDetails.customerVerification} ${StateDetails.PROCESSING_WAITING_FOR_PIN in steps}" },
            Case("10.20", "APPROVED [application] VISA_COMMON_DEBIT", { application = { it[1] } }) { t.paymentDetails.scheme },
            Case("10.30", "APPROVED [dcc] NOT_APPLIED null", { dccConverted = false }) { "${t.dccDetails.status} ${t.dccDetails.convertedCurrency}" },
            Case("10.30", "APPROVED [dcc] APPLIED USD") { "${t.dccDetails.status} ${t.dccDetails.convertedCurrency}" },
            Case("10.40", "APPROVED [checkingSavings]", { checking = false }),
            Case("10.50", "APPROVED [language] de", { language = { it.first { l -> l == Locale.GERMAN } } }) { p.accessory.locale },
            Case("10.60", "APPROVED [identity]"),
            Case("10.60", "DECLINED [identity] DECLINED_VERIFICATION_FAILED", { identityVerified = false }) { t.statusDetails.code },
            Case("10.70", "APPROVED [creditDebit] VISA") { t.paymentDetails.scheme },
            Case("10.70", "APPROVED [creditDebit] VISA_COMMON_DEBIT", { credit = false }) { t.paymentDetails.scheme },
            Case("10.95", "DECLINED [] DECLINED_PROCESSOR TRANSACTION_DECLINED") { "${t.statusDetails.code} ${p.details.error.errorType}" },
        )
        for (case in cases) {
            // The answers must be in place before the process starts, because questions may come
            // at any time after that.
            val listener = RecordingListener().apply(case.answer)
            val process = provider.startTransaction(charge(case.amount).build(), mock(), listener)
            val transaction = listener.await().first!!
            // Seen is built only after completion; show runs with Seen as its receiver, so it can
            // read t, p and steps.
            val shown = Seen(transaction, process, listener.steps.map { it.stateDetails }).(case.show)()
            // A null result from show adds nothing: the 10.40 case compares just "APPROVED
            // [checkingSavings]".
            assertEquals(case.expected, "${transaction.status} ${listener.questions}${shown?.let { " $it" } ?: ""}", case.amount)
        }
    }

    @Test
    fun `the merchant aborts while the process waits, but not once authorization is sent`() {
        // Each entry pairs an amount with the step, or the transaction state, at which the
        // merchant aborts.
        val aborts = listOf<Pair<String, (TransactionProcessDetails, Transaction?) -> Boolean>>(
            "10.00" to { d, _ -> d.state == State.CONNECTING_TO_ACCESSORY },
            "10.00" to { d, _ -> d.state == State.WAITING_FOR_CARD_PRESENTATION },
            "10.20" to { _, t -> t?.state == TransactionState.AWAITING_APPLICATION_SELECTION },
        )
        for ((amount, at) in aborts) {
            val asked = CompletableFuture<Boolean>()
            // Only the first complete() takes effect, so later matching steps cannot change the
            // recorded answer.
            val listener = RecordingListener().apply { onStep = { p, t, d -> if (at(d, t)) asked.complete(p.canBeAborted() && p.requestAbort()) } }
            val process = provider.startTransaction(charge(amount).build(), mock(), listener)
            val transaction = listener.await().first!!
            // getNow(null) prints null if the abort point was never reached; after the abort, the
            // process reports that it can no longer be aborted.
            assertEquals("true ABORTED ABORTED_MERCHANT_ABORTED TRANSACTION_ABORTED false",
                "${asked.getNow(null)} ${transaction.status} ${transaction.statusDetails.code} ${process.details.error.errorType} ${process.canBeAborted()}")
        }
        // The second part asks for an abort only once the process is waiting for processor
        // approval.
        val late = CompletableFuture<String>()
        val abortable = mutableListOf<Boolean>()
        val listener = RecordingListener().apply {
            // Records the transaction's abortability at every update.
            onStep = { p, t, d ->
                t?.let { abortable += it.canBeAborted() }
                if (d.stateDetails == StateDetails.PROCESSING_WAITING_FOR_PROCESSOR_APPROVAL) late.complete("${p.canBeAborted()} ${p.requestAbort()}")
            }
        }
        // The payment still ends APPROVED despite the abort request.
        assertEquals("APPROVED false", pay(charge("10.00").build(), listener).let { "${it.status} ${it.canBeAborted()}" })
        // Both refusals are expected; the 1-second limit covers a future that should already be
        // complete.
        assertEquals("false false", late.get(1, TimeUnit.SECONDS))
        // Abortable at first, then never again: distinct() keeps the order true, then false.
        assertEquals(listOf(true, false), abortable.distinct())
    }

    @Test
    fun `a removed listener hears nothing more, and a new one takes over`() {
        val first = RecordingListener()
        val asked = CompletableFuture<Int>()
        // Delegates every callback to first except the checking/savings question, which it handles
        // itself.
        val removing = object : TransactionProcessWithRegistrationListener by first {
            override fun onCheckingSavingsSelectionRequired(process: TransactionProcess, transaction: Transaction) {
                // Detaches the listener from inside the callback and notes how many steps first
                // had heard by then.
                process.removeTransactionProcessListener()
                asked.complete(first.steps.size)
            }
        }
        // 10.40 is the amount that leads to the checking/savings question in the table above.
        val process = provider.startTransaction(charge("10.40").build(), mock(), removing)
        val heard = asked.get(20, TimeUnit.SECONDS)
        val second = RecordingListener()
        // The new listener is attached before the answer is given, so it hears the rest of the
        // process up to APPROVED.
        process.setTransactionProcessListener(second)
        process.continueCheckingSavingsSelectionWithSavings()
        assertEquals(State.APPROVED, second.await().second.state)
        // first received no further steps after its removal.
        assertEquals(heard, first.steps.size)
        // The question was answered directly on the process, so neither recording listener logged
        // one.
        assertEquals(emptyList<String>(), first.questions + second.questions)
    }

    @Test
    fun `the same process serves an uncaptured charge, a standalone refund and a verification`() {
        val cases = listOf(
            charge("5.00").autoCapture(false).build() to "CHARGE APPROVED false",
            builder.refund(d("5.00"), Currency.EUR).build() to "REFUND APPROVED true",
            builder.verification(Currency.EUR).build() to "VERIFICATION APPROVED false",
        )
        // A standalone refund comes back captured, while an uncaptured charge and a verification
        // do not.
        for ((parameters, expected) in cases) assertEquals(expected, pay(parameters).run { "$type $status $isCaptured" })
    }

    @Test
    fun `a gift card is activated, read, charged and cashed out`() {
        // Gift card transactions run on a provider in JUNGLE mode.
        val jungle = TestSystem.provider(ProviderMode.JUNGLE)
        // Every gift card step must be APPROVED; the helper returns only its gift card details.
        val gift = { parameters: TransactionParameters -> pay(parameters, on = jungle).also { assertEquals("APPROVED", it.status.name) }.giftCardDetails }
        val activated = gift(builder.activation(d("25.00"), Currency.EUR).build())
        // The expected balance is derived from the reported previous balance; for example, 3.00
        // before gives 28.00 after.
        val loaded = activated.previousBalance + d("25.00")
        assertEquals("$loaded EUR", "${activated.currentBalance} ${activated.currency}")
        assertEquals(loaded, gift(builder.balanceInquiry().build()).currentBalance)
        // Charging 10.00 with the GIFT_CARD workflow lowers the balance by exactly that amount.
        assertEquals(loaded - d("10.00"), gift(charge("10.00").workflow(TransactionWorkflowType.GIFT_CARD).build()).currentBalance)
        val cashout = pay(builder.cashout().build(), on = jungle)
        // Cashout pays out what is left, so its amount equals the remaining balance and the card
        // ends at 0.00.
        assertEquals("${loaded - d("10.00")} 0.00", "${cashout.amount} ${cashout.giftCardDetails.currentBalance}")
    }

    @Test
    fun `an EBT card pays food with a voucher and cash with cashback, and tells its balance`() {
        val jungle = TestSystem.provider(ProviderMode.JUNGLE)
        // Builds the EBT workflow for one category, optionally as a voucher or as a balance
        // inquiry.
        fun ebt(category: EbtCategory, voucher: Boolean = false, inquiry: Boolean = false) =
            EbtWorkflowConfiguration.Builder().category(category).isVoucher(voucher).isBalanceInquiry(inquiry).build()
        // !! fails the case if no current balance is reported.
        fun balance(parameters: TransactionParameters) = pay(parameters, on = jungle).ebtDetails.currentBalance!!
        // Runs the same sequence for every EBT category.
        for (category in EbtCategory.entries) {
            // A zero-amount charge flagged as a balance inquiry only reads the balance.
            val before = balance(charge("0.00").workflow(ebt(category, inquiry = true)).build())
            // A 30.00 refund adds to the balance.
            assertEquals(before + d("30.00"), balance(builder.refund(d("30.00"), Currency.EUR).workflow(ebt(category)).build()))
            val listener = RecordingListener()
            // FOOD pays 10.00 with a voucher; other categories pay 10.00 plus 5.00 cashback.
            val paid = pay(if (category == EbtCategory.FOOD) charge("10.00").workflow(ebt(category, voucher = true)).build()
                else charge("10.00").withCashback(d("5.00")).workflow(ebt(category)).build(), listener, jungle)
            val spent = if (category == EbtCategory.FOOD) "10.00" else "15.00"
            // For a non-FOOD category, a starting balance of 50.00 gives 50.00 + 30.00 − 15.00 =
            // 65.00; a voucher number appears only for FOOD, and PIN is expected in every case.
            assertEquals("APPROVED $category ${before + d("30.00") - d(spent)} ${category == EbtCategory.FOOD} PIN true", with(paid) {
                "$status ${ebtDetails.category} ${ebtDetails.currentBalance} ${ebtDetails.voucherNumber != null} ${paymentDetails.customerVerification} " +
                    "${listener.steps.any { it.stateDetails == StateDetails.PROCESSING_WAITING_FOR_PIN }}"
            })
        }
    }

    @Test
    fun `the MOTO workflow keys in card data, address and CVV`() {
        val listener = RecordingListener()
        // Both flags on, so the flow must ask for the address and the CVV as well as the card
        // data.
        val moto = MotoWorkflowConfiguration.Builder().cvvRequired(true).addressRequired(true).build()
        val transaction = pay(charge("5.00").workflow(moto).build(), listener)
        // Keeps only the WAITING states, in order, ignoring repeats of the same state in between.
        assertEquals(listOf(State.WAITING_FOR_CARD_DATA_INPUT, State.WAITING_FOR_ADDRESS_INPUT, State.WAITING_FOR_VERIFICATION_DATA_CONFIRMATION),
            listener.steps.map { it.state }.filter { it.name.startsWith("WAITING") })
        // Keyed-in data shows as MANUAL, and the AVS zip, AVS street and CVV checks all pass.
        assertEquals("APPROVED MANUAL PASSED PASSED PASSED", with(transaction) {
            "$status ${paymentDetails.source} ${verificationResults.avsZipCodeResult} ${verificationResults.avsStreetResult} ${verificationResults.cvvResult}"
        })
    }

    @Test
    fun `a tipping step adds the customer's tip, and needs an accessory with a tipping screen`() {
        val tipping = TippingProcessStepParameters.Builder()
        // On a 10.00 charge: a suggested 1.50; 15% of 10.00 = 1.50; a percentage choice capped at
        // 0.70. The tip is included in the final amount.
        val steps = listOf(
            tipping.askForTipAmount().suggestedTipAmount(d("1.50")).build() to "11.50 1.50",
            tipping.askForFixedPercentageAmount().fixedPercentage(d("15")).build() to "11.50 1.50",
            tipping.askForPercentageChoice().custom(CustomTipParametersBuilder().maxTipAmount(d("0.70"))).build() to "10.70 0.70",
        )
        for ((step, expected) in steps) {
            val listener = RecordingListener()
            // Each tipping step is passed in its own process parameters.
            provider.startTransaction(charge("10.00").build(), mock(), TransactionProcessParameters.Builder().addStep(step).build(), listener)
            val transaction = listener.await().first!!
            assertEquals("APPROVED $expected true", "${transaction.status} ${transaction.amount} ${transaction.details.includedTipAmount} " +
                "${listener.steps.any { it.stateDetails == StateDetails.PREPARING_TRANSACTION_ASKING_FOR_TIP }}")
        }
        val parameters = mock(keepAlive = true)
        // An accessory whose only component is CARD, so it has no screen for the tip step.
        val accessory = DefaultAccessory(parameters, { 32 }, setOf(AccessoryComponentType.CARD))
        // Marks it connected and adds it to the module's connected list under these parameters, so
        // the transaction below meets this accessory.
        accessory.connectionState = AccessoryConnectionState.CONNECTED
        (provider.accessoryModule as DefaultAccessoryModule).connected += accessory
        val listener = RecordingListener()
        provider.startTransaction(charge("10.00").build(), parameters, TransactionProcessParameters.Builder().addStep(steps[0].first).build(), listener)
        // The tip step needs a component this accessory lacks, so the process fails.
        assertEquals("FAILED ACCESSORY_COMPONENT_NOT_FOUND", listener.await().second.run { "$state ${error.errorType}" })
    }

    @Test
    fun `a card transaction keeps only the masked card number`() {
        val transaction = pay(charge("10.00").build())
        // Only the first six and last four digits survive in the masked number, and the full
        // number is null.
        assertEquals("411111******1111 null", "${transaction.cardDetails.maskedCardNumber} ${transaction.cardDetails.cardNumber}")
    }
}
