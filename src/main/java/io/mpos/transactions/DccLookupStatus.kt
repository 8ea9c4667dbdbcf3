package io.mpos.transactions

/**
* The status of a DCC lookup
* * UNKNOWN the status is unknown because the transaction has not been created yet (or a transaction status request has not been performed)
* * SUCCESSFUL if the DCC lookup was successful (DCC options may be shown)
* * SAME_CURRENCY if the issuer currency is the same as the acquirer currency
* * NOT_SUCCESSFUL if the DCC lookup was not successful
*/
public enum class DccLookupStatus { UNKNOWN, SUCCESSFUL, SAME_CURRENCY, NOT_SUCCESSFUL }
