/*
 * Serializable snapshot of a process: a state enum, a finer state-detail enum, information strings
 * and an MposError.
 */
package io.mpos.transactionprovider;

import io.mpos.errors.MposError;

import java.io.Serializable;

public interface ProcessDetails<S extends Enum<S>, D extends Enum<D>> extends Serializable {

    S getState();

    D getStateDetails();

    String[] getInformation();

    MposError getError();
}
