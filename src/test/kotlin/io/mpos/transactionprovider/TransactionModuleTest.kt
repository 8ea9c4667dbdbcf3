/*
 * Exercises the provider's online transaction module in LIVE mode: lookup, filtered and paged
 * queries, receipt mail and forced voids. Transactions are created through `startTransaction` with
 * a token account and a `RecordingListener`. Each module call gets a fresh `Result`, which the
 * test then reads for a value or an error. Sent mails are observed through `TestSystem.standIn`,
 * grouped by mode name.
 */
package io.mpos.transactionprovider

import io.mpos.errors.ErrorType
import io.mpos.provider.ProviderMode.LIVE
import io.mpos.testing.RecordingListener
import io.mpos.testing.Result
import io.mpos.testing.TestSystem
import io.mpos.transactions.Currency
import io.mpos.transactions.Transaction
import io.mpos.transactions.TransactionStatus
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.transactions.account.AccountParameters
import io.mpos.transactions.parameters.TransactionParameters
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.math.BigDecimal
import java.util.Date
import java.util.UUID

/**
 * Silences deprecation warnings for the whole class, covering any deprecated API the tests call.
 */
@Suppress("DEPRECATION")
class TransactionModuleTest {

    private val provider = TestSystem.provider(LIVE)
    private val module = provider.transactionModule

    /**
     * The trailing `!!` fails at once if the listener received no transaction, since every caller
     * here expects the charge to succeed.
     */
    private fun charge(amount: String = "12.00", customIdentifier: String? = null): Transaction = RecordingListener().also {
        provider.startTransaction(TransactionParameters.Builder().charge(BigDecimal(amount), Currency.EUR).customIdentifier(customIdentifier).build(),
            AccountParameters.Builder().token().shopperAccountIdentifier("tok-1").build(), it)
    }.await().first!!

    private fun result(call: (Result) -> Unit) = Result().also(call)

    /**
     * Reduces the query result to identifiers so order and content can be compared as plain lists.
     */
    private fun query(filter: FilterParameters.Builder) = result { module.queryTransactions(filter.build(), it) }.value<List<Transaction>>().map { it.identifier }

    @Test
    fun `looks a transaction up`() {
        val charge = charge("12.00")
        val found = result { module.lookupTransaction(charge.identifier, it) }.value<Transaction>()
        assertEquals(listOf(charge.identifier, TransactionStatus.APPROVED, "12.00"), listOf(found.identifier, found.status, found.amount.toPlainString()))
        assertTrue(found.customerReceipt.lines.isNotEmpty())
    }

    @Test
    fun `queries by custom identifier and dates, in order and by pages`() {
        // A random tag keeps this test's transactions apart from any others already stored.
        val tag = "q-${UUID.randomUUID()}"
        // The short sleep gives each charge a distinct creation time, which the date filters and
        // ordering below rely on.
        val (a, b, c) = List(3) { charge(customIdentifier = tag).also { Thread.sleep(2) } }
        val ids = listOf(a, b, c).map { it.identifier }
        val byTag = { FilterParameters.Builder().customIdentifier(tag) }
        // Without paging options the query returns the newest first.
        assertEquals(ids.reversed(), query(byTag()))
        // Start and end dates are inclusive: setting both to b's timestamp selects b alone.
        assertEquals(listOf(b.identifier), query(byTag().setStartDate(Date(b.createdTimestamp)).setEndDate(Date(b.createdTimestamp))))
        assertEquals(ids.drop(1).reversed(), query(byTag().setStartDate(Date(b.createdTimestamp))))
        assertEquals(ids.take(2).reversed(), query(byTag().setEndDate(Date(b.createdTimestamp))))

        // Pages are zero-based and the last number is the page size. Ascending in pages of 2 puts
        // a and b on page 0 and only c on page 1. Descending (c, b, a) in pages of 1 puts a on
        // page 2. Page 1 of size 3 lies past the end and is empty.
        fun page(descending: Boolean, page: Int, size: Int) =
            result { module.queryTransactions(byTag().build(), descending, page, size, it) }.value<List<Transaction>>().map { it.identifier }
        assertEquals(ids.take(2), page(false, 0, 2))
        assertEquals(listOf(c.identifier), page(false, 1, 2))
        assertEquals(listOf(a.identifier), page(true, 2, 1))
        assertEquals(emptyList<String>(), page(true, 1, 3))
    }

    @Test
    fun `queries by the accessory's serial number`() {
        val listener = RecordingListener()
        // `TestSystem.mock()` accessory parameters make this a card transaction with an accessory
        // serial number. The token charge that follows has no such number, so the serial filter
        // must return only the card transaction.
        provider.startTransaction(TransactionParameters.Builder().charge(BigDecimal("5.00"), Currency.EUR).build(), TestSystem.mock(), listener)
        val card = listener.await().first!!
        charge()
        assertEquals(listOf(card.identifier), query(FilterParameters.Builder().setSerialNumber(card.accessoryDetails.serialNumber)))
    }

    @Test
    fun `mails the customer receipt to a well-formed address`() {
        val charge = charge("12.00")
        result { module.sendCustomerReceiptForTransaction(charge.identifier, "ann@example.com", it) }.value<Unit>()
        // The newest mail recorded for LIVE mode must be the one just sent.
        val mail = TestSystem.standIn.mails("live").last()
        assertEquals("ann@example.com ${charge.identifier}", "${mail.to} ${mail.transactionIdentifier}")
        assertTrue(mail.text.contains("Amount: EUR 12.00") && mail.text.contains("Customer receipt"), mail.text)

        // Counting mails before and after shows that a malformed address is refused without any
        // mail being recorded.
        val before = TestSystem.standIn.mails("live").size
        assertEquals(ErrorType.PARAMETER_INVALID,
            result { module.sendCustomerReceiptForTransaction(charge.identifier, "ann at example", it) }.error().errorType)
        assertEquals(before, TestSystem.standIn.mails("live").size)
    }

    @Test
    fun `force voids an approved transaction once`() {
        val charge = charge()
        // Voiding turns the approved charge to `ABORTED` with the manual-revert code. The lookup
        // that follows shows the stored status changed as well, and a second void is refused.
        val voided = result { module.forceVoidTransaction(charge.identifier, it) }.value<Transaction>()
        assertEquals(TransactionStatus.ABORTED to TransactionStatusDetailsCodes.ABORTED_MERCHANT_MANUALLY_REVERTED, voided.status to voided.statusDetails.code)
        assertEquals(TransactionStatus.ABORTED, result { module.lookupTransaction(charge.identifier, it) }.value<Transaction>().status)
        assertEquals(ErrorType.TRANSACTION_ACTION_ERROR, result { module.forceVoidTransaction(charge.identifier, it) }.error().errorType)
    }

    @Test
    fun `an unknown identifier is not found`() {
        // All three calls report the same reference-not-found error, including an identifier that
        // contains a slash.
        listOf<(Result) -> Unit>(
            { module.lookupTransaction("unknown/1", it) },
            { module.sendCustomerReceiptForTransaction("unknown", "ann@example.com", it) },
            { module.forceVoidTransaction("unknown", it) },
        ).forEach { assertEquals(ErrorType.TRANSACTION_REFERENCE_NOT_FOUND, result(it).error().errorType) }
    }
}
