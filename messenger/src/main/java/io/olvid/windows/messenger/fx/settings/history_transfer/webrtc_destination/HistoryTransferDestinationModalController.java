/*
 * Runs the receiving side of a history transfer inside a modal, moving between a prompt, an
 * in-progress view and an outcome view. The constructor mounts the prompt, wires a listener to the
 * state context and pushes Prompt. Accepting builds a destination protocol on a background task
 * and subscribes to its notification center. It then pushes InProgress and starts the protocol.
 * Protocol notifications update the shared view model's counters and stage, then push an Outcome.
 * Two fields carry state between these steps: viewModel.activeDestinationProtocol holds the
 * running protocol and activeNcCleanup holds the unsubscribe action; detaching the layout stops
 * the protocol and runs that cleanup.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_destination;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferControl;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.ModalHeaderFactory;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferLayout;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.fx.settings.history_transfer.common.HistoryTransferAbortConfirm;
import io.olvid.windows.messenger.fx.settings.history_transfer.common.InProgressView;
import io.olvid.windows.messenger.fx.settings.history_transfer.common.OutcomeView;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocol;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;

import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Drives the receive-side flow: Prompt → InProgress → Outcome.
 *
 * <p>Owns a fresh DstHistoryTransferProtocol per receive. The protocol is kept in
 * {@link HistoryTransferViewModel#activeDestinationProtocol}.
 *
 * <p>Lifetime is bound to the layout via {@link #bindLifecycle()} — when the
 * host removes the layout from the scene graph, the active protocol is stopped,
 * the state-context listener removed, and the NC subscribe session ended.
 */
public class HistoryTransferDestinationModalController extends BaseModalController {

    private static final AppLogger logger = new AppLogger(HistoryTransferDestinationModalController.class);

    /**
     * Caps the root's width; the in-progress view gets the matching LAYOUT constant below.
     */
    private static final double FIXED_WIDTH = HistoryTransferLayout.DESTINATION_MODAL_WIDTH;

    private static final HistoryTransferLayout.Layout LAYOUT = HistoryTransferLayout.DESTINATION;

    /**
     * root stacks the header above stateContent. stateContent is a single slot whose children are
     * replaced wholesale with setAll on each state change.
     */
    public final VBox root = new VBox(8.0);
    public final StackPane stateContent = new StackPane();

    /**
     * The view model shared by every sub-view of this modal; all counter
     * reads/writes go through it.
     */
    private final HistoryTransferViewModel viewModel = new HistoryTransferViewModel();

    /**
     * These three come from the constructor. The protocol is built from all three, the reject
     * message reuses ctrlMessage's transferId, and targetDevice is the only device the reject is
     * posted to.
     */
    private final OwnedIdentityInfo identity;
    private final byte[] targetDevice;
    private final JsonWebrtcHistoryTransferControl ctrlMessage;

    /**
     * Set by subscribeInProgress and null while no subscription exists. runActiveNcCleanup runs it
     * at most once and then clears it.
     */
    private Runnable activeNcCleanup;

    private final DstHistoryTransferViewContext stateContext = new DstHistoryTransferViewContext();
    /**
     * Kept in a field so onLayoutDetached can remove the same listener object. Each evaluation of
     * a method reference creates a new object, so a fresh reference would not match.
     */
    private final LiveDataListener<DstHistoryTransferViewStateInterface> stateListener = this::onStateChanged;

    public HistoryTransferDestinationModalController(
            OwnedIdentityInfo identity,
            byte[] targetDevice,
            JsonWebrtcHistoryTransferControl ctrlMessage
    ) {
        this.identity = identity;
        this.targetDevice = targetDevice;
        this.ctrlMessage = ctrlMessage;

        setSize(ModalConfiguration.ModalSize.SELF_SIZE);

        root.setAlignment(Pos.CENTER);
        root.setMaxWidth(FIXED_WIDTH);
        root.getStyleClass().addAll(
                "o-container",
                "o-container--primary",
                "o-container--round-md",
                "o-container--inset-md"
        );

        var header = ModalHeaderFactory.create("", this::attemptClose);
        root.getChildren().addAll(header, stateContent);

        // The root's max height follows the sum of the header and the mounted view, so the modal
        // resizes when views swap. For example, a 40px header plus a 300px view gives 340px.
        root.maxHeightProperty().bind(header.heightProperty().add(stateContent.heightProperty()));

        mountPrompt();

        // The listener is attached before Prompt is pushed, so that push reaches onStateChanged,
        // where the Prompt case does nothing.
        stateContext.getCurrentStateLiveData().addListener(stateListener);
        stateContext.pushState(new DstHistoryTransferViewState.Prompt());

        bindLifecycle();
    }

    // region State machine wiring

    private void onStateChanged(DstHistoryTransferViewStateInterface newState,
                                DstHistoryTransferViewStateInterface oldState) {
        // A switch on a null value throws NullPointerException, so a null state is dropped here.
        if (newState == null) return;
        switch (newState) {
            case DstHistoryTransferViewState.Prompt _ -> {
                // Initial mount happens in the constructor before the listener
                // is wired to the LiveData; nothing to do for subsequent Prompt pushes.
            }
            // This relies on onAccept having set activeDestinationProtocol before pushing
            // InProgress.
            case DstHistoryTransferViewState.InProgress _ -> mountInProgress();
            case DstHistoryTransferViewState.Outcome o -> {
                // Tear down the active NC subscriber before swapping views.
                runActiveNcCleanup();
                // A failure reason is mapped to a subtext key. Both outcome buttons go through
                // attemptClose, which closes directly because the state is no longer InProgress.
                ViewControllerHelper.smartUIUpdate(() -> stateContent.getChildren().setAll(
                        o.success()
                                ? OutcomeView.success(this::attemptClose)
                                : OutcomeView.failure(OutcomeView.subtextKeyFor(o.reason()), this::attemptClose)
                ));
            }
        }
    }

    private void mountPrompt() {
        DestinationPromptView prompt = new DestinationPromptView(identity, this::onAccept, this::onCancel);
        ViewControllerHelper.smartUIUpdate(() -> stateContent.getChildren().setAll(prompt));
    }

    private void mountInProgress() {
        // Read into a local so the cancel action below stops this protocol even after the field is
        // cleared.
        DstHistoryTransferProtocol proto = viewModel.activeDestinationProtocol;
        if (proto == null) {
            logger.error("HistoryTransferDestinationModalController: entered InProgress with no active protocol");
            return;
        }
        // Notifies the peer, stops the protocol, clears the field, then pushes REJECTED_BY_USER.
        // An exception from the stop is only logged, so the outcome still appears and the view
        // does not stay stuck. Pushing the Outcome also triggers the notification cleanup through
        // onStateChanged.
        Runnable onCancel = () -> {
            try {
                proto.context.sendAbortToPeer();
                proto.stop();
            } catch (Exception e) {
                logger.error("HistoryTransferDestinationModalController: protocol stop threw on user cancel", e);
            }
            viewModel.activeDestinationProtocol = null;
            stateContext.pushState(new DstHistoryTransferViewState.Outcome(false, DstHistoryTransferProtocolNC.DHTPFailReason.REJECTED_BY_USER));
        };

        // The abort control first opens a confirmation dialog; onCancel runs only if the user
        // confirms.
        InProgressView inProgressView = new InProgressView(
                viewModel,
                LAYOUT,
                () -> HistoryTransferAbortConfirm.show(onCancel)
        );
        // Resets the stage to INIT for each mount. The DATA_CHANNEL_OPENED and
        // ALL_RANGES_NEGOTIATED notifications later move it to SYNC and then TRANSFER.
        viewModel.currentStage.set(HistoryTransferViewModel.InProgressStage.INIT);
        ViewControllerHelper.smartUIUpdate(() -> stateContent.getChildren().setAll(inProgressView));
    }

    /**
     * Wire the destination InProgressView's progress publishers and the
     * init/sync/transfer stage transitions to the protocol's NC. Stored
     * cleanup runs on terminal events or layout detach so we don't leak
     * NC subscriber slots.
     */
    private void subscribeInProgress(DstHistoryTransferProtocol proto) {
        DstHistoryTransferProtocolCtxt ctx = proto.context;
        // Copies the four progress counters from the protocol context into the view model.
        // Received bytes come through getReceivedBytes().get(), unlike the plain fields.
        Runnable readCounters = () -> {
            viewModel.totalMessages.set(ctx.totalMessageCount);
            viewModel.messagesTransferred.set(ctx.receivedMessageCount);
            viewModel.totalAttachmentBytes.set(ctx.totalBytes);
            viewModel.attachmentBytesTransferred.set(ctx.getReceivedBytes().get());
        };

        // The same array is passed to both subscribe and unSubscribe, so cleanup removes exactly
        // the types added here.
        NotificationType.NotificationEnumType[] subscribedTypes = new NotificationType.NotificationEnumType[] {
                AbstractHistoryTransferProtocolNC.CommonNotificationEnum.DATA_CHANNEL_OPENED,
                DstHistoryTransferProtocolNC.DestinationNotificationEnum.ALL_RANGES_NEGOTIATED,
                AbstractHistoryTransferProtocolNC.CommonNotificationEnum.PROGRESS_UPDATED,
                AbstractHistoryTransferProtocolNC.CommonNotificationEnum.SUCCEEDED,
                AbstractHistoryTransferProtocolNC.CommonNotificationEnum.FAILED
        };

        // Each notification is handled inside smartUIUpdate, like the other view changes in this
        // class.
        NotificationListener<NotificationType> stageListener = notification -> ViewControllerHelper.smartUIUpdate(() -> {
            NotificationType.NotificationEnumType type = notification.getNotificationType();
            if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.DATA_CHANNEL_OPENED) {
                viewModel.currentStage.set(HistoryTransferViewModel.InProgressStage.SYNC);
            } else if (type == DstHistoryTransferProtocolNC.DestinationNotificationEnum.ALL_RANGES_NEGOTIATED) {
                // Sets the message total as soon as ranges are negotiated, so the total is shown
                // before the first progress update arrives.
                viewModel.totalMessages.set(proto.context.totalMessageCount);
                viewModel.currentStage.set(HistoryTransferViewModel.InProgressStage.TRANSFER);
            } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.PROGRESS_UPDATED) {
                readCounters.run();
            } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.SUCCEEDED) {
                // A success carries no reason. The resulting Outcome push runs the cleanup below
                // through onStateChanged.
                stateContext.pushState(new DstHistoryTransferViewState.Outcome(true, null));
            } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.FAILED) {
                // Only FAILED notifications are cast to TransferFailure, to read the reason shown
                // in the failure outcome.
                ProtocolContext.FailReason reason = ((AbstractHistoryTransferProtocolNC.TransferFailure) notification).reason();
                stateContext.pushState(new DstHistoryTransferViewState.Outcome(false, reason));
            }
        });

        proto.getNotifCenter().subscribe(subscribedTypes, stageListener);
        // Unsubscribes, then reads the counters one last time so the view model holds the final
        // values.
        activeNcCleanup = () -> {
            proto.getNotifCenter().unSubscribe(subscribedTypes, stageListener);
            ViewControllerHelper.smartUIUpdate(readCounters::run);
        };
    }

    private void onAccept() {
        // Protocol construction and start run on AsyncTaskExecutor rather than on the caller's
        // thread.
        AsyncTaskExecutor.submitTask(() -> {
            try {
                DstHistoryTransferProtocol proto = new DstHistoryTransferProtocol(
                        identity.genId(),
                        identity.bytesOwnedIdentity(),
                        targetDevice,
                        ctrlMessage
                );
                // Stored before InProgress is pushed because mountInProgress reads this field and
                // logs an error if it is null.
                viewModel.activeDestinationProtocol = proto;
                // Subscribe BEFORE starting so no early notification is missed.
                subscribeInProgress(proto);
                // Flip into InProgress before tryStart() so a refused start
                // shows up as a failure outcome from the progress view.
                stateContext.pushState(new DstHistoryTransferViewState.InProgress());
                boolean started = proto.tryStart();
                // tryStart returning false means another transfer is already running. The
                // subscription is dropped, the field is cleared and a GENERAL_ERROR outcome is
                // pushed.
                if (!started) {
                    logger.warning("HistoryTransferDestinationModalController: a transfer is already running, refusing incoming request");
                    runActiveNcCleanup();
                    viewModel.activeDestinationProtocol = null;
                    stateContext.pushState(new DstHistoryTransferViewState.Outcome(false, DstHistoryTransferProtocolNC.DHTPFailReason.GENERAL_ERROR));
                }
            } catch (RuntimeException e) {
                // Any RuntimeException during construction, subscription or start gets the same
                // handling. Clearing the field keeps onLayoutDetached from stopping a protocol
                // that never ran.
                runActiveNcCleanup();
                viewModel.activeDestinationProtocol = null;
                stateContext.pushState(new DstHistoryTransferViewState.Outcome(false, DstHistoryTransferProtocolNC.DHTPFailReason.GENERAL_ERROR));
            }
        });
    }

    private void onCancel() {
        // The reject is posted before the outcome is pushed. Posting errors are caught and logged
        // inside, so the outcome always follows.
        postRejectControlMessage();
        stateContext.pushState(new DstHistoryTransferViewState.Outcome(false, DstHistoryTransferProtocolNC.DHTPFailReason.REJECTED_BY_USER));
    }

    /**
     * Lets the source device know the user dismissed the prompt without
     * accepting, by sending a REJECT_TRANSFER control message.
     */
    private void postRejectControlMessage() {
        JsonWebrtcHistoryTransferControl reject = new JsonWebrtcHistoryTransferControl();
        // The incoming transferId is reused so the source can match the reject to its own request.
        reject.transferId = ctrlMessage.transferId;
        reject.type = JsonWebrtcHistoryTransferControl.TransferControlMessageType.REJECT_TRANSFER;

        JsonPayload payload = new JsonPayload();
        payload.setJsonHistoryTransferMessageControl(reject);

        try {
            // The payload is serialized with Jackson. The owned identity is the only recipient
            // identity and is also passed as the sending identity, and targetDevice is the only
            // device addressed.
            byte[] bytes = new ObjectMapper().writeValueAsBytes(payload);
            Api.getMessageApi().postToSpecificDevices(
                    bytes,
                    List.of(identity.bytesOwnedIdentity()),
                    List.of(targetDevice),
                    identity.bytesOwnedIdentity(),
                    false,
                    false
            );
        } catch (Exception e) {
            logger.error("HistoryTransferDestinationModalController: couldn't post REJECT_TRANSFER", e);
        }
    }

    /**
     * The field is set to null even when the cleanup throws, so a second call does nothing.
     */
    private void runActiveNcCleanup() {
        if (activeNcCleanup != null) {
            try {
                activeNcCleanup.run();
            } catch (Exception e) {
                logger.error("HistoryTransferDestinationModalController: NC cleanup threw", e);
            }
            activeNcCleanup = null;
        }
    }

    // endregion

    // region BaseModalController

    @Override
    public Region getLayout() {
        return root;
    }

    /**
     * Ask for confirmation before closing while a transfer is running.
     */
    @Override
    protected void attemptClose() {
        // A transfer counts as running only while the view state is InProgress. In that state,
        // closing waits for the abort confirmation and then calls forceClose.
        if (isTransferRunning()) {
            HistoryTransferAbortConfirm.show(this::forceClose);
        } else {
            forceClose();
        }
    }

    private void forceClose() {
        // Calls the base close directly, skipping the running-transfer check in the override
        // above.
        super.attemptClose();
    }

    private boolean isTransferRunning() {
        return stateContext.getCurrentState() instanceof DstHistoryTransferViewState.InProgress;
    }

    /**
     * Tear down the NC subscription and stop the active protocol on
     * detach.
     */
    @Override
    public void onLayoutDetached() {
        // The listener is removed first, so state pushes caused by the teardown no longer swap
        // views on the detached layout.
        stateContext.getCurrentStateLiveData().removeListener(stateListener);
        DstHistoryTransferProtocol proto = viewModel.activeDestinationProtocol;
        if (proto != null) {
            try {
                // The same abort-then-stop order as a user cancel, but no Outcome is pushed
                // because nothing is listening anymore.
                proto.context.sendAbortToPeer();
                proto.stop();
            } catch (Exception e) {
                logger.error("HistoryTransferDestinationModalController: protocol stop threw on detach", e);
            }
            viewModel.activeDestinationProtocol = null;
        }
        // Runs after the stop, which removes the subscription and still performs the final counter
        // read.
        runActiveNcCleanup();
    }

    // endregion
}
