package io.mpos.transactionprovider;

import io.mpos.accessories.components.barcode.StartScanParameters;
import io.mpos.accessories.parameters.AccessoryParameters;
import io.mpos.platform.LocalizationToolbox;
import io.mpos.provider.ProviderMode;
import io.mpos.transactionprovider.configuration.SynchronizeConfigurationProcessListener;
import io.mpos.transactionprovider.offline.OfflineModule;
import io.mpos.transactionprovider.processparameters.TransactionProcessParameters;
import io.mpos.transactions.account.AccountParameters;
import io.mpos.transactions.parameters.TransactionParameters;
import io.mpos.transactions.receipts.PrintLayout;

import java.util.Locale;

/**
 * TransactionProvider offers the SDK functionalities for card interaction and payment processing.
 *
 * <p>
 * TransactionProvider needs to be configured using {@link #setMerchantCredentials(ProviderMode, String, String)} before any transaction can be processed.
 *
 * <p>
 * TransactionProvider exposes individual modules for parts of its functionality. These are
 * <ul>
 * <li><b>{@link TransactionModule}:</b>
 *         Used to look up, query and act on transactions. It can be obtained using {@link #getTransactionModule()}</li>
 *
 * <li><b>{@link AccessoryModule}:</b>
 *         Used to connect, update and disconnect accessories. It can be obtained using {@link #getAccessoryModule()}</li>
 *
 * <li><b>{@link OfflineModule}:</b>
 *         Used for offline processing. It can be obtained using {@link #getOfflineModule()}</li>
 *
 * <li><b>{@link AccessibilityModule}:</b>
 *         It can be obtained using {@link #getAccessibilityModule()}</li>
 * </ul>
 *
 * <p>
 * The configuration stored by the provider is synchronized via {@link #synchronizeConfiguration(SynchronizeConfigurationProcessListener)}.
 *
 * <p>
 * Transactions are started via one of the <code>startTransaction</code> methods, which return a {@link TransactionProcess}
 * and report on the process to the supplied listener.
 */
public interface TransactionProvider {

    /**
     * Setup the provider with the merchant credentials required to receive an authorized mPOS configuration information.
     * <p>
     * The credentials identify a merchant, the mode selects the mPOS system they are used with.
     */
    void setMerchantCredentials(ProviderMode mode, String merchantIdentifier, String merchantSecretKey);

    /**
     * Synchronize the provider's currently stored configuration with mPOS. Providers need to be configured via {@link TransactionProvider#setMerchantCredentials(ProviderMode, String, String)} before calling this method.
     */
    void synchronizeConfiguration(final SynchronizeConfigurationProcessListener listener);

    /**
     * Signed in merchant identifier used by the provider for any kind of interaction with mPOS.
     * @return the identifier that was supplied to <code>setMerchantCredentials</code>
     * @see #setMerchantCredentials(ProviderMode, String, String)
     */
    String getMerchantIdentifier();

    /**
     * Sets the provider's current locale.
     * This locale will then be available to clients via the {@link LocalizationToolbox} interface.
     *
     * @param locale Locale for which the provider should be configured
     */
    void setLocale(Locale locale);

    /**
     * Creates a new process to handle the payment process using the supplied accessory parameters. Additional transaction process parameters can be provided by using
     * {@link #startTransaction(String, AccessoryParameters, TransactionProcessParameters, TransactionProcessListener)}.
     *
     * @param transactionIdentifier        custom identifier to be associated with the transaction
     * @param accessoryParameters     accessory parameters providing information to connect to accessories
     * @param transactionProcessListener     listener to be notified on state changes of the process
     * @return a {@link TransactionProcess} object representing the payment process that handles the payment
     */
    TransactionProcess startTransaction(String transactionIdentifier, AccessoryParameters accessoryParameters, TransactionProcessListener transactionProcessListener);

    /**
     * Creates a new process to handle the payment process using the supplied accessory parameters.
     *
     * @param transactionIdentifier        custom identifier to be associated with the transaction
     * @param accessoryParameters     accessory parameters providing information to connect to accessories
     * @param transactionProcessParameters   Supplementory transaction parameters to parametrize transaction handling at runtime
     * @param transactionProcessListener     listener to be notified on state changes of the process
     * @return a {@link TransactionProcess} object representing the payment process that handles all steps necessary to proccess the payment.
     */
    TransactionProcess startTransaction(String transactionIdentifier,
                                        AccessoryParameters accessoryParameters,
                                        TransactionProcessParameters transactionProcessParameters,
                                        TransactionProcessListener transactionProcessListener);

    /**
     * Creates a new process to handle a transaction using registered account information as the payment source.
     *
     * @param transactionIdentifier        custom identifier to be associated with the transaction
     * @param accountParameters  Registered account information to define this transaction's payment source
     * @param listener     listener to be notified on state changes of the process
     * @return a {@link TransactionProcess} object representing the payment process that handles all steps necessary to proccess the payment.
     */
    TransactionProcess startTransaction(String transactionIdentifier,
                                        AccountParameters accountParameters,
                                        BasicTransactionProcessWithRegistrationListener listener);

    /**
     * Creates a new process to handle a transaction using registered account information as the payment source.
     *
     * @param transactionParameters  transaction parameters containing amount information to be processed
     * @param accountParameters  Registered account information to define this transaction's payment source
     * @param listener     listener to be notified on state changes of the process
     * @return a {@link TransactionProcess} object representing the payment process that handles all steps necessary to proccess the payment.
     */
    TransactionProcess startTransaction(TransactionParameters transactionParameters,
                                        AccountParameters accountParameters,
                                        BasicTransactionProcessWithRegistrationListener listener);

    /**
     * Creates a new process to handle the transaction process using the supplied accessory parameters.
     *
     * @param transactionParameters  transaction parameters containing amount information to be processed
     * @param accessoryParameters  accessory parameters providing information to connect to accessories
     * @param listener     listener to be notified on state changes of the process
     * @return a {@link TransactionProcess} object representing the payment process that handles all steps necessary to proccess the payment.
     */
    TransactionProcess startTransaction(TransactionParameters transactionParameters,
                                        AccessoryParameters accessoryParameters,
                                        TransactionProcessWithRegistrationListener listener);

    /**
     * Creates a new process to handle the transaction process using the supplied accessory parameters.
     *
     * @param transactionParameters  transaction parameters containing amount information to be processed
     * @param accessoryParameters  accessory parameters providing information to connect to accessories
     * @param transactionProcessParameters   Supplementory transaction parameters to parametrize transaction handling at runtime
     * @param listener     listener to be notified on state changes of the process
     * @return a {@link TransactionProcess} object representing the payment process that handles all steps necessary to proccess the payment.
     */
    TransactionProcess startTransaction(TransactionParameters transactionParameters,
                                        AccessoryParameters accessoryParameters,
                                        TransactionProcessParameters transactionProcessParameters,
                                        TransactionProcessWithRegistrationListener listener);


    /**
     * <p>Allows amending a transaction that was processed before. There is only a subset of parameters supported by this call compared to the initial transaction.</p>
     *
     * @param transactionAmend         transaction parameters which contain the values to amend.
     * @param callback        callback to be notified when the update operation finished.
     */
    TransactionProcess amendTransaction(TransactionParameters transactionAmend,
                                        BasicTransactionProcessListener callback);

    /**
     * Returns a {@link TransactionModule} to be used for querying transaction information and applying action on transactions.
     *
     * @return a {@link TransactionModule} to query and act on transactions
     * @see TransactionModule
     */
    TransactionModule getTransactionModule();

    /**
     * Returns an {@link AccessoryModule} to be used for connecting and disconnecting accessoires
     *
     * @return an {@link AccessoryModule} to connect accessories
     * @see AccessoryModule
     */
    AccessoryModule getAccessoryModule();

    /**
     * Returns an {@link OfflineModule} to be used for offline funcationality
     *
     * @return an {@link OfflineModule} to handle offline functionality
     * @see OfflineModule
     */
    OfflineModule getOfflineModule();

    /**
     * Returns a {@link LocalizationToolbox} to manage localisation of UI elements
     *
     * @return a {@link LocalizationToolbox} to manage UI element localisation
     * @see LocalizationToolbox
     */
    LocalizationToolbox getLocalizationToolbox();

    /**
     * Prints a customer receipt which contains all available receipt items.
     *
     * @param transactionIdentifier transaction for which the receipt should be printed. The receipt is queried online.
     * @param accessoryParameters accessory parameters providing information to connect the receipt printer needed.
     * @param printingProcessListener listener notified on any print passed the print job's completion
     * @return printing process for which progress is being returned and which can be interrupted via {@link PrintingProcess#requestAbort()}
     * @see Receipt
     */
    PrintingProcess printCustomerReceiptForTransaction(String transactionIdentifier,
                                                       AccessoryParameters accessoryParameters,
                                                       PrintingProcessListener printingProcessListener);

    /**
     * Prints a customer receipt which contains all available receipt items.
     *
     * @param transactionIdentifier transaction for which the receipt should be printed. The receipt is queried online.
     * @param accessoryParameters accessory parameters providing information to connect the receipt printer needed.
     * @param printingProcessListener listener notified on any print passed the print job's completion
     * @param printUpsellOptions indicate if upsell options should be printed
     * @return printing process for which progress is being returned and which can be interrupted via {@link PrintingProcess#requestAbort()}
     * @see Receipt
     */
    PrintingProcess printCustomerReceiptForTransaction(String transactionIdentifier,
                                                       AccessoryParameters accessoryParameters,
                                                       PrintingProcessListener printingProcessListener,
                                                       boolean printUpsellOptions);

    /**
     * Prints a merchant receipt which contains all available receipt items.
     *
     * @param transactionIdentifier transaction for which the receipt should be printed. The receipt is queried online.
     * @param accessoryParameters accessory parameters providing information to connect the receipt printer needed.
     * @param printingProcessListener listener notified on any print passed the print job's completion
     * @return printing process for which progress is being returned and which can be interrupted via {@link io.mpos.transactionprovider.PrintingProcess#requestAbort()}
     * @see Receipt
     */
    PrintingProcess printMerchantReceiptForTransaction(String transactionIdentifier,
                                                       AccessoryParameters accessoryParameters,
                                                       PrintingProcessListener printingProcessListener);

    /**
     * Prints a marchant receipt which contains all available receipt items.
     *
     * @param transactionIdentifier transaction for which the receipt should be printed. The receipt is queried online.
     * @param accessoryParameters accessory parameters providing information to connect the receipt printer needed.
     * @param printingProcessListener listener notified on any print passed the print job's completion
     * @param printUpsellOptions indicate if upsell options should be printed
     * @return printing process for which progress is being returned and which can be interrupted via {@link PrintingProcess#requestAbort()}
     * @see Receipt
     */
    PrintingProcess printMerchantReceiptForTransaction(String transactionIdentifier,
                                                       AccessoryParameters accessoryParameters,
                                                       PrintingProcessListener printingProcessListener,
                                                       boolean printUpsellOptions);

    /**
     * Prints custom receipt specified by a layout of text items.
     *
     * @param printLayout layout of the receipt to print.
     * @param accessoryParameters accessory parameters providing information to connect the receipt printer needed.
     * @param printingProcessListener listener notified on any print passed the print job's completion
     * @return printing process for which progress is being returned and which can be interrupted via {@link PrintingProcess#requestAbort()}
     * @see Receipt
     */
    PrintingProcess customPrint(PrintLayout printLayout,
                                AccessoryParameters accessoryParameters,
                                PrintingProcessListener printingProcessListener);

    /** Reads the details of a card using the accessory described by the accessory parameters.
     * It is important to note that this method will only return the card details and not a payment source for a transaction.
     * 
     * @param accessoryParameters provides information about what kind of card acces is used.
     * @param cardReadProcessListener listener to be notified on the results of the card reading session.
     * @return CardProcess which provides the card details and allows to abort the process
     */
    CardProcess readCard(AccessoryParameters accessoryParameters, ReadCardProcessListener cardReadProcessListener);

    /**
     * Read a barcode from the accessory.
     * 
     * @param accessoryParameters provides information about the accessory that should be uses
     * @param startScanParameters provides the parameter for the barcode scan process
     * @param barcodeRecognizedProcessListener listener to be notified on state changes of the process
     * @return BarcodeScanProcess which allows to abort the process
     */
    BarcodeScanProcess startBarcodeScan(AccessoryParameters accessoryParameters, StartScanParameters startScanParameters, BarcodeScanProcessListener barcodeRecognizedProcessListener);

    /**
     * Set the print out chars per line for the normal print.
     *
     * @param maxLineLength set the chars per line for the normal print
     */
    void setMaxReceiptLineLength(int maxLineLength);

    /**
     * Returns the {@link AccessibilityModule}.
     * @return AccessibilityModule
     */
    AccessibilityModule getAccessibilityModule();

}
