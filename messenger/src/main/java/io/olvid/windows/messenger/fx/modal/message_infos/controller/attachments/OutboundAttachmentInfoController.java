/*
 * Shows delivery details for a single outbound attachment, using live data for the attachment row
 * and for its per-recipient info rows. With more than one recipient it builds one list per
 * attachment status plus two lists for recipients it has not been sent to yet; otherwise it shows
 * a single flat timeline of every recorded status timestamp. A listener on the attachment keeps
 * the title set to its filename and leaves this screen when the attachment no longer exists. The
 * listener is registered in the constructor and removed in onLayoutDetached.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.controller.attachments;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.MessageStatusView;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.AbstractInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.messages.AbstractMessageInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.model.RecipientStatus;
import io.olvid.windows.messenger.fx.modal.message_infos.view.VBoxList;
import io.olvid.windows.messenger.fx.modal.message_infos.view.messages.MetadataListCell;
import io.olvid.windows.messenger.fx.modal.message_infos.view.messages.RecipientInfoListCell;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.scene.layout.VBox;

public class OutboundAttachmentInfoController
        extends AbstractInfoController<OutboundMessage> {

    private final LiveData<OutboundAttachment> attachmentLiveData;

    private final LiveData<List<AttachmentRecipientInfo>> attachementRecipientInfoLiveData;

    private final LiveDataListener<OutboundAttachment> attachmentChangeListener;

    /**
     * Decides the layout through showIndividualRecipientStatus, which subclasses may override.
     */
    protected final int recipientsCount;
    protected final boolean hasOwnedDevice;

    public OutboundAttachmentInfoController(StackContext<InfoController.InfoState> stackContext, Id<OutboundAttachment> attachmentId, Id<OutboundMessage> messageId, int recipientsCount, boolean hasOwnedDevice) {
        super(stackContext, messageId, OutboundMessage.class, DbManager.getInstance().getOutboundMessageDao());
        this.attachmentChangeListener = this::attachmentChangeListener;
        this.recipientsCount = recipientsCount;
        this.hasOwnedDevice = hasOwnedDevice;

        attachmentLiveData = LiveDataFactory.buildDbLiveDataItem(OutboundAttachment.class, () -> DbManager.getInstance().getOutboundAttachmentDao().get(attachmentId));
        attachementRecipientInfoLiveData = LiveDataFactory.buildDbLiveDataList(AttachmentRecipientInfo.class, () -> DbManager.getInstance().getAttachmentRecipientInfoDao().getAllForAttachment(attachmentId));

        // Chosen once in the constructor; the layout does not switch later if the recipient count
        // changes.
        if (showIndividualRecipientStatus()) {
            // one list per status, in reverse declaration order
            AttachmentRecipientInfo.Status[] statuses = AttachmentRecipientInfo.Status.values();
            for (int i = statuses.length - 1; i >= 0; i--) {
                AttachmentRecipientInfo.Status status = statuses[i];
                RecipientStatus recipientStatus = RecipientStatus.of(status);

                buildAttachmentRecipientInfoListView(recipientStatus.getLabel(), buildAttachmentRecipientInfoLiveData(status), recipientStatus.getIcon());
            }
            // These two lists use message-level live data built from the message id rather than
            // the attachment rows, and have no icon.
            buildPendingMemberInfoListView(ViewControllerHelper.getString("text_not_sent_yet_pending"), buildPendingMemberLiveData(messageId), Optional.empty());
            buildNotSentYetInfoListView(ViewControllerHelper.getString("text_not_sent_yet_canal"), buildPendingLiveData(messageId), Optional.empty());
        } else {
            buildAllAttachmentRecipientInfoListView();
        }

        attachmentLiveData.addListener(attachmentChangeListener);
    }

    protected boolean showIndividualRecipientStatus() {
        // For example, a count of 1 gives the single combined timeline, and 2 or more give the
        // per-status lists.
        return recipientsCount > 1;
    }

    @Override
    public void onLayoutDetached() {
        // Only the attachment listener is removed here; the recipient info live data has no
        // listener registered by this class.
        attachmentLiveData.removeListener(attachmentChangeListener);
    }

    private void attachmentChangeListener(OutboundAttachment newValue, OutboundAttachment oldValue) {
        ViewControllerHelper.smartUIUpdate(() -> {
            if (newValue == null) {
                // A null value means the attachment row is gone, so the stack returns to the
                // screen that opened this one.
                stackContext.goToPreviousState();
            } else {
                title.setText(newValue.getFilename());
            }
        });
    }

    /**
     * Collects, in status declaration order, every status s with a recorded timestamp for which
     * status.isLessOrEqualTo(s) is false, so the row for the current status can also show those
     * other steps with their times.
     */
    private List<InfoData.PreviousRecipientInfo> buildPreviousInfo(AttachmentRecipientInfo info, AttachmentRecipientInfo.Status status) {
        List<InfoData.PreviousRecipientInfo> previous = new ArrayList<>();

        for (AttachmentRecipientInfo.Status s : AttachmentRecipientInfo.Status.values()) {
            if (!status.isLessOrEqualTo(s)) {
                Optional<Long> timestamp = info.getTimestamp(s);
                if (!timestamp.isEmpty()) {
                    previous.add(new InfoData.PreviousRecipientInfo(RecipientStatus.of(s), timestamp.get()));
                }
            }
        }

        return previous;
    }

    // region recipient info
    private LiveData<List<InfoData.RecipientInfo>> buildAttachmentRecipientInfoLiveData(AttachmentRecipientInfo.Status status) {
        // Starts as an empty list and, on each change, keeps only the info rows whose status
        // equals the requested one, so each status list shows a disjoint subset of recipients.
        return LiveDataFactory.map(attachementRecipientInfoLiveData, List.of(), infos -> {
            List<InfoData.RecipientInfo> result = new ArrayList<>();

            for (AttachmentRecipientInfo info : infos) {
                if (info.status() == status) {
                    Id<MessageRecipientInfo> messageRecipientInfoId = info.getMessageRecipientInfoId();
                    // One database lookup per matching row on every update, needed to turn the
                    // attachment-level info into the recipient reference used by the cell.
                    MessageRecipientInfo messageRecipientInfo = DbManager.getInstance().getMessageRecipientInfoDao().get(messageRecipientInfoId);

                    Optional<Long> timestamp = info.getTimestamp(info.status());
                    List<InfoData.PreviousRecipientInfo> previousInfos = buildPreviousInfo(info, status);

                    result.add(new InfoData.RecipientInfo(RecipientStatus.of(info.status()), timestamp, messageRecipientInfo.getRecipientRefId(), previousInfos));
                }
            }

            // Ordered by RecipientInfo's natural ordering, so the rows do not depend on the order
            // the database returned.
            Collections.sort(result);

            return result;
        });
    }

    private void buildAttachmentRecipientInfoListView(String title, LiveData<List<InfoData.RecipientInfo>> messageInfoLiveData, MessageStatusView.Icon icon) {
        VBoxList<InfoData.RecipientInfo, RecipientInfoListCell> vBoxList = AbstractMessageInfoController.makeVBoxList(bodyVBox, RecipientInfoListCell.class, () -> new RecipientInfoListCell(stackContext), Optional.empty());

        attachTitle(bodyVBox, title, Optional.of(icon), vBoxList);
        vBoxList.plug(messageInfoLiveData);

        // Hides the list whenever it has no rows, so statuses that no recipient has reached take
        // no space.
        vBoxList.visibleProperty().bind(Bindings.isEmpty(vBoxList.getChildren()).not());
    }
    // endregion

    private void buildAllAttachmentRecipientInfoListView() {
        // Flattens every info row into one entry per status that has a timestamp, in status
        // declaration order and without sorting; e.g. one recipient with two recorded statuses
        // yields two entries.
        LiveData<List<InfoData.MetadataOrStatus>> infoLiveData = LiveDataFactory.map(attachementRecipientInfoLiveData, List.of(), infos -> {
            List<InfoData.MetadataOrStatus> datas = new ArrayList<>();

            for (AttachmentRecipientInfo info : infos) {
                for (AttachmentRecipientInfo.Status status : AttachmentRecipientInfo.Status.values()) {
                    Optional<Long> timestamp = info.getTimestamp(status);

                    if (!timestamp.isEmpty()) {
                        RecipientStatus recipientStatus = RecipientStatus.of(status);

                        datas.add(new InfoData.MetadataOrStatus(Either.right(recipientStatus), timestamp.get(), Optional.empty()));
                    }
                }
            }

            return datas;
        });

        VBoxList<InfoData.MetadataOrStatus, MetadataListCell> vBoxList  = AbstractMessageInfoController.makeVBoxList(bodyVBox, MetadataListCell.class, () -> new MetadataListCell(stackContext), Optional.empty());
        vBoxList.plug(infoLiveData);

        vBoxList.visibleProperty().bind(Bindings.isEmpty(vBoxList.getChildren()).not());
        // Adds a 24-pixel top gap above the timeline.
        VBox.setMargin(vBoxList, new Insets(24D, 0D, 0D, 0D));
    }
}
