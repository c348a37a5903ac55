/*
 * Maps reaction requests to remote_reaction_request_table in schema version 7. It adds an emoji
 * string to the inherited discussion, identity, message reference and timestamp. Like the other
 * request tables, it relies on the parent for uniqueness and for the shared comparison. getClazz
 * returns this class for the parent's cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.MessageRefV7;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"unused", "WeakerAccess"})
@DatabaseTable(tableName = RemoteReactionRequestV7.TABLE_NAME)
public class RemoteReactionRequestV7 extends AbstractRemoteRequestV7<RemoteReactionRequestV7> implements Table {

    // region table name

    public static final String TABLE_NAME = "remote_reaction_request_table";

    // endregion

    // region emoji

    private final static String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<RemoteReactionRequestV7, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    // The emoji column is nullable and outside the uniqueCombo. A second request for the same
    // discussion, identity and message reference therefore conflicts even when its emoji differs.
    @DatabaseField(
            columnName = EMOJI_NAME,
            dataType = DataType.STRING
    )
    protected String emoji;

    // endregion

    // region constructors

    public RemoteReactionRequestV7() { }

    public RemoteReactionRequestV7(long genId) {
        super(genId);
    }

    public RemoteReactionRequestV7(long genId, DiscussionV7 discussion, IdentityRefV7 identityRef, MessageRefV7 messageRef, long timestamp, String emoji) {
        super(genId, discussion, identityRef, messageRef, timestamp);

        // The emoji is set after the parent has stored the shared columns. The constructors that
        // take no emoji leave it null.
        this.emoji = emoji;
    }

    // endregion

    // region methods

    public Optional<String> getEmoji() {
        // Wraps the stored value with Optional.ofNullable, so a null emoji yields
        // Optional.empty().
        return Optional.ofNullable(emoji);
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", getItemId());
    }

    // endregion

    // region areContentTheSame

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;

        RemoteReactionRequestV7 casted = getClazz().cast(obj);

        // The emoji is compared only after the parent has matched the references and timestamp.
        // Two null emojis count as equal.
        return super.areContentTheSame(obj)
                && Objects.equals(emoji, casted.emoji);
    }

    // endregion

    // region getClass

    @Override
    protected Class<RemoteReactionRequestV7> getClazz() {
        return RemoteReactionRequestV7.class;
    }

    // endregion
}
