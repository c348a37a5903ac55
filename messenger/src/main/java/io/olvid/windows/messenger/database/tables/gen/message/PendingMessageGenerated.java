package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Generated class - do not EDIT !
 */
public abstract class PendingMessageGenerated<T extends PendingMessageGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    /** Name of the database table related to this class */
    public static final String TABLE_NAME = "pending_message_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /** Column of the discussion foreign key */
    public static final Column.ForeignColumn<PendingMessage, Discussion> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String FK_MESSAGE_NAME = "fk_message";
    /** Column of the message foreign key */
    public static final Column.ForeignColumn<PendingMessage, OutboundMessage> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    /** Column of the contact ref foreign key */
    public static final Column.ForeignColumn<PendingMessage, ContactRef> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    /**
     * list of all field columns used for the serialization
     */
    public static final List<String> ALL_FIELDS;
    static {
        var fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FK_DISCUSSION_NAME);
        fields.add(FK_MESSAGE_NAME);
        fields.add(FK_CONTACT_REF_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * Discussion foreign key
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected Discussion fkDiscussion;

    /**
     * Message foreign key
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessage fkMessage;

    /**
     * ContactRef foreign key
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRef fkContactRef;

    /**
     * constructor for ormlite
     */
    public PendingMessageGenerated() {
    }

    public PendingMessageGenerated(final long genId) {
        super(genId);
    }

    public PendingMessageGenerated(final long genId,
        final Discussion fkDiscussion, final OutboundMessage fkMessage, final ContactRef fkContactRef) {
        super(genId);
        this.fkDiscussion = fkDiscussion;
        this.fkMessage = fkMessage;
        this.fkContactRef = fkContactRef;
    }

    /**
    * Gets discussion id
    *
    * @return discussion id
    */
    public Id<Discussion> getDiscussionId() {
            return fkDiscussion.getItemId();
    }
    /**
    * Gets message id
    *
    * @return message id
    */
    public Id<OutboundMessage> getMessageId() {
            return fkMessage.getItemId();
    }
    /**
    * Gets contact ref id
    *
    * @return contact ref id
    */
    public Id<ContactRef> getContactRefId() {
            return fkContactRef.getItemId();
    }

    @Override
    public String toString() {
        return String.format("PendingMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        var other = getClazz().cast(obj);
        return Objects.equals(this.fkDiscussion,other.fkDiscussion)
            && Objects.equals(this.fkMessage,other.fkMessage)
            && Objects.equals(this.fkContactRef,other.fkContactRef);
    }

    /**
     * Foreign table references (incoming)
     */
    public static final List<TableReference<?, PendingMessage>> references = List.of();
}
