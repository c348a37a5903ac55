package io.olvid.windows.messenger.fx.discussions.discussions_tab.tips;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedDeviceGenerated;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.fx.custom_components.tips.TipBanner;
import io.olvid.windows.messenger.fx.custom_components.tips.TipSlotView;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation.ReactivateDeviceController;
import io.olvid.windows.messenger.fx.settings.SettingsModalController;
import io.olvid.windows.messenger.fx.settings.category.DeviceSettingsCategory;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.tips.TipDismissalStore;

import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Coordinates onscreen {@link TipSlotView tip banners} of the discussions tab.
 * <p>
 * The coordinator computes the set of <em>holding</em> tips for the active profile,
 * then picks the highest (most critical) one:
 * {@code ProfileInactive > LicenceExpired > DeviceExpiring > LicenceExpiring}.
 */
public class DiscussionTipsCoordinator {

    /** A licence or device expiring within this many days is reported as "expiring". */
    private static final int EXPIRING_SOON_DAYS = 7;
    /**
     * 86,400,000 ms. The long literals keep the product out of int range, and the 7-day threshold
     * (604,800,000) also stays a long.
     */
    private static final long DAY_MS = 24L * 60L * 60L * 1000L;
    /** How long a dismissed device-expiring tip stays hidden. */
    private static final long DEVICE_EXPIRING_MUTE_MS = 2 * DAY_MS;

    /**
     * Each key is used both by the builder's dismissible call and by clearStaleDismissals through
     * TipKind.dismissKey, so the two must stay equal.
     */
    private static final String DISMISS_LICENCE_EXPIRED = "LICENCE_EXPIRED";
    private static final String DISMISS_LICENCE_EXPIRING = "LICENCE_EXPIRING";
    private static final String DISMISS_DEVICE_EXPIRING = "DEVICE_EXPIRING";

    /** Snapshot of the owned-identity state the coordinator renders from. */
    record ProfileState(byte[] bytesOwnedIdentity,
                        boolean active,
                        OwnedIdentityGenerated.ApiKeyStatus apiKeyStatus,
                        Optional<Long> apiKeyExpirationTimestamp,
                        Optional<Long> deviceExpirationTimestamp) {
    }

    private final TipSlotView tipSlotView;
    private final LiveData<Optional<ProfileState>> ownedIdentityRowLiveData;
    private final LiveDataListener<Optional<ProfileState>> rowListener;
    private final LiveDataListener<Optional<OwnedIdentityInfo>> selectionListener;

    public DiscussionTipsCoordinator(TipSlotView tipSlotView) {
        this.tipSlotView = tipSlotView;

        // Re-read whenever the OwnedIdentity or OwnedDevice tables change, because device
        // expirations feed into ProfileState.
        this.ownedIdentityRowLiveData = LiveDataFactory.buildDbLiveDataItemField(
                this::readSelectedState,
                List.of(OwnedIdentity.class, OwnedDevice.class));
        // updateSlot changes the view, so it is routed through smartUIUpdate.
        this.rowListener = (newValue, oldValue) -> ViewControllerHelper.smartUIUpdate(() -> updateSlot(newValue));
        ownedIdentityRowLiveData.addListener(rowListener);

        // The selection singleton is not a table, so a profile switch does not trigger the row
        // live data and needs its own refresh.
        this.selectionListener = (newValue, oldValue) -> refresh();
        SelectedOwnedIdentitySingleton.getInstance().addListener(selectionListener);
    }

    /**
     * Must be called when the view goes away; otherwise the singleton keeps a listener pointing at
     * this coordinator.
     */
    public void dispose() {
        ownedIdentityRowLiveData.removeListener(rowListener);
        SelectedOwnedIdentitySingleton.getInstance().removeListener(selectionListener);
    }

    /** Recompute the active profile state and refresh the slot. */
    private void refresh() {
        // The database read runs on the executor, and only the slot update is sent back through
        // smartUIUpdate.
        AsyncTaskExecutor.submitTask(() -> {
            Optional<ProfileState> state = readSelectedStateSafe();
            ViewControllerHelper.smartUIUpdate(() -> updateSlot(state));
        });
    }

    /**
     * Any read failure gives empty, which clears the slot instead of leaving a stale tip.
     */
    private Optional<ProfileState> readSelectedStateSafe() {
        try {
            return readSelectedState();
        }
        catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * Empty when nothing is selected or the selected identity has no row.
     */
    private Optional<ProfileState> readSelectedState() {
        Optional<OwnedIdentityInfo> selected = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        if (selected.isEmpty()) {
            return Optional.empty();
        }
        OwnedIdentity ownedIdentity = DbManager.getInstance()
                .getOwnedIdentityDao()
                .get(selected.get().bytesOwnedIdentity());
        if (ownedIdentity == null) {
            return Optional.empty();
        }
        return Optional.of(new ProfileState(
                ownedIdentity.getBytesOwnedIdentity(),
                ownedIdentity.isActive(),
                ownedIdentity.getApiKeyStatus(),
                ownedIdentity.getApiKeyExpirationTimestamp(),
                readSoonestDeviceExpiration(selected.get().genId())));
    }

    /** Soonest expiration timestamp (ms) among the profile's owned devices, if any. */
    private Optional<Long> readSoonestDeviceExpiration(Id<OwnedIdentity> ownedIdentityId) {
        List<OwnedDevice> devices = DbManager.getInstance()
                .getOwnedDeviceDao()
                .getAllSync(ownedIdentityId);
        // Devices without an expiration are skipped; no device or no timestamp gives empty.
        return devices.stream()
                .map(OwnedDeviceGenerated::getExpirationTimestamp)
                .flatMap(Optional::stream)
                .min(Long::compareTo);
    }

    private void updateSlot(Optional<ProfileState> state) {
        Optional<TipBanner> tip = state.flatMap(this::buildTipFor);
        // An empty state or no selected tip clears the slot.
        tip.ifPresentOrElse(tipSlotView::showTip, tipSlotView::clear);
    }

    /** All mutually-exclusive tips in this slot, ordered by priority (most critical first). */
    enum TipKind {
        /** Profile is not active. */
        PROFILE_INACTIVE(null),
        /** Licence not active at all (expired / exhausted / free trial expired). */
        LICENCE_EXPIRED(DISMISS_LICENCE_EXPIRED),
        /** Some device is about to expire. */
        DEVICE_EXPIRING(DISMISS_DEVICE_EXPIRING),
        /** Licence awaiting payment, or valid but expiring soon. */
        LICENCE_EXPIRING(DISMISS_LICENCE_EXPIRING);

        /** Null for tips that cannot be dismissed. */
        final String dismissKey;

        TipKind(String dismissKey) {
            this.dismissKey = dismissKey;
        }
    }

    /** All tip kinds whose holding condition is true for the given profile state. */
    static EnumSet<TipKind> conditionsHolding(ProfileState state, long nowMillis) {
        // Conditions are independent, so several kinds can hold at once; selectTip settles which
        // one is shown.
        EnumSet<TipKind> holding = EnumSet.noneOf(TipKind.class);
        if (!state.active()) {
            holding.add(TipKind.PROFILE_INACTIVE);
        }

        OwnedIdentityGenerated.ApiKeyStatus status = state.apiKeyStatus();
        if (status == OwnedIdentityGenerated.ApiKeyStatus.EXPIRED
                || status == OwnedIdentityGenerated.ApiKeyStatus.LICENSES_EXHAUSTED
                || status == OwnedIdentityGenerated.ApiKeyStatus.FREE_TRIAL_KEY_EXPIRED) {
            holding.add(TipKind.LICENCE_EXPIRED);
        }

        if (deviceExpiringSoon(state, nowMillis).isPresent()) {
            holding.add(TipKind.DEVICE_EXPIRING);
        }

        // With now = 0 the threshold is 604,800,000. Unlike the device check there is no lower
        // bound, so a VALID key whose timestamp is already past still counts.
        long expiringThreshold = nowMillis + EXPIRING_SOON_DAYS * DAY_MS;
        boolean awaitingPayment = status == OwnedIdentityGenerated.ApiKeyStatus.AWAITING_PAYMENT_GRACE_PERIOD
                || status == OwnedIdentityGenerated.ApiKeyStatus.AWAITING_PAYMENT_ON_HOLD;
        boolean expiringSoon = status == OwnedIdentityGenerated.ApiKeyStatus.VALID
                && state.apiKeyExpirationTimestamp().filter(ts -> ts <= expiringThreshold).isPresent();
        if (awaitingPayment || expiringSoon) {
            holding.add(TipKind.LICENCE_EXPIRING);
        }
        return holding;
    }

    /**
     * Picks the single tip to show per the priority order, skipping dismissed ones.
     * Pure logic — unit-testable without JavaFX or a database ( {@code isDismissed} decides
     * whether a tip key is currently hidden).
     */
    static Optional<TipKind> selectTip(ProfileState state, Predicate<String> isDismissed, long nowMillis) {
        EnumSet<TipKind> holding = conditionsHolding(state, nowMillis);
        // values() follows declaration order, so reordering the constants changes which tip wins.
        for (TipKind kind : TipKind.values()) {
            // A kind with a null key is never skipped; a dismissed kind falls through to the next
            // lower-priority one.
            if (holding.contains(kind) && (kind.dismissKey == null || !isDismissed.test(kind.dismissKey))) {
                return Optional.of(kind);
            }
        }
        return Optional.empty();
    }

    /** The soonest device expiration, if it falls within the next 7 days. */
    static Optional<Long> deviceExpiringSoon(ProfileState state, long nowMillis) {
        long expiringThreshold = nowMillis + EXPIRING_SOON_DAYS * DAY_MS;
        // Only strictly future timestamps count. With now = 0, a timestamp ts holds only if 0 < ts
        // <= 604,800,000.
        return state.deviceExpirationTimestamp()
                .filter(ts -> ts > nowMillis && ts <= expiringThreshold);
    }

    /** Drops saved dismissals whose condition no longer holds, so they can surface again. */
    private void clearStaleDismissals(ProfileState state, long nowMillis) {
        // Checks the same holding set as selectTip, so a dismissal lasts only while its condition
        // keeps holding.
        EnumSet<TipKind> holding = conditionsHolding(state, nowMillis);
        for (TipKind kind : TipKind.values()) {
            if (kind.dismissKey != null && !holding.contains(kind)) {
                TipDismissalStore.getInstance().clearDismissed(state.bytesOwnedIdentity(), kind.dismissKey);
            }
        }
    }

    private Optional<TipBanner> buildTipFor(ProfileState state) {
        byte[] owned = state.bytesOwnedIdentity();
        // One timestamp is shared by the stale check, the selection and the title, so all three
        // agree.
        long now = System.currentTimeMillis();
        // Runs before selectTip, so a condition that cleared and came back shows again instead of
        // staying dismissed.
        clearStaleDismissals(state, now);

        Optional<TipKind> kind = selectTip(state,
                key -> TipBanner.isDismissed(owned, key),
                now);
        if (kind.isEmpty()) {
            return Optional.empty();
        }

        TipBanner banner = switch (kind.get()) {
            // Cannot be closed; the only way out is the reactivate action.
            case PROFILE_INACTIVE -> TipBanner.builder(TipBanner.Severity.DANGER, tr("tip_profile_inactive_title"))
                    .body(tr("tip_profile_inactive_body"))
                    .action(tr("tip_profile_inactive_action"), () -> openReactivateModal(owned))
                    .withoutClose()
                    .build();

            case LICENCE_EXPIRED -> TipBanner.builder(TipBanner.Severity.DANGER, tr("tip_licence_expired_title"))
                    .body(tr("tip_licence_expired_body"))
                    .action(tr("tip_manage_devices_action"), this::openDeviceSettings)
                    .dismissible(DISMISS_LICENCE_EXPIRED, owned)
                    .onClose(this::refresh)
                    .build();

            case DEVICE_EXPIRING -> TipBanner.builder(TipBanner.Severity.WARNING,
                            expirationTitle(deviceExpiringSoon(state, now).orElse(now)))
                    .body(tr("tip_device_expiring_body"))
                    .action(tr("tip_manage_devices_action"), this::openDeviceSettings)
                    .dismissibleFor(DISMISS_DEVICE_EXPIRING, owned, DEVICE_EXPIRING_MUTE_MS)
                    .onClose(this::refresh)
                    .build();

            case LICENCE_EXPIRING -> TipBanner.builder(TipBanner.Severity.WARNING, tr("tip_licence_expiring_title"))
                    .body(tr("tip_licence_expiring_body"))
                    .action(tr("tip_manage_devices_action"), this::openDeviceSettings)
                    .dismissible(DISMISS_LICENCE_EXPIRING, owned)
                    .onClose(this::refresh)
                    .build();
        };
        return Optional.of(banner);
    }

    private void openReactivateModal(byte[] bytesOwnedIdentity) {
        NCRegistry.getUIActionNC().postNotification(
                ModalNotification.of(new ReactivateDeviceController(bytesOwnedIdentity), false));
    }

    private void openDeviceSettings() {
        NCRegistry.getUIActionNC().postNotification(
                ModalNotification.of(new SettingsModalController(DeviceSettingsCategory.of()), true));
    }

    /**
     * The "expire in …" title for an upcoming device expiration ({@code expirationTimestamp},
     * in ms). Picks the largest 24h / 1h unit that fits the remaining delay; falls back to a
     * vague "soon" when less than one hour remains or the timestamp is already in the past.
     */
    private static String expirationTitle(long expirationTimestamp) {
        // Measured against a fresh clock reading, not the now used for selection.
        long remaining = expirationTimestamp - System.currentTimeMillis();
        if (remaining <= 0) {
            return tr("tip_expiration_title_soon");
        }
        // Integer division truncates: 36 h remaining gives 1 day, 90 min gives 1 hour, and 59 min
        // falls through to "soon".
        long days = remaining / DAY_MS;
        if (days >= 1) {
            return MessageFormat.format(tr("tip_expiration_title_days"), days);
        }
        long hours = remaining / (60L * 60L * 1000L);
        if (hours >= 1) {
            return MessageFormat.format(tr("tip_expiration_title_hours"), hours);
        }
        return tr("tip_expiration_title_soon");
    }

    private static String tr(String key) {
        return ViewControllerHelper.getString(key);
    }
}
