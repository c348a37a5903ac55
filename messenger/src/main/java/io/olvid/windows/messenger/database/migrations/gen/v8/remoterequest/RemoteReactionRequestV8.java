/*
 * Maps remote reaction requests onto remote_reaction_request_table, adding a nullable emoji text
 * column to the inherited discussion, identity, message reference and timestamp columns. The emoji
 * column has the same name as the one in the reaction tables but is a separate column in this
 * table. getEmoji wraps the value in an Optional, and areContentTheSame adds the emoji to the base
 * comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.MessageRefV8;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "remote_reaction_request_table")
@SuppressWarnings({"unused", "RedundantSuppression"})
public class RemoteReactionRequestV8 extends AbstractRemoteRequestV8<RemoteReactionRequestV8> implements Table {
    // region Table name
    public static final String TABLE_NAME = "remote_reaction_request_table";
    // endregion

    // region Columns
    private static final String EMOJI_NAME = "emoji";
    // The descriptor and the field annotation both take EMOJI_NAME, which keeps query code and
    // schema in step.
    public static final Column.ObjectColumn<RemoteReactionRequestV8, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    // endregion

    // region Fields
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;
    // endregion

    public RemoteReactionRequestV8() {
        super();
    }

    public RemoteReactionRequestV8(
        long genId
    ) {
        super(genId);
    }

    public RemoteReactionRequestV8(
        long genId,
        DiscussionV8 discussion,
        IdentityRefV8 identityRef,
        MessageRefV8 messageRef,
        long timestamp,
        String emoji
    ) {
        super(genId, discussion, identityRef, messageRef, timestamp);

        this.emoji = emoji;
    }

    // region getters
    public Optional<String> getEmoji() {
        // Empty when emoji is null, as on an instance built with only an id.
        return Optional.ofNullable(this.emoji);
    }
    // endregion

    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;

        final var casted = this.getClazz().cast(obj);

        // The base check runs first, and only then does the emoji decide. Two null emojis count as
        // equal, so a null emoji compared with "x" gives false.
        return super.areContentTheSame(obj) &&
            Objects.equals(this.emoji, casted.emoji);
    }

    @Override
    protected Class<RemoteReactionRequestV8> getClazz() {
        return RemoteReactionRequestV8.class;
    }

}
