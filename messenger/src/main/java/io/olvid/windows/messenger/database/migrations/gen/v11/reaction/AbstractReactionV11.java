/*
 * Shared ORMLite mapping for a reaction row: a sender identity reference, an optional emoji string
 * and a long timestamp. The concrete reaction tables extend it and add their own message foreign
 * key and table name. Each subclass supplies getClazz, and areContentTheSame uses it to cast the
 * other object to that subclass before comparing fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * The self-referencing type parameter lets getClazz().cast return T, so the comparison can read
 * the other instance's protected fields directly.
 */
public abstract class AbstractReactionV11<T extends AbstractReactionV11<T>> extends AbstractTableGenerated<T> implements Table {
    /**
     * Annotation values must be compile-time constants, hence the private name strings; each
     * public Column below is built from the same string as its matching annotation.
     */
    private static final String FK_SENDER_NAME = "fk_sender";
    /**
     * fk_sender is in a uniqueCombo with each subclass's fk_message, so a table holds at most one
     * row per sender and message; unlike fk_message, its NOT NULL reference to identity_ref_table
     * has no ON DELETE CASCADE.
     */
    public static final Column.ForeignColumn<AbstractReactionV11<?>, IdentityRefV11> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV11<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV11<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    // region Fields


    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV11 fkSender;

    /**
     * The column allows null, and getEmoji turns a null emoji into an empty Optional.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    /**
     * Primitive long compared with == in areContentTheSame; the id-only constructor leaves it at
     * 0.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    // endregion
    // region Constructor


    public AbstractReactionV11() { /* Needed by ORMLite */ }

    /**
     * Sets only the id; sender, emoji and timestamp stay null, null and 0 until ORMLite or a
     * caller fills them.
     */
    protected AbstractReactionV11(long genId) {
        super(genId);
    }

    protected AbstractReactionV11(long genId, IdentityRefV11 sender, String emoji, long timestamp) {
        super(genId);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }


    // endregion
    // region Getters


    public Id<IdentityRefV11> getSenderId() {
        // Throws NullPointerException if fkSender is unset, as on an instance built with the
        // id-only constructor.
        return fkSender.getItemId();
    }

    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    public long getTimestamp() {
        return timestamp;
    }


    // endregion
    // region Object Overrides


    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", getItemId());
    }


    // endregion
    // region Table Implementation


    @Override
    public boolean areContentTheSame(Object obj) {
        // Fields are compared only after equals holds for obj; otherwise the result is false
        // without reading its content.
        if (!this.equals(obj))
            return false;

        // getClazz comes from the concrete subclass, so this cast yields that subclass and throws
        // ClassCastException if obj is of another type.
        T casted = getClazz().cast(obj);

        // Objects.equals counts two null senders or two null emojis as equal, while the timestamps
        // must match exactly.
        return Objects.equals(fkSender, casted.fkSender)
                && Objects.equals(emoji, casted.emoji)
                && timestamp == casted.timestamp;
    }


    // endregion
}
