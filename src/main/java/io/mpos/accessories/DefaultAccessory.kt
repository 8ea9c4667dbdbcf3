/*
 * Stand-in for the card readers and printers, which are devices outside this SDK: the simulated
 * accessory of family MOCK.
 */
package io.mpos.accessories

import io.mpos.accessories.components.AccessoryComponent
import io.mpos.accessories.components.AccessoryComponentType
import io.mpos.accessories.components.printer.DefaultPrinterAccessoryComponent
import io.mpos.accessories.events.AccessoryCardEvent
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.paymentdetails.ApplicationInformation
import io.mpos.paymentdetails.DefaultApplicationInformation
import io.mpos.paymentdetails.PaymentDetailsCustomerVerification
import io.mpos.paymentdetails.PaymentDetailsScheme
import io.mpos.paymentdetails.PaymentDetailsSource
import io.mpos.shared.transactionprovider.processparameters.steps.tipping.AmountOrPercentage
import io.mpos.shared.transactions.TransactionAmount
import io.mpos.shared.transactions.percentageOfAmount
import io.mpos.transactionprovider.processparameters.steps.tipping.TippingParameters
import io.mpos.transactions.Currency
import io.mpos.utils.jsonOf
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * The SDK's simulated accessory of family MOCK: a card reader with a printer, a tipping screen and
 * a barcode scanner, which connects at once. It stands in for the real card readers and printers,
 * which are devices outside the SDK: its simulated customer presents test cards, picks tips and
 * enters PINs.
 */
class DefaultAccessory internal constructor(
    override val accessoryParameters: AccessoryParameters,
    printerLineLength: () -> Int,
    componentTypes: Set<AccessoryComponentType> = defaultComponentTypes(accessoryParameters.accessoryFamily),
) : Accessory {

    private val serial = "MOCK-%06d".format(serials.incrementAndGet())

    override val accessoryDetails: AccessoryDetails = DefaultAccessoryDetails(detailsJson())

    override val type = AccessoryType.MOCK

    override val family = AccessoryFamily.MOCK

    @Volatile
    private var idleText: Array<String>? = accessoryParameters.idleText

    override val idleScreenText: Array<String>? get() = idleText

    override fun setIdleScreenText(idleScreenText: Array<String>) {
        idleText = idleScreenText
    }

    @Volatile
    override var locale: Locale = accessoryParameters.locale ?: Locale.getDefault()

    private val components: Map<AccessoryComponentType, AccessoryComponent> =
        componentTypes.associateWith { type ->
            if (type == AccessoryComponentType.PRINTER) DefaultPrinterAccessoryComponent(printerLineLength) else DefaultAccessoryComponent(type)
        }

    override fun getAccessoryComponent(componentType: AccessoryComponentType): AccessoryComponent? = components[componentType]

    override val connectionType: AccessoryConnectionType = accessoryParameters.accessoryConnectionType

    @Volatile
    override var connectionState: AccessoryConnectionState = AccessoryConnectionState.DISCONNECTED
        internal set

    override val batteryState = AccessoryBatteryState.FULL

    override val batteryLevel = 100

    @Volatile
    override var lastCardEvent: AccessoryCardEvent? = null
        internal set

    /**
     * The details that a transaction carries of the accessory it ran on.
     */
    internal fun detailsJson(): JSONObject = jsonOf("serialNumber" to serial, "type" to AccessoryType.MOCK, "osVersion" to "1.0", "softwareVersion" to "1.0")

    /**
     * The simulated customer presents a card; what it does follows the cents of [amount] (see
     * [MockCard.Interaction]). Gift card and EBT workflows get their own cards.
     */
    internal fun presentCard(amount: BigDecimal?, currency: Currency?, giftCard: Boolean = false, ebt: Boolean = false): MockCard {
        val cents = amount?.movePointRight(2)?.toBigInteger()?.mod(100.toBigInteger())?.toInt() ?: 0
        val card = when {
            giftCard -> MockCard(PaymentDetailsScheme.VALUE_LINK, PaymentDetailsSource.MAGNETIC_STRIPE, "6006491000000001")
            ebt -> MockCard(PaymentDetailsScheme.EBT, PaymentDetailsSource.MAGNETIC_STRIPE, "5077081000000001", MockCard.Interaction.PIN)
            else -> MockCard.Interaction.entries.firstOrNull { it.cents == cents }?.let { interaction ->
                MockCard(if (interaction == MockCard.Interaction.PIN) PaymentDetailsScheme.MASTERCARD else PaymentDetailsScheme.VISA,
                    PaymentDetailsSource.ICC, if (interaction == MockCard.Interaction.PIN) "5555555555554444" else "4111111111111111", interaction,
                    // The foreign card of the DCC case is issued in US dollars, or in euros where the amount is in dollars.
                    if (interaction != MockCard.Interaction.DCC) currency else if (currency == Currency.USD) Currency.EUR else Currency.USD)
            } ?: MockCard(PaymentDetailsScheme.VISA, PaymentDetailsSource.NFC_ICC, "4111111111111111")
        }
        lastCardEvent = if (card.source == PaymentDetailsSource.MAGNETIC_STRIPE) AccessoryCardEvent.SWIPED
            else if (card.source == PaymentDetailsSource.ICC) AccessoryCardEvent.INSERTED else AccessoryCardEvent.UNKNOWN
        return card
    }

    /**
     * The card data the simulated merchant keys in for a mail or telephone order.
     */
    internal fun keyInCard(): MockCard = MockCard(PaymentDetailsScheme.VISA, PaymentDetailsSource.MANUAL, "4111111111111111")

    /**
     * The card holder's address and card security code that the simulated merchant keys in.
     */
    internal fun keyInVerificationData(): JSONObject = jsonOf("avsStreet" to "Main Street 1", "avsZip" to "10115", "cvv" to "123")

    /**
     * The tip the simulated customer picks on the tipping screen: the suggestion (or nothing),
     * the first choice, the minimum percentage or the fixed percentage, capped by the maximum.
     */
    internal fun pickTip(parameters: TippingParameters, amount: TransactionAmount): BigDecimal {
        val (tip, max) = when (parameters) {
            is TippingParameters.BasicTippingParameters -> parameters.suggestedTip?.getAmount(amount) to parameters.maxTip
            is TippingParameters.PercentageChoice -> amount.percentageOfAmount(parameters.percentage1).amount to parameters.customParameters.maxTip
            is TippingParameters.Percentage ->
                amount.percentageOfAmount(parameters.minPercentage).amount to AmountOrPercentage.Percentage(parameters.maxPercentage)
            is TippingParameters.Fixed -> parameters.getTipAmount(amount.amount, amount.currency) to null
        }
        return (tip ?: BigDecimal.ZERO).min(max?.getAmount(amount) ?: tip ?: BigDecimal.ZERO)
    }

    private val scans = AtomicInteger()

    /**
     * Each scan of the simulated barcode scanner reads a new code.
     */
    internal fun scanBarcode(): String = "400638%06d".format(scans.incrementAndGet())

    override fun toString(): String = "DefaultAccessory(serialNumber=$serial, connectionState=$connectionState)"

    private companion object {
        val serials = AtomicInteger()

        /**
         * The card reader and barcode scanner, and the printer and tipping screen as
         * [AccessoryFamily.supportsComponent] says.
         */
        fun defaultComponentTypes(family: AccessoryFamily) = setOf(AccessoryComponentType.CARD, AccessoryComponentType.BARCODE_SCANNER) +
            AccessoryComponentType.entries.filter(family::supportsComponent)
    }
}

/**
 * A part of the simulated accessory.
 */
internal class DefaultAccessoryComponent(override val type: AccessoryComponentType) : AccessoryComponent {
    override val isBusy = false
    override fun abort() = Unit
}

/**
 * A simulated test card: its scheme, how it is read, its number, and what it asks of the
 * merchant or customer.
 */
internal data class MockCard(
    val scheme: PaymentDetailsScheme,
    val source: PaymentDetailsSource,
    val cardNumber: String,
    val interaction: Interaction = Interaction.NONE,
    val issuerCurrency: Currency? = null,
) {
    /** What the card asks for, by the cents of the amount. */
    enum class Interaction(val cents: Int) {
        NONE(-1), SIGNATURE(10), PIN(11), APPLICATION_SELECTION(20), DCC(30), CHECKING_SAVINGS(40),
        LANGUAGE_SELECTION(50), IDENTITY_VERIFICATION(60), CREDIT_DEBIT(70)
    }

    val maskedCardNumber = cardNumber.take(6) + "*".repeat(cardNumber.length - 10) + cardNumber.takeLast(4)

    val customerVerification = when (interaction) {
        Interaction.SIGNATURE -> PaymentDetailsCustomerVerification.SIGNATURE
        Interaction.PIN -> PaymentDetailsCustomerVerification.PIN
        else -> PaymentDetailsCustomerVerification.NONE
    }

    val applications: List<ApplicationInformation> = listOf(
        DefaultApplicationInformation("VISA CREDIT", "A0000000031010", PaymentDetailsScheme.VISA),
        DefaultApplicationInformation("VISA DEBIT", "A0000000032010", PaymentDetailsScheme.VISA_COMMON_DEBIT),
    )

    val languages: List<Locale> = listOf(Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH)

    /** What the card tells of itself to the mPOS system: all but its full number. */
    fun json(): JSONObject = jsonOf(
        "maskedCardNumber" to maskedCardNumber, "cardHolderName" to "TEST CARDHOLDER",
        "expiryMonth" to 12, "expiryYear" to 2030, "countryCodeNumeric" to if (issuerCurrency == Currency.USD) "840" else "276",
        "scheme" to scheme, "fingerprint" to Integer.toHexString(cardNumber.hashCode()),
    )
}
