/*
 * Binds the shared ephemeral-info DAO logic to outbound messages. Discussion lookups exclude draft
 * messages, so getAllMessageEphemeralInfoForDiscussion does not return infos attached to drafts.
 * Clearing visibility expiration also resets the retain-wiped flag in the same update statement.
 * updateVisibilityExpiration sets the visibility timestamp together with that flag.
 */
package io.olvid.windows.messenger.database.dao.ephemerality;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Optional;

public class OutboundMessageEphemeralInfoDao extends AbstractMessageEphemeralInfoDao<OutboundMessage, OutboundMessageEphemeralInfo> {

    public OutboundMessageEphemeralInfoDao(ConnectionSource singleConnectionSource) throws SQLException{
        super(singleConnectionSource, OutboundMessageEphemeralInfo.class, "outbound_message_ephemeral_info_table");
    }

    @Override
    protected ObvQueryBuilder<OutboundMessage> messageQueryBuilder(Id<Discussion> id) throws SQLException {
        ObvQueryBuilder<OutboundMessage> messageQB = DbManager.getInstance().getOutboundMessageDao().queryBuilder();
        // Drafts are filtered out, so a draft's info row is skipped even when the draft belongs to
        // the discussion.
        messageQB.where().ne(OutboundMessage.STATUS, OutboundMessageGenerated.Status.DRAFT).and().eq(OutboundMessage.FK_DISCUSSION, id);
        return messageQB;
    }

    @Override
    protected Column.ForeignColumn<OutboundMessage, OutboundMessageEphemeralInfo> getEphemeralInfoColumn() {
        return OutboundMessage.FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO;
    }

    @Override
    protected Optional<Id<OutboundMessageEphemeralInfo>> getInfoId(OutboundMessage outboundMessage) {
        return outboundMessage.getOutboundMessageEphemeralInfoId();
    }

    @Override
    protected void clearVisibilityExpirationInfoAux(ObvUpdateBuilder<OutboundMessageEphemeralInfo> updateBuilder) throws SQLException {
        // Runs inside clearVisibilityExpirationInfo before update(), so the flag reset and the
        // nulled visibility timestamp are written together.
        updateBuilder.updateColumnValue(OutboundMessageEphemeralInfo.RETAIN_WIPED_MESSAGE, false);
    }

    public void updateVisibilityExpiration(Id<OutboundMessageEphemeralInfo> id, long timestamp, boolean retainWiped) {
        ObvUpdateBuilder<OutboundMessageEphemeralInfo> updateBuilder = this.updateBuilder();
        this.checkThread();
        try {
            updateBuilder.where().eq(OutboundMessageEphemeralInfo.GEN_ID, id);
            updateBuilder.updateColumnValue(OutboundMessageEphemeralInfo.VISIBILITY_TIMESTAMP, timestamp);
            // Both columns are written in the same statement, so either both change or, on a
            // logged failure, neither does.
            updateBuilder.updateColumnValue(OutboundMessageEphemeralInfo.RETAIN_WIPED_MESSAGE, retainWiped);
            updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e("OutboundMessageEphemeralInfoDao.updateVisibilityExpiration: unable to update", e);
        }
    }
}
