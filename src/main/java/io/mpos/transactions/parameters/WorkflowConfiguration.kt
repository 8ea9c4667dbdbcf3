package io.mpos.transactions.parameters

import io.mpos.transactions.TransactionWorkflowType
import java.io.Serializable

/**
 * Contains configuration parameters which change the behavior of the related transaction workflow.
 */
sealed class WorkflowConfiguration(
    val workflowType: TransactionWorkflowType,
) : Serializable {

    /**
     * Each call returns a new builder, so two configurations never share builder state.
     */
    class Builder {

        fun moto(): MotoWorkflowConfiguration.Builder {
            return MotoWorkflowConfiguration.Builder()
        }

        fun ebt(): EbtWorkflowConfiguration.Builder {
            return EbtWorkflowConfiguration.Builder()
        }
    }
}
