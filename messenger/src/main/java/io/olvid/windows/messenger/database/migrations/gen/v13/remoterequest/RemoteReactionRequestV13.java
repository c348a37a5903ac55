/*
 * Binds remote reaction requests to remote_reaction_request_table, adding an optional emoji string
 * to the inherited discussion, identity, message and timestamp columns. getClazz() returns this
 * class for the cast in the base comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.remoterequest;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.MessageRefV13;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"unused", "RedundantSuppression", "UnnecessaryUnboxing"})
@DatabaseTable(tableName = RemoteReactionRequestV13.TABLE_NAME)
public class RemoteReactionRequestV13 extends AbstractRemoteRequestV13<RemoteReactionRequestV13> implements io.olvid.windows.messenger.database.tables.Table {
    public final static String TABLE_NAME = "remote_reaction_request_table";
    private static final String EMOJI_NAME = "emoji";
    // Declared on this class, not the base class, so the descriptor is typed to
    // RemoteReactionRequestV13 only and is separate from the reaction tables' EMOJI.
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<RemoteReactionRequestV13, String> EMOJI = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(EMOJI_NAME, true);

    // A plain string column without uniqueCombo, so the emoji does not take part in the inherited
    // combined key of discussion, identity and message.
    @DatabaseField(columnName = EMOJI_NAME, dataType = com.j256.ormlite.field.DataType.STRING)
    protected String emoji;

    @Override
    protected Class<RemoteReactionRequestV13> getClazz() {
        return RemoteReactionRequestV13.class;
    }

    public RemoteReactionRequestV13() {
        // for ORMLite
    }
    public RemoteReactionRequestV13(long genId) {
        super(genId);
    }
    public RemoteReactionRequestV13(long genId, DiscussionV13 discussion, IdentityRefV13 identityRef, MessageRefV13 messageRef, long timestamp, String emoji) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.emoji = emoji;
    }

    // A null emoji column becomes Optional.empty().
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
        RemoteReactionRequestV13 o = getClazz().cast(obj);
        // super compares the foreign keys and timestamp after its own equals check. The emoji
        // comparison is null-safe, so "a" against null gives false, while null against null
        // matches.
        return super.areContentTheSame(obj) &&
                Objects.equals(emoji, o.emoji);
    }

}
