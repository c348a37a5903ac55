/*
 * Maps rows of remote_reaction_request_table: the inherited discussion, identity,
 * message-reference and timestamp columns plus an optional emoji. This emoji field is unrelated to
 * the one in AbstractReactionV14, because this class extends AbstractRemoteRequestV14.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.MessageRefV14;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
@DatabaseTable(tableName = RemoteReactionRequestV14.TABLE_NAME)
public class RemoteReactionRequestV14 extends AbstractRemoteRequestV14<RemoteReactionRequestV14> implements Table {
    public final static String TABLE_NAME = "remote_reaction_request_table";

    private static final String EMOJI_NAME = "emoji";
    /**
     * This descriptor is separate from AbstractReactionV14.EMOJI even though both name a column
     * emoji. The type argument keeps it to this table.
     */
    public static final Column.ObjectColumn<RemoteReactionRequestV14, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);


    /**
     * A nullable plain string. Because of the inherited unique triple, a table holds one emoji row
     * per identity and message reference within a discussion.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;


    public RemoteReactionRequestV14() { }

    public RemoteReactionRequestV14(
        long genId
    ) {
        // Leaves the references and emoji unset until ORMLite or a caller fills them.
        super(genId);
    }

    public RemoteReactionRequestV14(
        long genId,
        DiscussionV14 discussion,
        IdentityRefV14 identityRef,
        MessageRefV14 messageRef,
        long timestamp,
        String emoji
    ) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.emoji = emoji;
    }


    /**
     * Empty when the stored emoji is null.
     */
    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }




    @SuppressWarnings("unused")
    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        RemoteReactionRequestV14 casted = getClazz().cast(obj);
        // The emoji is compared with Objects.equals after the inherited reference and timestamp
        // checks pass.
        return super.areContentTheSame(obj) && Objects.equals(this.emoji, casted.emoji);
    }

    @Override
    protected Class<RemoteReactionRequestV14> getClazz() {
        // Supplies the class the inherited areContentTheSame casts obj to before reading its
        // fields.
        return RemoteReactionRequestV14.class;
    }
}
