/*
 * Maps one row of invitation_table for the v6 schema. Each row holds a state, the dialog UUID it
 * belongs to, links to an owned identity and a discussion, a timestamp, an encoded payload,
 * optional SAS bytes and an optional mediator contact. Nullable columns are exposed as Optional,
 * and setMediatorRef takes an Optional and stores null for empty. areContentTheSame runs equals
 * first and then compares every persisted field, using Arrays.equals for the two byte arrays.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * <ul>
 *   <li><strong>SAS</strong> stands for Short Authentication Strings, allowing contacts to verify they are "physically" together
 * in order to assert identity
 *   </li>
 *   <li><strong>Mediator</strong> is a contact who is working as inter-people relationship broker</li>
 * </ul>
 */
@DatabaseTable(tableName = InvitationV6.TABLE_NAME)
public class InvitationV6 extends AbstractTableGenerated<InvitationV6> implements Table {

  public static final String TABLE_NAME = "invitation_table";

  private static final String STATE_NAME = "state";

  /**
   * The flag passed to each column descriptor matches the field mapping below. It is false for
   * columns declared NOT NULL or canBeNull = false, and true for the optional SAS and mediator
   * columns.
   */
  public static final Column.ObjectColumn<InvitationV6, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);

  private static final String DIALOG_UUID_NAME = "dialog_uuid";

  public static final Column.ObjectColumn<InvitationV6, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);

  private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

  public static final Column.ForeignColumn<InvitationV6, OwnedIdentityV6> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

  private static final String FK_DISCUSSION_NAME = "fk_discussion";

  public static final Column.ForeignColumn<InvitationV6, DiscussionV6> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

  private static final String TIMESTAMP_NAME = "timestamp";

  public static final Column.longColumn<InvitationV6> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

  private static final String ENCODED_DATA_NAME = "encoded_data";

  public static final Column.ObjectColumn<InvitationV6, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);

  private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";

  public static final Column.ObjectColumn<InvitationV6, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);

  private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";

  public static final Column.ForeignColumn<InvitationV6, ContactRefV6> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

  /**
   * Constants are stored by name (ENUM_NAME), so reordering or appending them is harmless.
   * Renaming one stops existing rows that hold the old name from mapping back to it.
   */
  public enum State implements IComparable<State> {
    INVITATION_WAIT_YOU_TO_ACCEPT,
    INVITATION_WAIT_IT_TO_ACCEPT,
    INVITATION_STATUS_IN_PROGRESS,
    INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE,
    INVITATION_WAIT_IT_FOR_SAS_EXCHANGE,
    INTRODUCTION_WAIT_IT_TO_ACCEPT,
    INTRODUCTION_WAIT_YOU_TO_ACCEPT,
    GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT,
    ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT,
    ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT,
    GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT,
    GROUP_V2_INVITATION_ACCEPTED,
    GROUP_V2_INVITATION_FROZEN,
  }

  @DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
  protected State state;

  /**
   * unique = true stops two invitations from sharing a dialog UUID, so inserting a second
   * invitation for the same dialog fails at the database.
   */
  @DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
  protected UUID dialogUuid;

  @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
  protected OwnedIdentityV6 fkOwnedIdentity;

  /**
   * foreignAutoRefresh loads the whole discussion whenever the invitation is read, following
   * further auto-refreshed links down to three levels.
   */
  @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
  protected DiscussionV6 fkDiscussion;

  @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
  protected long timestamp;

  @DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
  protected byte[] encodedData;

  @DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
  protected byte[] sasToDisplay;

  /**
   * ON DELETE SET NULL keeps the invitation when its mediator contact ref is deleted and only
   * clears this link, which getMediatorRef then reports as empty.
   */
  @DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MEDIATOR_REF_NAME + " REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
  protected ContactRefV6 fkMediatorRef;

  public InvitationV6() {}

  public InvitationV6(long id) {
    super(id);
  }

  public InvitationV6(long id, State state, UUID dialogUuid, OwnedIdentityV6 ownedIdentity, DiscussionV6 discussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV6 mediatorRef) {
    super(id);
    this.state = state;
    this.dialogUuid = dialogUuid;
    this.fkOwnedIdentity = ownedIdentity;
    this.fkDiscussion = discussion;
    this.timestamp = timestamp;
    this.encodedData = encodedData;
    this.sasToDisplay = sasToDisplay;
    this.fkMediatorRef = mediatorRef;
  }

  public State getState() {
    return state;
  }

  public void setState(State state) {
    this.state = state;
  }

  public UUID getDialogUuid() {
    return dialogUuid;
  }

  /**
   * Dereferences the link directly, so fkOwnedIdentity must be set. Rows read from the table have
   * it because the column is NOT NULL. An instance built with the no-argument or id-only
   * constructor throws NullPointerException here.
   */
  public Id<OwnedIdentityV6> getOwnedIdentityId() {
    return fkOwnedIdentity.getItemId();
  }

  public DiscussionV6 getDiscussion() {
    return fkDiscussion;
  }

  public void setDiscussion(DiscussionV6 fkDiscussion) {
    this.fkDiscussion = fkDiscussion;
  }

  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Returns the stored array itself, so a caller that changes its bytes also changes this entity's
   * data.
   */
  public byte[] getEncodedData() {
    return encodedData;
  }

  public Optional<byte[]> getSasToDisplay() {
    return Optional.ofNullable(sasToDisplay);
  }

  public Optional<ContactRefV6> getMediatorRef() {
    return Optional.ofNullable(fkMediatorRef);
  }

  /**
   * An empty Optional clears the link by storing null; passing a null Optional throws
   * NullPointerException at orElse.
   */
  public void setMediatorRef(Optional<ContactRefV6> fkMediatorRef) {
    this.fkMediatorRef = fkMediatorRef.orElse(null);
  }

  @Override
  public String toString() {
    return String.format("Invitation[%s]", super.getItemId());
  }

  @Override
  public boolean areContentTheSame(Object o) {
    if(!this.equals(o)) return false;

    InvitationV6 casted = getClazz().cast(o);
    // Byte arrays go through Arrays.equals because == or equals on arrays only matches the same
    // instance. Two invitations holding equal but separate payload copies therefore still count as
    // the same content.
    return this.state == casted.state
        && Objects.equals(this.dialogUuid, casted.dialogUuid)
        && Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
        && Objects.equals(this.fkDiscussion, casted.fkDiscussion)
        && this.timestamp == casted.timestamp
        && Arrays.equals(this.encodedData, casted.encodedData)
        && Arrays.equals(this.sasToDisplay, casted.sasToDisplay)
        && Objects.equals(this.fkMediatorRef, casted.fkMediatorRef);
  }

  @Override
  protected Class<InvitationV6> getClazz() {
    return InvitationV6.class;
  }
}
