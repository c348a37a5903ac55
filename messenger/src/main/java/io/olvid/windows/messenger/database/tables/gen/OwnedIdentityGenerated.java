/*
 * Maps one owned-identity row to an ORMLite entity. Each column has a private name string used by
 * the field annotations, a public typed Column descriptor and a protected field. Two static blocks
 * run once: ALL_FIELDS lists the column names after the base class's, and references lists every
 * table whose foreign column points here, with a function that reads that id from a row. Getters
 * turn nullable columns into Optional and foreign fields into ids, and areContentTheSame compares
 * stored content only after the base equality check passes.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The self type T lets getClazz() cast the compared object to the concrete subclass, so
 * areContentTheSame can read its protected fields.
 */
@SuppressWarnings("unused")
public abstract class OwnedIdentityGenerated<T extends OwnedIdentityGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public static final String TABLE_NAME = "owned_identity_table";

    /**
     * Each name constant is repeated as a literal in the Column descriptor below it, and the two
     * must change together: the annotation uses the constant and the descriptor uses the literal.
     * The boolean argument is true exactly for the columns that can hold null here, which are the
     * nickname and the expiration timestamp.
     */
    private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
    public static final Column.ObjectColumn<OwnedIdentity, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>("bytes_owned_identity", false);
    private static final String NICKNAME_NAME = "nickname";
    public static final Column.ObjectColumn<OwnedIdentity, String> NICKNAME = new Column.ObjectColumn<>("nickname", true);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<OwnedIdentity, IdentityDetails> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
    private static final String API_KEY_STATUS_NAME = "api_key_status";
    public static final Column.ObjectColumn<OwnedIdentity, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>("api_key_status", false);
    private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
    public static final Column.ObjectColumn<OwnedIdentity, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>("unpublished_details", false);
    private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
    public static final Column.longColumn<OwnedIdentity> API_KEY_PERMISSIONS = new Column.longColumn<>("api_key_permissions");
    private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
    public static final Column.ObjectColumn<OwnedIdentity, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("api_key_expiration_timestamp", true);
    private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
    public static final Column.booleanColumn<OwnedIdentity> KEYCLOAK_MANAGED = new Column.booleanColumn<>("keycloak_managed");
    private static final String ACTIVE_NAME = "active";
    public static final Column.booleanColumn<OwnedIdentity> ACTIVE = new Column.booleanColumn<>("active");
    private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
    public static final Column.ForeignColumn<OwnedIdentity, Capabilities> FK_CAPABILITIES = new Column.ForeignColumn<>("fk_capabilities", false);


    /**
     * Base columns come first, then this table's in declaration order; List.copyOf makes the list
     * unmodifiable, so callers cannot append to it.
     */
    public static final List<String> ALL_FIELDS;

    static {
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(BYTES_OWNED_IDENTITY_NAME);
        fields.add(NICKNAME_NAME);
        fields.add(FK_IDENTITY_DETAILS_NAME);
        fields.add(API_KEY_STATUS_NAME);
        fields.add(UNPUBLISHED_DETAILS_NAME);
        fields.add(API_KEY_PERMISSIONS_NAME);
        fields.add(API_KEY_EXPIRATION_TIMESTAMP_NAME);
        fields.add(KEYCLOAK_MANAGED_NAME);
        fields.add(ACTIVE_NAME);
        fields.add(FK_CAPABILITIES_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * The identity bytes are unique and required, so at most one row exists per identity value,
     * and inserting a second row with equal bytes fails in the database.
     */
    @DatabaseField(columnName = BYTES_OWNED_IDENTITY_NAME, unique = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesOwnedIdentity;
    @DatabaseField(columnName = NICKNAME_NAME, dataType = DataType.STRING)
    protected String nickname;
    /**
     * The raw column definition replaces the SQL that ORMLite would generate, so NOT NULL and
     * UNIQUE come from it: each identity-details row backs at most one owned identity. With no ON
     * DELETE action and foreign keys enforced, the referenced row cannot be deleted while this one
     * points at it.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetails fkIdentityDetails;
    /**
     * Stored by enum name rather than ordinal, so reordering ApiKeyStatus constants is harmless,
     * but renaming one leaves existing rows holding a name that matches no constant.
     */
    @DatabaseField(columnName = API_KEY_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected ApiKeyStatus apiKeyStatus;
    @DatabaseField(columnName = UNPUBLISHED_DETAILS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected UnpublishedDetails unpublishedDetails;
    /**
     * This is a primitive long, so a missing value reads as 0 rather than null; the expiration
     * timestamp below uses a Long so that null stays distinct.
     */
    @DatabaseField(columnName = API_KEY_PERMISSIONS_NAME, dataType = DataType.LONG)
    protected long apiKeyPermissions;
    @DatabaseField(columnName = API_KEY_EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long apiKeyExpirationTimestamp;
    @DatabaseField(columnName = KEYCLOAK_MANAGED_NAME, dataType = DataType.BOOLEAN)
    protected boolean keycloakManaged;
    @DatabaseField(columnName = ACTIVE_NAME, dataType = DataType.BOOLEAN)
    protected boolean active;
    /**
     * Same pattern as the identity-details link: the link is required, each capabilities row
     * belongs to at most one owned identity, and nothing cascades on delete.
     */
    @DatabaseField(columnName = FK_CAPABILITIES_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_capabilities UNIQUE NOT NULL REFERENCES capabilities_table(gen_id)")
    protected Capabilities fkCapabilities;

    /**
     * ORMLite builds instances through this no-argument constructor and then fills the annotated
     * fields by reflection.
     */
    public OwnedIdentityGenerated() {
        super();
    }

    public OwnedIdentityGenerated(long genId) {
        super(genId);
    }

    /**
     * The identityDetails and capabilities arguments become the foreign fields. A null for either
     * breaks the NOT NULL columns at insert and makes the id getters throw.
     */
    public OwnedIdentityGenerated(long genId, byte[] bytesOwnedIdentity, String nickname, IdentityDetails identityDetails, ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, Capabilities capabilities) {
        super(genId);
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.nickname = nickname;
        this.fkIdentityDetails = identityDetails;
        this.apiKeyStatus = apiKeyStatus;
        this.unpublishedDetails = unpublishedDetails;
        this.apiKeyPermissions = apiKeyPermissions;
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp;
        this.keycloakManaged = keycloakManaged;
        this.active = active;
        this.fkCapabilities = capabilities;
    }

    /**
     * Each entry names a table whose foreign column points at owned_identity_table, plus a
     * function that returns that row's owned-identity id. IdentityRef's getter already returns an
     * Optional and is passed as is. The others return a plain id and are wrapped with Optional.of,
     * which throws if that id is null.
     */
    public static final List<TableReference<?, OwnedIdentity>> references;

    static {
        List<TableReference<?, OwnedIdentity>> refs = new ArrayList<>();
        refs.add(new TableReference<>(InboundAttachment.class, InboundAttachment.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(OwnedAttachment.class, OwnedAttachment.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(OutboundAttachment.class, OutboundAttachment.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(Contact.class, Contact.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(ContactGroupJoin.class, ContactGroupJoin.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(ContactRef.class, ContactRef.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(Discussion.class, Discussion.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(Group.class, Group.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(GroupMemberPermissions.class, GroupMemberPermissions.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(IdentityRef.class, IdentityRef.FK_OWNED_IDENTITY, IdentityRef::getOwnedIdentityId));
        refs.add(new TableReference<>(Invitation.class, Invitation.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(OwnedDevice.class, OwnedDevice.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        refs.add(new TableReference<>(PreGroup.class, PreGroup.FK_OWNED_IDENTITY, x -> Optional.of(x.getOwnedIdentityId())));
        references = List.copyOf(refs);
    }


    // region Getters/Setters
    public byte[] getBytesOwnedIdentity() {
        return bytesOwnedIdentity;
    }

    /**
     * The nickname column is nullable, so a missing nickname gives Optional.empty() instead of
     * null.
     */
    public Optional<String> getNickname() {
        return Optional.ofNullable(nickname);
    }

    /**
     * Dereferences the foreign object, so it throws if the field was never set. ORMLite fills a
     * foreign field with an object that carries its id, which is all this reads.
     */
    public Id<IdentityDetails> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    public ApiKeyStatus getApiKeyStatus() {
        return apiKeyStatus;
    }

    public void setApiKeyStatus(ApiKeyStatus apiKeyStatus) {
        this.apiKeyStatus = apiKeyStatus;
    }

    public UnpublishedDetails getUnpublishedDetails() {
        return unpublishedDetails;
    }

    public void setUnpublishedDetails(UnpublishedDetails unpublishedDetails) {
        this.unpublishedDetails = unpublishedDetails;
    }

    public long getApiKeyPermissions() {
        return apiKeyPermissions;
    }

    public Optional<Long> getApiKeyExpirationTimestamp() {
        return Optional.ofNullable(apiKeyExpirationTimestamp);
    }

    /**
     * An empty Optional stores null, so Optional.empty() clears the column and Optional.of(42L)
     * stores 42; passing null itself throws.
     */
    public void setApiKeyExpirationTimestamp(Optional<Long> apiKeyExpirationTimestamp) {
        this.apiKeyExpirationTimestamp = apiKeyExpirationTimestamp.orElse(null);
    }

    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    public boolean isActive() {
        return active;
    }

    public Id<Capabilities> getCapabilitiesId() {
        return fkCapabilities.getItemId();
    }
    // endregion

    @Override
    public String toString() {
        // Only the row id is printed, so this output never shows the identity bytes or the
        // nickname.
        return String.format("OwnedIdentity[%s]", getItemId());
    }

    @Override
    @SuppressWarnings({"SimplifiableIfStatement", "unchecked"})
    public boolean areContentTheSame(Object obj) {
        // The field-by-field check below only runs once the base equality check has passed.
        if (!this.equals(obj)) {
            return false;
        }

        T casted = getClazz().cast(obj);

        // Byte arrays need Arrays.equals, because == or Objects.equals would compare references
        // and report two copies of the same identity as different. Enums and primitives compare
        // with ==, the nullable objects with Objects.equals, and the foreign fields with their own
        // equals.
        return Arrays.equals(bytesOwnedIdentity, casted.bytesOwnedIdentity) &&
            Objects.equals(nickname, casted.nickname) &&
            Objects.equals(fkIdentityDetails, casted.fkIdentityDetails) &&
            apiKeyStatus == casted.apiKeyStatus &&
            unpublishedDetails == casted.unpublishedDetails &&
            apiKeyPermissions == casted.apiKeyPermissions &&
            Objects.equals(apiKeyExpirationTimestamp, casted.apiKeyExpirationTimestamp) &&
            keycloakManaged == casted.keycloakManaged &&
            active == casted.active &&
            Objects.equals(fkCapabilities, casted.fkCapabilities);
    }

    /**
     * Values persist by name in api_key_status, so a new constant can be added without affecting
     * rows that are already stored.
     */
    public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
        UNKNOWN,
        VALID,
        LICENSES_EXHAUSTED,
        EXPIRED,
        OPEN_BETA_KEY,
        FREE_TRIAL_KEY,
        AWAITING_PAYMENT_GRACE_PERIOD,
        AWAITING_PAYMENT_ON_HOLD,
        FREE_TRIAL_KEY_EXPIRED,
    }

    /**
     * Stored by name in unpublished_details, which is NOT NULL, so every row must carry one of
     * these two values.
     */
    public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
        NOTHING_NEW,
        EXIST,
    }
}
