/*
 * Stores a discussion row that points at one target: a contact, a pre-contact, a group, a
 * pre-group, or none (locked). Each public constructor wraps its single target in an Optional and
 * passes it to the private constructor. That constructor fills the base with a random UUID and the
 * current time, then runs checkInvariants. Each target setter is overridden to repeat that check
 * after the change. The check only logs, so a row with several targets is still built and kept.
 * getKind, toString and the status predicates read the same status and target ids.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Discussions grouping messages between an owned identity and a contact, a group, ... A
 * discussion should be linked to at most one of: a contact, a pre-contact, a group, a
 * pre-group or a locked title. This invariant is checked (and logged when broken) on
 * construction and on every change of these fields.
 */
@DatabaseTable(tableName = "discussion_table")
public class Discussion extends DiscussionGenerated<Discussion> implements Diffable {
    /**
     * Each instance has its own logger, used only by the invariant check.
     */
    private final AppLogger logger = new AppLogger(getClass());

    public static final String emptyGroupTitle = "";

    public Discussion() {
    }

    public Discussion(long genId) {
        super(genId);
    }

    // region helpers pour créer une discussion ciblant un seul objet (contact, groupe, ...)
    private Discussion(byte[] bytesDiscussionIdentifier, OwnedIdentity ownedIdentity, DiscussionGenerated.Status discussionStatus, Optional<Contact> fkaContact, Optional<PreContact> fkaPreContact, Optional<Group> fkaGroup, Optional<PreGroup> fkaPreGroup) {
        // Each new discussion gets a fresh random UUID and the creation time. At most one of the
        // four target Optionals is non-empty on every path into here.
        super(
                0L,
                bytesDiscussionIdentifier,
                null,
                ownedIdentity,
                discussionStatus,
                UUID.randomUUID(),
                0L,
                null,
                null,
                System.currentTimeMillis(),
                fkaContact.orElse(null),
                fkaPreContact.orElse(null),
                fkaGroup.orElse(null),
                fkaPreGroup.orElse(null),
                0,
                false
                , false
        );
        // Runs after super has filled the fields, so the counts reflect the values just stored.
        checkInvariants();
    }


    public Discussion(byte[] bytesDiscussionIdentifier, OwnedIdentity fkaOwnedIdentity, DiscussionGenerated.Status discussionStatus, PreContact fkaPreContact) {
        this(bytesDiscussionIdentifier, fkaOwnedIdentity, discussionStatus, Optional.empty(), Optional.of(fkaPreContact), Optional.empty(), Optional.empty());
    }

    public Discussion(byte[] bytesDiscussionIdentifier, OwnedIdentity fkaOwnedIdentity, DiscussionGenerated.Status discussionStatus, Contact contact) {
        this(bytesDiscussionIdentifier, fkaOwnedIdentity, discussionStatus, Optional.of(contact), Optional.empty(), Optional.empty(), Optional.empty());
    }


    public Discussion(byte[] bytesDiscussionIdentifier, OwnedIdentity fkaOwnedIdentity, DiscussionGenerated.Status discussionStatus, Group group) {
        this(bytesDiscussionIdentifier, fkaOwnedIdentity, discussionStatus, Optional.empty(), Optional.empty(), Optional.of(group), Optional.empty());
    }

    public Discussion(byte[] bytesDiscussionIdentifier, OwnedIdentity fkaOwnedIdentity, DiscussionGenerated.Status discussionStatus, PreGroup preGroup) {
        this(bytesDiscussionIdentifier, fkaOwnedIdentity, discussionStatus, Optional.empty(), Optional.empty(), Optional.empty(), Optional.of(preGroup));
    }

    /**
     * Gives status LOCKED and no target. Only createLocked uses it.
     */
    private Discussion(byte[] bytesDiscussionIdentifier, OwnedIdentity fkaOwnedIdentity) {
        this(bytesDiscussionIdentifier, fkaOwnedIdentity, DiscussionGenerated.Status.LOCKED, Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());
    }

    public static Discussion createLocked(byte[] bytesDiscussionIdentifier, OwnedIdentity ownedIdentity, String lockedTitle) {
        Discussion discussion = new Discussion(bytesDiscussionIdentifier, ownedIdentity);
        // Guarded because Optional.of rejects null. A null title leaves the title absent rather
        // than throwing.
        if (lockedTitle != null) {
            discussion.setLockedTitle(Optional.of(lockedTitle));
        }
        return discussion;
    }
    // endregion

    @Override
    protected Class<Discussion> getClazz() {
        return Discussion.class;
    }

    //region invariants
    private void checkInvariants() {
        // A mutable counter is needed because the lambdas cannot update a local int. For example,
        // a contact plus a locked title counts 2 and logs an error. A single target, or none,
        // passes silently.
        AtomicInteger setFields = new AtomicInteger();
        getContactId().ifPresent(c -> setFields.addAndGet(1));
        getPreContactId().ifPresent(c -> setFields.addAndGet(1));
        getGroupId().ifPresent(c -> setFields.addAndGet(1));
        getPreGroupId().ifPresent(c -> setFields.addAndGet(1));
        getLockedTitle().ifPresent(c -> setFields.addAndGet(1));
        if (setFields.get() > 1) {
            logger.error("More than one fields is set in " + getItemId());
        }
    }

    /**
     * Each setter calls super first, so the check sees the new value. To switch a discussion from
     * a contact to a group without an error, clear the contact with Optional.empty() before
     * setting the group.
     */
    @Override
    public void setLockedTitle(Optional<String> lockedTitle) {
        super.setLockedTitle(lockedTitle);
        checkInvariants();
    }

    @Override
    public void setContact(Optional<Contact> fkContact) {
        super.setContact(fkContact);
        checkInvariants();
    }

    @Override
    public void setPreContact(Optional<PreContact> fkPreContact) {
        super.setPreContact(fkPreContact);
        checkInvariants();
    }

    @Override
    public void setGroup(Optional<Group> fkGroup) {
        super.setGroup(fkGroup);
        checkInvariants();
    }

    @Override
    public void setPreGroup(Optional<PreGroup> fkPreGroup) {
        super.setPreGroup(fkPreGroup);
        checkInvariants();
    }

    public boolean isPreDiscussion() {
        return status == DiscussionGenerated.Status.PRE_DISCUSSION;
    }

    public boolean isLocked() {
        return status == DiscussionGenerated.Status.LOCKED;
    }

    public boolean isHidden() {
        return status == DiscussionGenerated.Status.HIDDEN;
    }

    /**
     * Locked and pre-discussions refuse posting. A hidden discussion can still post.
     */
    public boolean canPostMessage() {
        return !isLocked() && !isPreDiscussion();
    }

    public boolean isContactDiscussion() {
        return getContactId().isPresent();
    }

    public boolean isGroupDiscussion() {
        return getGroupId().isPresent();
    }
    // endregion


    public enum Kind {
        CONTACT,
        PRE_CONTACT,
        GROUP,
        PRE_GROUP,
        LOCKED
    }


    /**
     * The checks run in a fixed order, so a row that breaks the invariant reports the first target
     * found: contact, then pre-contact, group, pre-group. With no target it returns LOCKED,
     * whatever the status field says.
     */
    public Kind getKind() {
        if (getContactId().isPresent()) {
            return Kind.CONTACT;
        }
        if (getPreContactId().isPresent()) {
            return Kind.PRE_CONTACT;
        }
        if (getGroupId().isPresent()) {
            return Kind.GROUP;
        }
        if (getPreGroupId().isPresent()) {
            return Kind.PRE_GROUP;
        }
        return Kind.LOCKED;
    }


    /**
     * Absent targets print as empty strings and the rest are joined with no separator. A contact
     * discussion prints its id, status and contact id only.
     */
    @Override
    public String toString() {
        return String.format("Discussion[%s] %s %s%s%s%s%s", getItemId(),
                status,
                getContactId().map(Id::toString).orElse(""),
                getPreContactId().map(Id::toString).orElse(""),
                getGroupId().map(Id::toString).orElse(""),
                getPreGroupId().map(Id::toString).orElse(""),
                getLockedTitle().orElse("")
        );
    }
}
