/*
 * A Builder collects ProcessStepParameters in a HashSet, and build() passes that set to a new
 * TransactionProcessParameters, which exposes it through getSteps().
 */
package io.mpos.transactionprovider.processparameters;

import io.mpos.transactionprovider.processparameters.steps.ProcessStepParameters;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class TransactionProcessParameters implements Serializable {
    private Set<ProcessStepParameters> mSteps;

    private TransactionProcessParameters() {
    }


    private TransactionProcessParameters(Builder builder) {
        // Keeps the builder's set itself, not a copy, so steps added later to the same Builder
        // appear in every object it already built.
        this.mSteps = builder.steps;
    }

    public Set<ProcessStepParameters> getSteps() {
        return mSteps;
    }

    public static class Builder {

        private Set<ProcessStepParameters> steps = new HashSet<>();

        public Builder addStep(ProcessStepParameters processStepParameters) {
            // The HashSet drops a step that is equal to one already present.
            this.steps.add(processStepParameters);
            return this;
        }

        public TransactionProcessParameters build() {
            return new TransactionProcessParameters(this);
        }

    }

}
