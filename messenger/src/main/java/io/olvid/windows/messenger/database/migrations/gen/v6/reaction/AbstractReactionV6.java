/*
 * Maps the columns shared by every reaction table of schema version 6: a required reference to the
 * sending identity, an optional emoji text and a long timestamp. Each concrete reaction class
 * names its table, adds its message reference and returns its class from getClazz.
 * areContentTheSame uses that class to cast the other object before it compares fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

// This Entity is Immutable

public abstract class AbstractReactionV6<T extends AbstractReactionV6<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<AbstractReactionV6<?>, IdentityRefV6> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV6<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV6<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * This field is uniqueCombo, as is each subclass's fk_message, so ORMLite builds one unique
     * index over sender and message, and a second reaction by the same sender on the same message
     * fails to insert. The columnDefinition text replaces the generated type, adding NOT NULL and
     * the reference to identity_ref_table.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true , columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV6 fkSender;

    /**
     * The column has no NOT NULL, so a row may lack an emoji; getEmoji reports that as an empty
     * Optional.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    // Necessary for ORMLite
    public AbstractReactionV6() { super(); }

    // For Fast Objects
    protected AbstractReactionV6(long genId) { super(genId); }

    @SuppressWarnings("unused")
    protected AbstractReactionV6(long genId, IdentityRefV6 senderRef, String emoji, long timestamp) {
        super(genId);
        this.fkSender = senderRef;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    /**
     * Throws NullPointerException when fkSender was never set, as after the id-only constructor.
     */
    public Id<IdentityRefV6> getSenderId() {
        return fkSender.getItemId();
    }

    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    public long getTimestamp() {
        return timestamp;
    }

    // For Easier Debugging
    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", getItemId());
    }

    // For Checking if Two Objects Contain The Same Data
    @Override
    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "RedundantSuppression"})
    public boolean areContentTheSame(Object obj) {
        // The cast below runs only after the inherited equals returns true. It throws
        // ClassCastException if obj is not of the class getClazz returns. Foreign objects are
        // compared with their own equals, the timestamp by value.
        if (!this.equals(obj)) return false;
        T other = this.getClazz().cast(obj);
        return Objects.equals(fkSender, other.fkSender)
                && Objects.equals(emoji, other.emoji)
                && timestamp == other.timestamp;
    }
}
