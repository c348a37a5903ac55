/*
 * Stores remote reaction requests in remote_reaction_request_table: the base discussion, identity,
 * message reference and timestamp columns plus an emoji. The emoji is compared after the base
 * fields in areContentTheSame.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.MessageRefV3;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteReactionRequestV3.TABLE_NAME)
public class RemoteReactionRequestV3 extends AbstractRemoteRequestV3<RemoteReactionRequestV3> implements Table {
    public static final String TABLE_NAME = "remote_reaction_request_table";

    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<RemoteReactionRequestV3, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    /**
     * No columnDefinition, so ORMLite's default allows NULL. The emoji is outside the unique
     * combination, so one discussion, identity and message triple still holds at most one request
     * whatever its emoji.
     */
    @DatabaseField(
            columnName = EMOJI_NAME,
            dataType = DataType.STRING
    )
    protected String emoji;

    public RemoteReactionRequestV3() { /* empty constructor needed by ormlite */ }

    public RemoteReactionRequestV3(long genId) {
        // The emoji stays null here, and getEmoji then returns Optional.empty().
        super(genId);
    }

    public RemoteReactionRequestV3(long genId, DiscussionV3 discussion, IdentityRefV3 identityRef, MessageRefV3 messageRef, long timestamp, String emoji) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.emoji = emoji;
    }


    /**
     * A NULL emoji column yields Optional.empty().
     */
    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }


    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object toCompare) {
        if (!equals(toCompare)) {
            return false;
        }
        RemoteReactionRequestV3 o = getClazz().cast(toCompare);
        // The base comparison runs first. Objects.equals then counts two null emojis as equal, so
        // an emoji of null against a non-null one gives false.
        return super.areContentTheSame(toCompare) &&
                Objects.equals(emoji, o.emoji);
    }

    @Override
    protected Class<RemoteReactionRequestV3> getClazz() {
        // Supplies the class the base comparison casts to.
        return RemoteReactionRequestV3.class;
    }
}
