/*
 * Base mapping shared by the message-reaction tables: each row records a sender identity ref, an
 * optional emoji and a timestamp. Subclasses add the message foreign key and return their concrete
 * class from getClazz, which areContentTheSame uses to cast the compared object so its fields can
 * be read. ORMLite builds rows it reads through the no-argument constructor. The full constructor
 * is for creating new rows.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractReactionV9<T extends AbstractReactionV9<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String FK_SENDER_NAME = "fk_sender";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<AbstractReactionV9<?>, IdentityRefV9> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    private static final String EMOJI_NAME = "emoji";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<AbstractReactionV9<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    private static final String TIMESTAMP_NAME = "timestamp";
    @SuppressWarnings("unused")
    public static final Column.longColumn<AbstractReactionV9<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * uniqueCombo joins this column with the subclass's fk_message column into one unique
     * constraint, so one sender holds at most one reaction row per message. Unlike the message
     * key, this reference has no ON DELETE CASCADE.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV9 fkSender;

    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    /**
     * Primitive, so an instance made with the no-argument or genId-only constructor holds 0 until
     * it is populated.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    public AbstractReactionV9() {
    }

    protected AbstractReactionV9(long genId) {
        super(genId);
    }

    protected AbstractReactionV9(long genId, IdentityRefV9 sender, String emoji, long timestamp) {
        super(genId);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    /**
     * Dereferences fkSender directly, so it throws NullPointerException when the sender was never
     * set, as with the no-argument or genId-only constructors before a load.
     */
    public Id<IdentityRefV9> getSenderId() {
        return this.fkSender.getItemId();
    }

    /**
     * The emoji column allows null, which comes back as Optional.empty().
     */
    public Optional<String> getEmoji() {
        return Optional.ofNullable(this.emoji);
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only for objects that equals already accepts. Anything else is
        // reported as different before the cast is attempted.
        if (!this.equals(obj)) {
            return false;
        }

        @SuppressWarnings("unchecked")
        T casted = getClazz().cast(obj);

        // Two null emojis count as the same. The sender is compared through its own equals, and
        // the timestamps must match exactly.
        return Objects.equals(this.fkSender, casted.fkSender) &&
                Objects.equals(this.emoji, casted.emoji) &&
                this.timestamp == casted.timestamp;
    }
}
