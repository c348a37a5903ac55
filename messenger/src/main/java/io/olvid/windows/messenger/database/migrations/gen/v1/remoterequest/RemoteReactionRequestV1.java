/*
 * Maps remote reaction requests to remote_reaction_request_table. It adds an optional emoji string
 * to the inherited discussion, identity, message reference and timestamp columns. Because the
 * emoji is outside the unique combination, a request row holds a single emoji per reference
 * triple. Content comparison runs the inherited check first and then compares emojis.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.MessageRefV1;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
@DatabaseTable(tableName = RemoteReactionRequestV1.TABLE_NAME)
public class RemoteReactionRequestV1 extends AbstractRemoteRequestV1<RemoteReactionRequestV1> implements Table {

    public static final String TABLE_NAME = "remote_reaction_request_table";


    /**
     * Shares the column name "emoji" with the reaction tables, but lives in a separate table, so
     * the names do not clash.
     */
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<RemoteReactionRequestV1, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    /**
     * Nullable, unlike the inherited foreign keys, so the mapping accepts a request row with no
     * emoji.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;




    public RemoteReactionRequestV1() {}

    public RemoteReactionRequestV1(long genId) {
        super(genId);
    }

    /**
     * Hands the shared values to the base constructor and keeps the emoji as given, null included.
     */
    public RemoteReactionRequestV1(long genId,
                               DiscussionV1 discussion,
                               IdentityRefV1 identityRef,
                               MessageRefV1 messageRef,
                               long timestamp,
                               String emoji) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.emoji = emoji;
    }

    /**
     * Empty when the emoji column holds null.
     */
    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        RemoteReactionRequestV1 other = getClazz().cast(obj);
        // Two null emojis compare equal under Objects.equals. A differing emoji makes the result
        // false after the inherited fields pass.
        return super.areContentTheSame(obj) &&
                Objects.equals(emoji, other.emoji)
                ;
    }


    @Override
    protected Class<RemoteReactionRequestV1> getClazz() {
        return RemoteReactionRequestV1.class;
    }

}
