/*
 * Metadata DAO for owned messages: it binds the shared metadata logic to the owned tables by
 * supplying the foreign key to OwnedMessage and a query preset to the REMOTE_DELETED kind.
 */
package io.olvid.windows.messenger.database.dao.metadata;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.gen.metadata.OwnedMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;

import java.sql.SQLException;

public class OwnedMessageMetadataDao extends AbstractMessageMetadataDao<OwnedMessage, OwnedMessageMetadata> implements DaoWithForeignMessage.Owned{
	public OwnedMessageMetadataDao(ConnectionSource cs) throws SQLException {
		super(cs, OwnedMessageMetadata.class);
	}

	@Override
	protected ObvQueryBuilder<OwnedMessageMetadata> remoteDeletedQueryBuilder() throws SQLException {
		// A fresh builder on each call, limited to KIND equal to REMOTE_DELETED, which the base
		// class then joins to its message subquery.
		var dbQueryBuilder = queryBuilder();
		dbQueryBuilder.where()
				.eq(OwnedMessageMetadata.KIND, OwnedMessageMetadataGenerated.Kind.REMOTE_DELETED);
		return dbQueryBuilder;
	}

	@Override
	protected Column.ForeignColumn<OwnedMessageMetadata, OwnedMessage> messageColumn() {
		// Key the base class uses for deletes, per-message lookups and the join to the message
		// table.
		return OwnedMessageMetadata.FK_MESSAGE;
	}
}
