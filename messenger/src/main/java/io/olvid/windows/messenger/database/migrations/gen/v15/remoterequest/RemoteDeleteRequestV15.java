/*
 * Maps remote delete requests to remote_delete_request_table. It uses only the columns inherited
 * from the shared remote request base and adds none of its own. Its getClazz lets the base cast
 * during content comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.MessageRefV15;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = RemoteDeleteRequestV15.TABLE_NAME)
@SuppressWarnings("unused")
public class RemoteDeleteRequestV15 extends AbstractRemoteRequestV15<RemoteDeleteRequestV15> implements Table {
	public static final String TABLE_NAME = "remote_delete_request_table";

	//region Constructors

	public RemoteDeleteRequestV15() {
	}

	public RemoteDeleteRequestV15(long genId) {
		super(genId);
	}

	public RemoteDeleteRequestV15(long genId,
	                              DiscussionV15 discussion,
	                              IdentityRefV15 identityRef,
	                              MessageRefV15 messageRef,
	                              long timestamp) {
		super(genId, discussion, identityRef, messageRef, timestamp);
	}

	//endregion

	//region Misc


	@Override
	protected Class<RemoteDeleteRequestV15> getClazz() {
		// The base areContentTheSame casts the other object through this class literal to reach
		// its fields.
		return RemoteDeleteRequestV15.class;
	}

	@Override
	public String toString() {
		return String.format("RemoteDeleteRequest[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		RemoteDeleteRequestV15 that = getClazz().cast(o);
		// With no extra columns, content equality reduces to the base check of the discussion,
		// identity and message references and the timestamp.
		return super.areContentTheSame(that);
	}

	//endregion
}
