package io.olvid.windows.messenger.misc.tips;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of dismissed tips per owned identity. A tip can be dismissed permanently (the default)
 * or muted until a given time. Backed by an application setting stored
 * as a JSON map: { "<base64(ownedIdentity)>": { "<tipId>": <mutedUntilEpochMillis> } }. A tip whose
 * muted-until timestamp is {@link #PERMANENT} is never shown again. The map is in memory and fully
 * persisted on every change; it is read on construction.
 */
public class TipDismissalStore {
    /**
     * The type token keeps the nested generic types, so Jackson reads the stored JSON back as maps
     * of longs and not as untyped objects.
     */
    private static final TypeReference<Map<String, Map<String, Long>>> STORAGE_TYPE =
            new TypeReference<>() {};

    /** Sentinel "muted until" value meaning the tip was dismissed permanently. */
    private static final long PERMANENT = Long.MAX_VALUE;

    /**
     * Created on first use inside the synchronized getInstance(), so load() runs once per process.
     */
    private static TipDismissalStore instance;

    private final AppLogger logger = new AppLogger(TipDismissalStore.class);

    // base64(ownedIdentityBytes) -> { tipId -> mutedUntilEpochMillis }
    private final Map<String, Map<String, Long>> mutedByIdentity = new HashMap<>();

    private TipDismissalStore() {
        load();
    }

    public static synchronized TipDismissalStore getInstance() {
        if (instance == null) {
            instance = new TipDismissalStore();
        }
        return instance;
    }

    /** Whether the tip is currently muted and should not be shown. */
    public synchronized boolean isDismissed(byte[] bytesOwnedIdentity, String tipId) {
        if (bytesOwnedIdentity == null || tipId == null) {
            return false;
        }
        // Keys are Base64 of the identity bytes, so two arrays with equal contents reach the same
        // entry even though arrays compare by reference.
        Map<String, Long> identityMap = mutedByIdentity.get(identityKey(bytesOwnedIdentity));
        if (identityMap == null) {
            return false;
        }
        Long mutedUntil = identityMap.get(tipId);
        // The comparison is strict: a tip muted until T shows again at T. PERMANENT
        // (Long.MAX_VALUE) stays above any real clock value. An expired entry stays stored but
        // reads as not dismissed.
        return mutedUntil != null && System.currentTimeMillis() < mutedUntil;
    }

    /** Dismisses the tip permanently (it will not be shown again for this owned identity). */
    public synchronized void markDismissed(byte[] bytesOwnedIdentity, String tipId) {
        muteUntil(bytesOwnedIdentity, tipId, PERMANENT);
    }

    /** Mutes the tip until the given epoch time in milliseconds. */
    public synchronized void muteUntil(byte[] bytesOwnedIdentity, String tipId, long mutedUntilEpochMillis) {
        if (bytesOwnedIdentity == null || tipId == null) {
            return;
        }
        // The per-identity map is created on first mute. An existing value for the tip is
        // overwritten, so a later timed mute replaces a permanent one.
        Map<String, Long> identityMap = mutedByIdentity.computeIfAbsent(identityKey(bytesOwnedIdentity), key -> new HashMap<>());
        identityMap.put(tipId, mutedUntilEpochMillis);
        // The whole map is rewritten on every change. A failed write is only logged, and the
        // in-memory change is kept.
        persist();
    }

    /** Removes any mute record for this tip (treated as active and eligible for reappearing). */
    public synchronized void clearDismissed(byte[] bytesOwnedIdentity, String tipId) {
        if (bytesOwnedIdentity == null || tipId == null) {
            return;
        }
        Map<String, Long> identityMap = mutedByIdentity.get(identityKey(bytesOwnedIdentity));
        // Writes only when a record was actually removed, so clearing an unknown tip costs no
        // write.
        if (identityMap != null && identityMap.remove(tipId) != null) {
            persist();
        }
    }

    private static String identityKey(byte[] bytesOwnedIdentity) {
        return Base64.getEncoder().encodeToString(bytesOwnedIdentity);
    }

    private void load() {
        String json = ApplicationSettingsDatabaseCache.getInstance()
                .get(ApplicationSetting.GlobalAppSettings.DISMISSED_TIPS);
        // A missing or blank setting leaves the store empty.
        if (json == null || json.isBlank()) {
            return;
        }
        try {
            ObjectMapper mapper = EngineWrapper.getJsonObjectMapper();
            Map<String, Map<String, Long>> parsed = mapper.readValue(json, STORAGE_TYPE);
            for (Map.Entry<String, Map<String, Long>> entry : parsed.entrySet()) {
                // Each inner map is copied into a HashMap so later put and remove calls work on a
                // map type this class chose.
                mutedByIdentity.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
        } catch (Exception e) {
            logger.error("TipDismissalStore: failed to parse dismissed tips: " + e.getMessage());
        }
    }

    private void persist() {
        try {
            ObjectMapper mapper = EngineWrapper.getJsonObjectMapper();
            String json = mapper.writeValueAsString(mutedByIdentity);
            ApplicationSettingsDatabaseCache.getInstance()
                    .set(ApplicationSetting.GlobalAppSettings.DISMISSED_TIPS, json);
        } catch (Exception e) {
            logger.error("TipDismissalStore: failed to persist dismissed tips: " + e.getMessage());
        }
    }
}
