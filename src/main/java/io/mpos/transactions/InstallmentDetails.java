/*
 * Installment plan data; the boxed return types let each value be null.
 */
package io.mpos.transactions;

public interface InstallmentDetails {
    String getPlanType();

    Integer getNumberOfInstallments();

    Boolean isIncludesInterest();

    Boolean isGovernmentPlan();
}
