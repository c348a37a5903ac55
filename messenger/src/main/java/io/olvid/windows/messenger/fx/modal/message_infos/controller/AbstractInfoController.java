package io.olvid.windows.messenger.fx.modal.message_infos.controller;

import io.olvid.windows.messenger.database.dao.message.AbstractUserMessageDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.MessageStatusView;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.messages.AbstractMessageInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.view.AbstractInfoDataListCell;
import io.olvid.windows.messenger.fx.modal.message_infos.view.VBoxList;
import io.olvid.windows.messenger.fx.modal.message_infos.view.attachments.AttachmentInfoListCell;
import io.olvid.windows.messenger.fx.modal.message_infos.view.messages.NotSentToContactCell;
import io.olvid.windows.messenger.fx.modal.message_infos.view.messages.NotSentToPendingMemberCell;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * This abstract class is the anchor point of all infos panel.
 * <br>
 * Every AbstractInfoController should extends this one
 * <br>
 * It handles the message identity, the title, and provides an empty {@code VBox}
 * for descending classes to fill. This empty {@code VBox} is relied to a {@code ScrollPane}
 * <br>
 * The title also has back and close buttons.
 * <br>
 * Finally, this class define a more generic method to build List part in the bottom ScrollPane
 * Particularly, it handles the binding between LiveData list and a {@code VBoxList} inside the scroll pane
 *
 * @param <Message> : The type of message referred by this controller.
 *
 * @see VBoxList
 * @see InfoController
 * @see AbstractMessageInfoController
 */
public abstract class AbstractInfoController<Message extends AbstractUserMessageGenerated<Message>> extends BaseViewController {
    // Injected dependencies
    private final LiveData<Message> messageLiveData;
    protected final Id<Message> messageId;

    // Graphic element of the controller
    protected final Label title;
    protected final HBox headerHBox;
    protected final VBox mainVBox;
    protected final VBox bodyVBox;
    private final ScrollPane bodyScrollPane;


    // States and references handle
    protected final StackContext<InfoController.InfoState> stackContext;
    /**
     * The listener is kept in a field so the same instance can be removed in onLayoutDetached. Two
     * separate evaluations of this::messageChangeListener would not be guaranteed to be equal.
     */
    private final LiveDataListener<Message> messageChangeListener = this::messageChangeListener;

    // Dao
    protected final AbstractUserMessageDao<Message, ?, ?> messageDao;


    /**
     * Constructor of AbstractInfoController
     * <br>
     * It handles the layout of all Info Controller, and provides a vBox to handle multiple vBoxList
     * It also define utility methods to build such vBoxList on top of live data list
     *
     * @param stackContext : The current stackContext to communicate with parent {@code InfoController}
     * @param messageId : The id of the message referenced by this information panel
     * @param messageClass : The class of this message
     * @param messageDao : Dao to handle messageLiveData in the requested instance by descendant classes
     */
    protected AbstractInfoController(StackContext<InfoController.InfoState> stackContext, Id<Message> messageId, Class<Message> messageClass, AbstractUserMessageDao<Message, ?, ?> messageDao) {
        this.title = new Label();
        this.headerHBox = new HBox();
        this.mainVBox = new VBox();
        this.bodyVBox = new VBox();
        this.bodyScrollPane = new ScrollPane();

        this.messageId = messageId;
        this.stackContext = stackContext;
        this.messageDao = messageDao;


        // style mainVBox
        this.mainVBox.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");
        // Unbounded maximum sizes let the panel grow to fill whatever space its parent gives it.
        this.mainVBox.setMaxHeight(Double.MAX_VALUE);
        this.mainVBox.setMaxWidth(Double.MAX_VALUE);

        // style headerHBox
        {
            // previous button
            Button previousButton = new Button("", FxIcons.icon(FxIcons.ARROW_LEFT(), 20, 20, 20, 20));
            previousButton.getStyleClass().add("c-button");
            // A hidden previous button also leaves the layout, so the title moves to the left
            // edge.
            previousButton.managedProperty().bind(previousButton.visibleProperty());
            // This is evaluated once at construction and does not follow later changes to the
            // stack size.
            previousButton.setVisible(stackContext.getStackSize() > 0);
            previousButton.setOnAction(event -> stackContext.goToPreviousState());

            title.getStyleClass().add("u-title-xl");

            // this region is used to occupy all the HBox width with space by setting it with HBox.growth to ALWAYS
            Region spacer = new Region();
            HBox.setHgrow(spacer, Priority.ALWAYS);

            // to close button
            Button closeButton = new Button("", FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20));
            closeButton.getStyleClass().add("c-button");
            // Clearing the context ends every stacked panel, not just this one.
            closeButton.setOnAction(event -> stackContext.clearContext());

            bodyScrollPane.setContent(bodyVBox);
            bodyScrollPane.getStyleClass().add("c-scroll-pane");
            // Fitting to width and disabling the horizontal bar make the body follow the viewport
            // width, so only vertical scrolling happens.
            bodyScrollPane.setFitToWidth(true);
            bodyScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
            // The scroll pane takes all the vertical space left below the header.
            VBox.setVgrow(bodyScrollPane, Priority.ALWAYS);

            mainVBox.getChildren().addAll(headerHBox, bodyScrollPane);

            // style headerHBox
            headerHBox.getChildren().addAll(previousButton, title, spacer, closeButton);
            headerHBox.setAlignment(Pos.CENTER_LEFT);
            // The margin takes effect because headerHBox is a direct child of the VBox mainVBox.
            VBox.setMargin(headerHBox, new Insets(24, 0, 12, 0));
        }

        // The item is reloaded through messageDao by id, so a deleted message shows up as a null
        // value in messageChangeListener.
        messageLiveData = LiveDataFactory.buildDbLiveDataItem(messageClass, () -> messageDao.get(messageId));
        messageLiveData.addListener(messageChangeListener);
    }

    /**
     * This method handles the case of a deletion of the message referred by this {@code InfoController}
     *
     * @param newValue : The new instance of the message if not null
     * @param oldValue : The old instance of the message if not null
     */
    private void messageChangeListener(Message newValue, Message oldValue) {
        // the message was deleted: close all info panels
        if (newValue == null) {
            stackContext.clearContext();
        }
    }

    @Override
    public final Region getLayout() {
        return this.mainVBox;
    }

    @Override
    public void onLayoutAttached() {
        // do nothing
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void onLayoutDetached() {
        // Once detached, a later deletion of the message must no longer clear the context.
        messageLiveData.removeListener(messageChangeListener);

        // stop all listeners from all VBoxList among children of this InfoController
        for (Node child : bodyVBox.getChildrenUnmodifiable()) {
            // Only direct children of bodyVBox are visited. A VBoxList nested inside another
            // container is neither unplugged nor emptied.
            if (child instanceof VBoxList<?, ?>) {
                final VBoxList vBoxList = ((VBoxList<?, ?>) child);
                vBoxList.unplug();

                // Unplugging stops further updates, and the empty list drops the cells that are
                // already built.
                vBoxList.update(List.of());
            }
        }
    }

    //region Construction utilities
    //--------- CONSTRUCTION UTILITIES -----------//

    /**
     * This static method makes a {@link VBoxList} and handles its appearing in the given parent.
     *
     * @param parent : The container intended for our customVBoxList
     * @param cellClass : The {@code Class<Cell>} of the CustomVBoxList generic, because we cannot use Cell.class due to erase
     * @param cellFactory : The {@code ListCellFactory} method handling the conversion of data to Cells.
     * @param index : If an index is present, the API will put the VBoxList at the corresponding position, otherwise, it will put it at the bottom
     * @return {@code VBoxList<Data, Cell>} : The created and appended {@code VBoxList}
     * @param <Data> : The type of Data that the {@code VBoxList} is linked with to create its cell
     * @param <Cell> : The type of Cell that the {@code VBoxList} will create
     *
     * @see VBoxList
     * @see AbstractInfoDataListCell
     */
    public static <Data extends InfoData, Cell extends AbstractInfoDataListCell<Data>> VBoxList<Data, Cell> makeVBoxList(Pane parent, Class<Cell> cellClass, Supplier<Cell> cellFactory, Optional<Integer> index) {
        // Every data item gets a fresh cell from cellFactory, filled with update before it is
        // returned.
        VBoxList<Data, Cell> vBox = new VBoxList<>(cellClass, data -> {
            Cell cell = cellFactory.get();
            cell.update(data);
            return cell;
        });
        vBox.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md");
        // A hidden list takes no layout space.
        vBox.managedProperty().bind(vBox.visibleProperty());

        if (index.isEmpty()){
            parent.getChildren().add(vBox);
        }else{
            // The index must be between 0 and the current child count, otherwise List.add throws.
            // Titles added by attachTitle count as children too.
            parent.getChildren().add(index.get(), vBox);
        }

        return vBox;
    }


    /**
     * This static method makes a {@link Label} title and an optional icon before the given node on the given parent.
     * If given node is not in the given parent, the method simply logs an error and exits
     * This method is used to lead some {@link VBoxList}
     *
     * @param parent : The container intended for our title
     * @param icon : An optional icon to complete the title
     * @param title : The text title of the parent to describe the status
     * @param node : The node before which we want to put the title
     */
    protected static void attachTitle(Pane parent, String title, Optional<MessageStatusView.Icon> icon, Node node){
        // indexOf uses equals on direct children only, so a node nested deeper gives -1.
        int nodeIndex = parent.getChildren().indexOf(node);
        if (nodeIndex == -1) {
            AppLogger.e("Cannot found node in given parent");
            return;
        }

        HBox titleHBox = new HBox(12);

        if (icon.isPresent()){
            MessageStatusView statusView = new MessageStatusView("icon-medium", 4.5);
            statusView.update(icon.get());
            titleHBox.getChildren().add(statusView);
        }

        Label label = new Label(title);
        label.getStyleClass().add("u-title-md");
        titleHBox.getChildren().add(label);


        // The title follows the list's visibility, so an empty, hidden list also hides its title.
        titleHBox.visibleProperty().bind(node.visibleProperty());
        titleHBox.managedProperty().bind(titleHBox.visibleProperty());
        VBox.setMargin(titleHBox, new Insets(24, 0, 12, 0));
        // Inserting at the node's own index pushes the node down by one, so the title sits right
        // above it. Every later child index also shifts by one.
        parent.getChildren().add(nodeIndex, titleHBox);
    }


    /**
     * This method makes an information panel about the sent attachments
     *
     * @param attachmentLiveData : The {@code LiveData<List<Attachment>>} that the list is made of
     * @param makeData : The information panel data creation method
     * @param makeCell : The information panel creation method
     * @param <Attachment> : The type of attachment that the list is made of
     *
     * @see AttachmentInfoListCell
     */
    protected <Attachment extends AbstractAttachmentGenerated<Attachment>>
    void buildAttachmentInfoDataListView(
            LiveData<List<Attachment>> attachmentLiveData,
            Function<Attachment, InfoData.AttachmentData<Attachment>> makeData,
            Supplier<AttachmentInfoListCell<Attachment>> makeCell
    ) {
        // A null source list is mapped to an empty list, the same value used before any data
        // arrives.
        LiveData<List<InfoData.AttachmentData<Attachment>>> infoDataLiveData = LiveDataFactory.map(attachmentLiveData, List.of(), datas -> {
            if (datas == null) {
                return List.of();
            }

            return datas.stream().map(makeData).toList();
        });
        // A class literal cannot carry type arguments, so the raw class is cast through Class<?>.
        // The cast is unchecked.
        Class<AttachmentInfoListCell<Attachment>> cellClass = (Class<AttachmentInfoListCell<Attachment>>)(Class<?>)AttachmentInfoListCell.class;

        // Optional.empty() places the attachment list at the bottom of bodyVBox.
        VBoxList<InfoData.AttachmentData<Attachment>, AttachmentInfoListCell<Attachment>> vBoxList = AbstractMessageInfoController.makeVBoxList(bodyVBox, cellClass, makeCell, Optional.empty());
        vBoxList.plug(infoDataLiveData);
        // The list is visible only while it has at least one cell.
        vBoxList.visibleProperty().bind(Bindings.isEmpty(vBoxList.getChildren()).not());

        attachTitle(
                bodyVBox,
                ViewControllerHelper.getString("text_attachments"),
                Optional.empty(),
                vBoxList
        );
    }


    //---------- UTILITIES AND continuous-variable template building -----------//
    /**
     * This static method makes a {@link LiveData} about the not sent yet participants and
     * can be used as an argument in {@code buildNotSentYetInfoListView}
     *
     * @param messageId : The {@link Id} of the message that is not yet sent
     * @return {@code LiveData<List<InfoData.NotSentYetInfo>>} : Is made of a {@link InfoData.NotSentYetInfo} per current {@link PendingMessage}
     *
     * @see ContactRef
     * @see InfoData.NotSentYetInfo
     */
    protected static LiveData<List<InfoData.NotSentYetInfo>> buildPendingLiveData(Id<OutboundMessage> messageId) {
        // A new query runs for every change of the pending messages of this message.
        LiveData<List<PendingMessage>> pendingMessagesLiveData = LiveDataFactory.buildDbLiveDataList(PendingMessage.class, () -> DbManager.getInstance().getPendingMessageDao().getAllByMessage(messageId));

        return LiveDataFactory.map(pendingMessagesLiveData, List.of(), (pendingMessages -> {
            List<InfoData.NotSentYetInfo> result = new ArrayList<>();
            for (PendingMessage pendingMessage: pendingMessages){
                // There is one contact ref lookup per pending message, repeated each time the
                // pending list changes.
                ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(pendingMessage.getContactRefId());

                // if a contactRef with a contact exists, simply create the corresponding entry
                if (contactRef != null && contactRef.getContactId().isPresent()) {
                    result.add(new InfoData.NotSentYetInfo(pendingMessage.getContactRefId()));
                }
            }
            return result;
        }));
    }

    /**
     * This static method makes a {@link LiveData} about the member of a group who are not sent yet
     *
     * @param messageId : The {@link Id} of the message that is not yet sent
     * @return {@code LiveData<List<InfoData.NotSentToPendingMemberInfo>>} : Is made of a {@link InfoData.NotSentToPendingMemberInfo} per current {@link PendingMessage} related to a unknown {@link PendingGroupMember}
     *
     * @see PendingGroupMember
     * @see InfoData.NotSentToPendingMemberInfo
     */
    protected static LiveData<List<InfoData.NotSentToPendingMemberInfo>> buildPendingMemberLiveData(Id<OutboundMessage> messageId) {
        LiveData<List<PendingMessage>> pendingMessagesLiveData = LiveDataFactory.buildDbLiveDataList(PendingMessage.class, () -> DbManager.getInstance().getPendingMessageDao().getAllByMessage(messageId));

        return LiveDataFactory.map(pendingMessagesLiveData, List.of(), (pendingMessages -> {
            List<InfoData.NotSentToPendingMemberInfo> result = new ArrayList<>();
            for (PendingMessage pendingMessage: pendingMessages){
                // An entry is produced only when the contact ref of the pending message maps to an
                // unknown pending group member. The entry stores the member's item id, not the
                // contact ref id.
                Optional<PendingGroupMember> pendingGroupMemberOpt = DbManager.getInstance().getPendingGroupMemberDao().getUnknownPendingMember(pendingMessage.getContactRefId());
                pendingGroupMemberOpt.ifPresent(
                        pendingGroupMember -> result.add(new InfoData.NotSentToPendingMemberInfo(pendingGroupMember.getItemId()))
                );
            }
            return result;
        }));
    }


    /**
     * This method builds the notch which holds the different {@code InfoData.NotSentYetInfo}.
     *
     * @param title : The title of the notch
     * @param messageInfoLiveData : The source {@code LiveData} from which the notch should be built
     * @param index : If an index is present, the API will put the VBoxList at the corresponding position, otherwise, it will put it at the bottom
     *
     * @see InfoData.NotSentYetInfo
     * @see NotSentToContactCell
     */
    protected void buildNotSentYetInfoListView(String title, LiveData<List<InfoData.NotSentYetInfo>> messageInfoLiveData, Optional<Integer> index) {
        // Each cell receives stackContext so it can open further info panels.
        VBoxList<InfoData.NotSentYetInfo, NotSentToContactCell> vBoxList = AbstractMessageInfoController.makeVBoxList(bodyVBox, NotSentToContactCell.class, () -> new NotSentToContactCell(stackContext), index);

        // The title is inserted right before the list, at the list's current position in bodyVBox.
        attachTitle(bodyVBox, title, Optional.of(MessageStatusView.Icon.PENDING), vBoxList);
        vBoxList.plug(messageInfoLiveData);
        vBoxList.visibleProperty().bind(Bindings.isEmpty(vBoxList.getChildren()).not());
    }


    /**
     * This method builds the notch which holds the different {@code InfoData.NotSentToPendingMemberInfo}
     *
     * @param title : The title of the notch
     * @param messageInfoLiveData : {@code LiveData<List<InfoData.NotSentToPendingMemberInfo>>} from which the notch should be built
     * @param index : If an index is present, the API will put the VBoxList at the corresponding position, otherwise, it will put it at the bottom
     *
     * @see InfoData.NotSentToPendingMemberInfo
     * @see NotSentToPendingMemberCell
     */
    protected void buildPendingMemberInfoListView(String title, LiveData<List<InfoData.NotSentToPendingMemberInfo>> messageInfoLiveData, Optional<Integer> index) {
        VBoxList<InfoData.NotSentToPendingMemberInfo, NotSentToPendingMemberCell> vBoxList = AbstractMessageInfoController.makeVBoxList(bodyVBox, NotSentToPendingMemberCell.class, () -> new NotSentToPendingMemberCell(stackContext), index);

        attachTitle(bodyVBox, title, Optional.of(MessageStatusView.Icon.PENDING), vBoxList);
        vBoxList.plug(messageInfoLiveData);
        vBoxList.visibleProperty().bind(Bindings.isEmpty(vBoxList.getChildren()).not());
    }
    //endregion

}
