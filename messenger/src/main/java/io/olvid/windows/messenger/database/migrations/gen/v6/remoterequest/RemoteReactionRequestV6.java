/*
 * Maps a remote reaction request to remote_reaction_request_table, adding an optional emoji column
 * to the columns of AbstractRemoteRequestV6. The emoji takes part in content equality but not in
 * the unique index. As a result, one discussion, identity and message reference triple keeps a
 * single row whatever emoji it carries.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.MessageRefV6;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

// This Entity is Immutable

@DatabaseTable(tableName = RemoteReactionRequestV6.TABLE_NAME)
public class RemoteReactionRequestV6 extends AbstractRemoteRequestV6<RemoteReactionRequestV6> implements Table {
    public static final String TABLE_NAME = "remote_reaction_request_table";
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<RemoteReactionRequestV6, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    /**
     * This field is declared separately from the emoji of AbstractReactionV6 and is nullable;
     * getEmoji wraps a null value as an empty Optional.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    // Necessary for ORMLite
    public RemoteReactionRequestV6() { super(); }

    // For Fast Objects
    @SuppressWarnings("unused")
    public RemoteReactionRequestV6(long genId) { super(genId); }

    public RemoteReactionRequestV6(long genId, DiscussionV6 discussion, IdentityRefV6 senderRef, MessageRefV6 messageRef, long timestamp, String emoji) {
        super(genId, discussion, senderRef, messageRef, timestamp);
        this.emoji = emoji;
    }

    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    // For Easier Debugging
    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", getItemId());
    }

    // For Checking if Two Objects Contain The Same Data
    @Override
    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "RedundantSuppression"})
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        RemoteReactionRequestV6 other = this.getClazz().cast(obj);
        // super.areContentTheSame repeats the equals check before comparing the inherited columns.
        // The emoji is compared last, with two nulls counting as equal.
        return super.areContentTheSame(obj) && Objects.equals(emoji, other.emoji);
    }

    /**
     * Provides the class that the inherited areContentTheSame uses for its cast.
     */
    @Override
    protected Class<RemoteReactionRequestV6> getClazz() {
        return RemoteReactionRequestV6.class;
    }
}
