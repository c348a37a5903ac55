/*
 * Maps a reaction row through ORMLite: a sender identity reference, an optional emoji and a
 * timestamp, shared by the concrete inbound and outbound reaction tables. Subclasses add a message
 * foreign key and fix the self-type T by overriding getClazz, which areContentTheSame uses to cast
 * the compared object. Each column has a name constant used by both its @DatabaseField annotation
 * and a typed Column handle, so the schema and queries use the same column name.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public abstract class AbstractReactionV5<T extends AbstractReactionV5<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String FK_SENDER_NAME = "fk_sender";

    public static final Column.ForeignColumn<AbstractReactionV5<?>, IdentityRefV5>  FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    private static final String EMOJI_NAME = "emoji";

    public static final Column.ObjectColumn<AbstractReactionV5<?>, String>  EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    private static final String TIMESTAMP_NAME = "timestamp";

    public static final Column.longColumn<AbstractReactionV5<?>>  TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * uniqueCombo joins this column with every other uniqueCombo field in the concrete table, so
     * with a subclass's fkMessage the pair (sender, message) is unique: a second reaction row from
     * sender 7 on message 12 fails on insert. Unlike the message key, this reference has no ON
     * DELETE CASCADE.
     */
    @DatabaseField(
            columnName = FK_SENDER_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)"
    )
    protected IdentityRefV5 fkSender;

    /**
     * Dereferences fkSender directly, so on an object built with the no-arg or genId-only
     * constructor, and not yet filled in, this throws NullPointerException.
     */
    public Id<IdentityRefV5> getSenderId() {
        return fkSender.getItemId();
    }

    @DatabaseField(
            columnName = EMOJI_NAME,
            dataType = DataType.STRING,
            canBeNull = true
    )
    protected String emoji;

    /**
     * The column may be NULL, and that case comes back as an empty Optional rather than null.
     */
    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public AbstractReactionV5() {}

    protected AbstractReactionV5(long genId) {
        super(genId);
    }

    protected AbstractReactionV5(long genId, IdentityRefV5 sender, String emoji, long timestamp) {
        super(genId);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Content is compared only for objects that equals accepts; any other object yields false
        // before any cast or field access.
        if (!this.equals(other)) {
            return false;
        }
        T otherTable = getClazz().cast(other);
        // Objects.equals treats two null references as equal; the foreign objects are compared
        // with their own equals, and the timestamp is compared by value.
        return Objects.equals(this.fkSender, otherTable.fkSender)
            && Objects.equals(this.emoji, otherTable.emoji)
            && this.timestamp == otherTable.timestamp;
    }

}
