/*
 * Gives message code one type for a sender that is either the user's own identity or a contact.
 * Callers check isMe or isContact before calling getMe or getContact, because each implementation
 * throws NoSuchElementException for the accessor of the other kind. getIdentityBytes returns the
 * raw identity bytes of whichever identity is wrapped. getIdentityRef looks up the database
 * reference row for that identity, creating it if needed.
 */
package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;

import java.util.NoSuchElementException;

public interface IMessageSender {

    boolean isMe();
    boolean isContact();

    Contact getContact();
    OwnedIdentity getMe();

    byte[] getIdentityBytes();

    IdentityRef getIdentityRef();

    /**
     * The two factories hide the nested implementations, and each returns a sender fixed to a
     * single kind.
     */
    static IMessageSender makeOwnedMessageSender(OwnedIdentity identity) {
        return new OwnedMessageSender(identity);
    }

    static IMessageSender makeContactMessageSender(Contact contact) {
        return new ContactMessageSender(contact);
    }

    class OwnedMessageSender implements IMessageSender {
        final OwnedIdentity sender;

        public OwnedMessageSender(OwnedIdentity identity) {
            this.sender = identity;
        }
        @Override
        public boolean isMe() {
            return true;
        }

        @Override
        public OwnedIdentity getMe() {
            return this.sender;
        }
        @Override
        public Contact getContact() {
            // An owned sender has no contact, so this accessor is only valid after isContact has
            // returned true.
            throw new NoSuchElementException("OwnedMessageSender::getContact : not a Contact");
        }
        @Override
        public boolean isContact() {
            return false;
        }

        @Override
        public byte[] getIdentityBytes() {
            return sender.getBytesOwnedIdentity();
        }

        @Override
        public IdentityRef getIdentityRef() {
            // Unlike the other getters, this one goes to the database on each call, keyed by the
            // owned identity's item id.
            return DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(sender.getItemId());
        }
    }
    class ContactMessageSender implements IMessageSender {

        private final Contact sender;

        public ContactMessageSender(Contact contact) {
            this.sender = contact;
        }

        @Override
        public boolean isMe() {
            return false;
        }

        @Override
        public boolean isContact() {
            return true;
        }

        @Override
        public Contact getContact() {
            return this.sender;
        }

        @Override
        public OwnedIdentity getMe() {
            throw new NoSuchElementException("ContactMessageSender::getMe : not an Owned identity");
        }

        @Override
        public byte[] getIdentityBytes() {
            return this.sender.getBytesContactIdentity();
        }

        @Override
        public IdentityRef getIdentityRef() {
            // A contact needs two steps: its ContactRef is fetched or created first, and the
            // identity ref is then obtained from that ContactRef.
            ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(sender);
            return DbManager.getInstance().getIdentityRefDao().getOrCreateContactRef(contactRef);
        }
    }
}
