/*
 * Defines the columns and fields shared by V8 reaction rows: who reacted, with which emoji and
 * when. Subclasses add the message foreign key and the table name and supply getClazz, which
 * areContentTheSame here uses to cast the other object before comparing fields. ORMLite fills the
 * annotated fields through the no-argument constructor when reading rows, while the full
 * constructor builds rows in code. fk_sender is flagged uniqueCombo together with each subclass's
 * fk_message, so ORMLite puts one unique index over the pair and a sender holds at most one
 * reaction row per message in each table.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"unused", "RedundantSuppression"})
public abstract class AbstractReactionV8<T extends AbstractReactionV8<T>> extends AbstractTableGenerated<T> implements Table {
    // region Columns
    private static final String FK_SENDER_NAME = "fk_sender";
    // Each descriptor reuses the private name constant that the matching field annotation uses, so
    // query code and the schema refer to the same column name.
    public static final Column.ForeignColumn<AbstractReactionV8<?>, IdentityRefV8> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV8<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV8<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    // endregion

    // region Fields
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV8 fkSender;


    // A null emoji is stored as SQL NULL and comes back from getEmoji as an empty Optional.
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;
    // endregion

    public AbstractReactionV8() {
        super();
    }

    // Sets only the id: the sender and emoji stay null and the timestamp stays 0, so getSenderId
    // on such an instance throws NullPointerException.
    protected AbstractReactionV8(long genId) {
        super(genId);
    }

    protected AbstractReactionV8(
        long genId,
        IdentityRefV8 sender,
        String emoji,
        long timestamp
    ) {
        super(genId);

        this.fkSender = sender;

        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    // region getters

    public Id<IdentityRefV8> getSenderId() {
        return this.fkSender.getItemId();
    }

    public Optional<String> getEmoji() {
        return Optional.ofNullable(this.emoji);
    }

    public long getTimestamp() {
        return this.timestamp;
    }
    // endregion

    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that are not equal under the inherited equals are never content-equal. Otherwise
        // each field is compared, so two copies of one row with timestamps 1000 and 1001 give
        // false.
        if (!this.equals(obj)) return false;

        final var casted = this.getClazz().cast(obj);

        return Objects.equals(this.fkSender, casted.fkSender) &&
            Objects.equals(this.emoji, casted.emoji) &&
            this.timestamp == casted.timestamp;
    }

}
