/*
 * Builds the shared body of a message info screen for any message, attachment and metadata type.
 * It shows a timeline made from the message's metadata rows, then either the detail row of a lone
 * attachment or one summary row for several attachments, and, when the message has recipients, a
 * legend of the outbound statuses that apply. All lists are VBoxList views placed in bodyVBox in
 * the order they are built, and most of them hide themselves when empty. Subclasses supply
 * getMetadataKind and may override getTimelineLiveData, which runs from this constructor.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.controller.messages;

import io.olvid.windows.messenger.database.dao.attachment.AbstractAttachmentDao;
import io.olvid.windows.messenger.database.dao.message.AbstractUserMessageDao;
import io.olvid.windows.messenger.database.dao.metadata.AbstractMessageMetadataDao;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.AbstractMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.AbstractInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.model.MetadataKind;
import io.olvid.windows.messenger.fx.modal.message_infos.view.StatusInfoListCell;
import io.olvid.windows.messenger.fx.modal.message_infos.view.VBoxList;
import io.olvid.windows.messenger.fx.modal.message_infos.view.attachments.AttachmentInfoListCell;
import io.olvid.windows.messenger.fx.modal.message_infos.view.attachments.AttachmentSummaryListCell;
import io.olvid.windows.messenger.fx.modal.message_infos.view.messages.MetadataListCell;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.scene.layout.VBox;

public abstract class AbstractMessageInfoController<Message extends AbstractUserMessageGenerated<Message>, Attachment extends AbstractAttachmentGenerated<Attachment>, Metadata extends AbstractMessageMetadataGenerated<Metadata>>
        extends AbstractInfoController<Message> {
    /**
     * Raw metadata rows of the message; getTimelineLiveData maps them into timeline entries.
     */
    private final LiveData<List<Metadata>> metadataLiveData;

    protected final Id<Message> messageId;
    protected final LiveData<List<InfoData.MetadataOrStatus>> metadataInfoLiveData;

    protected final int recipientsCount;
    protected final boolean hasOwnedDevice;

    protected AbstractMessageInfoController(StackContext<InfoController.InfoState> stackContext, int recipientsCount, boolean hasOwnedDevice,
                                            Id<Message> messageId,
                                            Class<Message> messageClass,  AbstractUserMessageDao<Message, ?, ?> messageDao,
                                            Class<Metadata> metadataClass, AbstractMessageMetadataDao<Message, Metadata> metadataDao,
                                            Class<Attachment> attachmentClass, AbstractAttachmentDao<Message, Attachment> attachmentDao,
                                            Function<Attachment, InfoData.AttachmentData<Attachment>> makeData) {
        super(stackContext, messageId, messageClass, messageDao);
        this.recipientsCount = recipientsCount;
        this.hasOwnedDevice = hasOwnedDevice;
        // Assigned before getTimelineLiveData is called below, because an override of that method
        // can read messageId while this constructor is still running.
        this.messageId = messageId;

        title.setText(ViewControllerHelper.getString("message_info_title"));

        // Must be built before getTimelineLiveData, which maps this live data and would otherwise
        // see a null field.
        metadataLiveData = LiveDataFactory.buildDbLiveDataList(metadataClass, () -> metadataDao.getAllMetadataForMessage(messageId));

        metadataInfoLiveData = getTimelineLiveData();
        VBoxList<InfoData.MetadataOrStatus, MetadataListCell> vBoxList = makeVBoxList(bodyVBox, MetadataListCell.class, () -> new MetadataListCell(stackContext), Optional.empty());
        attachTitle(bodyVBox, ViewControllerHelper.getString("message_timeline"), Optional.empty(), vBoxList);
        // The timeline list and its title hide when there are no entries.
        vBoxList.visibleProperty().bind(Bindings.isEmpty(vBoxList.getChildren()).not());
        vBoxList.plug(metadataInfoLiveData);

        LiveData<List<Attachment>> allAttachmentLiveData = LiveDataFactory.buildDbLiveDataList(attachmentClass, () -> attachmentDao.getAttachmentsForMessage(messageId));

        // Both maps below read the same attachment query: a message with exactly one attachment
        // gets a full detail row, one with several gets a summary row, and none gets neither. For
        // example, 3 attachments give an empty list here and the full list to the summary.
        LiveData<List<Attachment>> onlyOneAttachmentOrEmpty = LiveDataFactory.map(allAttachmentLiveData, List.of(), attachments -> {
            if (attachments != null && attachments.size() == 1) {
                return attachments;
            }

            return List.of();
        });
        buildAttachmentInfoDataListView(onlyOneAttachmentOrEmpty, makeData, () -> new AttachmentInfoListCell<>(stackContext));

        LiveData<List<Attachment>> onlyMoreThanOneAttachmentsOrEmpty = LiveDataFactory.map(allAttachmentLiveData, List.of(), attachments -> {
            if (attachments != null && attachments.size() > 1) {
                return attachments;
            }

            return List.of();
        });
        // Carries everything the attachments list screen needs to rebuild the same query and rows
        // when the summary row is opened.
        InfoController.InfoState.AttachmentsListState<Message, Attachment> state = new InfoController.InfoState.AttachmentsListState<>(messageId, messageClass, messageDao, attachmentClass, attachmentDao, makeData);
        buildAttachmentsSummaryDataListView(onlyMoreThanOneAttachmentsOrEmpty, state);

        // The legend needs to know whether one or several recipients count. When there are
        // several, an owned device is not counted: 2 recipients with an owned device give 1, so
        // the single-recipient legend is shown, while 3 give 2 and the multi-recipient one. A lone
        // recipient stays at 1 whatever hasOwnedDevice is.
        if (recipientsCount > 0) {
            int effectiveRecipientsCountForStatusComputation = recipientsCount;
            if (recipientsCount > 1 && hasOwnedDevice) {
                effectiveRecipientsCountForStatusComputation -= 1;
            }
            boolean multipleRecipientsStatus = effectiveRecipientsCountForStatusComputation > 1;

            buildStatusSummary(multipleRecipientsStatus);
        }
    }

    protected boolean showIndividualRecipientStatus() {
        // Subclasses may use or override this to decide whether per-recipient status lists are
        // shown.
        return recipientsCount > 1;
    }

    /**
     * Maps one metadata row to the kind of timeline entry it represents.
     */
    protected abstract MetadataKind getMetadataKind(Metadata metadata);

    protected LiveData<List<InfoData.MetadataOrStatus>> getTimelineLiveData() {
        // Each metadata row becomes one left-side entry with its timestamp and deleter id, in the
        // order the query returned the rows.
        return LiveDataFactory.map(metadataLiveData, List.of(), metadatas -> {
            List<InfoData.MetadataOrStatus> datas = new ArrayList<>();

            for (Metadata metadata : metadatas) {
                datas.add(new InfoData.MetadataOrStatus(Either.left(getMetadataKind(metadata)), metadata.getTimestamp(), metadata.getDeleterId()));
            }

            return datas;
        });
    }

    // region attachments & status summary

    private void buildAttachmentsSummaryDataListView(LiveData<List<Attachment>> attachmentLiveData, InfoController.InfoState.AttachmentsListState<Message, Attachment> state) {
        // Produces at most one row holding the attachment count, and only when there are more than
        // one attachment; null and smaller lists yield no row.
        LiveData<List<InfoData.AttachmentsSummaryData>> infoDataLiveData = LiveDataFactory.map(attachmentLiveData, List.of(), datas -> {
            if (datas == null) {
                return List.of();
            }
            if (datas.size() > 1) {
                return List.of(
                        new InfoData.AttachmentsSummaryData(state, datas.size())
                );
            }
            return List.of();
        });
        VBoxList<InfoData.AttachmentsSummaryData, ?> vBoxList = makeVBoxList(bodyVBox, AttachmentSummaryListCell.class, () -> new AttachmentSummaryListCell(stackContext), Optional.empty());
        vBoxList.plug(infoDataLiveData);
        vBoxList.visibleProperty().bind(Bindings.isEmpty(vBoxList.getChildren()).not());
        // Adds a 24-pixel top gap above the summary row.
        VBox.setMargin(vBoxList, new Insets(24D, 0D, 0D, 0D));
    }

    private void buildStatusSummary(boolean multipleRecipients) {
        VBoxList<InfoData.StatusInfoData, ?> vBoxList = makeVBoxList(bodyVBox, StatusInfoListCell.class, () -> new StatusInfoListCell(stackContext), Optional.empty());

        List<InfoData.StatusInfoData> datas = new ArrayList<>();

        // Walks every outbound status in declaration order and keeps those whose kind fits the
        // recipient mode; NONE is always skipped, and any kind other than the three listed is
        // always kept.
        for (OutboundMessageGenerated.Status status : OutboundMessageGenerated.Status.values()) {
            OutboundMessage.StatusKind statusKind = OutboundMessage.getStatusKind(status);
            switch (statusKind) {
                case NONE:
                    continue;
                case ONE_RECIPIENT: {
                    if (multipleRecipients) {
                        continue;
                    }
                    break;
                }
                case MULTIPLE_RECIPIENTS: {
                    if (!multipleRecipients) {
                        continue;
                    }
                    break;
                }
                default:
                    break;
            }
            datas.add(new InfoData.StatusInfoData(status));
        }

        // The legend is filled once and never plugged into live data, so it does not change while
        // the screen is shown.
        vBoxList.update(datas);

        attachTitle(bodyVBox, ViewControllerHelper.getString("legend"), Optional.empty(), vBoxList);
    }
    // endregion
}
