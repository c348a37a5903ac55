/*
 * Concrete ORMLite table for reaction requests, storing a nullable emoji alongside the discussion,
 * identity, message reference and timestamp inherited from AbstractRemoteRequestV5. Because the
 * three references form one unique combination, this table holds at most one reaction request per
 * discussion, identity and message, whatever its emoji. Content comparison adds the emoji to the
 * parent's checks.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.MessageRefV5;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteReactionRequestV5.TABLE_NAME)
@SuppressWarnings("unused")
public class RemoteReactionRequestV5 extends AbstractRemoteRequestV5<RemoteReactionRequestV5> implements Table {

    public static final String TABLE_NAME = "remote_reaction_request_table";

    private static final String EMOJI_NAME = "emoji";

    public static final Column.ObjectColumn<RemoteReactionRequestV5, String>  EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    /**
     * Nullable column; a NULL emoji is stored as is and getEmoji returns it as an empty Optional.
     */
    @DatabaseField(
            columnName = EMOJI_NAME,
            dataType = DataType.STRING,
            canBeNull = true
    )
    protected String emoji;

    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    public RemoteReactionRequestV5() {
        super();
    }

    /**
     * Only the id is set here; the foreign references stay null, and their id getters throw until
     * they are populated.
     */
    public RemoteReactionRequestV5(long genId) {
        super(genId);
    }

    /**
     * The emoji is kept exactly as passed, including null, while the references and the timestamp
     * go to the parent constructor.
     */
    public RemoteReactionRequestV5(long genId, DiscussionV5 fkDiscussion, IdentityRefV5 fkIdentityRef, MessageRefV5 fkMessageRef, long timestamp, String emoji) {
        super(genId, fkDiscussion, fkIdentityRef, fkMessageRef, timestamp);
        this.emoji = emoji;
    }

    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        RemoteReactionRequestV5 otherTable = getClazz().cast(other);
        // After the parent compares the references and the timestamp, the emoji is compared with
        // Objects.equals, so two null emojis match.
        return super.areContentTheSame(otherTable)
            && Objects.equals(this.emoji, otherTable.emoji);
    }

    /**
     * Supplies the concrete class needed for the cast in the parent's generic comparison.
     */
    @Override
    protected Class<RemoteReactionRequestV5> getClazz() {
        return RemoteReactionRequestV5.class;
    }

}
