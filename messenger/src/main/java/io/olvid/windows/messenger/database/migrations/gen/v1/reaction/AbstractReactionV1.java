/*
 * Maps a reaction row for ORMLite: a required foreign key to the sender's identity reference, an
 * optional emoji string and a long timestamp. The three concrete reaction tables share these
 * through the self-typed parameter T. Each subclass adds its own message foreign key, names its
 * table and supplies getClazz, which areContentTheSame here uses to cast the other object to T.
 * Each mapped field has a matching public typed column handle, which pairs the column name with
 * the row and value types.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
abstract public class AbstractReactionV1<T extends AbstractReactionV1<T>> extends AbstractTableGenerated<T>
        implements Table {

    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<AbstractReactionV1<?>, IdentityRefV1> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV1<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV1<?>> TIMESTAMP = new Column.longColumn<AbstractReactionV1<?>>(TIMESTAMP_NAME);


    /**
     * The columnDefinition replaces ORMLite's generated type with a NOT NULL reference to
     * identity_ref_table. It has no ON DELETE clause, so deleting an identity row does not cascade
     * to reactions. uniqueCombo joins this column with each subclass's fk_message, so a table
     * allows one reaction row per sender per message.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign=true, index=true, columnDefinition="LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV1 fkSender;
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * ORMLite needs this no-argument constructor to build rows before filling the fields.
     */
    public AbstractReactionV1() {}

    protected AbstractReactionV1(long genId) {
        super(genId);
    }

    protected AbstractReactionV1(long genId, IdentityRefV1 sender, String emoji, long timestamp) {
        super(genId);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    /**
     * Dereferences fkSender, so this throws NullPointerException when the field was never set, as
     * after the genId-only constructor.
     */
    public Id<IdentityRefV1> getSenderId() {
        return fkSender.getItemId();
    }

    /**
     * Empty when the emoji column holds null.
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
    public boolean areContentTheSame(Object obj) {
        // The base class's equals decides first, and the cast to T happens only after it passes.
        // Example: same sender and emoji but timestamps 1000 and 2000 gives false.
        if (!this.equals(obj)) {
            return false;
        }
        T other = getClazz().cast(obj);
        return Objects.equals(fkSender, other.fkSender) &&
                Objects.equals(emoji, other.emoji) &&
                timestamp == other.timestamp;

    }


}
