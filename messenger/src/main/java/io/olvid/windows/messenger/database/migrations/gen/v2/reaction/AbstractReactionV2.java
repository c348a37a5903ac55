/*
 * Maps the columns shared by every reaction table onto an ORMLite entity: a required sender
 * reference, an optional emoji string and a long timestamp. Concrete subclasses bind the type
 * parameter to themselves, add their own message reference and table name, and return their class
 * from getClazz so the shared content check can cast the compared object to that subclass. Getters
 * turn the stored reference into an id and wrap the nullable emoji in an Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public abstract class AbstractReactionV2<T extends AbstractReactionV2<T>> extends AbstractTableGenerated<T> implements Table {

    // ORMLite needs this no-argument constructor to build the rows it reads back; every field
    // keeps its default, so fkSender is null until ORMLite fills it.
    public AbstractReactionV2() {
        super();
    }

    protected AbstractReactionV2(long genId) {
        super(genId);
    }

    protected AbstractReactionV2(long genId,
                                 IdentityRefV2 sender,
                                 String emoji,
                                 long timestamp) {
        super(genId);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    // region generated

    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<AbstractReactionV2<?>, IdentityRefV2> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    // Marked uniqueCombo, so ORMLite puts it in one unique constraint with the subclass's other
    // uniqueCombo column, fk_message; a sender can therefore hold one row per message, e.g. a
    // second row with sender 7 and message 12 is rejected. Unlike fk_message, the reference
    // declares no ON DELETE action.
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV2 fkSender;

    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV2<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV2<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    // endregion

    // region Enrichments

    // region getters

    public Id<IdentityRefV2> getSenderId() {
        // Reads only the id of the referenced row, which ORMLite sets on a foreign field even when
        // the rest of that object is not loaded; throws if fkSender is null.
        return fkSender.getItemId();
    }

    public Optional<String> getEmoji() {
        // A null emoji, e.g. from the no-argument constructor, gives Optional.empty().
        return Optional.ofNullable(emoji);
    }

    public long getTimestamp() {
        return timestamp;
    }

    // endregion

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", this.getItemId());
    }

    // endregion

    // region Check contents

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false at once unless the inherited equals accepts obj; only then is the cast
        // through getClazz done and sender, emoji and timestamp compared one by one.
        if (!this.equals(obj)) return false;
        T casted = getClazz().cast(obj);
        return Objects.equals(this.fkSender, casted.fkSender)
                && Objects.equals(this.emoji, casted.emoji)
                && this.timestamp == casted.timestamp;
    }

    // endregion
}
