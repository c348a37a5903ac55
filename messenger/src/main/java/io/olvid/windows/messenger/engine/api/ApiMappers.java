/*
 * Converts engine data objects into the app's own API types, with one static function per shape.
 * Every function except the single-group converter accepts a null top-level input and maps it to
 * an empty Optional, an empty list, NONE or null, depending on the method. Null nested parts
 * become empty Optionals, zeros or empty lists. Two-element detail arrays are read as published
 * first and latest second. Group conversion calls a private helper for each pending member to mark
 * who declined.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.JsonGroupDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.JsonIdentityDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.ObvCapability;
import io.olvid.engine.engine.types.ObvContactInfo;
import io.olvid.engine.engine.types.ObvDeviceList;
import io.olvid.engine.engine.types.identities.ObvGroup;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvOwnedDevice;
import io.olvid.windows.messenger.engine.api.types.AppCapabilities;
import io.olvid.windows.messenger.engine.api.types.ContactDetailsAndPhoto;
import io.olvid.windows.messenger.engine.api.types.ContactSyncInfo;
import io.olvid.windows.messenger.engine.api.types.GroupV1DetailsAndPhoto;
import io.olvid.windows.messenger.engine.api.types.GroupV1SyncInfo;
import io.olvid.windows.messenger.engine.api.types.OwnedDeviceList;
import io.olvid.windows.messenger.engine.api.types.OwnedIdentityPhotoSyncInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Mapping helpers between the engine's Obv DTOs ({@code ObvDeviceList}, {@code ObvCapability},
 * {@code JsonIdentityDetailsWithVersionAndPhoto}, {@code ObvContactInfo}, {@code ObvGroup}...)
 * and the simple types of {@code io.olvid.windows.messenger.engine.api.types}.
 */
public final class ApiMappers {

    /**
     * Private, so the class only holds static functions.
     */
    private ApiMappers() {
    }

    static Optional<OwnedDeviceList> toOwnedDeviceList(ObvDeviceList obvDeviceList) {
        if (obvDeviceList == null) {
            return Optional.empty();
        }
        List<OwnedDeviceList.Device> devices = new ArrayList<>();
        // A null map gives a present list with no devices, not an empty Optional.
        if (obvDeviceList.deviceUidsAndServerInfo != null) {
            for (Map.Entry<ObvBytesKey, ObvOwnedDevice.ServerDeviceInfo> entry : obvDeviceList.deviceUidsAndServerInfo.entrySet()) {
                ObvOwnedDevice.ServerDeviceInfo info = entry.getValue();
                // When a device has no server info, all three optional fields are empty; for
                // example, an entry mapped to null yields just the key bytes.
                devices.add(new OwnedDeviceList.Device(
                        entry.getKey().getBytes(),
                        Optional.ofNullable(info == null ? null : info.displayName),
                        Optional.ofNullable(info == null ? null : info.expirationTimestamp),
                        Optional.ofNullable(info == null ? null : info.lastRegistrationTimestamp)));
            }
        }
        // Boolean.TRUE.equals treats a null multiDevice as false instead of failing on unboxing.
        return Optional.of(new OwnedDeviceList(Boolean.TRUE.equals(obvDeviceList.multiDevice), devices));
    }

    static AppCapabilities toAppCapabilities(List<ObvCapability> capabilities) {
        if (capabilities == null) {
            return AppCapabilities.NONE;
        }
        // Only these three capabilities are checked, and any others in the list are ignored; an
        // empty list gives three false flags.
        return new AppCapabilities(
                capabilities.contains(ObvCapability.WEBRTC_CONTINUOUS_ICE),
                capabilities.contains(ObvCapability.ONE_TO_ONE_CONTACTS),
                capabilities.contains(ObvCapability.GROUPS_V2));
    }

    static OwnedIdentityPhotoSyncInfo toOwnedIdentityPhotoSyncInfo(JsonIdentityDetailsWithVersionAndPhoto published) {
        if (published == null) {
            return null;
        }
        // Both the label and the key must be non-null; either one alone gives false.
        boolean hasServerPhoto = published.getPhotoServerLabel() != null && published.getPhotoServerKey() != null;
        return new OwnedIdentityPhotoSyncInfo(published.getPhotoUrl(), hasServerPhoto);
    }

    static List<ContactSyncInfo> toContactSyncInfos(List<ObvContactInfo> infos,
                                                    Function<byte[], AppCapabilities> capabilityResolver) {
        if (infos == null) {
            // List.of() is immutable, unlike the ArrayList returned otherwise.
            return List.of();
        }
        List<ContactSyncInfo> result = new ArrayList<>(infos.size());
        // A null element in the list throws NullPointerException on the first field read.
        for (ObvContactInfo info : infos) {
            // A missing contactDeviceCount gives 0 for the device, established channel and pre-key
            // counts; the resolver runs once per contact with that contact's identity bytes.
            result.add(new ContactSyncInfo(
                    info.bytesOwnedIdentity,
                    info.bytesContactIdentity,
                    info.identityDetails,
                    info.photoUrl,
                    info.keycloakManaged,
                    info.active,
                    info.oneToOne,
                    info.trustLevel,
                    info.recentlyOnline,
                    info.contactDeviceCount != null ? info.contactDeviceCount.deviceCount : 0,
                    info.contactDeviceCount != null ? info.contactDeviceCount.establishedChannelCount : 0,
                    info.contactDeviceCount != null ? info.contactDeviceCount.preKeyCount : 0,
                    capabilityResolver.apply(info.bytesContactIdentity)));
        }
        return result;
    }

    static ContactDetailsAndPhoto toContactDetailsAndPhoto(JsonIdentityDetailsWithVersionAndPhoto[] details) {
        if (details == null || details.length == 0) {
            return null;
        }
        // Element 0 is taken as the published details and element 1, if present, as the latest;
        // further elements are ignored, and a one-element array gives a null latest.
        ContactDetailsAndPhoto.VersionedIdentityDetails published = new ContactDetailsAndPhoto
                .VersionedIdentityDetails(details[0].getIdentityDetails(), details[0].getPhotoUrl(), details[0].getVersion());
        ContactDetailsAndPhoto.VersionedIdentityDetails latest = details.length > 1
                ? new ContactDetailsAndPhoto.VersionedIdentityDetails(details[1].getIdentityDetails(), details[1].getPhotoUrl(), details[1].getVersion())
                : null;
        return new ContactDetailsAndPhoto(published, latest);
    }

    static List<GroupV1SyncInfo> toGroupV1SyncInfos(ObvGroup[] groups) {
        if (groups == null) {
            return List.of();
        }
        List<GroupV1SyncInfo> result = new ArrayList<>(groups.length);
        for (ObvGroup group : groups) {
            // Delegates each group in turn, so a null entry in the array throws
            // NullPointerException.
            result.add(toGroupV1SyncInfo(group));
        }
        return result;
    }

    /**
     * Public, unlike its siblings, and unlike them it expects a non-null group.
     */
    public static GroupV1SyncInfo toGroupV1SyncInfo(ObvGroup group) {
        byte[][] members = group.getBytesGroupMembersIdentities();
        // Arrays.asList gives a fixed-size list backed by the group's array rather than a copy; a
        // null array gives an empty immutable list.
        List<byte[]> memberIdentities = members != null ? Arrays.asList(members) : List.of();

        ObvIdentity[] pending = group.getPendingGroupMembers();
        byte[][] declined = group.getBytesDeclinedPendingMembers();
        // Presized to the number of pending members, or 0 when there are none.
        List<GroupV1SyncInfo.PendingMember> pendingMembers = new ArrayList<>(pending != null ? pending.length : 0);
        if (pending != null) {
            for (ObvIdentity p : pending) {
                // Each pending member costs one scan of the declined array, so k pending and d
                // declined members cost up to k×d comparisons.
                pendingMembers.add(new GroupV1SyncInfo.PendingMember(
                        p.getBytesIdentity(),
                        p.getIdentityDetails(),
                        isDeclined(p.getBytesIdentity(), declined)));
            }
        }

        return new GroupV1SyncInfo(
                group.getBytesOwnedIdentity(),
                group.getBytesGroupOwnerAndUid(),
                group.getBytesGroupOwnerIdentity(),
                group.getGroupDetails(),
                memberIdentities,
                pendingMembers);
    }

    /**
     * Compares by content with Arrays.equals, because == on byte arrays compares references; for
     * example, identity {1,2} matches a declined entry {1,2} held in a different array. A null
     * declined array means nobody declined.
     */
    private static boolean isDeclined(byte[] identity, byte[][] declined) {
        if (declined == null) {
            return false;
        }
        for (byte[] d : declined) {
            if (Arrays.equals(identity, d)) {
                return true;
            }
        }
        return false;
    }

    static GroupV1DetailsAndPhoto toGroupV1DetailsAndPhoto(JsonGroupDetailsWithVersionAndPhoto[] details) {
        if (details == null || details.length == 0) {
            return null;
        }
        GroupV1DetailsAndPhoto.VersionedGroupDetails published = new GroupV1DetailsAndPhoto
                .VersionedGroupDetails(details[0].getGroupDetails(), details[0].getPhotoUrl(), details[0].getVersion());
        // Uses the same published-then-latest reading as the contact details converter.
        GroupV1DetailsAndPhoto.VersionedGroupDetails latest = details.length > 1
                ? new GroupV1DetailsAndPhoto.VersionedGroupDetails(details[1].getGroupDetails(), details[1].getPhotoUrl(), details[1].getVersion())
                : null;
        return new GroupV1DetailsAndPhoto(published, latest);
    }
}
