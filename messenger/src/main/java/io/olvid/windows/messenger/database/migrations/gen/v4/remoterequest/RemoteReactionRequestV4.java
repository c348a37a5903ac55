/*
 * Maps a remote reaction request to remote_reaction_request_table, adding a string emoji to the
 * base columns it shares with the edit and delete requests.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRefV4;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteReactionRequestV4.TABLE_NAME)
public class RemoteReactionRequestV4 extends AbstractRemoteRequestV4<RemoteReactionRequestV4> implements Table {

    public static final String TABLE_NAME = "remote_reaction_request_table";
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<RemoteReactionRequestV4, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);


    /**
     * Nullable column: getEmoji returns an empty Optional when no emoji was stored.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;


    // empty constructor needed by ORMlite
    public RemoteReactionRequestV4() {
        super();
    }

    public RemoteReactionRequestV4(long genId) {
        super(genId);
    }

    /**
     * Passes the shared columns up to the base constructor and keeps only the emoji here.
     */
    public RemoteReactionRequestV4(long genId, DiscussionV4 discussion, IdentityRefV4 identityRef, MessageRefV4 messageRef, long timestamp, String emoji) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.emoji = emoji;
    }

    //region Getters
    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }
    //endregion

    //region Functionalities
    @Override
    public String toString() {
        // Labels the row with its item id only.
        return String.format("RemoteReactionRequest[%s]", this.getItemId());
    }

    /**
     * Runs the equals test, then the base comparison, which checks equals again along with
     * discussion, identity ref, message ref and timestamp, and finally the emoji; any mismatch
     * yields false.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        // check equality
        if(!this.equals(obj)) {
            return false;
        }

        // check content
        RemoteReactionRequestV4 casted = this.getClazz().cast(obj);

        // check each attribute value
        return super.areContentTheSame(obj)
                && Objects.equals(this.emoji, casted.emoji);
    }

    /**
     * The base areContentTheSame relies on this class to cast the other object, so it must name
     * this exact type.
     */
    @Override
    protected Class<RemoteReactionRequestV4> getClazz() {
        return RemoteReactionRequestV4.class;
    }

    //endregion
}
