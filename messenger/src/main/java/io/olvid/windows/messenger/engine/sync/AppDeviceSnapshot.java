/*
 * Builds the app's per-profile device backup from the database and compares two such snapshots;
 * Jackson writes and reads the public map, and the two ignored methods let the engine check
 * equality and diffs.
 */
package io.olvid.windows.messenger.engine.sync;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.sync.ObvSyncDiff;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshotNode;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * App part of a device backup: one entry per profile of this device, keyed by identity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppDeviceSnapshot implements ObvSyncSnapshotNode {
    /**
     * Identity keys go through the ObvBytesKey key serializer and deserializer, since JSON object
     * keys must be strings.
     */
    @JsonSerialize(keyUsing = ObvBytesKey.KeySerializer.class)
    @JsonDeserialize(keyUsing = ObvBytesKey.KeyDeserializer.class)
    public HashMap<ObvBytesKey, OwnedIdentityDeviceSnapshot> owned_identities;

    public static AppDeviceSnapshot of(DbManager dbManager) {
        AppDeviceSnapshot snapshot = new AppDeviceSnapshot();
        snapshot.owned_identities = new HashMap<>();
        // Profiles are keyed by identity in a HashMap, so the sorted order is not kept; a repeated
        // identity would keep only its last entry.
        for (OwnedIdentity ownedIdentity : dbManager.getOwnedIdentityDao().getAllSortedByIndex()) {
            OwnedIdentityDeviceSnapshot profile = new OwnedIdentityDeviceSnapshot();
            // A profile without a nickname is stored with a null custom_name.
            profile.custom_name = ownedIdentity.getNickname().orElse(null);
            snapshot.owned_identities.put(new ObvBytesKey(ownedIdentity.getBytesOwnedIdentity()), profile);
        }
        return snapshot;
    }

    @JsonIgnore
    @Override
    public boolean areContentsTheSame(ObvSyncSnapshotNode otherSnapshotNode) {
        return otherSnapshotNode instanceof AppDeviceSnapshot other
                && Objects.equals(owned_identities, other.owned_identities);
    }

    /**
     * Device snapshots are restored, never merged: no difference is reported.
     */
    @JsonIgnore
    @Override
    public List<ObvSyncDiff> computeDiff(ObvSyncSnapshotNode otherSnapshotNode) throws Exception {
        // Any other node type, including null, throws instead of returning an empty list.
        if (!(otherSnapshotNode instanceof AppDeviceSnapshot)) {
            throw new Exception();
        }
        return List.of();
    }
}
