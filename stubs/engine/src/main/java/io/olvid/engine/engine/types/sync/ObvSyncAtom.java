/*
 * Stand-in for the engine library's sync atom: one change the app makes on a device (nickname,
 * personal note, read-receipt setting, pinned or archived discussions...) that the Engine copies to
 * the user's other devices, where it arrives in a category 17 dialog. syncType says which change.
 */
package io.olvid.engine.engine.types.sync;

import java.util.List;

public class ObvSyncAtom {
    public static final int TYPE_CONTACT_NICKNAME_CHANGE = 0;
    public static final int TYPE_GROUP_V1_NICKNAME_CHANGE = 1;
    public static final int TYPE_GROUP_V2_NICKNAME_CHANGE = 2;
    public static final int TYPE_CONTACT_PERSONAL_NOTE_CHANGE = 3;
    public static final int TYPE_GROUP_V1_PERSONAL_NOTE_CHANGE = 4;
    public static final int TYPE_GROUP_V2_PERSONAL_NOTE_CHANGE = 5;
    public static final int TYPE_OWN_PROFILE_NICKNAME_CHANGE = 6;
    public static final int TYPE_CONTACT_SEND_READ_RECEIPT_CHANGE = 8;
    public static final int TYPE_PINNED_DISCUSSIONS_CHANGE = 11;
    public static final int TYPE_SETTING_DEFAULT_SEND_READ_RECEIPTS = 15;
    public static final int TYPE_ARCHIVED_DISCUSSIONS_CHANGE = 18;
    public static final int TYPE_SETTING_UNARCHIVE_ON_NOTIFICATION = 20;

    public final int syncType;
    private final byte[] bytesContactIdentity;
    private final byte[] bytesGroupOwnerAndUid;
    private final byte[] bytesGroupIdentifier;
    private final String stringValue;
    private final Boolean booleanValue;
    private final List<DiscussionIdentifier> discussionIdentifiers;

    public ObvSyncAtom(int syncType, byte[] bytesContactIdentity, byte[] bytesGroupOwnerAndUid, byte[] bytesGroupIdentifier,
                       String stringValue, Boolean booleanValue, List<DiscussionIdentifier> discussionIdentifiers) {
        this.syncType = syncType;
        this.bytesContactIdentity = bytesContactIdentity;
        this.bytesGroupOwnerAndUid = bytesGroupOwnerAndUid;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.stringValue = stringValue;
        this.booleanValue = booleanValue;
        this.discussionIdentifiers = discussionIdentifiers;
    }

    /** A discussion named by kind (0 contact, 1 group v1, 2 group v2) and identifier bytes. */
    public static class DiscussionIdentifier {
        public static final int CONTACT = 0;
        public static final int GROUP_V1 = 1;
        public static final int GROUP_V2 = 2;

        public final int type;
        public final byte[] bytesDiscussionIdentifier;

        public DiscussionIdentifier(int type, byte[] bytesDiscussionIdentifier) {
            this.type = type;
            this.bytesDiscussionIdentifier = bytesDiscussionIdentifier;
        }
    }

    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    public byte[] getBytesGroupOwnerAndUid() {
        return bytesGroupOwnerAndUid;
    }

    public byte[] getBytesGroupIdentifier() {
        return bytesGroupIdentifier;
    }

    public String getStringValue() {
        return stringValue;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public List<DiscussionIdentifier> getDiscussionIdentifiers() {
        return discussionIdentifiers;
    }

    public static ObvSyncAtom createContactNicknameChange(byte[] bytesContactIdentity, String nickname) {
        return new ObvSyncAtom(TYPE_CONTACT_NICKNAME_CHANGE, bytesContactIdentity, null, null, nickname, null, null);
    }

    public static ObvSyncAtom createGroupV1NicknameChange(byte[] bytesGroupOwnerAndUid, String nickname) {
        return new ObvSyncAtom(TYPE_GROUP_V1_NICKNAME_CHANGE, null, bytesGroupOwnerAndUid, null, nickname, null, null);
    }

    public static ObvSyncAtom createGroupV2NicknameChange(byte[] bytesGroupIdentifier, String nickname) {
        return new ObvSyncAtom(TYPE_GROUP_V2_NICKNAME_CHANGE, null, null, bytesGroupIdentifier, nickname, null, null);
    }

    public static ObvSyncAtom createContactPersonalNoteChange(byte[] bytesContactIdentity, String note) {
        return new ObvSyncAtom(TYPE_CONTACT_PERSONAL_NOTE_CHANGE, bytesContactIdentity, null, null, note, null, null);
    }

    public static ObvSyncAtom createGroupV1PersonalNoteChange(byte[] bytesGroupOwnerAndUid, String note) {
        return new ObvSyncAtom(TYPE_GROUP_V1_PERSONAL_NOTE_CHANGE, null, bytesGroupOwnerAndUid, null, note, null, null);
    }

    public static ObvSyncAtom createGroupV2PersonalNoteChange(byte[] bytesGroupIdentifier, String note) {
        return new ObvSyncAtom(TYPE_GROUP_V2_PERSONAL_NOTE_CHANGE, null, null, bytesGroupIdentifier, note, null, null);
    }

    public static ObvSyncAtom createOwnProfileNicknameChange(String nickname) {
        return new ObvSyncAtom(TYPE_OWN_PROFILE_NICKNAME_CHANGE, null, null, null, nickname, null, null);
    }

    public static ObvSyncAtom createContactSendReadReceiptChange(byte[] bytesContactIdentity, boolean sendReadReceipt) {
        return new ObvSyncAtom(TYPE_CONTACT_SEND_READ_RECEIPT_CHANGE, bytesContactIdentity, null, null, null, sendReadReceipt, null);
    }

    /** ordered: the list is the full pinned list in rank order. */
    public static ObvSyncAtom createPinnedDiscussionsChange(List<DiscussionIdentifier> discussionIdentifiers, boolean ordered) {
        return new ObvSyncAtom(TYPE_PINNED_DISCUSSIONS_CHANGE, null, null, null, null, ordered, discussionIdentifiers);
    }

    public static ObvSyncAtom createSettingDefaultSendReadReceipts(boolean sendReadReceipts) {
        return new ObvSyncAtom(TYPE_SETTING_DEFAULT_SEND_READ_RECEIPTS, null, null, null, null, sendReadReceipts, null);
    }

    public static ObvSyncAtom createArchivedDiscussionsChange(List<DiscussionIdentifier> discussionIdentifiers, boolean archived) {
        return new ObvSyncAtom(TYPE_ARCHIVED_DISCUSSIONS_CHANGE, null, null, null, null, archived, discussionIdentifiers);
    }

    public static ObvSyncAtom createSettingUnarchiveOnNotification(boolean unarchive) {
        return new ObvSyncAtom(TYPE_SETTING_UNARCHIVE_ON_NOTIFICATION, null, null, null, null, unarchive, null);
    }
}
