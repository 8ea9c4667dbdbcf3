/*
 * Status and completion callbacks, generic over process, message and details types.
 */
package io.mpos.transactionprovider;

public interface GenericProcessListener<P, M, D> {

    void onStatusChanged(P process, M message, D details);

    void onCompleted(P process, M message, D details);
}
