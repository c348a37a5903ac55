/*
 * Maps remote edit requests to remote_edit_request_table. Each row holds the inherited discussion,
 * identity and message references and timestamp, plus an optional text body. Content comparison
 * runs the base field checks and then compares the body.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.MessageRefV15;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteEditRequestV15.TABLE_NAME)
@SuppressWarnings("unused")
public class RemoteEditRequestV15 extends AbstractRemoteRequestV15<RemoteEditRequestV15> implements Table {
	public static final String TABLE_NAME = "remote_edit_request_table";
	private static final String BODY_NAME = "body";
	/**
	 * Refers to the body column through its own string, separate from the annotation literal
	 * below; both must carry the same name.
	 */
	public static final Column.ObjectColumn<RemoteEditRequestV15, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

	/**
	 * Nullable column: a null body is saved as NULL and read back as Optional.empty(). The body is
	 * not part of the unique key.
	 */
	@DatabaseField(columnName = "body", dataType = DataType.STRING)
	protected String body;

	//region Constructors

	public RemoteEditRequestV15() {
	}

	public RemoteEditRequestV15(long genId) {
		super(genId);
	}

	public RemoteEditRequestV15(long genId,
	                            DiscussionV15 discussion,
	                            IdentityRefV15 identityRef,
	                            MessageRefV15 messageRef,
	                            long timestamp,
	                            String body) {
		super(genId, discussion, identityRef, messageRef, timestamp);
		// The body is kept exactly as passed, null included.
		this.body = body;
	}

	//endregion

	//region Getters

	public Optional<String> getBody() {
		return Optional.ofNullable(body);
	}

	//endregion

	//region Misc


	@Override
	protected Class<RemoteEditRequestV15> getClazz() {
		return RemoteEditRequestV15.class;
	}

	@Override
	public String toString() {
		return String.format("RemoteEditRequest[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		RemoteEditRequestV15 that = getClazz().cast(o);
		// The base call already re-checks equals and the shared fields. Objects.equals then makes
		// two null bodies equal and a null against a non-null body unequal.
		return super.areContentTheSame(that)
				&& Objects.equals(this.body, that.body);
	}

	//endregion
}
