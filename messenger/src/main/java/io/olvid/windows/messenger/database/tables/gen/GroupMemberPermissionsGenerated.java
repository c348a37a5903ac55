/*
 * Maps one row of group_member_permissions_table through ORMLite. Each row holds an owned
 * identity, up to four optional links (to a group, a pre-group, a contact-group join or a pending
 * group member) and five boolean permission flags. The static Column constants name each column
 * for queries, and ALL_FIELDS lists the column names after the parent's own. mapRow turns a result
 * row into a GroupMemberPermissions whose linked entities are built from ids alone, and the
 * Optional getters return an empty Optional for a link whose column is NULL. areContentTheSame
 * compares every stored column once the parent's equals check has passed.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The self-referencing type parameter T lets parent methods such as getClazz() return the concrete
 * subclass. areContentTheSame relies on this to read a second instance's protected fields.
 */
public abstract class GroupMemberPermissionsGenerated<T extends GroupMemberPermissionsGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public static final String TABLE_NAME = "group_member_permissions_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * Only this foreign column is built with false, alongside the NOT NULL in its column
     * definition; the four optional links below are built with true.
     */
    public static final Column.ForeignColumn<GroupMemberPermissions, OwnedIdentity> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissions, Group> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissions, PreGroup> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissions, ContactGroupJoin> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissions, PendingGroupMember> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
    private static final String ADMIN_NAME = "admin";
    public static final Column.booleanColumn<GroupMemberPermissions> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissions> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissions> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissions> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissions> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

    public static final List<String> ALL_FIELDS;

    static {
        // Starts from the parent's column names and appends the ten declared here in declaration
        // order; the four virtual columns are not listed. List.copyOf makes the result
        // unmodifiable.
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FK_OWNED_IDENTITY_NAME);
        fields.add(FK_GROUP_NAME);
        fields.add(FK_PRE_GROUP_NAME);
        fields.add(FK_CONTACT_GROUP_JOIN_NAME);
        fields.add(FK_PENDING_GROUP_MEMBER_NAME);
        fields.add(ADMIN_NAME);
        fields.add(REMOTE_DELETE_ANYTHING_NAME);
        fields.add(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        fields.add(CHANGE_SETTINGS_NAME);
        fields.add(SEND_MESSAGE_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * Forms one unique combination with the four virtual columns below, so at most one row exists
     * per owned identity and set of linked rows. Deleting the owned identity deletes its rows
     * through ON DELETE CASCADE.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentity fkOwnedIdentity;

    /**
     * Each of the four optional links may be NULL and cascades on delete, so removing the
     * referenced group, pre-group, join or pending member also removes its permissions rows.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected Group fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroup fkPreGroup;

    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_group_join REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoin fkContactGroupJoin;

    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pending_group_member REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMember fkPendingGroupMember;

    /**
     * The permission flags are primitive booleans, so an instance made with the no-argument
     * constructor starts with all five false.
     */
    @DatabaseField(columnName = ADMIN_NAME, dataType = DataType.BOOLEAN)
    protected boolean admin;

    @DatabaseField(columnName = REMOTE_DELETE_ANYTHING_NAME, dataType = DataType.BOOLEAN)
    protected boolean remoteDeleteAnything;

    @DatabaseField(columnName = EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME, dataType = DataType.BOOLEAN)
    protected boolean editOrRemoteDeleteOwnMessages;

    @DatabaseField(columnName = CHANGE_SETTINGS_NAME, dataType = DataType.BOOLEAN)
    protected boolean changeSettings;

    @DatabaseField(columnName = SEND_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean sendMessage;

    /**
     * These virtual columns replace NULL keys with 0 because SQL UNIQUE constraints treat NULLs as
     * distinct. Without them, two rows for the same identity and group with the other links NULL
     * would not collide. Example: (identity 5, group 42, NULL, NULL, NULL) enters the unique index
     * as (5, 42, 0, 0, 0). readOnly keeps ORMLite from writing them, since the database computes
     * them.
     */
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;
    @DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_contact_group_join, 0)) VIRTUAL")
    private long virtualContactGroupJoin;
    @DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pending_group_member, 0)) VIRTUAL")
    private long virtualPendingGroupMember;

    public GroupMemberPermissionsGenerated() {
        super();
    }

    public GroupMemberPermissionsGenerated(long genId) {
        super(genId);
    }

    /**
     * Stores the references as given, without null checks. The owned identity must be non-null,
     * both for the NOT NULL column and for getOwnedIdentityId.
     */
    public GroupMemberPermissionsGenerated(long genId, OwnedIdentity ownedIdentity, Group group, PreGroup preGroup, ContactGroupJoin contactGroupJoin, PendingGroupMember pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
        super(genId);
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
     * Dereferences without a check, relying on the NOT NULL column; on an instance whose
     * fkOwnedIdentity is still null, it throws NullPointerException.
     */
    public Id<OwnedIdentity> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Empty when fk_group was NULL; otherwise holds the id of the referenced Group. Only the id is
     * reliable here, since mapRow builds that Group from its id alone.
     */
    public Optional<Id<Group>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroup>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactGroupJoin>> getContactGroupJoinId() {
        return Optional.ofNullable(fkContactGroupJoin).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PendingGroupMember>> getPendingGroupMemberId() {
        return Optional.ofNullable(fkPendingGroupMember).map(AbstractTableGenerated::getItemId);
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

    /**
     * Left empty, so no other table is registered as referencing this one.
     */
    public static final List<TableReference<?, GroupMemberPermissions>> references = List.of(

    );

    @Override public String toString() {
        return String.format("GroupMemberPermissions[%s]", getItemId());
    }

    /**
     * Returns false unless equals passes, then casts with getClazz() to reach the other instance's
     * fields. Linked entities are compared with Objects.equals, so two null links match, while the
     * flags use ==. The virtual columns are not compared.
     */
    @Override public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        return
                Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Objects.equals(this.fkGroup, casted.fkGroup) &&
                Objects.equals(this.fkPreGroup, casted.fkPreGroup) &&
                Objects.equals(this.fkContactGroupJoin, casted.fkContactGroupJoin) &&
                Objects.equals(this.fkPendingGroupMember, casted.fkPendingGroupMember) &&
                this.admin == casted.admin &&
                this.remoteDeleteAnything == casted.remoteDeleteAnything &&
                this.editOrRemoteDeleteOwnMessages == casted.editOrRemoteDeleteOwnMessages &&
                this.changeSettings == casted.changeSettings &&
                this.sendMessage == casted.sendMessage;
    }

    /**
     * Reads one row into a new GroupMemberPermissions, passing prefix to every column helper. The
     * owned identity is read with getLong because its column is NOT NULL. Each optional link is
     * read with getLongObj, so a NULL column stays distinct from an id of 0.
     */
    public static GroupMemberPermissions mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
        final long genId = getLong(databaseResults, GEN_ID, prefix);
        final long ownedIdentityId = getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
        // Linked entities are built from their id alone; none of their other columns are loaded
        // here.
        final OwnedIdentity ownedIdentity = new OwnedIdentity(ownedIdentityId);
        final Long groupId = getLongObj(databaseResults, FK_GROUP, prefix);
        final Group group;
        // Example: fk_group 42 and fk_pre_group NULL give a Group with id 42 and a null PreGroup,
        // so getGroupId is present and getPreGroupId is empty.
        if (groupId == null) {
            group = null;
        } else {
            group = new Group(groupId);
        }
        final Long preGroupId = getLongObj(databaseResults, FK_PRE_GROUP, prefix);
        final PreGroup preGroup;
        if (preGroupId == null) {
            preGroup = null;
        } else {
            preGroup = new PreGroup(preGroupId);
        }
        final Long contactGroupJoinId = getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
        final ContactGroupJoin contactGroupJoin;
        if (contactGroupJoinId == null) {
            contactGroupJoin = null;
        } else {
            contactGroupJoin = new ContactGroupJoin(contactGroupJoinId);
        }
        final Long pendingGroupMemberId = getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
        final PendingGroupMember pendingGroupMember;
        if (pendingGroupMemberId == null) {
            pendingGroupMember = null;
        } else {
            pendingGroupMember = new PendingGroupMember(pendingGroupMemberId);
        }
        // Each flag is read by its own Column constant, so reordering these reads does not change
        // the result.
        final boolean admin = getBoolean(databaseResults, ADMIN, prefix);
        final boolean remoteDeleteAnything = getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
        final boolean editOrRemoteDeleteOwnMessages = getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
        final boolean changeSettings = getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
        final boolean sendMessage = getBoolean(databaseResults, SEND_MESSAGE, prefix);
        // The five flags are adjacent boolean arguments, so the compiler would not catch two of
        // them being swapped; keep them in the constructor's parameter order.
        return new GroupMemberPermissions(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
    }
}
