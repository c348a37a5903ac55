/*
 * Declares remote_edit_request_table: the remote request columns inherited from
 * AbstractRemoteRequestGenerated plus a nullable body text. The constructors forward the shared
 * values and set the body, getBody exposes it as an Optional, and areContentTheSame adds the body
 * to the parent's comparison.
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
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteEditRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class RemoteEditRequestGenerated<T extends RemoteEditRequestGenerated<T>> extends AbstractRemoteRequestGenerated<T> implements Table {
    // region remote_edit_request_table properties

    public static final String TABLE_NAME = "remote_edit_request_table";
    private static final String BODY_NAME = "body";
    public static final Column.ObjectColumn<RemoteEditRequest, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    /**
     * Empty list, so no table is declared as referencing this one.
     */
    public static final List<TableReference<?, RemoteEditRequest>> references = List.of();

    // endregion

    // region Fields

    public static final List<String> ALL_FIELDS = List.copyOf(new ArrayList<>(AbstractRemoteRequestGenerated.ALL_FIELDS) {{
        // ALL_FIELDS becomes the base names, fk_discussion, fk_identity_ref, fk_message_ref,
        // timestamp, body.
        add(BODY_NAME);
    }});

    /**
     * Has no NOT NULL constraint and no uniqueCombo, so body may be null and does not affect row
     * uniqueness.
     */
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;

    // endregion

    // region Constructors

    /// OrmLite constructor
    public RemoteEditRequestGenerated() {
        super();
    }

    /// Database fetch constructor
    public RemoteEditRequestGenerated(long genId) {
        // body stays null after this constructor, so getBody returns an empty Optional.
        super(genId);
    }

    /// Items constructor
    public RemoteEditRequestGenerated(long genId, Discussion fkDiscussion, IdentityRef fkIdentityRef, MessageRef fkMessageRef, long timestamp, String body) {
        super(genId, fkDiscussion, fkIdentityRef, fkMessageRef, timestamp);

        this.body = body;
    }

    // endregion

    // region Getters & Setter

    public Optional<String> getBody() {
        // Optional.ofNullable turns a null body into Optional.empty().
        return Optional.ofNullable(body);
    }

    // endregion

    // region Override Methods

    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!Objects.equals(this, other)) {
            return false;
        }

        // Cast after equals holds, so the other object's body can be read.
        @SuppressWarnings("unchecked")
        T casted = getClazz().cast(other);

        // The parent call checks equals and the four shared columns first; the bodies are then
        // compared with Objects.equals, so two null bodies match.
        return super.areContentTheSame(other) &&
                Objects.equals(this.body, casted.body);
    }

    // endregion
}
