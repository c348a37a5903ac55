package io.olvid.windows.messenger.fx.modal.message_infos.controller;

import io.olvid.windows.messenger.database.dao.attachment.AbstractAttachmentDao;
import io.olvid.windows.messenger.database.dao.message.AbstractUserMessageDao;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.attachments.AttachmentsListInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.attachments.OutboundAttachmentInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.messages.InboundMessageInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.messages.OutboundMessageInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.messages.OwnedMessageInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.function.Function;

import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

/**
 * This class is a controller acts as a controller switcher in order to navigate between all information panel controllers
 * It also defines the {@code Container} used by the Modal manager to handle the opening of this stage
 *
 * @see InboundMessageInfoController
 * @see OutboundMessageInfoController
 * @see OwnedMessageInfoController
 * @see AttachmentsListInfoController
 * @see OutboundAttachmentInfoController
 * @see BaseModalController
 * @see InfoState
 */
public class InfoController extends BaseModalController implements LiveDataListener<InfoController.InfoState> {
    final StackContext<InfoState> stackContext;
    private final StackPane root;
    /**
     * The sub-controller shown now. It is kept so it can be detached when it is replaced or when
     * the modal is detached.
     */
    private BaseViewController currentController;


    /**
     * This sealed interface lists all the possible states to open an information panel
     * <br>
     * Each state holds all the required information to be used in an InfoController.
     * <br>
     * It also provides a method to generate the corresponding controller in {@link InfoState#makeController(StackContext)}
     * Every InfoState should be linked to an existing {@code XXXInfo} and have a {@code make}
     *
     * @see InboundMessageInfoController
     * @see OutboundMessageInfoController
     * @see OwnedMessageInfoController
     * @see AttachmentsListInfoController
     * @see OutboundAttachmentInfoController
     */
    public sealed interface InfoState permits
            InfoState.InboundMessageInfoState,
            InfoState.OutboundMessageInfoState,
            InfoState.OwnedMessageInfoState,
            InfoState.AttachmentsListState,
            InfoState.OutboundAttachmentInfoState
    {
        /**
         * This is a method implementing the InfoController Factory
         *
         * @param stackContext : This is the context that the controller will use to communicate with its parent controller
         * @return {@code BaseViewController} : The controller in the expected state
         */
        BaseViewController makeController(StackContext<InfoState> stackContext);


        /**
         * Implementation of the factory producing a {@code InboundMessageInfoController}
         *
         * @param id : Id of the {@code InboundMessage}
         */
        record InboundMessageInfoState(Id<InboundMessage> id) implements InfoState {
            @Override
            public BaseViewController makeController(StackContext<InfoState> stackContext) {
                return new InboundMessageInfoController(
                        stackContext,
                        id
                );
            }
        }

        /**
         * Implementation of the factory producing a {@code OutboundMessageInfoController}
         *
         * @param id : Id of the {@code OutboundMessage}
         * @param recipientsCount : The total count of recipient for the given outbound message
         */
        record OutboundMessageInfoState(Id<OutboundMessage> id, int recipientsCount, boolean hasOwnedDevice) implements InfoState{
            @Override
            public BaseViewController makeController(StackContext<InfoState> stackContext) {
                return new OutboundMessageInfoController(
                        stackContext,
                        id,
                        recipientsCount,
                        hasOwnedDevice
                );
            }
        }

        /**
         * Implementation of the factory producing a {@code OwnedMessageInfoController}
         *
         * @param id : Id of the {@code OwnedMessage}
         */
        record OwnedMessageInfoState(Id<OwnedMessage> id) implements InfoState {
            @Override
            public BaseViewController makeController(StackContext<InfoState> stackContext) {
                return new OwnedMessageInfoController(
                        stackContext,
                        id
                );
            }
        }

        /**
         * Implementation of the factory producing a {@code AttachmentsListInfoController}
         *
         * @param messageId : The id of the message referred by this attachment list
         * @param messageClass : The class of the message referred by this attachment list
         * @param messageDao : The dao used to handle live data in the controller
         * @param attachmentClass : The class of the attachments of the message
         * @param attachmentDao : The attachment dao to get access to list observer by messageId
         * @param makeData : The attachment to data method
         * @param <Message> : the type of the referred message
         * @param <Attachment> :The types of the attachment presents in this list
         *
         * @see AttachmentsListInfoController
         */
        record AttachmentsListState<Message extends AbstractUserMessageGenerated<Message>, Attachment extends AbstractAttachmentGenerated<Attachment>>(
                Id<Message> messageId,
                Class<Message> messageClass,
                AbstractUserMessageDao<Message, ?, ?> messageDao,
                Class<Attachment> attachmentClass,
                AbstractAttachmentDao<Message, Attachment> attachmentDao,
                Function<Attachment, InfoData.AttachmentData<Attachment>> makeData) implements InfoState {
            @Override
            public BaseViewController makeController(StackContext<InfoState> stackContext) {
                // The whole state record is passed on, so the controller gets the ids, daos and
                // makeData from one object.
                return new AttachmentsListInfoController<>(
                        stackContext,
                        this
                );
            }
        }

        /**
         * Implementation of the factory producing a {@code OutboundAttachmentInfoController}
         *
         * @param attachmentId : Id of the {@code OutboundAttachment}
         * @param messageId : Id of the message referred by the attachment
         * @param recipientsCount : The total count of recipient for the given outbound message
         * @param hasOwnedDevice : True if the owned identity has more than one device, False otherwise.
         */
        record OutboundAttachmentInfoState(Id<OutboundAttachment> attachmentId, Id<OutboundMessage> messageId, int recipientsCount, boolean hasOwnedDevice) implements InfoState {
            @Override
            public BaseViewController makeController(StackContext<InfoState> stackContext) {
                return new OutboundAttachmentInfoController(
                        stackContext,
                        attachmentId,
                        messageId,
                        recipientsCount,
                        hasOwnedDevice
                );
            }
        }
    }

    public InfoController(InfoState defaultState) {
        this.root = new StackPane();

        setSize(ModalConfiguration.ModalSize.BIG);

        // Maximum and preferred sizes are both bound, so root always matches the modal size
        // exactly.
        root.maxHeightProperty().bind(getModalHeight());
        root.maxWidthProperty().bind(getModalWidth());

        root.prefHeightProperty().bind(getModalHeight());
        root.prefWidthProperty().bind(getModalWidth());

        this.currentController = null;

        stackContext = new StackContext<>();
        // The listener is registered before the default state is pushed. That way the first push
        // is observed and the first panel is built through onChange.
        stackContext.getCurrentStateLiveData().addListener(this);
        stackContext.pushState(defaultState);
    }

    @Override
    public void onChange(InfoController.InfoState newValue, InfoController.InfoState oldValue) {
        ViewControllerHelper.smartUIUpdate(() -> {
            // A null state means the stack was cleared, which closes the modal. The delegate is
            // checked because it may not be set.
            if (newValue == null) {
                if (closeModalDelegate != null) {
                    closeModalDelegate.run();
                }
                currentController = null;
                return;
            }

            update(newValue);
        });
    }

    @Override
    public void onLayoutDetached() {
        super.onLayoutDetached();
        // propagate the detached to subControllers
        if (currentController != null) {
            // The detach and the listener removal both run only while a sub-controller is shown.
            currentController.dispatchLayoutDetached();
            stackContext.getCurrentStateLiveData().removeListener(this);
            currentController = null;
        }
    }

    private void update(InfoState infoState) {
        // The new controller is created first, then the old one is detached before its layout is
        // replaced.
        final BaseViewController controller = infoState.makeController(stackContext);

        if (currentController != null) {
            currentController.dispatchLayoutDetached();
        }
        currentController = controller;

        // setAll replaces the previous panel, so root only ever shows one sub-controller layout.
        root.getChildren().setAll(controller.getLayout());
    }

    @Override
    public Region getLayout() {
        return root;
    }

}
