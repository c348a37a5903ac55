/*
 * Maps one reaction row in the version-10 schema: a sender identity ref, an optional emoji and a
 * long timestamp. The inbound, outbound and owned reaction tables share these fields, and each
 * adds its own fk_message column. The self-referencing parameter T lets areContentTheSame cast the
 * other object to the concrete subclass through getClazz, which each subclass supplies, and then
 * read that object's protected fields. fk_sender is marked uniqueCombo, and so is each subclass's
 * fk_message, so a sender and message pair can appear at most once per table.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractReactionV10<T extends AbstractReactionV10<T>> extends AbstractTableGenerated<T> implements Table {

    ////////////////////////////////////////////////////////////
    /// COLUMN DEFINITIONS
    ////////////////////////////////////////////////////////////
    private static final String FK_SENDER_NAME = "fk_sender";
    /**
     * Typed against the wildcard base, so this one constant serves all three reaction subclasses.
     * The fk_sender column it names is declared NOT NULL and references identity_ref_table(gen_id)
     * with no ON DELETE clause, unlike the cascading fk_message columns in the subclasses.
     */
    public static final Column.ForeignColumn<AbstractReactionV10<?>, IdentityRefV10> FK_SENDER = new Column.ForeignColumn<>(
            FK_SENDER_NAME, false);

    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV10<?>, String> EMOJI = new Column.ObjectColumn<>(
            EMOJI_NAME, true);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV10<?>> TIMESTAMP = new Column.longColumn<>(
            TIMESTAMP_NAME);

    ////////////////////////////////////////////////////////////
    /// FIELDS
    ////////////////////////////////////////////////////////////
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV10 fkSender;

    /**
     * No NOT NULL is declared for emoji, so it may be null; getEmoji turns that into an empty
     * Optional.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    /**
     * A primitive, so an instance built by the no-argument or genId-only constructor holds 0 here.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    ////////////////////////////////////////////////////////////
    /// CONSTRUCTORS
    ////////////////////////////////////////////////////////////
    public AbstractReactionV10() { }

    protected AbstractReactionV10(long genId) {
        super(genId);
    }

    /**
     * Subclasses call this and then set their own message link.
     */
    protected AbstractReactionV10(long genId, IdentityRefV10 sender, String emoji, long timestamp) {
        super(genId);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }


    ////////////////////////////////////////////////////////////
    /// GETTERS/SETTERS
    ////////////////////////////////////////////////////////////
    public Id<IdentityRefV10> getSenderId() {
        // Throws NullPointerException when fkSender was never set, as after the genId-only
        // constructor.
        return fkSender.getItemId();
    }
    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }
    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public String toString() {
        // Shows only the item id, not the sender, emoji or timestamp.
        return String.format("AbstractReaction[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Fields are only compared once equals has matched obj; otherwise the result is false at
        // once.
        if (!this.equals(obj)) {
            return false;
        }

        // If equals accepts an object of another class, this cast throws ClassCastException.
        // Example: two reactions that pass equals, with both emojis null and timestamps 1000 and
        // 2000, give false, because Objects.equals treats the two nulls as equal but the
        // timestamps differ.
        T casted = getClazz().cast(obj);

        //noinspection RedundantIfStatement
        if (!(
                Objects.equals(fkSender, casted.fkSender)
                && Objects.equals(emoji, casted.emoji)
                && timestamp == casted.timestamp
        )) {
            return false;
        }

        return true;
    }
}
