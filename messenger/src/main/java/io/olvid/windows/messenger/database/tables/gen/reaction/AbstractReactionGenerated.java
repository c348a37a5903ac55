/*
 * Maps the columns shared by every message-reaction table: a required sender identity, an optional
 * emoji and a timestamp. OrmLite persists them in each concrete subclass's own table. Static
 * Column descriptors and ALL_FIELDS give the column names to query code, while the annotated
 * fields hold one row's values. Subclasses add their message foreign key, append it to ALL_FIELDS
 * after these names, and chain their areContentTheSame onto this one.
 */
package io.olvid.windows.messenger.database.tables.gen.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class AbstractReactionGenerated<T extends AbstractReactionGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    // region Properties

    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<AbstractReactionGenerated<?>, IdentityRef> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionGenerated<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionGenerated<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    // endregion

    // region Fields

    public static final List<String> ALL_FIELDS = List.copyOf(new ArrayList<>(AbstractTableGenerated.ALL_FIELDS) {{
        // The anonymous ArrayList copies the base class names and then appends these three in
        // order; List.copyOf then makes the result unmodifiable.
        add(FK_SENDER_NAME);
        add(EMOJI_NAME);
        add(TIMESTAMP_NAME);
    }});

    /**
     * Required link to an identity_ref_table row: deleting that identity deletes its reactions
     * through the cascade. Being uniqueCombo together with the subclass's fk_message column, it
     * allows one reaction row per sender per message.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRef fkSender;

    /**
     * Has no NOT NULL constraint, so emoji may be null; getEmoji wraps it in an Optional.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    // endregion

    // region Constructors

    /// OrmLite constructor
    public AbstractReactionGenerated() {
        super();
    }

    /// Database fetch constructor
    protected AbstractReactionGenerated(long genId) {
        // Sets only the id; fkSender stays null and timestamp stays 0.
        super(genId);
    }

    /// Item constructor
    protected AbstractReactionGenerated(long genId, IdentityRef fkSender, String emoji, long timestamp) {
        super(genId);

        this.fkSender = fkSender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    // endregion

    // region Getters & Setter

    public Id<IdentityRef> getSenderId() {
        // Dereferences fkSender, so it throws NullPointerException on an object built with the
        // id-only constructor whose sender was never set.
        return fkSender.getItemId();
    }

    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    public long getTimestamp() {
        return timestamp;
    }

    // endregion

    // region Override Methods

    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Content is compared only for objects that equals, as the base class defines it, reports
        // equal; a null or unequal other gives false at once.
        if (!Objects.equals(this, other)) {
            return false;
        }

        // Class.cast throws ClassCastException if other is not of the runtime class, but it is
        // reached only after equals has passed.
        @SuppressWarnings("unchecked")
        T casted = getClazz().cast(other);

        // Compares every column this class declares, and the timestamps must match exactly.
        return Objects.equals(this.fkSender, casted.fkSender) &&
                Objects.equals(this.emoji, casted.emoji) &&
                this.timestamp == casted.timestamp;
    }

    // endregion
}
