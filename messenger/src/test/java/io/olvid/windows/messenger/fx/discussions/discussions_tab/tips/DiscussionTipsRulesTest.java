/*
 * Checks DiscussionTipsCoordinator.selectTip, which picks at most one tip from a profile state, a
 * predicate telling which dismiss keys are set, and the current time. A fixed clock makes the
 * expiration offsets exact, and the state helper builds each ProfileState from the active flag,
 * the licence status and an optional device expiration.
 */
package io.olvid.windows.messenger.fx.discussions.discussions_tab.tips;

import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;

import org.junit.jupiter.api.Test;

import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

/** Which tip banner the discussions tab shows for a profile (priority order and dismissals). */
class DiscussionTipsRulesTest {
    /**
     * Fixed current time in milliseconds; DAY is 86,400,000 ms.
     */
    private static final long NOW = 1_000_000_000_000L;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static DiscussionTipsCoordinator.ProfileState state(boolean active, OwnedIdentityGenerated.ApiKeyStatus status, Long deviceExpiration) {
        // A null deviceExpiration becomes Optional.empty; the other fields are a one-byte identity
        // and an empty optional.
        return new DiscussionTipsCoordinator.ProfileState(new byte[]{1}, active, status, Optional.empty(), Optional.ofNullable(deviceExpiration));
    }

    @Test
    void inactiveProfileWinsOverAnExpiredLicenceAndCannotBeDismissed() {
        var state = state(false, OwnedIdentityGenerated.ApiKeyStatus.EXPIRED, null);
        // The predicate reports every key as dismissed, yet the inactive-profile tip is still
        // chosen over the expired licence.
        assertEquals(Optional.of(DiscussionTipsCoordinator.TipKind.PROFILE_INACTIVE), DiscussionTipsCoordinator.selectTip(state, key -> true, NOW));
    }

    @Test
    void dismissedLicenceTipFallsBackToTheExpiringDevice() {
        var state = state(true, OwnedIdentityGenerated.ApiKeyStatus.EXPIRED, NOW + 2 * DAY);
        assertEquals(Optional.of(DiscussionTipsCoordinator.TipKind.LICENCE_EXPIRED), DiscussionTipsCoordinator.selectTip(state, key -> false, NOW));
        // Only the licence tip's own key is dismissed, so selection falls through to the device
        // expiring two days from now.
        assertEquals(Optional.of(DiscussionTipsCoordinator.TipKind.DEVICE_EXPIRING),
                DiscussionTipsCoordinator.selectTip(state, key -> key.equals(DiscussionTipsCoordinator.TipKind.LICENCE_EXPIRED.dismissKey), NOW));
    }

    @Test
    void deviceExpirationOnlyCountsWithinTheNextWeek() {
        // Expirations eight days ahead or one day in the past both give no tip, so only the next
        // seven days count.
        assertTrue(DiscussionTipsCoordinator.selectTip(state(true, OwnedIdentityGenerated.ApiKeyStatus.VALID, NOW + 8 * DAY), key -> false, NOW).isEmpty());
        assertTrue(DiscussionTipsCoordinator.selectTip(state(true, OwnedIdentityGenerated.ApiKeyStatus.VALID, NOW - DAY), key -> false, NOW).isEmpty());
    }
}
