/*
 * Picks a default configuration for each workflow type: MOTO and EBT use their builders, and every
 * other type goes to SimpleWorkflowConfiguration.
 */
@file:JvmName("WorkflowConfigurationKt")

package io.mpos.transactions.parameters

import io.mpos.transactions.TransactionWorkflowType

internal fun defaultWorkflowConfiguration(
    workflowType: TransactionWorkflowType,
): WorkflowConfiguration = when (workflowType) {
    TransactionWorkflowType.MOTO -> WorkflowConfiguration.Builder().moto().build()
    // A FOOD balance inquiry without a voucher passes both EBT build checks.
    TransactionWorkflowType.EBT -> WorkflowConfiguration.Builder().ebt()
        .category(EbtCategory.FOOD)
        .isVoucher(false)
        .isBalanceInquiry(true)
        .build()

    else -> SimpleWorkflowConfiguration(workflowType)
}
