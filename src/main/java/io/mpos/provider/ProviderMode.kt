/*
 * Enumerates the environments a provider can run in.
 */
package io.mpos.provider

enum class ProviderMode {
    UNKNOWN,
    MOCK,
    TEST,
    LIVE,
    JUNGLE,
    TEST_FIXED,
    LIVE_FIXED;

    /**
     * Only LIVE and LIVE_FIXED are live; UNKNOWN, MOCK, TEST, JUNGLE and TEST_FIXED are not.
     */
    val isLive: Boolean
        get() {
            return when(this) {
                LIVE, LIVE_FIXED -> {
                    true
                }
                else -> {
                    false
                }
            }
        }
}
