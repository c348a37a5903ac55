/*
 * Copies display data from several kinds of identity, discussion and group records into an
 * IdentityBubble, so one widget type can render any of them. Each setBubbleData overload reads a
 * keycloak flag, a first character for the initial, a byte array for the colour, a photo path, and
 * the group and inactive flags from its source, and writes them to the bubble. The IdentityInfo
 * overload only dispatches to the owned-identity or contact overload, or clears the bubble. Fields
 * an overload does not write keep whatever an earlier call left on a reused bubble.
 */
package io.olvid.windows.messenger.fx.custom_components.bubbles;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakUserDetailsListItemData;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.livedata.info.PendingGroupMemberInfo;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.Optional;

public class BubbleUtils {
    /**
     * Clears the fields the overloads write, so a reused bubble shows no photo or initial; the
     * locked flag is not touched here and keeps its earlier value.
     */
    public static void resetBubbleData(IdentityBubble bubble) {
        bubble.setKeycloakManaged(false);
        bubble.setInitial(Optional.empty());
        bubble.setColorByteSource(new byte[0]);
        bubble.setPhotoUrlRelPath(Optional.empty());
        bubble.setProfilePictureKey(Optional.empty());
        bubble.setGroup(false);
        bubble.setInactive(false);
    }

    public static void setBubbleData(DiscussionInfo discussionInfo, IdentityBubble bubble) {
        // Most overloads return without changes when either argument is null, leaving the bubble
        // as it was rather than clearing it.
        if (discussionInfo == null || bubble == null) {
            return;
        }
        else {
            bubble.setKeycloakManaged(discussionInfo.isKeycloakManaged());
            // A discussion with no title passes null to firstChar.
            bubble.setInitial(StringUtils.firstChar(discussionInfo.title().orElse(null)));
            bubble.setColorByteSource(discussionInfo.bytesForInitialView());
            bubble.setPhotoUrlRelPath(discussionInfo.photoUrl());
            // GROUP and PRE_GROUP discussions both draw as a group; every other kind, LOCKED
            // included, draws as a single identity.
            bubble.setGroup(discussionInfo.kind() == Discussion.Kind.GROUP || discussionInfo.kind() == Discussion.Kind.PRE_GROUP);
            bubble.setInactive(false);
            // Only this overload writes the locked flag, so bubbles later filled from other
            // sources keep the value set here.
            bubble.setLocked(discussionInfo.kind() == Discussion.Kind.LOCKED);
        }
    }

    public static void setBubbleData(ContactInfo contact, IdentityBubble contactBubble) {
        if (contact == null || contactBubble == null) {
            return;
        }
        else {
            contactBubble.setKeycloakManaged(contact.isKeycloakManaged());
            // The initial comes from the custom name when present, otherwise from the display name
            // formatted first-then-last.
            contactBubble.setInitial(StringUtils.firstChar(contact.getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)));
            contactBubble.setColorByteSource(contact.bytesContactIdentity());
            contactBubble.setPhotoUrlRelPath(contact.getCustomPhotoUrlOrPhotoUrl());
            contactBubble.setGroup(false);
            contactBubble.setInactive(false);
        }
    }

    public static void setBubbleData(KeycloakUserDetailsListItemData keycloakUserDetailsListItemData, IdentityBubble contactBubble) {
        if (keycloakUserDetailsListItemData == null || contactBubble == null) {
            return;
        }
        else {
            // Directory entries are always marked keycloak-managed and have no photo, so only the
            // first-name initial and the identity-byte colour are shown.
            contactBubble.setKeycloakManaged(true);
            contactBubble.setInitial(StringUtils.firstChar(keycloakUserDetailsListItemData.firstName));
            contactBubble.setColorByteSource(keycloakUserDetailsListItemData.identity);
            contactBubble.setPhotoUrlRelPath(Optional.empty());
            contactBubble.setGroup(false);
            contactBubble.setInactive(false);
        }
    }

    public static void setBubbleData(OwnedIdentityInfo ownedIdentityInfo, IdentityBubble bubble) {
        if (ownedIdentityInfo == null || bubble == null) {
            return;
        }
        else {
            bubble.setKeycloakManaged(ownedIdentityInfo.isKeycloakManaged());
            bubble.setInitial(StringUtils.firstChar(ownedIdentityInfo.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)));
            bubble.setColorByteSource(ownedIdentityInfo.bytesOwnedIdentity());
            bubble.setPhotoUrlRelPath(ownedIdentityInfo.detailsInfo().photoUrl());
            bubble.setGroup(false);
            // An owned identity that is not active is drawn inactive; every other overload sets
            // inactive to false.
            bubble.setInactive(!ownedIdentityInfo.isActive());
        }
    }

    /**
     * Same as the two-argument owned-identity overload, except the photo path is written only when
     * setUrl is true; with false the bubble keeps its current photo path.
     */
    public static void setBubbleData(OwnedIdentityInfo ownedIdentityInfo, IdentityBubble bubble, boolean setUrl) {
        if (ownedIdentityInfo == null || bubble == null) {
            return;
        }
        else {
            bubble.setKeycloakManaged(ownedIdentityInfo.isKeycloakManaged());
            bubble.setInitial(StringUtils.firstChar(ownedIdentityInfo.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)));
            bubble.setColorByteSource(ownedIdentityInfo.bytesOwnedIdentity());
            if (setUrl) {
                bubble.setPhotoUrlRelPath(ownedIdentityInfo.detailsInfo().photoUrl());
            }
            bubble.setGroup(false);
            bubble.setInactive(!ownedIdentityInfo.isActive());
        }
    }

    /**
     * No initial is written for a group, so a reused bubble keeps the previous initial; the group
     * identifier bytes set the colour.
     */
    public static void setBubbleData(Group group, IdentityBubble groupBubble) {
        if (group == null || groupBubble == null) {
            return;
        }
        else {
            groupBubble.setKeycloakManaged(group.isKeycloakManaged());
            groupBubble.setColorByteSource(group.getBytesGroupIdentifier());
            groupBubble.setPhotoUrlRelPath(group.getCustomPhotoUrlOrPhotoUrl());
            groupBubble.setGroup(true);
            groupBubble.setInactive(false);
        }
    }

    /**
     * There is no null check here, so a null pending member or bubble throws NullPointerException
     * at the first dereference.
     */
    public static void setBubbleData(PendingGroupMemberInfo pendingGroupMember, IdentityBubble groupBubble) {
        IdentityDetailsInfo identityDetailsInfo = pendingGroupMember.detailsInfo();
        groupBubble.setInitial(StringUtils.firstChar(identityDetailsInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY)));
        groupBubble.setColorByteSource(pendingGroupMember.bytesContactIdentity());
        // Without a known contact the photo comes from the member's own details and keycloak is
        // off; with one, the contact's custom photo and keycloak flag are used.
        if (pendingGroupMember.contactInfo().isEmpty()) {
            groupBubble.setPhotoUrlRelPath(identityDetailsInfo.photoUrl());
            groupBubble.setKeycloakManaged(false);
        }
        else {
            groupBubble.setKeycloakManaged(pendingGroupMember.contactInfo().get().isKeycloakManaged());
            groupBubble.setPhotoUrlRelPath(pendingGroupMember.contactInfo().get().getCustomPhotoUrlOrPhotoUrl());
        }
        groupBubble.setGroup(false);
        groupBubble.setInactive(false);
    }

    public static void setBubbleData(IdentityInfo identityInfo, IdentityBubble bubble) {
        if (identityInfo == null || bubble == null) {
            return;
        }
        else {
            // The own identity takes priority over a contact; when it is neither, the bubble is
            // reset instead of left as it was.
            if (identityInfo.isMe()) {
                setBubbleData(identityInfo.getOwnedIdentityInfo(), bubble);
            }
            else if (identityInfo.getContactInfo().isPresent()) {
                setBubbleData(identityInfo.getContactInfo().get(), bubble);
            }
            else {
                resetBubbleData(bubble);
            }
        }
    }
}
