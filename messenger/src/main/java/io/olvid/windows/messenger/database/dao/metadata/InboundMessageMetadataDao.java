/*
 * Metadata DAO for inbound messages: it binds the shared metadata logic to the inbound tables by
 * supplying the foreign key to InboundMessage and a query preset to the REMOTE_DELETED kind.
 */
package io.olvid.windows.messenger.database.dao.metadata;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.gen.metadata.InboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;

import java.sql.SQLException;

public class InboundMessageMetadataDao extends AbstractMessageMetadataDao<InboundMessage, InboundMessageMetadata> implements DaoWithForeignMessage.Inbound {
	public InboundMessageMetadataDao(ConnectionSource cs) throws SQLException {
		super(cs, InboundMessageMetadata.class);
	}

	@Override
	protected ObvQueryBuilder<InboundMessageMetadata> remoteDeletedQueryBuilder() throws SQLException {
		// A fresh builder on each call, limited to KIND equal to REMOTE_DELETED, which the base
		// class then joins to its message subquery.
		var dbQueryBuilder = queryBuilder();
		dbQueryBuilder.where()
				.eq(InboundMessageMetadata.KIND, InboundMessageMetadataGenerated.Kind.REMOTE_DELETED);
		return dbQueryBuilder;
	}

	@Override
	protected Column.ForeignColumn<InboundMessageMetadata, InboundMessage> messageColumn() {
		// Key the base class uses for deletes, per-message lookups and the join to the message
		// table.
		return InboundMessageMetadata.FK_MESSAGE;
	}
}
