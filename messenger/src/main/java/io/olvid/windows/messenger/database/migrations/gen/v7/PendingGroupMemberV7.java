/*
 * Maps one row of pending_group_member_table through ORMLite, linking a contact reference and
 * identity details to a group or a pre-group, both of which are nullable foreign keys. Two columns
 * computed by the database turn a missing group or pre-group into 0, so the uniqueness rule over
 * contact, group and pre-group still holds when one side is null. Only the declined flag has a
 * setter. areContentTheSame compares all mapped fields except the two virtual ones.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = PendingGroupMemberV7.TABLE_NAME)
public class PendingGroupMemberV7 extends AbstractTableGenerated<PendingGroupMemberV7> implements Table {
  public static final String TABLE_NAME = "pending_group_member_table";

  // region fields

  private static final String FK_GROUP_NAME = "fk_group";
  /**
   * The flag is true for group and pre-group, whose column definitions lack NOT NULL, and false
   * for contact ref and identity details.
   */
  public static final Column.ForeignColumn<PendingGroupMemberV7, GroupV7> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
  private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
  public static final Column.ForeignColumn<PendingGroupMemberV7, PreGroupV7> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
  private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
  public static final Column.ForeignColumn<PendingGroupMemberV7, ContactRefV7> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
  private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
  public static final Column.ForeignColumn<PendingGroupMemberV7, IdentityDetailsV7> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
  private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
  public static final Column.ObjectColumn<PendingGroupMemberV7, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
  private static final String DECLINED_NAME = "declined";
  public static final Column.booleanColumn<PendingGroupMemberV7> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

  /**
   * Both group links cascade on delete, so removing a group or pre-group row also removes its
   * pending members.
   */
  @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
  protected GroupV7 fkGroup;
  @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
  protected PreGroupV7 fkPreGroup;
  /**
   * Part of the uniqueness combination, with the two virtual columns below standing in for
   * fk_group and fk_pre_group.
   */
  @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
  protected ContactRefV7 fkContactRef;
  @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details NOT NULL REFERENCES identity_details_table(gen_id)")
  protected IdentityDetailsV7 fkIdentityDetails;
  /**
   * Required byte array, compared by content in areContentTheSame.
   */
  @DatabaseField(columnName = SORT_DISPLAY_NAME_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
  protected byte[] sortDisplayName;
  @DatabaseField(columnName = DECLINED_NAME, dataType = DataType.BOOLEAN)
  protected boolean declined;
  /**
   * SQL treats NULLs as distinct in unique constraints, so a combination over the raw fk_group
   * would let duplicates through whenever it is null. COALESCE maps null to 0 first. For example,
   * contact 5 with group null and pre-group 9 gives (5, 0, 9) twice, and the constraint rejects
   * the second row. readOnly keeps ORMLite from writing the value, which the database computes
   * itself.
   */
  @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
  private long virtualGroup;
  @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
  private long virtualPreGroup;

  // endregion

  // region constructors

  public PendingGroupMemberV7() {
    // ORMLite's no-argument constructor. The virtual fields get values only when a row is read.
    super();
  }

  public PendingGroupMemberV7(long id) {
    super(id);
  }

  /**
   * The virtual columns have no parameter because the database derives them from fkGroup and
   * fkPreGroup.
   */
  public PendingGroupMemberV7(long id, GroupV7 fkGroup, PreGroupV7 fkPreGroup, ContactRefV7 fkContactRef, IdentityDetailsV7 fkIdentityDetails, byte[] sortDisplayName, boolean declined) {
    super(id);

    this.fkGroup = fkGroup;
    this.fkPreGroup = fkPreGroup;
    this.fkContactRef = fkContactRef;
    this.fkIdentityDetails = fkIdentityDetails;
    this.sortDisplayName = sortDisplayName;
    this.declined = declined;
  }

  // endregion

  // region getters and setters

  public Optional<Id<GroupV7>> getGroupId() {
    // Returns empty rather than throwing when no group is linked. getPreGroupId works the same
    // way.
    return Optional.ofNullable(this.fkGroup).map(AbstractTableGenerated::getItemId);
  }

  public Optional<Id<PreGroupV7>> getPreGroupId() {
    return Optional.ofNullable(this.fkPreGroup).map(AbstractTableGenerated::getItemId);
  }

  public Id<ContactRefV7> getContactRefId() {
    // Unlike the group getters, this dereferences directly and throws NullPointerException if
    // fkContactRef is unset.
    return fkContactRef.getItemId();
  }

  public Id<IdentityDetailsV7> getIdentityDetailsId() {
    return fkIdentityDetails.getItemId();
  }

  public byte[] getSortDisplayName() {
    return this.sortDisplayName;
  }

  public boolean isDeclined() {
    return this.declined;
  }
  public void setDeclined(boolean declined) {
    this.declined = declined;
  }

  // endregion

  // region toString

  @Override
  public String toString() {
    // Shows only the row id, not the member's content.
    return String.format("PendingGroupMember[%s]", this.getItemId());
  }

  // endregion

  // region comparison

  @Override
  public boolean areContentTheSame(Object o) {
    if (! this.equals(o)) {
      return false;
    }
    var other = getClazz().cast(o);

    // The virtual columns are left out because they only mirror fkGroup and fkPreGroup.
    // sortDisplayName uses Arrays.equals so arrays are compared by content.
    return (
      Objects.equals(this.fkGroup, other.fkGroup) &&
      Objects.equals(this.fkPreGroup, other.fkPreGroup) &&
      Objects.equals(this.fkContactRef, other.fkContactRef) &&
      Objects.equals(this.fkIdentityDetails, other.fkIdentityDetails) &&
      Arrays.equals(this.sortDisplayName, other.sortDisplayName) &&
      this.declined == other.declined
    );
  }

  @Override
  protected Class<PendingGroupMemberV7> getClazz() {
    return PendingGroupMemberV7.class;
  }

  // endregion
}
