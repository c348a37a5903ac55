/*
 * Maps the columns that every reaction row shares: a required sender foreign key, an optional
 * emoji string and a timestamp. Each column has a static Column descriptor built from the same
 * name constant as its ORMLite annotation, so the two always use the same column name. Concrete
 * subclasses add the table name and a message foreign key. They also return their own class from
 * getClazz(), which areContentTheSame uses to cast the compared object before it reads fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.reaction;

import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"unused", "RedundantSuppression", "UnnecessaryUnboxing"})
public abstract class AbstractReactionV13<T extends AbstractReactionV13<T>> extends AbstractTableGenerated<T> implements io.olvid.windows.messenger.database.tables.Table {
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<AbstractReactionV13<?>, IdentityRefV13> FK_SENDER = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String EMOJI_NAME = "emoji";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<AbstractReactionV13<?>, String> EMOJI = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(EMOJI_NAME, true);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.longColumn<AbstractReactionV13<?>> TIMESTAMP = new io.olvid.windows.messenger.database.dao.common.gen.Column.longColumn<>(TIMESTAMP_NAME);

    // The column definition is written out in full: NOT NULL, plus a reference to
    // identity_ref_table(gen_id) with ON DELETE CASCADE, so deleting that identity row removes its
    // reactions wherever foreign keys are enforced. Because both this column and each subclass's
    // fk_message carry uniqueCombo, ORMLite treats the sender and message together as one combined
    // unique key.
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV13 fkSender;
    @DatabaseField(columnName = EMOJI_NAME, dataType = com.j256.ormlite.field.DataType.STRING)
    protected String emoji;
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = com.j256.ormlite.field.DataType.LONG)
    protected long timestamp;

    public AbstractReactionV13() {
        // for ORMLite
    }
    protected AbstractReactionV13(long genId) {
        super(genId);
    }
    protected AbstractReactionV13(long genId, IdentityRefV13 sender, String emoji, long timestamp) {
        super(genId);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    // Dereferences fkSender, so it throws NullPointerException on an instance built with the
    // genId-only constructor, where no sender is set.
    public Id<IdentityRefV13> getSenderId() {
        return fkSender.getItemId();
    }

    // A null emoji column comes back as Optional.empty().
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
        if (!this.equals(obj)) {
            return false;
        }
        // The cast happens only after equals has accepted obj. Sender and emoji are then compared
        // null-safely and the timestamp exactly, so two rows with the same id but emoji "a" and
        // null give false.
        T o = getClazz().cast(obj);
        return Objects.equals(fkSender, o.fkSender) &&
                Objects.equals(emoji, o.emoji) &&
                timestamp == o.timestamp;
    }

}
