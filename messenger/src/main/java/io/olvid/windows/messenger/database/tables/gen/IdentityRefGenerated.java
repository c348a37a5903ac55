/*
 * Maps identity_ref_table rows for ORMLite, where each row holds two optional links: one to an
 * owned identity and one to a contact ref. The class publishes column descriptors, the full list
 * of column names, and the list of tables whose columns point back at identity refs. Subclasses
 * bind T to themselves, so areContentTheSame can cast to the concrete type returned by getClazz.
 * Each column name is declared once as a private constant and reused in the annotation, the Column
 * descriptor and ALL_FIELDS, which keeps the three in step when a name changes.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteDeleteRequest;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteEditRequest;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteReactionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public abstract class IdentityRefGenerated<T extends IdentityRefGenerated<T>>
extends AbstractTableGenerated<T>
implements Table {
	
	public static final String TABLE_NAME = "identity_ref_table"; //$NON-NLS-1$

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity"; //$NON-NLS-1$
	/**
	 * The flag is true for both foreign columns here, and neither SQL definition says NOT NULL;
	 * the other tables' descriptors follow the same pairing for their nullable columns.
	 */
	public static final Column.ForeignColumn<IdentityRef, OwnedIdentity> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref"; //$NON-NLS-1$
	public static final Column.ForeignColumn<IdentityRef, ContactRef> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

	public static final List<String> ALL_FIELDS;
	static {
		// Starting from the base class's names puts inherited columns first and this table's two
		// columns after them. List.copyOf then makes the published list unmodifiable.
		final var fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
		fields.add(FK_OWNED_IDENTITY_NAME);
		fields.add(FK_CONTACT_REF_NAME);
		ALL_FIELDS = List.copyOf(fields);
	}
	/**
	 * The raw column definition replaces ORMLite's generated type. UNIQUE lets a given owned
	 * identity id appear in at most one row, and ON DELETE CASCADE removes this row when that
	 * owned identity row is deleted, provided the database enforces foreign keys.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentity fkOwnedIdentity;
	/**
	 * Same rules as the owned identity link: a contact ref id is unique across rows, and deleting
	 * the contact ref row deletes this one.
	 */
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRef fkContactRef;
	
	public static final List<TableReference<?, IdentityRef>> references;
	static {
		// Each entry names a table, the column in it that points at identity_ref_table, and a
		// function that reads that row's referencing id as an Optional. Getters that return a bare
		// id are wrapped in Optional.of, and the rest are passed through as they are, so a new
		// entry must match the form its getter returns.
		final List<TableReference<?, IdentityRef>> refs = new ArrayList<>();
		refs.add(new TableReference<>(SystemMessage.class, SystemMessage.FK_IDENTITY_REF, SystemMessage::getIdentityRefId));
		refs.add(new TableReference<>(MessageRecipientInfo.class, MessageRecipientInfo.FK_RECIPIENT_REF, table -> Optional.of(table.getRecipientRefId())));
		refs.add(new TableReference<>(PollMessageVote.class, PollMessageVote.FK_IDENTITY_REF, PollMessageVote::getIdentityRefId));
		refs.add(new TableReference<>(InboundMessageMetadata.class, InboundMessageMetadata.FK_DELETER, table -> table.getDeleterId()));
		refs.add(new TableReference<>(OutboundMessageMetadata.class, OutboundMessageMetadata.FK_DELETER, table -> table.getDeleterId()));
		refs.add(new TableReference<>(OwnedMessageMetadata.class, OwnedMessageMetadata.FK_DELETER, table -> table.getDeleterId()));
		refs.add(new TableReference<>(InboundMessageReaction.class, InboundMessageReaction.FK_SENDER, table -> Optional.of(table.getSenderId())));
		refs.add(new TableReference<>(OutboundMessageReaction.class, OutboundMessageReaction.FK_SENDER, table -> Optional.of(table.getSenderId())));
		refs.add(new TableReference<>(OwnedMessageReaction.class, OwnedMessageReaction.FK_SENDER, table -> Optional.of(table.getSenderId())));
		refs.add(new TableReference<>(RemoteDeleteRequest.class, RemoteDeleteRequest.FK_IDENTITY_REF, table -> Optional.of(table.getIdentityRefId())));
		refs.add(new TableReference<>(RemoteEditRequest.class, RemoteEditRequest.FK_IDENTITY_REF, table -> Optional.of(table.getIdentityRefId())));
		refs.add(new TableReference<>(RemoteReactionRequest.class, RemoteReactionRequest.FK_IDENTITY_REF, table -> Optional.of(table.getIdentityRefId())));
		references = List.copyOf(refs);
	}
	

	public IdentityRefGenerated() {
		super();
	}
	public IdentityRefGenerated(long genId) {
		super(genId);
	}
	public IdentityRefGenerated(long genId, OwnedIdentity ownedIdentity, ContactRef contactRef) {
		super(genId);
		this.fkOwnedIdentity = ownedIdentity;
		this.fkContactRef = contactRef;
	}
	/**
	 * Empty while the link is null, as it is after the no-argument or genId-only constructors;
	 * otherwise it holds the referenced row's id.
	 */
	public Optional<Id<OwnedIdentity>> getOwnedIdentityId() {
		return Optional.ofNullable(fkOwnedIdentity).map(table -> table.getItemId());
	}
	public Optional<Id<ContactRef>> getContactRefId() {
		return Optional.ofNullable(fkContactRef).map(table -> table.getItemId());
	}
	
	@Override
	public String toString() {
		return String.format("IdentityRef[%s]", getItemId());
	}

	@SuppressWarnings({ "unchecked", "RedundantSuppression" })
	@Override
	public boolean areContentTheSame(Object obj) {
		// Content is compared only for objects the inherited equals already accepts, so the cast
		// never meets an unrelated type. Linked rows are then compared with their own equals.
		if (!this.equals(obj))
			return false;
		T other = getClazz().cast(obj);
		return
				Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity) &&
				Objects.equals(this.fkContactRef, other.fkContactRef);
	}
}
