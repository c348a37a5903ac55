/*
 * Metadata DAO for outbound messages: it binds the shared metadata logic to the outbound tables by
 * supplying the foreign key to OutboundMessage and a query preset to the REMOTE_DELETED kind.
 */
package io.olvid.windows.messenger.database.dao.metadata;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.gen.metadata.OutboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;

import java.sql.SQLException;

public class OutboundMessageMetadataDao extends AbstractMessageMetadataDao<OutboundMessage, OutboundMessageMetadata> implements DaoWithForeignMessage.Outbound {
	public OutboundMessageMetadataDao(ConnectionSource cs) throws SQLException {
		super(cs, OutboundMessageMetadata.class);
	}

	@Override
	protected ObvQueryBuilder<OutboundMessageMetadata> remoteDeletedQueryBuilder() throws SQLException {
		// A fresh builder on each call, limited to KIND equal to REMOTE_DELETED, which the base
		// class then joins to its message subquery.
		var dbQueryBuilder = queryBuilder();
		dbQueryBuilder.where()
				.eq(OutboundMessageMetadata.KIND, OutboundMessageMetadataGenerated.Kind.REMOTE_DELETED);
		return dbQueryBuilder;
	}

	@Override
	protected Column.ForeignColumn<OutboundMessageMetadata, OutboundMessage> messageColumn() {
		// Key the base class uses for deletes, per-message lookups and the join to the message
		// table.
		return OutboundMessageMetadata.FK_MESSAGE;
	}
}
