/*
 * Stores remote reaction requests in remote_reaction_request_table. Each row has the discussion,
 * identity ref, message ref and timestamp from AbstractRemoteRequestV10 plus an optional emoji.
 * The emoji is outside the inherited unique combination. So one identity can hold only one
 * reaction request per message in a discussion, and a second one with another emoji violates the
 * constraint.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.MessageRefV10;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteReactionRequestV10.TABLE_NAME)
public class RemoteReactionRequestV10 extends AbstractRemoteRequestV10<RemoteReactionRequestV10> implements Table {

    ////////////////////////////////////////////////////////////
    /// COLUMN DEFINITIONS
    ////////////////////////////////////////////////////////////
    public static final String TABLE_NAME = "remote_reaction_request_table";

    private static final String EMOJI_NAME = "emoji";
    /**
     * The column is named emoji, like the one in the reaction tables, but this constant belongs
     * only to this class, and the column carries no NOT NULL.
     */
    public static final Column.ObjectColumn<RemoteReactionRequestV10, String> EMOJI = new Column.ObjectColumn<>(
            EMOJI_NAME, true);


    ////////////////////////////////////////////////////////////
    /// FIELDS
    ////////////////////////////////////////////////////////////
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;


    ////////////////////////////////////////////////////////////
    /// CONSTRUCTORS
    ////////////////////////////////////////////////////////////
    public RemoteReactionRequestV10() { }

    public RemoteReactionRequestV10(long genId) {
        super(genId);
    }

    /**
     * The base constructor stores the three links and the timestamp; only the emoji is set here.
     */
    public RemoteReactionRequestV10(long genId, DiscussionV10 discussion, IdentityRefV10 identityRef, MessageRefV10 messageRef, long timestamp, String emoji) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.emoji = emoji;
    }


    ////////////////////////////////////////////////////////////
    /// GETTERS/SETTERS
    ////////////////////////////////////////////////////////////
    public Optional<String> getEmoji() {
        // Returns an empty Optional when no emoji was stored, since the column allows null.
        return Optional.ofNullable(emoji);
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

        // Cast through getClazz. Example: two requests that pass equals with equal links and
        // timestamp, one holding an emoji and the other null, give false at the emoji comparison.
        RemoteReactionRequestV10 casted = getClazz().cast(obj);

        //noinspection RedundantIfStatement
        if (!(
                super.areContentTheSame(obj)
                        && Objects.equals(emoji, casted.emoji)
        )) {
            return false;
        }

        return true;
    }


    @Override
    protected Class<RemoteReactionRequestV10> getClazz() {
        // The target of the cast in this class's areContentTheSame and in
        // AbstractRemoteRequestV10.areContentTheSame.
        return RemoteReactionRequestV10.class;
    }

}
