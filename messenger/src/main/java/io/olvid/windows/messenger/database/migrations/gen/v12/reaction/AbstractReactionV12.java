/*
 * Maps the columns shared by every v12 reaction row: the reacting identity as a non-null cascading
 * foreign key into identity_ref_table, an emoji string that may be null, and a long timestamp. The
 * self-referencing type parameter T lets areContentTheSame cast the compared object to the
 * concrete class that the subclass returns from getClazz(), and then read that object's protected
 * fields. Each subclass adds a foreign key to one kind of message, its table name and getClazz(),
 * and chains its own content comparison through this class.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractReactionV12<T extends AbstractReactionV12<T>>
    extends AbstractTableGenerated<T>
    implements Table
{
    /**
     * The same string serves as the ORM column name and as the SQL constraint name inside
     * columnDefinition below.
     */
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<AbstractReactionV12<?>, IdentityRefV12> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV12<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV12<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * Because columnDefinition is given, ORMLite uses this SQL text as written for the column
     * type. The column stores the referenced row's gen_id and must not be null, and deleting that
     * identity_ref_table row also deletes this reaction. uniqueCombo groups this column with the
     * subclass's uniqueCombo fk_message, so a table holds at most one reaction per sender per
     * message.
     */
    @DatabaseField(columnName = FK_SENDER_NAME,
                   foreign = true,
                   uniqueCombo = true,
                   index = true,
                   columnDefinition = "LONG CONSTRAINT "+FK_SENDER_NAME+" NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV12 fkSender;

    /**
     * There is no NOT NULL constraint here, so emoji may be stored as null.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType=DataType.STRING)
    protected String emoji;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType=DataType.LONG)
    protected long timestamp;

    // region constructor / getters

    public AbstractReactionV12() {}

    /**
     * This constructor sets only the id, which leaves the sender and message references null until
     * they are assigned or loaded.
     */
    protected AbstractReactionV12(long id) {
        super(id);
    }

    /**
     * The arguments are stored as given, with no null check.
     */
    protected AbstractReactionV12(long id, IdentityRefV12 sender, String emoji, long timestamp) {
        super(id);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    // Column getters

    public Id<IdentityRefV12> getSenderId() { return fkSender.getItemId(); }

    /**
     * Returns an empty Optional when the stored emoji is null.
     */
    public Optional<String> getEmoji() { return Optional.ofNullable(emoji); }

    public long getTimestamp() { return timestamp; }

    // endregion

    // region Table implementation

    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", getItemId());
    }

    /**
     * The fields are compared only after equals(o) holds. The sender and emoji comparisons use
     * Objects.equals, so two null emojis count as equal, while "x" against null does not. The
     * timestamp comparison is exact. Subclasses call this method and then add their own fields.
     */
    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o))
        {
            return false;
        }
        else
        {
            // getClazz() comes from the concrete subclass. The cast gives access to the other
            // object's protected fields, and Class.cast throws ClassCastException if o is not an
            // instance of that class.
            T casted = getClazz().cast(o);

            return Objects.equals(this.fkSender, casted.fkSender) &&
                   Objects.equals(this.emoji, casted.emoji) &&
                   this.timestamp == casted.timestamp;
        }
    }

    // endregion
}
