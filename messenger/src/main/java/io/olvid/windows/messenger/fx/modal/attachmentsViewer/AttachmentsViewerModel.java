/*
 * Lists what the attachments viewer reads as observable data: one map per message kind (inbound,
 * outbound, owned) from typed message id to optional ephemeral info, a ticker of long values, and
 * the list of attachment infos to show.
 */
package io.olvid.windows.messenger.fx.modal.attachmentsViewer;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.AttachmentInfos;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MapLiveData;

import java.util.List;
import java.util.Optional;

public interface AttachmentsViewerModel
{
    /**
     * Map values are Optional, so a message id can be present with an empty entry.
     */
    MapLiveData<Id<InboundMessageEphemeralInfo>, Optional<InboundMessageEphemeralInfo>> getInboundMessageEphemeralInfoPerMessageId();
    MapLiveData<Id<OutboundMessageEphemeralInfo>, Optional<OutboundMessageEphemeralInfo>> getOutboundMessageEphemeralInfoPerMessageId();
    MapLiveData<Id<OwnedMessageEphemeralInfo>, Optional<OwnedMessageEphemeralInfo>> getOwnedMessageEphemeralInfoPerMessageId();

    LiveData<Long> getTickerLiveData();

    LiveData<List<AttachmentInfos>> getViewerAttachmentsListLiveData();
}
