/*
 * Names each exact accessory model and groups the Miura, Verifone and PAX models into companion
 * sets, so callers can test brand membership with one contains call instead of listing entries.
 * The sets are built with EnumSet and exposed through Kotlin's read-only Set type. This enum holds
 * no link to AccessoryFamily, which is the coarser grouping of these models.
 */
package io.mpos.accessories

import java.util.EnumSet

/**
 * Specifies the exact type of an accessory.
 */
enum class AccessoryType {
    UNKNOWN,
    MIURA_SHUTTLE,
    MIURA_M007,
    MIURA_M010,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_E355,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_E315_VIPA,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_E335_VIPA,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_E355_VIPA,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_E265_VIPA,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_VX820_VIPA,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_VX690_VIPA,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_VX680_VIPA,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_VX675_VIPA,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_P400_VIPA,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_M400_VIPA,
    PAX_A920,
    PAX_A920_PRO,
    PAX_A920_MAX,
    PAX_A50,
    PAX_A77,
    PAX_A35,
    PAX_IM30,
    PAX_A3700,
    PAX_D135,
    PAX_A6630,
    PAX_A6650,
    PAX_A99,
    /**
     * UNKNOWN, both tap-to-phone entries and MOCK belong to none of the companion sets below.
     */
    TAP_TO_PHONE,
    TAP_TO_PHONE_ANDROID,
    MOCK;

    companion object {
        /**
         * Lists the three Miura models by name, so a new Miura entry is only a member once it is
         * added here too.
         */
        val ALL_MIURA_TYPES: Set<AccessoryType> = EnumSet.of(
                MIURA_SHUTTLE,
                MIURA_M007,
                MIURA_M010
        )
        /**
         * Holds all eleven Verifone entries, including the plain VERIFONE_E355 that lacks the VIPA
         * suffix.
         */
        @Deprecated("Support for Verifone will be discontinued soon")
        val ALL_VERIFONE_TYPES: Set<AccessoryType> = EnumSet.of(
                VERIFONE_E355,
                VERIFONE_E315_VIPA,
                VERIFONE_E335_VIPA,
                VERIFONE_E355_VIPA,
                VERIFONE_E265_VIPA,
                VERIFONE_VX820_VIPA,
                VERIFONE_VX690_VIPA,
                VERIFONE_VX680_VIPA,
                VERIFONE_VX675_VIPA,
                VERIFONE_P400_VIPA,
                VERIFONE_M400_VIPA
        )
        /**
         * Holds eleven of the twelve PAX entries; PAX_D135 is not listed, so a contains check
         * returns false for it.
         */
        val ALL_PAX_TYPES: Set<AccessoryType> = EnumSet.of(
                PAX_A920,
                PAX_A920_PRO,
                PAX_A920_MAX,
                PAX_A50,
                PAX_A77,
                PAX_A35,
                PAX_IM30,
                PAX_A3700,
                PAX_A6630,
                PAX_A6650,
                PAX_A99
        )
    }
}
