package io.mpos.transactionprovider.processparameters.steps;

import java.io.Serializable;

/**
 * One optional step of a transaction process, such as asking for a tip.
 */
public interface ProcessStepParameters extends Serializable {
    ProcessStepParametersType getType();
}
