package io.mpos.transactionprovider;

public interface AccessoryProcess {

    /**
     * Some processes cannot be aborted at certain points, so check canBeAborted first.
     */
    boolean requestAbort();

    /**
     * Checks whether the accessory process is able to be aborted. Some accessories or processes cannot be aborted at certain points in time.
     *
     * @return <code>true</code> if the process or the accessory is able to be aborted in its current state. <code>false</code> if not.
     */
    boolean canBeAborted();

    AccessoryProcessDetails getDetails();
}
