/*
 * Maps one row of the permissions table as seen by the v9 migration. Each row holds five
 * permission flags tied to one owned identity, plus nullable references to a group, a pre-group, a
 * contact-group join and a pending group member. The static Column constants name each column for
 * typed queries, and the annotated fields hold the values the ORM reads and writes. Four read-only
 * generated columns feed the uniqueness constraint. Instances are filled either by the ORM through
 * the no-arg constructor or by the all-fields constructor, and after that only getters are
 * exposed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = GroupMemberPermissionsV9.TABLE_NAME)
public class GroupMemberPermissionsV9 extends AbstractTableGenerated<GroupMemberPermissionsV9> implements Table {


    public static final String TABLE_NAME = "group_member_permissions_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The second constructor argument is false only for this column, which is also the only
     * foreign key declared NOT NULL below; the four other foreign columns pass true.
     */
    public static final Column.ForeignColumn<GroupMemberPermissionsV9, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME,  false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV9, GroupV9> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME,  true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV9, PreGroupV9> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME,  true);
    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissionsV9, ContactGroupJoinV9> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME,  true);
    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissionsV9, PendingGroupMemberV9> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME,  true);
    private static final String ADMIN_NAME = "admin";
    public static final Column.booleanColumn<GroupMemberPermissionsV9> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissionsV9> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissionsV9> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissionsV9> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissionsV9> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);


    /**
     * Part of the unique combination together with the four virtual columns further down. NOT NULL
     * means every stored row needs an owned identity, and ON DELETE CASCADE removes this row when
     * that identity row is deleted.
     */
    @DatabaseField(columnName = "fk_owned_identity", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV9 fkOwnedIdentity;
    /**
     * Nullable reference; because of the cascading delete, removing the referenced group row also
     * removes these permissions. The three references that follow are declared the same way.
     */
    @DatabaseField(columnName = "fk_group", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV9 fkGroup;
    @DatabaseField(columnName = "fk_pre_group", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV9 fkPreGroup;
    @DatabaseField(columnName = "fk_contact_group_join", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_group_join REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV9 fkContactGroupJoin;
    @DatabaseField(columnName = "fk_pending_group_member", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pending_group_member REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV9 fkPendingGroupMember;
    /**
     * Each flag is a primitive boolean, so an instance built by the no-arg constructor and never
     * filled reports false for all five permissions.
     */
    @DatabaseField(columnName = "admin", dataType = DataType.BOOLEAN)
    protected boolean admin;
    @DatabaseField(columnName = "remote_delete_anything", dataType = DataType.BOOLEAN)
    protected boolean remoteDeleteAnything;
    @DatabaseField(columnName = "edit_or_remote_delete_own_messages", dataType = DataType.BOOLEAN)
    protected boolean editOrRemoteDeleteOwnMessages;
    @DatabaseField(columnName = "change_settings", dataType = DataType.BOOLEAN)
    protected boolean changeSettings;
    @DatabaseField(columnName = "send_message", dataType = DataType.BOOLEAN)
    protected boolean sendMessage;

    // generated columns mapping a null foreign key to 0, so the unique combo also covers null references
    @SuppressWarnings("unused")
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;
    /**
     * readOnly keeps the ORM from writing these columns, and the database computes them itself.
     * Example: owned identity 7, group 3, contact-group join 12, with pre-group and pending member
     * null, gives the key (7, 3, 0, 12, 0). A second row with exactly those references is then
     * rejected even though two of them are null.
     */
    @SuppressWarnings("unused")
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;
    @SuppressWarnings("unused")
    @DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_contact_group_join, 0)) VIRTUAL")
    private long virtualContactGroupJoin;
    @SuppressWarnings("unused")
    @DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pending_group_member, 0)) VIRTUAL")
    private long virtualPendingGroupMember;

    /**
     * Used by the ORM when loading rows; all references stay null and all flags stay false until
     * the ORM fills the fields.
     */
    public GroupMemberPermissionsV9() {
    }

    /**
     * Passes only the row id to the base class; every other field keeps its default, so
     * getOwnedIdentityId throws a NullPointerException on such an instance.
     */
    public GroupMemberPermissionsV9(long id) {
        super(id);
    }

    /**
     * Stores the given references and flags as they are, without checking them. Nothing here
     * checks that ownedIdentity is non-null or which optional reference is present, so the NOT
     * NULL and unique constraints apply only when the row is written.
     */
    public GroupMemberPermissionsV9(long id,
                                    OwnedIdentityV9 ownedIdentity,
                                    GroupV9 group,
                                    PreGroupV9 preGroup,
                                    ContactGroupJoinV9 contactGroupJoin,
                                    PendingGroupMemberV9 pendingGroupMember,
                                    boolean admin,
                                    boolean remoteDeleteAnything,
                                    boolean editOrRemoteDeleteOwnMessages,
                                    boolean changeSettings,
                                    boolean sendMessage) {
        super(id);
        this.fkOwnedIdentity = ownedIdentity;
        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactGroupJoin = contactGroupJoin;
        this.fkPendingGroupMember = pendingGroupMember;
        this.admin = admin;
        this.remoteDeleteAnything = remoteDeleteAnything;
        this.editOrRemoteDeleteOwnMessages = editOrRemoteDeleteOwnMessages;
        this.changeSettings = changeSettings;
        this.sendMessage = sendMessage;
    }


    /**
     * Dereferences the owned identity directly instead of wrapping it in an Optional, matching its
     * NOT NULL column. It throws a NullPointerException when the field was never set.
     */
    public Id<OwnedIdentityV9> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns empty when the group reference is null, and otherwise the referenced row's id. The
     * next three getters follow the same pattern for their own references.
     */
    public Optional<Id<GroupV9>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(GroupV9::getItemId);
    }

    public Optional<Id<PreGroupV9>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(PreGroupV9::getItemId);
    }

    public Optional<Id<ContactGroupJoinV9>> getContactGroupJoinId() {
        return Optional.ofNullable(fkContactGroupJoin).map(ContactGroupJoinV9::getItemId);
    }

    public Optional<Id<PendingGroupMemberV9>> getPendingGroupMemberId() {
        return Optional.ofNullable(fkPendingGroupMember).map(PendingGroupMemberV9::getItemId);
    }

    public boolean hasPermissionAdmin() {
        return admin;
    }

    public boolean hasPermissionRemoteDeleteAnything() {
        return remoteDeleteAnything;
    }

    public boolean hasPermissionEditOrRemoteDeleteOwnMessages() {
        return editOrRemoteDeleteOwnMessages;
    }

    public boolean hasPermissionChangeSettings() {
        return changeSettings;
    }

    public boolean hasPermissionSendMessage() {
        return sendMessage;
    }

    @Override
    public String toString() {
        // Prints only the row id, so the flags and references never appear in the text.
        return String.format("GroupMemberPermissions[%s]", getItemId());
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean areContentTheSame(Object obj) {
        // The inherited equals must match first; only then are the stored values compared. The
        // first differing field ends the comparison with false.
        if (!equals(obj)) {
            return false;
        }
        // Casting through getClazz gives access to the other instance's protected fields.
        GroupMemberPermissionsV9 casted = getClazz().cast(obj);

        // Foreign objects are compared with their own equals through Objects.equals, which also
        // treats two null references as equal. Two rows that both lack a pre-group therefore match
        // on that field.
        if (!Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)) {
            return false;
        }
        if (!Objects.equals(this.fkGroup, casted.fkGroup)) {
            return false;
        }
        if (!Objects.equals(this.fkPreGroup, casted.fkPreGroup)) {
            return false;
        }
        if (!Objects.equals(this.fkContactGroupJoin, casted.fkContactGroupJoin)) {
            return false;
        }
        if (!Objects.equals(this.fkPendingGroupMember, casted.fkPendingGroupMember)) {
            return false;
        }
        // Primitive flags are compared directly; all five must agree for the contents to count as
        // the same.
        if (admin != casted.admin) {
            return false;
        }
        if (remoteDeleteAnything != casted.remoteDeleteAnything) {
            return false;
        }
        if (editOrRemoteDeleteOwnMessages != casted.editOrRemoteDeleteOwnMessages) {
            return false;
        }
        if (changeSettings != casted.changeSettings) {
            return false;
        }
        if (sendMessage != casted.sendMessage) {
            return false;
        }

        return true;
    }

    @Override
    protected Class<GroupMemberPermissionsV9> getClazz() {
        // Supplies the concrete class that areContentTheSame uses for its cast.
        return GroupMemberPermissionsV9.class;
    }
}
