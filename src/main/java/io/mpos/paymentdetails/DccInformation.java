package io.mpos.paymentdetails;

import io.mpos.transactions.Currency;
import io.mpos.transactions.DccOptions;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * Provides all information about the Dynamic Currency Conversion process that can be shown to the user.
 * To show this information, an application must be registered to receive
 * {@link io.mpos.transactionprovider.TransactionProcessListener#onDccSelectionRequired(io.mpos.transactionprovider.TransactionProcess, io.mpos.transactions.Transaction, DccInformation)}
 * in order to respond via {@link io.mpos.transactionprovider.TransactionProcess#continueDccSelectionWithOriginalAmount()} and
 * {@link io.mpos.transactionprovider.TransactionProcess#continueDccSelectionWithConvertedAmount()} with the user's choice.
 */
public interface DccInformation {

    /**
     * @return Original amount proposed by the merchant.
     */
    BigDecimal getOriginalAmount();

    /**
     * @return Original currency of the transaction.
     */
    Currency getOriginalCurrency();

    /**
     * @return Converted amount which would result of the transaction if DCC is applied.
     */
    BigDecimal getConvertedAmount();

    /**
     * @return Converted currency that will be used if DCC is applied.
     */
    Currency getConvertedCurrency();

    /**
     * @return Exchange rate determined for this transaction
     */
    BigDecimal getExchangeRate();

    /**
     * @return Margin applied by the DCC provider.
     */
    BigDecimal getMargin();

    /**
     * @return Hint from the DCC service provider why DCC was offered.
     */
    String getConversionHint();

    /**
     * @return List of options available to the customer.
     */
    EnumSet<DccOptions> getOptions();
}
