/*
 * Reads and writes ContactRef rows, each keyed by an owned identity plus a contact's identity
 * bytes and linked to a Contact through FK_CONTACT. Lookups go through the private get, which both
 * synchronized getOrCreateContactRef variants use to insert a row only when none exists yet, while
 * updateContact repoints matching rows at a given Contact. Every delete entry point inherited from
 * OlvidDao is overridden to throw, and the error message directs removal to a cascade delete from
 * OwnedIdentity.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvDeleteBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ContactRefDao extends OlvidDao<ContactRef> {
	public ContactRefDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ContactRef.class);
	}

	/**
	 * Returns the first row matching both the owned identity id and the exact contact identity
	 * bytes, or null when none matches; a SQLException is logged and also yields null, so callers
	 * see a query failure the same way as a missing row.
	 */
	private ContactRef get(Id<OwnedIdentity> ownedIdentityId, byte[] bytesContactIdentity) {
		checkThread();
		ObvQueryBuilder<ContactRef> queryBuilder = queryBuilder();
		try {
			queryBuilder.where().eq(ContactRef.FK_OWNED_IDENTITY, ownedIdentityId)
					.and().eq(ContactRef.BYTES_CONTACT_IDENTITY, bytesContactIdentity);

			return queryBuilder.queryForFirst();
		}
		catch (SQLException e) {
			AppLogger.e("get(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity)", e);
			return null;
		}
	}

	/**
	 * True only when get finds a row, so a query error reads as false.
	 */
	public boolean isContactRefExists(OwnedIdentity ownedIdentity, byte[] bytesContactIdentity) {
		return get(ownedIdentity.getItemId(), bytesContactIdentity) != null;
	}

	public void updateContact(OwnedIdentity ownedIdentity, byte[] bytesContactIdentity, Contact contact) {
		checkThread();
		try {
			ObvUpdateBuilder<ContactRef> updateBuilder = updateBuilder();
			// Sets FK_CONTACT to the contact's id on each row matching the owned identity and
			// contact bytes; when no row matches, nothing changes and no error is raised, and SQL
			// failures are logged rather than thrown.
			updateBuilder.updateColumnValue(ContactRef.FK_CONTACT, contact.getItemId()).where()
					.eq(ContactRef.FK_OWNED_IDENTITY, ownedIdentity)
					.and().eq(ContactRef.BYTES_CONTACT_IDENTITY, bytesContactIdentity);
			updateBuilder.update();
		} catch (SQLException e) {
			AppLogger.e("ContactRefDao: Unable to update contact", e);
		}
	}

	/**
	 * Being synchronized makes the lookup and insert below one step for callers sharing this DAO,
	 * so two concurrent calls for the same pair cannot both miss the row and insert it twice.
	 */
	public synchronized ContactRef getOrCreateContactRef(OwnedIdentity ownedIdentity, byte[] bytesContactIdentity) {
		// This only logs when the contact bytes equal the owned identity's own bytes; execution
		// continues and the row is still looked up or created.
		if (Arrays.equals(ownedIdentity.getBytesOwnedIdentity(), bytesContactIdentity)) {
			AppLogger.e("Try to create a ContactRef with ownedIdentity, this is a bug.");
		}
		ContactRef ref = get(ownedIdentity.getItemId(), bytesContactIdentity);
		if (ref == null) {
			// The Contact is fetched from ContactDao by the same owned identity id and bytes, and
			// whatever that call returns is stored in the new ref.
			Contact contact = DbManager.getInstance().getContactDao().get(ownedIdentity.getItemId(), bytesContactIdentity);
			ref = new ContactRef(ownedIdentity, bytesContactIdentity, contact);
			insert(ref);
		}
		return ref;
	}
	public synchronized ContactRef getOrCreateContactRef(Contact contact) {
		ContactRef ref = get(contact.getOwnedIdentityId(), contact.getBytesContactIdentity());
		if (ref == null) {
			 // Wraps the contact's owned identity id in a fresh OwnedIdentity instead of loading
			 // that row from the database.
			 ref = new ContactRef(new OwnedIdentity(contact.getOwnedIdentityId().getId()), contact.getBytesContactIdentity(), contact);
			insert(ref);
		}
		return ref;
	}

	public List<ContactRef> getByContactIds(Collection<Id<Contact>> contactIds) {
		checkThread();
		// A null or empty collection returns an empty list at once, so no query with an empty IN
		// list is ever built.
		if (contactIds == null || contactIds.isEmpty()) {
			return List.of();
		}
		try {
			final ObvQueryBuilder<ContactRef> queryBuilder = queryBuilder();
			queryBuilder.where().in(ContactRef.FK_CONTACT, contactIds);
			return queryBuilder.query();
		} catch (SQLException ex) {
			AppLogger.e("getByContactIds", ex);
		}
		// Reached only after a logged SQLException, so an error and a lack of matches both give an
		// empty list.
		return List.of();
	}

	/**
	 * Shared by every delete override below; the OwnedIdentity name comes from getSimpleName, so
	 * the message follows that class's name.
	 */
	private static final String deleteErrorMessage = "Cannot delete ContactRef from dao, is must me delete from a cascade delete from " + OwnedIdentity.class.getSimpleName();

    /**
     * Each deletion override from here down throws IllegalStateException unconditionally, so a
     * caller reaching them through OlvidDao fails at runtime instead of removing rows.
     */
    @Deprecated
    @Override
    public void customDelete(List<ContactRef> instancesToDelete) {
        throw new IllegalStateException(deleteErrorMessage);
    }

    @Deprecated
    @Override
    public int delete(ContactRef data) throws SQLException {
        throw new IllegalStateException(deleteErrorMessage);
    }

    @Deprecated
    @Override
    public int delete(Collection<ContactRef> datas) throws SQLException {
        throw new IllegalStateException(deleteErrorMessage);
    }

    @Deprecated
    @Override
    public void customDeleteById(Id<ContactRef> id) {
        throw new IllegalStateException(deleteErrorMessage);
    }

    @Deprecated
    @Override
    public int deleteById(Id<ContactRef> id) throws SQLException {
        throw new IllegalStateException(deleteErrorMessage);
    }

    @Deprecated
    @Override
    public int deleteIds(Collection<Id<ContactRef>> ids) throws SQLException {
        throw new IllegalStateException(deleteErrorMessage);
    }

    @Deprecated
    @Override
    public ObvDeleteBuilder<ContactRef> deleteBuilder() {
        throw new IllegalStateException(deleteErrorMessage);
    }

}
