package io.mpos.transactionprovider;

import java.util.Date;
import java.util.TimeZone;

/**
 * Used with {@link TransactionModule#queryTransactions(FilterParameters, QueryTransactionsListener)}  to filter the output by a given set of parameters.
 */
public class FilterParameters {

    private String mCustomIdentifier;
    private Date mStartDate;
    private Date mEndDate;
    private String mSerialNumber;

    /**
     * Creates FilterParameter from an existing Builder instance.
     *
     * @param builder Builder holding the parameters to apply
     */
    private FilterParameters(FilterParameters.Builder builder) {
        this.mCustomIdentifier = builder.customIdentifier;
        this.mStartDate = builder.startDate;
        this.mEndDate = builder.endDate;
        this.mSerialNumber = builder.serialNumber;
    }

    /**
     * Gets the filter parameter for the transaction's custom identifier
     *
     * @return the custom identifier
     */
    public String getCustomIdentifier() {
        return mCustomIdentifier;
    }

    /**
     * Gets the filter parameter for the start date of the date range.
     *
     * @return the start date
     */
    public Date getStartDate() {
        return mStartDate;
    }

    /**
     * Gets the filter parameter for the end date of the date range.
     *
     * @return the end date
     */
    public Date getEndDate() {
        return mEndDate;
    }

    /**
     * Gets the filter parameter for the transaction's serial number.
     *
     * @return the serial number
     */
    public String getSerialNumber() {
        return mSerialNumber;
    }

    /**
     * Fields left unset stay null. Each build() call gives a new instance that shares the same
     * Date objects.
     */
    static public class Builder {
        private String customIdentifier;
        private Date startDate;
        private Date endDate;
        private String serialNumber;

        /**
         * Sets the custom identifier to be used as filter parameter.
         *
         * @param customIdentifier Custom identifier that the transactions have to hold
         * @return This Builder instance. Calls can be chained.
         */
        public Builder customIdentifier(String customIdentifier) {
            this.customIdentifier = customIdentifier;
            return this;
        }

        /**
         * Sets the start date to be used as filter parameter
         *
         * @param startDate Start date before which transactions have no relevance
         * @return This builder instance. Calls can be chained
         */
        public Builder setStartDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        /**
         * Sets the start date in milliseconds to be used as filter parameter.
         *
         * @param milliSecondsFromEpoch Starting epoch or Unix time stamp in milliseconds before which transactions have no relevance.
         * @return This builder instance. Calls can be chained.
         * @see {@link Date#Date(long)}
         * @see {@link java.util.Calendar#getTimeInMillis()}
         */
        public Builder setStartDateMillis(long milliSecondsFromEpoch) {
            // The stored Date is not the given instant. It is moved back by the default zone's
            // offset at that instant, daylight saving included. With a zone at UTC+2 (offset
            // 7,200,000 ms), an input of 1,000,000,000,000 becomes 999,992,800,000. So
            // setStartDate(new Date(ms)) and setStartDateMillis(ms) agree only when the offset is
            // zero.
            int utcOffset = TimeZone.getDefault().getOffset(milliSecondsFromEpoch);
            startDate = new Date(milliSecondsFromEpoch - utcOffset);
            return this;
        }

        /**
         * Sets the end date in millis to be used as filter parameter.
         *
         * @param milliSecondsFromEpoch Epoch or Unix time stamp in milliseconds after which transactions will no longer be considered.
         * @return This builder instance. Calls can be chained.
         * @see {@link Date#Date(long)}
         * @see {@link java.util.Calendar#getTimeInMillis()}
         */
        public Builder setEndDateMillis(long milliSecondsFromEpoch) {
            // The end date gets the same shift by the default zone's offset, taken at the end
            // instant. Near a daylight saving change, the start and end may therefore be shifted
            // by different amounts.
            int utcOffset = TimeZone.getDefault().getOffset(milliSecondsFromEpoch);
            endDate = new Date(milliSecondsFromEpoch - utcOffset);
            return this;
        }

        /**
         * Sets the end date to be used as filter parameter.
         *
         * @param endDate End date after which transactions will no longer be considered.
         * @return This builder instance. Calls can be chained.
         */
        public Builder setEndDate(Date endDate) {
            this.endDate = endDate;
            return this;
        }

        /**
         * Sets the serial number filter parameter.
         *
         * @param serialNumber Serial number filter parameter. Must uniquely identify the card reader that is associated with the searched transaction.
         * @return This builder instance. Calls can be chained.
         */
        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * Creates and returns a new FilterParameters instance with the currently set parameters.
         *
         * @return FilterParameters instance with set parameters
         */
        public FilterParameters build() {
            return new FilterParameters(this);
        }
    }

    @Override
    public String toString() {
        return "FilterParameters{" +
                "mCustomIdentifier='" + mCustomIdentifier + "'" +
                "mStartDate='" + mStartDate + "'" +
                "mEndDate='" + mEndDate + "'" +
                "mSerialNumber='" + mSerialNumber + "'" +
                "}";
    }

}
