/*
 * Maps rows of contact_ref_table through ORMLite, tying the raw bytes of a contact identity under
 * an owned identity to an optional contact row. The owned identity and the identity bytes form a
 * unique pair, so there is one ref per contact identity per owned identity. The contact link may
 * be null, and it is exposed as an Optional id.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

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

@DatabaseTable(tableName = "contact_ref_table")
public class ContactRefV13 extends AbstractTableGenerated<ContactRefV13> implements Table { public static final String TABLE_NAME = "contact_ref_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<ContactRefV13, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
	public static final Column.ObjectColumn<ContactRefV13, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
	private static final String FK_CONTACT_NAME = "fk_contact";
	public static final Column.ForeignColumn<ContactRefV13, ContactV13> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

				@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
				protected OwnedIdentityV13 fkOwnedIdentity;

				@DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
				protected byte[] bytesContactIdentity;

				/**
				 * Without NOT NULL the link may be empty. UNIQUE lets each contact row back at
				 * most one ref, and ON DELETE SET NULL keeps the ref row when its contact is
				 * deleted, only clearing the link.
				 */
				@DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
				protected ContactV13 fkContact;

			public ContactRefV13() {
		}

		public ContactRefV13(long genId) {
			super(genId);
		}

			public ContactRefV13(long genId, OwnedIdentityV13 ownedIdentity, byte[] bytesContactIdentity, ContactV13 contact) {
			super(genId);
						this.fkOwnedIdentity = ownedIdentity;
						this.bytesContactIdentity = bytesContactIdentity;
						this.fkContact = contact;
								}

						public Id<OwnedIdentityV13> getOwnedIdentityId() {
				return fkOwnedIdentity.getItemId();
			}

									/**
									 * Returns the stored array itself, not a copy, so changes a
									 * caller makes to it alter this object's value.
									 */
									public byte[] getBytesContactIdentity() {
				return bytesContactIdentity;
			}

						/**
						 * Maps a null fkContact to Optional.empty instead of throwing, unlike
						 * getOwnedIdentityId, which dereferences its field directly.
						 */
						public Optional<Id<ContactV13>> getContactId() {
				return Optional.ofNullable(fkContact)
					.map(AbstractTableGenerated::getItemId);			}

					@Override
					public String toString() {
						return String.format("ContactRef[%s]", getItemId());
					}

					@Override
				public boolean areContentTheSame(Object other) {
					if (!this.equals(other)) { return false; }
					ContactRefV13 o = getClazz().cast(other);
					return Objects.equals(this.fkOwnedIdentity, o.fkOwnedIdentity)
&& Arrays.equals(this.bytesContactIdentity, o.bytesContactIdentity)
&& Objects.equals(this.fkContact, o.fkContact);				}

		@Override
		protected Class<ContactRefV13> getClazz() {
			return ContactRefV13.class;
	}
}
