/*
 * Pairs an update status with the set of accessory parts needing updates.
 */
package io.mpos.accessories

import java.util.EnumSet

interface AccessoryUpdateRequirement {
    val updateRequirementStatus: AccessoryUpdateRequirementStatus

    val updateRequirementComponents: EnumSet<AccessoryUpdateRequirementComponent>
}
