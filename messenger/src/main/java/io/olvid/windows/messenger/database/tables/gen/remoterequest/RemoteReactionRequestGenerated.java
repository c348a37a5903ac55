/*
 * Declares remote_reaction_request_table: the remote request columns inherited from
 * AbstractRemoteRequestGenerated plus a nullable emoji. The constructors forward the shared values
 * and set the emoji, getEmoji wraps it in an Optional, and areContentTheSame adds the emoji to the
 * parent's comparison.
 */
package io.olvid.windows.messenger.database.tables.gen.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteReactionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class RemoteReactionRequestGenerated<T extends RemoteReactionRequestGenerated<T>> extends AbstractRemoteRequestGenerated<T> implements Table {
    // region remote_reaction_request_table properties

    public static final String TABLE_NAME = "remote_reaction_request_table";
    private static final String EMOJI_NAME = "emoji";
    /**
     * Uses the same column name as the emoji in AbstractReactionGenerated, but this class does not
     * extend that one, so the two are separate columns in separate tables.
     */
    public static final Column.ObjectColumn<RemoteReactionRequest, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    /**
     * Empty: nothing is listed as referencing this table.
     */
    public static final List<TableReference<?, RemoteReactionRequest>> references = List.of();

    // endregion

    // region Fields

    public static final List<String> ALL_FIELDS = List.copyOf(new ArrayList<>(AbstractRemoteRequestGenerated.ALL_FIELDS) {{
        // Appends emoji after the parent's names: base names, fk_discussion, fk_identity_ref,
        // fk_message_ref, timestamp, emoji.
        add(EMOJI_NAME);
    }});

    /**
     * Nullable and outside the unique combination, so a second emoji for the same discussion,
     * identity and message still collides on the three links.
     */
    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    // endregion

    // region Constructors

    /// OrmLite constructor
    public RemoteReactionRequestGenerated() {
        super();
    }

    /// Database fetch constructor
    public RemoteReactionRequestGenerated(long genId) {
        // emoji stays null, so getEmoji returns Optional.empty() until it is set.
        super(genId);
    }

    /// Items constructor
    public RemoteReactionRequestGenerated(long genId, Discussion fkDiscussion, IdentityRef fkIdentityRef, MessageRef fkMessageRef, long timestamp, String emoji) {
        super(genId, fkDiscussion, fkIdentityRef, fkMessageRef, timestamp);

        this.emoji = emoji;
    }

    // endregion

    // region Getters & Setter

    public Optional<String> getEmoji() {
        // A null emoji maps to Optional.empty().
        return Optional.ofNullable(emoji);
    }

    // endregion

    // region Override Methods

    @Override
    public String toString() {
        return String.format("RemoteReactionRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!Objects.equals(this, other)) {
            return false;
        }

        // Reached only after equals passed, to read the other object's emoji.
        @SuppressWarnings("unchecked")
        T casted = getClazz().cast(other);

        // The emoji is compared only if the parent's equals check and its four columns all match;
        // two null emojis count as equal.
        return super.areContentTheSame(other) &&
                Objects.equals(this.emoji, casted.emoji);
    }

    // endregion
}
