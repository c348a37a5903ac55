/*
 * Shows every attachment of one message as a list of attachment rows, with a live count placed
 * right after the title in the header. The attachment list comes from a database-backed live data
 * query keyed by the message id in the given state. The constructor builds the rows, inserts the
 * count label and registers the listener. onLayoutDetached unregisters that listener, so each
 * attach is expected to be paired with a later detach.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.controller.attachments;

import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.AbstractInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.view.attachments.AttachmentInfoListCell;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Label;

public class AttachmentsListInfoController<Message extends AbstractUserMessageGenerated<Message>, Attachment extends AbstractAttachmentGenerated<Attachment>>
        extends AbstractInfoController<Message> {

    private final LiveData<List<Attachment>> attachmentLiveData;

    private final Label count;
    /**
     * Kept in a field so the very same listener object is passed to addListener and
     * removeListener; a fresh method reference at removal time could fail to match the registered
     * one.
     */
    private final LiveDataListener<List<Attachment>> attachmentListener;

    public AttachmentsListInfoController(StackContext<InfoController.InfoState> stackContext, InfoController.InfoState.AttachmentsListState<Message, Attachment> state) {
        super(stackContext, state.messageId(), state.messageClass(), state.messageDao());
        this.count = new Label();
        this.attachmentListener = this::attachmentLiveDataListener;

        attachmentLiveData = LiveDataFactory.buildDbLiveDataList(state.attachmentClass(), () -> state.attachmentDao().getAttachmentsForMessage(state.messageId()));
        buildAttachmentInfoDataListView(attachmentLiveData, state.makeData(), () -> new AttachmentInfoListCell<>(stackContext));
        title.setText(ViewControllerHelper.getString("text_attachments"));
        count.getStyleClass().addAll("h1", "grey-text");

        ObservableList<Node> headerChildren = this.headerHBox.getChildren();
        // The count label goes immediately after the title; if the title were not among the header
        // children, indexOf would return -1 and the label would land at index 0.
        int indexOfTitle = headerChildren.indexOf(title);
        headerChildren.add(indexOfTitle+1, count);

        attachmentLiveData.addListener(attachmentListener);
    }

    @Override
    public void onLayoutDetached() {
        super.onLayoutDetached();

        attachmentLiveData.removeListener(attachmentListener);
    }

    private void attachmentLiveDataListener(List<Attachment> newValue, List<Attachment> oldValue) {
        ViewControllerHelper.smartUIUpdate(() -> {
            // A null list clears the label rather than showing a count.
            if (newValue == null) {
                count.setText(null);
            } else {
                // The leading space separates the count from the title, e.g. three attachments
                // give " (3)".
                count.setText(String.format(" (%d)", newValue.size()));
            }
        });
    }
}
