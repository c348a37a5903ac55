/*
 * Shows the info view for a message this user sent, adding per-recipient delivery sections and
 * recipient statuses to the timeline built by the base controller. getTimelineLiveData creates one
 * database-backed list of recipient infos for the message and stores it in a field. When
 * individual statuses are shown, the constructor derives one filtered, sorted list per status from
 * that field and inserts each into the body as a titled section, then adds sections for pending
 * members and unsent items. The timeline joins the base metadata, a synthetic SENT entry and, for
 * a single recipient, that recipient's status timestamps.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.controller.messages;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.fx.misc.MessageStatusView;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.model.MetadataKind;
import io.olvid.windows.messenger.fx.modal.message_infos.model.RecipientStatus;
import io.olvid.windows.messenger.fx.modal.message_infos.view.VBoxList;
import io.olvid.windows.messenger.fx.modal.message_infos.view.messages.RecipientInfoListCell;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.Bindings;

public final class OutboundMessageInfoController
        extends AbstractMessageInfoController<OutboundMessage, OutboundAttachment, OutboundMessageMetadata> {
    /**
     * Shared source for every per-status section and for the timeline's status entries. It is set
     * only in getTimelineLiveData, so that method must have run before any per-status list is
     * built from it.
     */
    private LiveData<List<MessageRecipientInfo>> messageRecipientInfoLiveData;

    public OutboundMessageInfoController(
            StackContext<InfoController.InfoState> stackContext,
            Id<OutboundMessage> messageId, int recipientsCount, boolean hasOwnedDevice
    ) {
        // The recipient count and owned-device flag go to the base controller and also into the
        // attachment factory, so attachment data is built with the same values.
        super(
                stackContext, recipientsCount, hasOwnedDevice,
                messageId,
                OutboundMessage.class, DbManager.getInstance().getOutboundMessageDao(),
                OutboundMessageMetadata.class, DbManager.getInstance().getOutboundMessageMetadataDao(),
                OutboundAttachment.class, DbManager.getInstance().getOutboundAttachmentDao(),
                a -> InfoData.AttachmentData.of(a, recipientsCount, hasOwnedDevice)
        );

        // Body position passed for the first status section; it grows by two for each section.
        int index = 2;
        if (showIndividualRecipientStatus()) {
            MessageRecipientInfo.Status[] statuses = MessageRecipientInfo.Status.values();
            // Walks the statuses from the last declared to the first, so the section for the last
            // constant is passed the lowest position. With three constants the positions are 2, 4
            // and 6.
            for (int i = statuses.length - 1; 0 <= i; i--) {
                MessageRecipientInfo.Status status = statuses[i];
                RecipientStatus recipientStatus = RecipientStatus.of(status);
                buildRecipientInfoListView(
                        recipientStatus.getLabel(),
                        buildMessageRecipientInfoLiveData(status),
                        recipientStatus.getIcon(),
                        index
                );
                index = index + 2;
            }

            // The pending-member and not-yet-sent sections are both passed the position left after
            // the loop, which is 8 in the three-constant example.
            buildPendingMemberInfoListView(
                    ViewControllerHelper.getString("text_not_sent_yet_pending"),
                    buildPendingMemberLiveData(this.messageId),
                    Optional.of(index)
            );

            buildNotSentYetInfoListView(
                    ViewControllerHelper.getString("text_not_sent_yet_canal"),
                    buildPendingLiveData(this.messageId),
                    Optional.of(index)
            );
        }
    }

    /**
     * Collects, in enum declaration order, every status s for which status.isLessOrEqualTo(s) is
     * false and which has a timestamp recorded on info, pairing each with that timestamp. Statuses
     * without a timestamp are skipped, and the result is empty when none qualify.
     */
    private List<InfoData.PreviousRecipientInfo> buildPreviousInfo(
            MessageRecipientInfo info, MessageRecipientInfo.Status status
    ) {
        List<InfoData.PreviousRecipientInfo> previous = new ArrayList<>();

        for (MessageRecipientInfo.Status s: MessageRecipientInfo.Status.values()) {
            if (!status.isLessOrEqualTo(s)) {
                Optional<Long> timestamp = info.getTimestamp(s);
                if (!timestamp.isEmpty()) {
                    previous.add(new InfoData.PreviousRecipientInfo(
                            RecipientStatus.of(s), timestamp.get()
                    ));
                }
            }
        }

        return previous;
    }

    /**
     * Derives one section's content from the shared recipient list, with List.of() as the default
     * value. It keeps only the infos whose current status equals the given one, so each recipient
     * lands in exactly one section.
     */
    private LiveData<List<InfoData.RecipientInfo>> buildMessageRecipientInfoLiveData(MessageRecipientInfo.Status status) {
        return LiveDataFactory.map(
                messageRecipientInfoLiveData,
                List.of(),
                infos -> {
                    List<InfoData.RecipientInfo> result = new ArrayList<>();

                    for (MessageRecipientInfo info : infos) {
                        if (info.status() == status) {
                            // The timestamp of the current status may be empty, and the entry is
                            // still added; the other recorded statuses chosen by buildPreviousInfo
                            // are attached alongside it.
                            Optional<Long> timestamp = info.getTimestamp(info.status());
                            List<InfoData.PreviousRecipientInfo> previousInfos = buildPreviousInfo(info, status);
                            result.add(new InfoData.RecipientInfo(
                                    RecipientStatus.of(info.status()),
                                    timestamp,
                                    info.getRecipientRefId(),
                                    previousInfos
                            ));
                        }
                    }

                    // sort using the natural order of RecipientInfo
                    Collections.sort(result);

                    return result;
                }
        );
    }

    @Override
    protected LiveData<List<InfoData.MetadataOrStatus>> getTimelineLiveData() {
        // Assigning the field here gives the constructor's per-status sections and the status
        // entries below a single shared source of recipient infos for this message.
        messageRecipientInfoLiveData = LiveDataFactory.buildDbLiveDataList(
                MessageRecipientInfo.class,
                () -> DbManager.getInstance().getMessageRecipientInfoDao().getAllByMessage(this.messageId)
        );

        LiveData<List<InfoData.MetadataOrStatus>> metadataLiveData = super.getTimelineLiveData();
        LiveData<List<InfoData.MetadataOrStatus>> metadataWithSentLiveData = LiveDataFactory.map(
                metadataLiveData,
                List.of(),
                datas -> {
                    // Re-reads the message on every metadata emission so that the SENT entry
                    // carries the stored message timestamp.
                    OutboundMessage outboundMessage = DbManager.getInstance().getOutboundMessageDao().get(messageId);

                    InfoData.MetadataOrStatus sent = new InfoData.MetadataOrStatus(
                            Either.left(MetadataKind.SENT),
                            outboundMessage.getTimestamp(), Optional.empty()
                    );

                    // Combines the synthetic SENT entry with the base metadata entries in one
                    // list.
                    return CollectionUtils.asList(sent, datas);
                }
        );

        LiveData<List<InfoData.MetadataOrStatus>> recipientInfoLiveData = LiveDataFactory.map(
                messageRecipientInfoLiveData,
                List.of(),
                infos -> {
                    if (infos.size() > 1) { // recipient statuses only appear in the timeline for a single recipient
                        return List.of();
                    }

                    // With zero infos this yields an empty list. With one, every status that has a
                    // timestamp becomes an entry; for example, a recipient with two recorded
                    // statuses adds two entries.
                    List<InfoData.MetadataOrStatus> datas = new ArrayList<>();
                    for (MessageRecipientInfo info : infos) {
                        for (MessageRecipientInfo.Status status : MessageRecipientInfo.Status.values()) {
                            Optional<Long> timestamp = info.getTimestamp(status);
                            if (!timestamp.isEmpty()) {
                                RecipientStatus recipientStatus = RecipientStatus.of(status);
                                datas.add(new InfoData.MetadataOrStatus(
                                        Either.right(recipientStatus),
                                        timestamp.get(), Optional.empty()
                                ));
                            }
                        }
                    }

                    return datas;
                }
        );

        // The result joins the metadata entries, including SENT, with the recipient status
        // entries.
        return ListLiveData.concat(metadataWithSentLiveData, recipientInfoLiveData);
    }

    @Override
    protected MetadataKind getMetadataKind(OutboundMessageMetadata metadata) {
        // Outbound metadata has WIPED and UNDELIVERED but no RECEIVED or READ, and the switch must
        // still name every outbound kind to compile.
        return switch (metadata.getKind()) {
            case WIPED -> MetadataKind.WIPED;
            case EDITED -> MetadataKind.EDITED;
            case UNDELIVERED -> MetadataKind.UNDELIVERED;
            case REMOTE_DELETED -> MetadataKind.REMOTE_DELETED;
            case LOCATION_SHARING_LATEST_UPDATE -> MetadataKind.LOCATION_SHARING_LATEST_UPDATE;
            case LOCATION_SHARING_END -> MetadataKind.LOCATION_SHARING_END;
        };
    }

    /**
     * Inserts one titled status section at the given body position. Its cells each receive the
     * shared stackContext, and the section is fed from the given live data.
     */
    private void buildRecipientInfoListView(
            String title, LiveData<List<InfoData.RecipientInfo>> messageInfoLiveData, MessageStatusView.Icon icon, int index
    ) {
        VBoxList<InfoData.RecipientInfo, RecipientInfoListCell> vBoxList = makeVBoxList(
                bodyVBox, RecipientInfoListCell.class,
                () -> new RecipientInfoListCell(stackContext),
                Optional.of(index)
        );
        attachTitle(bodyVBox, title, Optional.of(icon), vBoxList);

        vBoxList.plug(messageInfoLiveData);

        // Hides the list whenever it holds no cells, so a status that no recipient currently has
        // shows no list.
        vBoxList.visibleProperty().bind(
                Bindings.isEmpty(vBoxList.getChildren()).not()
        );
    }
}
