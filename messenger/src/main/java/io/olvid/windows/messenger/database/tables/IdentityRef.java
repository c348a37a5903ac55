/*
 * Table row that refers to either an owned identity or a contact reference; each public factory
 * sets one of them and leaves the other null.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.IdentityRefGenerated;

@DatabaseTable(tableName = "identity_ref_table")
public class IdentityRef extends IdentityRefGenerated<IdentityRef> {

    public IdentityRef() {
		super();
	}

	public IdentityRef(long genId) {
		super(genId);
	}

    /**
     * Kept private so that instances with data come only from the two factories, each of which
     * fills exactly one side.
     */
    private IdentityRef(OwnedIdentity ownedIdentity, ContactRef contactRef) {
        super(0, ownedIdentity, contactRef);
    }

	@Override
	protected Class<IdentityRef> getClazz() {
		return IdentityRef.class;
	}

	public static IdentityRef make(OwnedIdentity ownedIdentity) {
        return new IdentityRef(ownedIdentity, null);
    }

    public static IdentityRef make(ContactRef contactRef) {
        return new IdentityRef(null, contactRef);
    }

    @Override
    public String toString() {
        return String.format("(IdentityRef[%s] ownedIdentity:%s, contact:%s))", getItemId(), fkOwnedIdentity, fkContactRef);
    }
}
