package io.mpos.accessories.events

/**
 * SWIPED has no matching removal event, unlike INSERTED and REMOVED.
 */
enum class AccessoryCardEvent {
    /**
     * Card uninitialized state.
     */
    UNKNOWN,

    /**
     * Card inserted.
     */
    INSERTED,
    /**
     * Card removed
     */
    REMOVED,

    /**
     * Card swiped (magstripe only)
     */
    SWIPED
}
