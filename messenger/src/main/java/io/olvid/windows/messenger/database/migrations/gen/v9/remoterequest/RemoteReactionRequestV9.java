/*
 * Maps remote reaction requests: the shared discussion, identity ref, message ref and timestamp
 * columns from AbstractRemoteRequestV9, plus an emoji string that may be null. Content comparison
 * runs the inherited checks before comparing emojis.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.MessageRefV9;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteReactionRequestV9.TABLE_NAME)
@SuppressWarnings("unused")
public class RemoteReactionRequestV9 extends AbstractRemoteRequestV9<RemoteReactionRequestV9> implements Table {

    public static final String TABLE_NAME = "remote_reaction_request_table";

    private static final String EMOJI_NAME = "emoji";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<RemoteReactionRequestV9, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    /**
     * Outside the inherited uniqueCombo, so two requests with different emojis for the same
     * discussion, identity and message ref collide on that constraint.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    public RemoteReactionRequestV9() {
        super();
    }

    public RemoteReactionRequestV9(long genId) {
        super(genId);
    }

    /**
     * The shared columns go to the base constructor before the emoji is stored, and a null emoji
     * is accepted.
     */
    public RemoteReactionRequestV9(long genId, DiscussionV9 discussion, IdentityRefV9 identityRef, MessageRefV9 messageRef, long timestamp, String emoji) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.emoji = emoji;
    }

    /**
     * Returns Optional.empty() when the stored emoji is null.
     */
    public Optional<String> getEmoji() {
        return Optional.ofNullable(this.emoji);
    }

    /**
     * Lets AbstractRemoteRequestV9.areContentTheSame cast to this concrete type.
     */
    @Override
    protected Class<RemoteReactionRequestV9> getClazz() {
        return RemoteReactionRequestV9.class;
    }

    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        RemoteReactionRequestV9 casted = getClazz().cast(obj);

        // The emoji is compared only once the inherited columns match. Objects.equals treats two
        // null emojis as equal.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.emoji, casted.emoji);
    }
}
