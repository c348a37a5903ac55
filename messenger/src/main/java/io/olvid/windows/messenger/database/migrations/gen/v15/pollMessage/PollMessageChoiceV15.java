/*
 * Maps one row of poll_message_choice_table through ORMLite. Each choice belongs to a poll message
 * through fk_poll_message and carries a non-null UUID identifier and a non-null label. Query code
 * names the columns through the Column constants, while ORMLite reads and writes the annotated
 * fields. On read, the poll message reference holds only its id, which getPollMessageId exposes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = "poll_message_choice_table")
public class PollMessageChoiceV15
		extends AbstractTableGenerated<PollMessageChoiceV15>
		implements Table {

	public static final String TABLE_NAME = "poll_message_choice_table";

	private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
	/**
	 * Deleting the referenced poll message row deletes this choice through the cascade in the
	 * column definition, and the index speeds up finding all choices of one poll.
	 */
	public static final Column.ForeignColumn<PollMessageChoiceV15, PollMessageV15> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
	@SuppressWarnings("all")
	@DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
	protected PollMessageV15 fkPollMessage;

	private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
	public static final Column.ObjectColumn<PollMessageChoiceV15, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
	/**
	 * canBeNull = false makes the column NOT NULL, so a null identifier or label is rejected by
	 * the database on insert, not by this class.
	 */
	@DatabaseField(columnName = EXTERNAL_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
	protected UUID externalIdentifier;

	private static final String LABEL_NAME = "label";
	public static final Column.ObjectColumn<PollMessageChoiceV15, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);
	@DatabaseField(columnName = LABEL_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String label;

	/**
	 * No-argument constructor that ORMLite uses to create instances before filling their fields by
	 * reflection.
	 */
	public PollMessageChoiceV15() { }

	public PollMessageChoiceV15(long genId) {
		super(genId);
	}

	public PollMessageChoiceV15(
			long genId,
			PollMessageV15 pollMessage,
			UUID externalIdentifier,
			String label
	) {
		super(genId);
		this.fkPollMessage = pollMessage;
		this.externalIdentifier = externalIdentifier;
		this.label = label;
	}

	/**
	 * Without foreignAutoRefresh, ORMLite fills only the id of the referenced poll message, so
	 * only that id is exposed; a null reference gives an empty Optional.
	 */
	public Optional<Id<PollMessageV15>> getPollMessageId() {
		return Optional.ofNullable(fkPollMessage)
				.map(PollMessageV15::getItemId);
	}

	public UUID getExternalIdentifier() {
		return externalIdentifier;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		// Uses only the item id, so the label never appears in this string.
		return String.format("PollMessageChoice[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Rows that fail equals are never content-equal; once equals passes, the poll reference,
		// identifier and label are compared, the reference through its own equals.
		if (!equals(obj)) {
			return false;
		}
		PollMessageChoiceV15 casted = getClazz().cast(obj);

		return Objects.equals(fkPollMessage, casted.fkPollMessage) && Objects.equals(externalIdentifier, casted.externalIdentifier) && Objects.equals(label, casted.label);
	}

	@Override
	protected Class<PollMessageChoiceV15> getClazz() {
		return PollMessageChoiceV15.class;
	}
}
