/*
 * Maps a reaction row for ORMLite: the sender identity reference, an optional emoji and a long
 * timestamp. The concrete per-message-kind reaction tables extend it and add their own message
 * column. The Column constants name each column for query code. areContentTheSame compares these
 * fields only after equals has matched the two rows.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * T is the concrete subclass, so the getClazz() that each subclass supplies can cast the compared
 * object to a type whose protected fields are readable here.
 */
public abstract class AbstractReactionV3<T extends AbstractReactionV3<T>> extends AbstractTableGenerated<T> implements Table {
    /**
     * Annotation attributes must be compile-time constants, so each column name is kept in a
     * string that both the annotation and the Column object reuse, which keeps the two in step.
     */
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<AbstractReactionV3<?>, IdentityRefV3> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV3<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV3<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * uniqueCombo joins this column with the other uniqueCombo columns of the concrete table, such
     * as fk_message, so a sender has at most one reaction row per message. The column definition
     * forces NOT NULL and declares no ON DELETE action.
     */
    @DatabaseField(
            columnName = FK_SENDER_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)"
    )
    protected IdentityRefV3 fkSender;

    @DatabaseField(
            columnName = EMOJI_NAME,
            dataType = DataType.STRING
    )
    protected String emoji;

    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long timestamp;

    public AbstractReactionV3() { /* empty constructor needed by ormlite */ }

    /**
     * Leaves sender and emoji null and timestamp 0, so getSenderId throws NullPointerException
     * until a sender is set.
     */
    protected AbstractReactionV3(long genId) {
        super(genId);
    }

    protected AbstractReactionV3(long genId, IdentityRefV3 sender, String emoji, long timestamp) {
        super(genId);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }



    public Id<IdentityRefV3> getSenderId() {
        return fkSender.getItemId();
    }

    /**
     * A NULL emoji column yields Optional.empty().
     */
    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    public long getTimestamp() {
        return timestamp;
    }



    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", getItemId());
    }


    @Override
    public boolean areContentTheSame(Object toCompare) {
        // Only objects accepted by equals reach the cast. For example, two such rows with
        // timestamps 100 and 200 give false.
        if (!equals(toCompare)) {
            return false;
        }
        T o = getClazz().cast(toCompare);
        return Objects.equals(fkSender, o.fkSender) &&
                Objects.equals(emoji, o.emoji) &&
                timestamp == o.timestamp;
    }
}
