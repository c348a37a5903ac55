/*
 * Shared ORMLite mapping for requests that act on a referenced message. Each row links a
 * discussion, an identity reference and a message reference, and carries a timestamp. The delete,
 * edit and reaction request tables inherit these columns, adding a body or an emoji where needed.
 * They supply getClazz so that areContentTheSame here can cast the other object and compare
 * fields. The static Column descriptors mirror the annotated column names for query code.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.MessageRefV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings("unused")
public abstract class AbstractRemoteRequestV15<T extends AbstractRemoteRequestV15<T>> extends AbstractTableGenerated<T> implements Table {
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	/**
	 * Each descriptor's name constant must equal the columnName literal of the matching annotated
	 * field, because the two are declared separately and nothing ties them together.
	 */
	public static final Column.ForeignColumn<AbstractRemoteRequestV15<?>, DiscussionV15> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
	public static final Column.ForeignColumn<AbstractRemoteRequestV15<?>, IdentityRefV15> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
	private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
	public static final Column.ForeignColumn<AbstractRemoteRequestV15<?>, MessageRefV15> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<AbstractRemoteRequestV15<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

	/**
	 * All three foreign keys are uniqueCombo, so ORMLite builds one unique index over discussion,
	 * identity reference and message reference. A table therefore holds at most one request for a
	 * given triple, and the timestamp takes no part in that key.
	 */
	@DatabaseField(columnName = "fk_discussion", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV15 fkDiscussion;

	/**
	 * Like fk_discussion, this column is NOT NULL and cascades, so deleting the identity_ref_table
	 * row deletes every request pointing at it.
	 */
	@DatabaseField(columnName = "fk_identity_ref", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
	protected IdentityRefV15 fkIdentityRef;

	/**
	 * The message reference is required as well; a row cannot be saved unless all three references
	 * are set.
	 */
	@DatabaseField(columnName = "fk_message_ref", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message_ref NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
	protected MessageRefV15 fkMessageRef;

	@DatabaseField(columnName = "timestamp", dataType = DataType.LONG)
	protected long timestamp;

	//region Constructors

	public AbstractRemoteRequestV15() {
	}

	/**
	 * Sets only the id. The three references stay null, so the id getters below throw
	 * NullPointerException until they are assigned.
	 */
	protected AbstractRemoteRequestV15(long genId) {
		super(genId);
	}

	protected AbstractRemoteRequestV15(long genId,
	                                   DiscussionV15 discussion,
	                                   IdentityRefV15 identityRef,
	                                   MessageRefV15 messageRef,
	                                   long timestamp) {
		super(genId);
		this.fkDiscussion = discussion;
		this.fkIdentityRef = identityRef;
		this.fkMessageRef = messageRef;
		this.timestamp = timestamp;
	}

	//endregion

	//region Getters

	public Id<DiscussionV15> getDiscussionId() {
		return fkDiscussion.getItemId();
	}

	public Id<IdentityRefV15> getIdentityRefId() {
		return fkIdentityRef.getItemId();
	}

	public Id<MessageRefV15> getMessageRefId() {
		return fkMessageRef.getItemId();
	}

	public long getTimestamp() {
		return timestamp;
	}

	//endregion

	//region Misc

	@Override
	public String toString() {
		return String.format("AbstractRemoteRequest[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		// Reached only after equals(o) held. The cast to T gives access to the same protected
		// fields; the three references compare through their own equals and the timestamp by
		// value.
		T that = getClazz().cast(o);
		return Objects.equals(this.fkDiscussion, that.fkDiscussion)
				&& Objects.equals(this.fkIdentityRef, that.fkIdentityRef)
				&& Objects.equals(this.fkMessageRef, that.fkMessageRef)
				&& (this.timestamp == that.timestamp);
	}

	//endregion
}
