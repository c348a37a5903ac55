/*
 * Maps remote_reaction_request_table: the parent's discussion, identity, message and timestamp
 * columns plus a nullable emoji string. Content comparison does the parent's checks and then
 * compares emoji, using getClazz for the cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.MessageRefV11;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteReactionRequestV11.TABLE_NAME)
public class RemoteReactionRequestV11 extends AbstractRemoteRequestV11<RemoteReactionRequestV11> implements Table {
    public static final String TABLE_NAME = "remote_reaction_request_table";
    private static final String EMOJI_NAME = "emoji";
    /**
     * emoji is not in the parent's uniqueCombo, so for one discussion, identity and message the
     * table holds a single reaction request whatever its emoji.
     */
    public static final Column.ObjectColumn<RemoteReactionRequestV11, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);


    // region Fields


    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;


    // endregion
    // region Constructor


    public RemoteReactionRequestV11() { /* Needed by ORMLite */ }

    /**
     * Only the id is set, so emoji is null and getEmoji returns an empty Optional.
     */
    public RemoteReactionRequestV11(long genId) {
        super(genId);
    }

    public RemoteReactionRequestV11(long genId, DiscussionV11 discussion, IdentityRefV11 identityRef, MessageRefV11 messageRef, long timestamp, String emoji) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.emoji = emoji;
    }


    // endregion
    // region Getters


    public Optional<String> getEmoji() {
        // Wraps the nullable column, so callers get Optional.empty() rather than null.
        return Optional.ofNullable(emoji);
    }


    // endregion
    // region Object Overrides


    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", getItemId());
    }


    // endregion
    // region Table Implementation


    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        RemoteReactionRequestV11 casted = getClazz().cast(obj);

        // The parent's checks run first; then two null emojis count as equal, and null against a
        // value gives false.
        return super.areContentTheSame(obj)
                && Objects.equals(emoji, casted.emoji);
    }


    // endregion
    // region Table Generation


    @Override
    protected Class<RemoteReactionRequestV11> getClazz() {
        // The parent uses this to cast the other object to RemoteReactionRequestV11.
        return RemoteReactionRequestV11.class;
    }


    // endregion
}
