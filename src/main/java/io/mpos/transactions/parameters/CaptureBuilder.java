/*
 * Collects parameters for capturing an earlier transaction, which is named by the identifier given
 * at construction, with an optional amount and currency. build() rejects a non-positive amount
 * before passing the builder to DefaultTransactionParameters.
 */
package io.mpos.transactions.parameters;

import io.mpos.errors.InvalidParameterError;
import io.mpos.errors.MposRuntimeException;
import io.mpos.transactions.Currency;

import java.math.BigDecimal;

public class CaptureBuilder {

    String transactionIdentifier;
    BigDecimal amount;
    Currency currency;

    private CaptureBuilder() {
    }

    CaptureBuilder(String transactionIdentifier) {
        this.transactionIdentifier = transactionIdentifier;
    }

    /**
     * Amount and currency are set together and are not checked until build().
     */
    public CaptureBuilder amountAndCurrency(BigDecimal amount,Currency currency) {
        this.amount = amount;
        this.currency = currency;
        return this;
    }

    public TransactionParameters build() {
        if(isAmountZeroOrLess()) {
            throw new MposRuntimeException(new InvalidParameterError("Only amount bigger than 0 is allowed for captures."));
        }
        return new DefaultTransactionParameters(this);
    }


    /**
     * A null amount counts as not set, so build() lets it through. compareTo ignores scale, so 0
     * and 0.00 both count as zero: -1 and 0.00 fail, 0.01 passes.
     */
    private boolean isAmountZeroOrLess(){
        if (amount != null) {
            return amount.compareTo(BigDecimal.ZERO) <= 0;
        }
        return false;
    }
}
