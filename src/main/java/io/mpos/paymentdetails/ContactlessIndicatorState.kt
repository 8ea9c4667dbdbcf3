/*
 * Enumerates the states a contactless indicator can take, with no behavior.
 */
package io.mpos.paymentdetails

enum class ContactlessIndicatorState {
    DISABLED,
    OFF,
    IDLE,
    WAITING_FOR_CARD,
    COMPLETED,
    ERROR
}
