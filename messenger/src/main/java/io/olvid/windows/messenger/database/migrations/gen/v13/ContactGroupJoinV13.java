/*
 * Maps rows of contact_group_join_table through ORMLite, each linking an owned identity, a contact
 * and a group, along with a long timestamp. The three foreign columns form one unique combination,
 * so a given contact appears in a given group under a given owned identity at most once. Each of
 * them is declared with ON DELETE CASCADE, so the join row disappears when any referenced row is
 * deleted. The getters expose the linked rows only as ids, read through getItemId on the foreign
 * objects.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = "contact_group_join_table")
public class ContactGroupJoinV13 extends AbstractTableGenerated<ContactGroupJoinV13> implements Table { public static final String TABLE_NAME = "contact_group_join_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<ContactGroupJoinV13, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String FK_CONTACT_NAME = "fk_contact";
	public static final Column.ForeignColumn<ContactGroupJoinV13, ContactV13> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
	private static final String FK_GROUP_NAME = "fk_group";
	public static final Column.ForeignColumn<ContactGroupJoinV13, GroupV13> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<ContactGroupJoinV13> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

				/**
				 * columnDefinition replaces the generated DDL for this column with NOT NULL and a
				 * REFERENCES clause to owned_identity_table(gen_id). uniqueCombo groups it with
				 * fk_contact and fk_group into a single unique key.
				 */
				@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
				protected OwnedIdentityV13 fkOwnedIdentity;

				@DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
				protected ContactV13 fkContact;

				@DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
				protected GroupV13 fkGroup;

				/**
				 * As a primitive long, timestamp stores 0 for instances built without one, such as
				 * through the genId-only constructor.
				 */
				@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
				protected long timestamp;

			public ContactGroupJoinV13() {
		}

		public ContactGroupJoinV13(long genId) {
			super(genId);
		}

			public ContactGroupJoinV13(long genId, OwnedIdentityV13 ownedIdentity, ContactV13 contact, GroupV13 group, long timestamp) {
			super(genId);
						this.fkOwnedIdentity = ownedIdentity;
						this.fkContact = contact;
						this.fkGroup = group;
						this.timestamp = timestamp;
								}

						/**
						 * Dereferences fkOwnedIdentity directly, so this getter and the other two
						 * id getters throw NullPointerException on an instance built by the no-arg
						 * or genId-only constructor.
						 */
						public Id<OwnedIdentityV13> getOwnedIdentityId() {
				return fkOwnedIdentity.getItemId();
			}

						public Id<ContactV13> getContactId() {
				return fkContact.getItemId();
			}

						public Id<GroupV13> getGroupId() {
				return fkGroup.getItemId();
			}

									public long getTimestamp() {
				return timestamp;
			}

					@Override
					public String toString() {
						return String.format("ContactGroupJoin[%s]", getItemId());
					}

					@Override
				public boolean areContentTheSame(Object other) {
					if (!this.equals(other)) { return false; }
					ContactGroupJoinV13 o = getClazz().cast(other);
					// The foreign objects are compared with Objects.equals, so the result depends
					// on the equals of the referenced row classes, while timestamp is compared by
					// value.
					return Objects.equals(this.fkOwnedIdentity, o.fkOwnedIdentity)
&& Objects.equals(this.fkContact, o.fkContact)
&& Objects.equals(this.fkGroup, o.fkGroup)
&& this.timestamp == o.timestamp;				}

		@Override
		protected Class<ContactGroupJoinV13> getClazz() {
			return ContactGroupJoinV13.class;
	}
}
