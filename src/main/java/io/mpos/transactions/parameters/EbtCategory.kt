package io.mpos.transactions.parameters

/**
 * Category of EBT to be used together with [EbtWorkflowConfiguration].
 */
enum class EbtCategory {
   /**
    * FOOD is the only category the EBT builder accepts for vouchers.
    */
   FOOD,
   CASH,
}
