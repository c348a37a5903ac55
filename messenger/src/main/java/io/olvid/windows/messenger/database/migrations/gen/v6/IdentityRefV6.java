/*
 * Maps one row of identity_ref_table for the v6 schema, linking an owned identity and a contact
 * ref through two foreign-key columns. Both id accessors read these links and return empty when a
 * link is unset, and areContentTheSame adds a comparison of both links on top of equals.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * Represents a tie between Contact and OwnedIdentity on domain layer
 */
@DatabaseTable(tableName = IdentityRefV6.TABLE_NAME)
public class IdentityRefV6 extends AbstractTableGenerated<IdentityRefV6> implements Table {

  public static final String TABLE_NAME = "identity_ref_table";

  private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

  public static final Column.ForeignColumn<IdentityRefV6, OwnedIdentityV6> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);

  private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";

  public static final Column.ForeignColumn<IdentityRefV6, ContactRefV6> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

  /**
   * The UNIQUE constraint lets each owned identity appear in at most one row, and ON DELETE
   * CASCADE removes this row when that owned identity is deleted. Without NOT NULL the column may
   * stay empty, which matches the true flag on FK_OWNED_IDENTITY.
   */
  @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
  protected OwnedIdentityV6 fkOwnedIdentity;

  /**
   * Same rules as the owned-identity link: at most one row per contact ref, and the row goes when
   * that contact ref is deleted.
   */
  @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
  protected ContactRefV6 fkContactRef;

  public IdentityRefV6() {}

  public IdentityRefV6(long genId) {
    super(genId);
  }

  public IdentityRefV6(long genId, OwnedIdentityV6 ownedIdentity, ContactRefV6 contactRef) {
    super(genId);
    this.fkOwnedIdentity = ownedIdentity;
    this.fkContactRef = contactRef;
  }


  /**
   * Yields an empty Optional when the link is unset, otherwise the referenced row's id. The field
   * is not auto-refreshed, so ORMLite fills the loaded object with its id only, which is all this
   * needs.
   */
  public Optional<Id<OwnedIdentityV6>> getOwnedIdentityId() {
    return Optional.ofNullable(fkOwnedIdentity).map(OwnedIdentityV6::getItemId);
  }

  public Optional<Id<ContactRefV6>> getContactRefId() {
    return Optional.ofNullable(fkContactRef).map(ContactRefV6::getItemId);
  }

  @Override
  public String toString() {
    return String.format("IdentityRef[%s]", super.getItemId());
  }


  @Override
  public boolean areContentTheSame(Object o) {
    // Content is compared only when equals holds; a false equals ends the check before the cast is
    // reached.
    if(!this.equals(o)) return false;

    IdentityRefV6 casted = getClazz().cast(o);
    return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
        && Objects.equals(fkContactRef, casted.fkContactRef);
  }

  @Override
  protected Class<IdentityRefV6> getClazz() {
    return IdentityRefV6.class;
  }
}
