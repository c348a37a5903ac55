/*
 * Maps remote_reaction_request_table: the discussion, identity, message and timestamp columns
 * inherited from AbstractRemoteRequestV2 plus an emoji string. The full constructor sets the
 * shared values through the parent and then the emoji, the getter turns a null emoji into an empty
 * Optional, and the content check compares the emoji after the parent's fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRefV2;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@DatabaseTable(tableName = RemoteReactionRequestV2.TABLE_NAME)
public class RemoteReactionRequestV2 extends AbstractRemoteRequestV2<RemoteReactionRequestV2> implements Table {
    public static final String TABLE_NAME = "remote_reaction_request_table";

    // Used by ORMLite to create instances while reading; emoji and all references start null.
    public RemoteReactionRequestV2() {
        super();
    }

    public RemoteReactionRequestV2(long genId) {
        super(genId);
    }

    public RemoteReactionRequestV2(long genId,
                                   DiscussionV2 discussion,
                                   IdentityRefV2 identityRef,
                                   MessageRefV2 messageRef,
                                   long timestamp,
                                   String emoji) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.emoji = emoji;
    }

    // region generated

    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<RemoteReactionRequestV2, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    // Nullable and not part of the unique combination, so a later reaction request on the same
    // discussion, identity and message cannot be stored as a second row even with a different
    // emoji.
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    // endregion

    // region Enrichments

    // region getters

    public Optional<String> getEmoji() {
        // Empty when emoji is null, as after the no-argument constructor.
        return Optional.ofNullable(emoji);
    }

    // endregion

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", this.getItemId());
    }

    // endregion

    // region Check contents

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        RemoteReactionRequestV2 casted = getClazz().cast(obj);
        // Emoji is compared only after the parent's equals, reference and timestamp checks all
        // pass; two null emojis count as equal.
        return super.areContentTheSame(obj)
                && Objects.equals(this.emoji, casted.emoji);
    }

    // endregion

    @SuppressWarnings("unchecked")
    @Override
    protected Class<RemoteReactionRequestV2> getClazz() {
        // Gives the parent the type to cast the compared object to.
        return RemoteReactionRequestV2.class;
    }

}
