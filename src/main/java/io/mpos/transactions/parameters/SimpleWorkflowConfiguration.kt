package io.mpos.transactions.parameters

import io.mpos.transactions.TransactionWorkflowType

/**
 * The configuration of every workflow that has no options of its own (all but MOTO and EBT).
 */
class SimpleWorkflowConfiguration(workflowType: TransactionWorkflowType) : WorkflowConfiguration(workflowType) {

    override fun equals(other: Any?): Boolean = other is SimpleWorkflowConfiguration && other.workflowType == workflowType

    override fun hashCode(): Int = workflowType.hashCode()

    override fun toString(): String = "SimpleWorkflowConfiguration(workflowType=$workflowType)"
}
