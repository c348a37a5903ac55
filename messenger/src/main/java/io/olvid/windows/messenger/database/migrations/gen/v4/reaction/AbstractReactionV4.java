/*
 * Maps one emoji reaction row for ORMLite, holding the columns shared by the reaction tables: a
 * sender reference, an emoji and a long timestamp. Each column is both a mapped field and a Column
 * descriptor, built from the same name constant. Concrete subclasses add the message foreign key,
 * choose the table and override getClazz, which areContentTheSame uses to cast the other object to
 * the concrete type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractReactionV4<T extends AbstractReactionV4<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<AbstractReactionV4<?>, IdentityRefV4> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV4<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV4<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    /**
     * Together with the subclass fk_message field, uniqueCombo makes ORMLite build a unique
     * constraint over both columns, so one sender keeps at most one row per message; unlike that
     * key, this reference has no ON DELETE clause.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV4 fkSender;

    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    // empty constructor needed by ORMlite
    public AbstractReactionV4() {
        super();
    }

    /**
     * Leaves sender and emoji null and the timestamp zero.
     */
    protected AbstractReactionV4(long genId) {
        super(genId);
    }
    protected AbstractReactionV4(long genId, IdentityRefV4 sender, String emoji, long timestamp) {
        super(genId);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    //region Getters
    public Id<IdentityRefV4> getSenderId() {
        // Dereferences fkSender, so it throws NullPointerException on an object made with the
        // empty or genId-only constructor.
        return fkSender.getItemId();
    }

    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    public long getTimestamp() {
        return timestamp;
    }
    //endregion

    //region Functionalities
    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", this.getItemId());
    }

    /**
     * True only when equals already holds and the sender, emoji and timestamp match. The other
     * object is cast with the subclass's getClazz, the sender and emoji are compared with
     * Objects.equals so two nulls match, and the timestamp is compared by value.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        // check equality
        if(!this.equals(obj)) {
            return false;
        }

        // check content
        T casted = this.getClazz().cast(obj);

        // check each attribute value
        return Objects.equals(this.fkSender, casted.fkSender)
                && Objects.equals(this.emoji, casted.emoji)
                && this.timestamp == casted.timestamp;
    }
    //endregion
}
