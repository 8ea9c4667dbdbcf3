/*
 * Checks how the public parameter builders turn chained calls into the values their objects
 * report: accessory parameters for each transport, barcode scan parameters, transaction filters
 * and account parameters. Most tests join several getters into one string or list and compare it
 * with a single expected value, so one assertion covers many fields. The accessory tests build
 * several objects from one shared MIURA_MPI builder, so their expectations hold only if each
 * transport call replaces the settings of the one before instead of carrying them into the next
 * build.
 */
package io.mpos

import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.components.barcode.BarcodeScanMode
import io.mpos.accessories.components.barcode.BarcodeScanTriggerType
import io.mpos.accessories.components.barcode.StartScanParameters
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.paymentdetails.PaymentDetailsScheme
import io.mpos.paymentdetails.PaymentDetailsSource
import io.mpos.transactionprovider.FilterParameters
import io.mpos.transactions.account.AccountParameters
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ParametersDescriptionTest {

    /**
     * JUnit 5 creates a new test instance per test method by default, so this builder is shared
     * only among the builds inside one test.
     */
    private val miura = AccessoryParameters.Builder(AccessoryFamily.MIURA_MPI)

    @Test
    fun `describes a bluetooth accessory`() {
        val parameters = miura.bluetooth().namePrefix("Miura").addressPrefix("00:11").locale(Locale.GERMANY).keepAlive(true).build()
        // Locale.GERMANY prints as de_DE in the joined string.
        assertEquals("EXTERNAL_ACCESSORY MIURA_MPI true Miura 00:11 de_DE", with(parameters) {
            "$accessoryConnectionType $accessoryFamily $isKeepAlive $bluetoothNamePrefix $bluetoothAddressPrefix $locale"
        })
    }

    @Test
    fun `each transport gives its connection type and the mock is always of the MOCK family`() {
        val serial = miura.serialPort("/dev/ttyS0").secondaryPort("/dev/ttyS1").keepAlive(true).build()
        val tcp = miura.tcp("192.0.2.1", 8080).keepAlive(true).build()
        // keepAlive(true) is set on all four, yet the mocked transport reports family MOCK and
        // type UNKNOWN although the builder was made for MIURA_MPI, and the integrated one reports
        // false.
        val described = listOf(serial, tcp, miura.integrated().keepAlive(true).build(), miura.mocked().keepAlive(true).build())
            .map { "${it.accessoryConnectionType} ${it.accessoryFamily} ${it.isKeepAlive}" }
        // The integrated accessory never keeps alive.
        assertEquals(listOf("SERIAL_PORT MIURA_MPI true", "TCP MIURA_MPI true", "INTEGRATED MIURA_MPI false", "UNKNOWN MOCK true"), described)
        assertEquals("/dev/ttyS0 /dev/ttyS1 192.0.2.1 8080",
            "${serial.serialPortName} ${serial.serialPortSecondaryName} ${tcp.tcpRemote} ${tcp.tcpPort}")
    }

    @Test
    fun `accessory parameters are equal regardless of keep alive`() {
        // A lambda, so each build gets its own array with equal contents; the equality below
        // therefore has to compare array contents, not identity.
        val idle = { arrayOf("Welcome") }
        val kept = miura.tcp("192.0.2.1", 8080).idleText(idle()).keepAlive(true).build()
        val dropped = miura.tcp("192.0.2.1", 8080).idleText(idle()).build()
        // Keep alive is left out of equals and hashCode, while port, idle text and family each
        // make parameters unequal, as the next three assertions show.
        assertEquals(kept, dropped)
        assertEquals(kept.hashCode(), dropped.hashCode())
        assertNotEquals(kept, miura.tcp("192.0.2.1", 8081).idleText(idle()).build())
        assertNotEquals(kept, miura.tcp("192.0.2.1", 8080).idleText(arrayOf("Hello")).build())
        assertNotEquals(kept, AccessoryParameters.Builder(AccessoryFamily.PAX).tcp("192.0.2.1", 8080).idleText(idle()).build())
    }

    @Test
    fun `barcode scans default to button trigger, beep and continuous mode and null resets`() {
        // Constructor order is trigger type, beep, mode; these are the values an empty builder
        // produces.
        val defaults = StartScanParameters(BarcodeScanTriggerType.BUTTON_PRESSED, true, BarcodeScanMode.CONTINUOUS)
        assertEquals(defaults, StartScanParameters.Builder().build())
        val custom = StartScanParameters.Builder().beep(false).triggerType(BarcodeScanTriggerType.ALWAYS_ON).mode(BarcodeScanMode.SINGLE).build()
        assertEquals(StartScanParameters(BarcodeScanTriggerType.ALWAYS_ON, false, BarcodeScanMode.SINGLE), custom)
        // Passing null to a setter restores its default rather than storing null, so reset equals
        // defaults.
        val reset = StartScanParameters.Builder().triggerType(BarcodeScanTriggerType.ALWAYS_ON).triggerType(null)
            .mode(BarcodeScanMode.SINGLE).mode(null).build()
        assertEquals(defaults, reset)
    }

    @Test
    fun `transaction filters take dates as given or shifted by the zone offset from millis`() {
        val start = Date(1_000L)
        val filter = FilterParameters.Builder().customIdentifier("order-1").setSerialNumber("SN-1").setStartDate(start).build()
        // An end date that was never set stays null, and a Date given directly comes back
        // unchanged.
        assertEquals(listOf("order-1", "SN-1", start, null), listOf(filter.customIdentifier, filter.serialNumber, filter.startDate, filter.endDate))

        // The default zone is JVM wide, so it is restored in finally to keep later tests from
        // seeing GMT+02:00 even when an assertion fails.
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"))
            val millis = FilterParameters.Builder().setStartDateMillis(1_000_000_000_000L).setEndDateMillis(1_000_007_200_000L).build()
            // Millis are shifted back by the zone offset: GMT+02:00 is 7_200_000 ms, so start
            // 1_000_000_000_000 becomes 999_992_800_000 and end 1_000_007_200_000 becomes
            // 1_000_000_000_000.
            assertEquals(Date(999_992_800_000L), millis.startDate)
            assertEquals(Date(1_000_000_000_000L), millis.endDate)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun `account parameters name the payment source`() {
        // The last scheme call wins: weChatPay followed by alipay gives ALIPAY.
        val alipay = AccountParameters.Builder().alternativePaymentMethod().weChatPay().alipay()
            .shopperAccountIdentifier(PaymentDetailsSource.QR_CODE, "shopper-1").build()
        assertEquals(listOf(PaymentDetailsScheme.ALIPAY, PaymentDetailsSource.QR_CODE, "shopper-1"),
            listOf(alipay.scheme, alipay.source, alipay.shopperAccountIdentifier))
        val weChat = AccountParameters.Builder().alternativePaymentMethod().weChatPay().build()
        assertEquals(PaymentDetailsScheme.WECHAT_PAY, weChat.scheme)

        // token() fixes the scheme and the MANUAL source itself, so shopperAccountIdentifier here
        // takes no source argument.
        val token = AccountParameters.Builder().token().shopperAccountIdentifier("token-1").build()
        assertEquals(listOf(PaymentDetailsScheme.CYBERSOURCE_TOKEN, PaymentDetailsSource.MANUAL, "token-1"),
            listOf(token.scheme, token.source, token.shopperAccountIdentifier))
    }
}
