/*
 * Maps one row of remote_reaction_request_table. Each row holds the shared remote-request columns
 * plus an emoji string that may be null. The emoji column belongs to this table alone and has no
 * link to AbstractReactionV12's emoji field. The content comparison chains to the superclass and
 * then compares the emoji. getClazz() returns this class for the superclass's cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRefV12;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteReactionRequestV12.TABLE_NAME)
public class RemoteReactionRequestV12
    extends AbstractRemoteRequestV12<RemoteReactionRequestV12>
    implements Table
{
    public static final String TABLE_NAME = "remote_reaction_request_table";

    /**
     * The name "emoji" matches the reaction tables' column, but this field and column are declared
     * separately here.
     */
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<RemoteReactionRequestV12, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    /**
     * There is no NOT NULL constraint, so the emoji can be stored as null, and getEmoji then
     * returns an empty Optional.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType=DataType.STRING)
    protected String emoji;

    // region constructor / getters

    public RemoteReactionRequestV12() {}

    public RemoteReactionRequestV12(long id) {
        super(id);
    }

    /**
     * The discussion, identity ref, message ref and timestamp go to the superclass, and the emoji
     * is stored here unchecked.
     */
    public RemoteReactionRequestV12(long id, DiscussionV12 discussion, IdentityRefV12 identityRef, MessageRefV12 messageRef, long timestamp, String emoji) {
        super(id, discussion, identityRef, messageRef, timestamp);
        this.emoji = emoji;
    }

    // Column getters

    public Optional<String> getEmoji() { return Optional.ofNullable(emoji); }

    // endregion

    // region Table implementation

    @Override
    public String toString() {
        // Produces "RemoteReactionRequest[<item id>]".
        return String.format("RemoteReactionRequest[%s]", getItemId());
    }

    /**
     * The shared fields must match first, and then the emojis are compared null-safely, so two
     * null emojis count as equal content.
     */
    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o))
        {
            return false;
        }
        else
        {
            RemoteReactionRequestV12 casted = getClazz().cast(o);

            return super.areContentTheSame(o) &&
                   Objects.equals(this.emoji, casted.emoji);
        }
    }

    /**
     * AbstractRemoteRequestV12.areContentTheSame casts the compared object to this class.
     */
    @Override
    protected Class<RemoteReactionRequestV12> getClazz() {
        return RemoteReactionRequestV12.class;
    }

    // endregion
}
