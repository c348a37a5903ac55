/*
 * Runs the history-transfer wizard inside a modal. A view-state context holds the current step,
 * and its live data drives historyTransferViewContextListener. On each state change that listener
 * replaces the content of stateContent with the view for that step, and it wires that view's
 * callbacks so they push the next state onto the context. Steps that follow a running protocol
 * subscribe to the protocol's notification center and turn its notifications into stage, counter
 * and outcome updates. Each such step stores its teardown in activeNcCleanup, which runs before
 * the next state is rendered and again when the modal is detached. ZIP imports are probed on a
 * worker thread before their protocol starts. Closing during a transfer asks for confirmation, and
 * detaching stops any protocol that is still held.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.fx.css.ViewCss;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.settings.history_transfer.common.HistoryTransferAbortConfirm;
import io.olvid.windows.messenger.fx.settings.history_transfer.common.InProgressView;
import io.olvid.windows.messenger.fx.settings.history_transfer.common.OutcomeView;
import io.olvid.windows.messenger.fx.settings.history_transfer.common.ZipInProgressView;
import io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps.ContentSelectionView;
import io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps.DeviceSelectionView;
import io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps.DirectionChoiceView;
import io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps.ProfileSelectionView;
import io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps.TransportSelectionView;
import io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_source.StepsToFollowView;
import io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_source.WaitForAcceptanceView;
import io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_source.WaitingForSourceView;
import io.olvid.windows.messenger.fx.settings.history_transfer.zip_export.ZipExportConfirmSummaryView;
import io.olvid.windows.messenger.fx.settings.history_transfer.zip_export.ZipExportEncryptionChoiceView;
import io.olvid.windows.messenger.fx.settings.history_transfer.zip_export.ZipExportPasswordView;
import io.olvid.windows.messenger.fx.settings.history_transfer.zip_export.ZipExportSummaryView;
import io.olvid.windows.messenger.fx.settings.history_transfer.zip_import.ZipImportFilePickerView;
import io.olvid.windows.messenger.fx.settings.history_transfer.zip_import.ZipImportPasswordView;
import io.olvid.windows.messenger.history_transfer.AbstractZipTransferTransportDelegate;
import io.olvid.windows.messenger.history_transfer.TransferSvc;
import io.olvid.windows.messenger.history_transfer.TransferTransportDelegate;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.ZipImportHistoryTransferProtocol;
import io.olvid.windows.messenger.history_transfer.protocol.source.AbstractSrcHistoryTransferProtocol;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

/**
 * getLayout gives BaseModalController the root node to show. attemptClose is overridden so that a
 * close request made during a running transfer can be held for confirmation.
 */
public class HistoryTransferFlowController extends BaseModalController {

    /**
     * This is the state shared by every step view and by this controller: the user's selections,
     * the progress counters and the active source or destination protocol. It is how one step
     * hands data to the next.
     */
    private final HistoryTransferViewModel viewModel = new HistoryTransferViewModel();
    /**
     * The header is built in the constructor around viewModel.stateTitle, so its title follows
     * whichever state is current.
     */
    public final HistoryTransferFlowHeader header;
    /**
     * The vertical box uses 16px spacing and stacks the header above stateContent.
     */
    public final VBox root = new VBox(16.0);

    /**
     * On every state change the step's view replaces the pane's children through setAll, so only
     * one step is ever shown at a time.
     */
    public final StackPane stateContent = new StackPane();

    /**
     * The context stores the current step and handles forward and back navigation. Its live data
     * is the only trigger for re-rendering.
     */
    private final HistoryTransferViewContext historyTransferViewContext = new HistoryTransferViewContext();
    /**
     * The listener is kept in a field so that onLayoutDetached can remove the same reference it
     * added.
     */
    private final LiveDataListener<HistoryTransferViewStateInterface> historyTransferViewStateListener = this::historyTransferViewContextListener;

    /**
     * FIXED_WIDTH caps the root's width. LAYOUT is handed to every progress view, and the import
     * progress view gets it too.
     */
    private static final double FIXED_WIDTH = HistoryTransferLayout.MODAL_WIDTH;
    private static final HistoryTransferLayout.Layout LAYOUT = HistoryTransferLayout.SOURCE;

    /**
     * This holds at most one pending teardown, for the subscription opened by the current state.
     * Each state that subscribes sets it, and runActiveNcCleanup runs it and then clears it.
     */
    private Runnable activeNcCleanup;

    /**
     * These two flags are bound into the ZIP import views. They are reset when ZIP import is
     * chosen and again each time a new file is picked.
     */
    private final BooleanProperty zipImportReadErrorVisible = new SimpleBooleanProperty(false);
    private final BooleanProperty zipImportWrongPasswordVisible = new SimpleBooleanProperty(false);

    /**
     * Runs the pending teardown at most once. An exception is logged rather than rethrown, so a
     * state transition or a detach still goes on.
     */
    private void runActiveNcCleanup() {
        if (activeNcCleanup != null) {
            try {
                activeNcCleanup.run();
            } catch (Exception e) {
                logger.error("HistoryTransferFlowController: NC cleanup threw", e);
            }
            // The field is cleared after a run, even a failed one, so a later transition never
            // calls the same teardown again.
            activeNcCleanup = null;
        }
    }

    /**
     * Order matters here. The state listener is attached before the first state is pushed, so the
     * initial direction-choice step gets rendered by the same listener that renders every later
     * step.
     */
    public HistoryTransferFlowController() {

        AppRuntimeHelper.viewRuntime.attachStyles(root, ViewCss.HISTORY_TRANSFER.path);

        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
        header = new HistoryTransferFlowHeader(viewModel.stateTitle);
        // Closing goes through attemptClose so a running transfer gets the confirmation prompt.
        // The back arrow only asks the context for the previous state.
        header.close.setOnAction(actionEvent -> attemptClose());
        header.previous.setOnAction(actionEvent -> historyTransferViewContext.goToPreviousState());

        // Set main view size
        root.setMaxWidth(FIXED_WIDTH);

        root.setAlignment(Pos.CENTER);
        root.setAlignment(Pos.TOP_CENTER);
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");
        root.getChildren().addAll(header, stateContent);

        // The maximum height tracks the header height plus the content height, so the modal grows
        // and shrinks as step views of different sizes are swapped in.
        root.maxHeightProperty().bind(header.heightProperty().add(stateContent.heightProperty()));

        // Managing main frame margins
        VBox.setMargin(stateContent, new Insets(8.0, 0.0, 0.0, 0.0));

        // The listener must be registered before pushState below, or the first step would never be
        // built.
        historyTransferViewContext.getCurrentStateLiveData().addListener(historyTransferViewStateListener);
        // Every flow starts at the export/import direction choice.
        historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferDirectionSelectionViewState());

        bindLifecycle();
    }

    /**
     * Called with the new state and the old one. A null new state is ignored. Otherwise the
     * previous state's subscription is torn down first, and then the header and stateContent are
     * rebuilt for the new state.
     */
    private void historyTransferViewContextListener(HistoryTransferViewStateInterface newState, HistoryTransferViewStateInterface oldState) {
        if (newState == null) {
            return;
        }

        logger.info("HistoryTransferSettingViewController::historyTransferViewStateListener new state : %s", newState.getClass().getSimpleName());

        // This runs before the new state's UI is built. It makes sure no listener from the step
        // being left can still push states, and it keeps the single activeNcCleanup slot free for
        // the new state's teardown.
        runActiveNcCleanup();

        ViewControllerHelper.smartUIUpdate(() -> {

            viewModel.stateTitle.set(newState.getTitle());

            // Visibility and managed are both set, so a hidden back arrow also takes up no layout
            // space.
            header.previous.setVisible(allowsPreviousNav(newState));
            header.previous.setManaged(allowsPreviousNav(newState));

            // A pattern switch over the state type. Each case installs a view whose callbacks push
            // the next state, and the cases that follow a protocol also subscribe to its
            // notifications.
            switch (newState) {
                // After content is chosen, the next step depends on transport and direction.
                // WEBRTC with EXPORT goes to the steps-to-follow screen, and ZIP with EXPORT goes
                // to the ZIP export summary.
                case HistoryTransferViewState.HistoryTransferContentSelectionViewState contentSelectionState -> {
                    ContentSelectionView contentSelectionView = new ContentSelectionView(viewModel, contentSelectionState.direction(), () -> {
                        HistoryTransferViewModel.TransportChoice transport = viewModel.selectedTransport.get();
                        HistoryTransferViewState.TransferDirection dir = contentSelectionState.direction();
                        if (transport == HistoryTransferViewModel.TransportChoice.WEBRTC && dir == HistoryTransferViewState.TransferDirection.EXPORT) {
                            // Direct WebRTC transfer to the selected device.
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferStepsToFollowViewState());
                        } else if (transport == HistoryTransferViewModel.TransportChoice.ZIP && dir == HistoryTransferViewState.TransferDirection.EXPORT) {
                            // ZIP export starts with the summary step.
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipExportSummaryViewState());
                        } else {
                            // Any other combination, for example an IMPORT direction, only logs.
                            // No state is pushed, so the user stays on this step.
                            logger.warning("HistoryTransferFlowController: content selected (%s) on transport=%s direction=%s -- next state not implemented yet",
                                    viewModel.selectedContent.get(), transport, dir);
                        }
                    });
                    stateContent.getChildren().setAll(contentSelectionView);
                }
                // The first callback continues the flow: IMPORT goes to waiting for the source
                // device, and EXPORT goes on to content selection. The second callback switches
                // the transport to ZIP and jumps into the ZIP export path.
                case HistoryTransferViewState.HistoryTransferDeviceSelectionViewState deviceSelectionState -> {
                    DeviceSelectionView deviceSelectionView = new DeviceSelectionView(viewModel, deviceSelectionState.direction(),
                            () -> {
                                if (deviceSelectionState.direction() == HistoryTransferViewState.TransferDirection.IMPORT) {
                                    historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferWaitingForSourceViewState());
                                } else {
                                    historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferContentSelectionViewState(deviceSelectionState.direction()));
                                }
                            },
                            () -> {
                                // Fall back to a ZIP export.
                                viewModel.selectedTransport.set(HistoryTransferViewModel.TransportChoice.ZIP);
                                // The transport was set to ZIP just above, so
                                // includeAttachmentsFromViewModel and the later ZIP steps see a
                                // consistent choice.
                                historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipExportSummaryViewState());
                            });
                    stateContent.getChildren().setAll(deviceSelectionView);
                }
                // Each of the two callbacks carries its own direction into profile selection, and
                // the following steps receive that direction through their state records.
                case HistoryTransferViewState.HistoryTransferDirectionSelectionViewState _ -> {
                    DirectionChoiceView directionChoiceView = new DirectionChoiceView(
                            () -> historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferProfileSelectionViewState(HistoryTransferViewState.TransferDirection.EXPORT)),
                            () -> historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferProfileSelectionViewState(HistoryTransferViewState.TransferDirection.IMPORT)));
                    stateContent.getChildren().setAll(directionChoiceView);
                }
                // The fail reason can be null, because several paths in this class push a failure
                // with no reason. OutcomeView.subtextKeyFor turns the reason into the text key
                // that is shown.
                case HistoryTransferViewState.HistoryTransferFailViewState fail -> stateContent.getChildren()
                        .setAll(OutcomeView.failure(OutcomeView.subtextKeyFor(fail.reason()), this::attemptClose));
                // The WebRTC export is in progress. The stage starts at INIT, and the source
                // protocol's notifications move it through SYNC and TRANSFER to an outcome.
                case HistoryTransferViewState.HistoryTransferInProgressViewState _ -> {
                    InProgressView inProgressView = new InProgressView(viewModel, LAYOUT, this::attemptClose);
                    stateContent.getChildren().setAll(inProgressView);

                    viewModel.currentStage.set(HistoryTransferViewModel.InProgressStage.INIT);

                    // The StepsToFollow callback stores the protocol before it pushes RequestSent,
                    // and acceptance then leads here, so it is normally present.
                    AbstractSrcHistoryTransferProtocol inProgProto = viewModel.activeSourceProtocol;
                    if (inProgProto == null) {
                        logger.error("HistoryTransferFlowController: entered InProgress state with no active source protocol");
                        // The return only leaves the UI lambda. The progress view stays up with no
                        // subscription, and activeNcCleanup stays null.
                        return;
                    }
                    SrcHistoryTransferProtocolCtxt ctx = inProgProto.context;

                    // Copies the protocol context's totals and sent counts into the view model.
                    // The sent byte count is read through getSentBytes().get() at the moment of
                    // each call.
                    Runnable readCounters = () -> {
                        viewModel.totalMessages.set(ctx.totalMessageCount);
                        viewModel.messagesTransferred.set(ctx.sentMessageCount);
                        viewModel.totalAttachmentBytes.set(ctx.totalBytes);
                        viewModel.attachmentBytesTransferred.set(ctx.getSentBytes().get());
                    };

                    // The same array is handed to subscribe and to unSubscribe, so the teardown
                    // removes exactly these types.
                    NotificationType.NotificationEnumType[] subscribedTypes = new NotificationType.NotificationEnumType[]{
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.DATA_CHANNEL_OPENED,
                            HistoryTransferProtocolNC.SourceNotificationEnum.READY_TO_SEND_MESSAGES,
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.PROGRESS_UPDATED,
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.SUCCEEDED,
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.FAILED
                    };
                    // DATA_CHANNEL_OPENED sets stage SYNC, READY_TO_SEND_MESSAGES sets TRANSFER,
                    // and PROGRESS_UPDATED refreshes the counters. SUCCEEDED and FAILED push the
                    // outcome states, whose own render then runs this teardown.
                    NotificationListener<NotificationType> stageListener = notification -> ViewControllerHelper.smartUIUpdate(() -> {
                        NotificationType.NotificationEnumType type = notification.getNotificationType();
                        if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.DATA_CHANNEL_OPENED) {
                            viewModel.currentStage.set(HistoryTransferViewModel.InProgressStage.SYNC);
                        } else if (type == HistoryTransferProtocolNC.SourceNotificationEnum.READY_TO_SEND_MESSAGES) {
                            viewModel.currentStage.set(HistoryTransferViewModel.InProgressStage.TRANSFER);
                        } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.PROGRESS_UPDATED) {
                            readCounters.run();
                        } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.SUCCEEDED) {
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferSuccessViewState());
                        } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.FAILED) {
                            // A FAILED notification is cast to TransferFailure so its reason can
                            // be carried into the failure state.
                            ProtocolContext.FailReason reason = ((AbstractHistoryTransferProtocolNC.TransferFailure) notification).reason();
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferFailViewState(reason));
                        }
                    });
                    inProgProto.getNotifCenter().subscribe(subscribedTypes, stageListener);

                    // The teardown unsubscribes, then schedules one last counter read, so the view
                    // model holds the final numbers after the move to success or failure.
                    activeNcCleanup = () -> {
                        inProgProto.getNotifCenter().unSubscribe(subscribedTypes, stageListener);
                        ViewControllerHelper.smartUIUpdate(readCounters::run);
                    };
                }
                // Profile selection only leads to transport selection, with the same direction.
                case HistoryTransferViewState.HistoryTransferProfileSelectionViewState profileSelectionState -> {
                    ProfileSelectionView profileSelectionView = new ProfileSelectionView(viewModel, profileSelectionState.direction(), () ->
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferTransportSelectionViewState(profileSelectionState.direction())));
                    stateContent.getChildren().setAll(profileSelectionView);
                }
                case HistoryTransferViewState.HistoryTransferRequestReceivedViewState _ -> {
                }
                // The request has gone to the peer device. Acceptance moves to the in-progress
                // state, rejection becomes a failure with TRANSFER_REJECTED_BY_PEER, and a
                // protocol FAILED carries its own reason.
                case HistoryTransferViewState.HistoryTransferRequestSentViewState _ -> {
                    WaitForAcceptanceView waitView = new WaitForAcceptanceView(viewModel);
                    stateContent.getChildren().setAll(waitView);

                    // The protocol was stored by the StepsToFollow callback before this state was
                    // pushed.
                    AbstractSrcHistoryTransferProtocol proto = viewModel.activeSourceProtocol;
                    if (proto == null) {
                        logger.error("HistoryTransferFlowController: entered RequestSent state with no active source protocol");
                        return;
                    }
                    NotificationType.NotificationEnumType[] subscribedTypes = new NotificationType.NotificationEnumType[]{
                            HistoryTransferProtocolNC.SourceNotificationEnum.TRANSFER_REQUEST_ACCEPTED,
                            HistoryTransferProtocolNC.SourceNotificationEnum.TRANSFER_REQUEST_REJECTED,
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.FAILED
                    };
                    var protoListener = (NotificationListener<NotificationType>) notification -> ViewControllerHelper.smartUIUpdate(() -> {
                        NotificationType.NotificationEnumType type = notification.getNotificationType();
                        if (type == HistoryTransferProtocolNC.SourceNotificationEnum.TRANSFER_REQUEST_ACCEPTED) {
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferInProgressViewState());
                        } else if (type == HistoryTransferProtocolNC.SourceNotificationEnum.TRANSFER_REQUEST_REJECTED) {
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferFailViewState(HistoryTransferProtocolNC.HTPFailReason.TRANSFER_REJECTED_BY_PEER));
                        } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.FAILED) {
                            ProtocolContext.FailReason reason = ((AbstractHistoryTransferProtocolNC.TransferFailure) notification).reason();
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferFailViewState(reason));
                        }
                    });
                    proto.getNotifCenter().subscribe(subscribedTypes, protoListener);
                    // This state has no counters to refresh, so its teardown only unsubscribes.
                    activeNcCleanup = () -> proto.getNotifCenter().unSubscribe(subscribedTypes, protoListener);
                }
                // Continuing needs both an identity and a device chosen earlier. If either is
                // missing, the error is logged and the user stays on this step.
                case HistoryTransferViewState.HistoryTransferStepsToFollowViewState _ -> {
                    StepsToFollowView stepsToFollowView = new StepsToFollowView(viewModel, () -> {
                        OwnedIdentityInfo info = viewModel.selectedOwnedIdentity.get();
                        OwnedDevice device = viewModel.selectedOwnedDevice.get();
                        if (info == null || device == null) {
                            logger.error("HistoryTransferFlowController: cannot start transfer -- selectedOwnedIdentity present=%b selectedOwnedDevice present=%b",
                                    info != null, device != null);
                            return;
                        }
                        // Attachments are included unless the user chose a content option other
                        // than COMPLETE; see includeAttachmentsFromViewModel.
                        AbstractSrcHistoryTransferProtocol webrtcProto = TransferSvc.startWebrtcTransfer(
                                info.getItemId(), info.bytesOwnedIdentity(), device, includeAttachmentsFromViewModel());
                        // A null result means the service refused to start. The user gets a
                        // failure screen with no reason.
                        if (webrtcProto == null) {
                            // Another transfer is already running.
                            logger.warning("HistoryTransferFlowController: a transfer is already running, refusing new WebRTC export");
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferFailViewState(null));
                            return;
                        }
                        // The protocol is stored before RequestSent is pushed, because that state
                        // and the ones after it read it from viewModel.activeSourceProtocol.
                        viewModel.activeSourceProtocol = webrtcProto;
                        historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferRequestSentViewState());
                    });
                    stateContent.getChildren().setAll(stepsToFollowView);
                }
                case HistoryTransferViewState.HistoryTransferSuccessViewState _ -> stateContent.getChildren()
                        .setAll(OutcomeView.success(this::attemptClose));
                // ZIP export steps run in order: summary, encryption choice, optional password,
                // confirmation, then the save dialog and progress.
                case HistoryTransferViewState.HistoryTransferZipExportSummaryViewState _ -> stateContent.getChildren().setAll(
                        new ZipExportSummaryView(viewModel, () -> historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipExportEncryptionChoiceViewState())));
                // The first callback leads to the password step. The second goes straight to the
                // confirmation summary, which skips the password.
                case HistoryTransferViewState.HistoryTransferZipExportEncryptionChoiceViewState _ -> stateContent.getChildren().setAll(
                        new ZipExportEncryptionChoiceView(viewModel,
                                () -> historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipExportPasswordViewState()),
                                () -> historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipExportConfirmSummaryViewState())));
                case HistoryTransferViewState.HistoryTransferZipExportPasswordViewState _ -> stateContent.getChildren().setAll(
                        new ZipExportPasswordView(viewModel,
                                () -> historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipExportConfirmSummaryViewState())));
                // Confirming does not change state by itself. startZipExportFlow asks for a target
                // file first and pushes the progress state only if the export starts.
                case HistoryTransferViewState.HistoryTransferZipExportConfirmSummaryViewState _ -> stateContent.getChildren().setAll(
                        new ZipExportConfirmSummaryView(viewModel, () -> startZipExportFlow()));
                // The ZIP export is in progress. The phase and all counters are reset to zero
                // before anything is read, so no numbers from an earlier run appear.
                case HistoryTransferViewState.HistoryTransferZipExportInProgressViewState _ -> {
                    ZipInProgressView inProgressView = ZipInProgressView.forExport(viewModel, LAYOUT, this::attemptClose);
                    stateContent.getChildren().setAll(inProgressView);

                    viewModel.zipTransferPhase.set(HistoryTransferViewModel.ZipTransferPhase.MESSAGES);
                    viewModel.messagesTransferred.set(0);
                    viewModel.totalMessages.set(0);
                    viewModel.attachmentBytesTransferred.set(0);
                    viewModel.totalAttachmentBytes.set(0);

                    AbstractSrcHistoryTransferProtocol zipProto = viewModel.activeSourceProtocol;
                    if (zipProto == null) {
                        logger.error("HistoryTransferFlowController: entered ZIP InProgress state with no active source protocol");
                        return;
                    }
                    SrcHistoryTransferProtocolCtxt ctx = zipProto.context;

                    // The phase comes from the counters. Messages come first, then attachment
                    // bytes, then finalizing. Example: 40 of 100 messages gives MESSAGES; 100 of
                    // 100 messages with 2 of 5 MB gives ATTACHMENTS; all counts equal gives
                    // FINALIZING. With zero totals, the first progress update already shows
                    // FINALIZING.
                    Runnable readCounters = () -> {
                        viewModel.totalMessages.set(ctx.totalMessageCount);
                        viewModel.messagesTransferred.set(ctx.sentMessageCount);
                        viewModel.totalAttachmentBytes.set(ctx.totalBytes);
                        viewModel.attachmentBytesTransferred.set(ctx.getSentBytes().get());
                        HistoryTransferViewModel.ZipTransferPhase next;
                        if (ctx.sentMessageCount < ctx.totalMessageCount) {
                            next = HistoryTransferViewModel.ZipTransferPhase.MESSAGES;
                        } else if (ctx.getSentBytes().get() < ctx.totalBytes) {
                            next = HistoryTransferViewModel.ZipTransferPhase.ATTACHMENTS;
                        } else {
                            next = HistoryTransferViewModel.ZipTransferPhase.FINALIZING;
                        }
                        // The phase property is written only when the derived phase differs from
                        // the current one.
                        if (viewModel.zipTransferPhase.get() != next) {
                            viewModel.zipTransferPhase.set(next);
                        }
                    };

                    NotificationType.NotificationEnumType[] subscribedTypes = new NotificationType.NotificationEnumType[]{
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.PROGRESS_UPDATED,
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.SUCCEEDED,
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.FAILED
                    };
                    var zipListener = (NotificationListener<NotificationType>) notification -> ViewControllerHelper.smartUIUpdate(() -> {
                        NotificationType.NotificationEnumType type = notification.getNotificationType();
                        if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.PROGRESS_UPDATED) {
                            readCounters.run();
                        } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.SUCCEEDED) {
                            // The target file and protocol are cleared before success is shown. A
                            // later onLayoutDetached then neither deletes the finished archive nor
                            // aborts and stops the protocol.
                            viewModel.zipExportTargetFile = null;
                            viewModel.activeSourceProtocol = null;
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferSuccessViewState());
                        } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.FAILED) {
                            ProtocolContext.FailReason reason = ((AbstractHistoryTransferProtocolNC.TransferFailure) notification).reason();
                            // The partial file is cleaned up before the protocol is cleared,
                            // because cleanupPartialZipFile reads activeSourceProtocol to abort
                            // its ZIP delegate.
                            cleanupPartialZipFile();
                            viewModel.activeSourceProtocol = null;
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferFailViewState(reason));
                        }
                    });
                    zipProto.getNotifCenter().subscribe(subscribedTypes, zipListener);
                    // The center is started only after the listener is subscribed. This differs
                    // from the WebRTC state above, which does not call startCenter.
                    zipProto.getNotifCenter().startCenter();

                    // As in the WebRTC case, the teardown unsubscribes and then does a final
                    // counter refresh.
                    activeNcCleanup = () -> {
                        zipProto.getNotifCenter().unSubscribe(subscribedTypes, zipListener);
                        ViewControllerHelper.smartUIUpdate(readCounters::run);
                    };
                }
                case HistoryTransferViewState.HistoryTransferWaitingForSourceViewState _ -> {
                    // Closes the modal once a history-transfer control message is received.
                    // The subscription is cleaned up by runActiveNcCleanup() on every state transition.
                    stateContent.getChildren().setAll(new WaitingForSourceView(viewModel));
                    // The subscription is on the application-wide utility center, not on a
                    // protocol. This state is not one of the in-progress states, so attemptClose
                    // closes the modal without asking.
                    UtilityNC.UtilityNotificationEnumType[] subscribedTypes = new UtilityNC.UtilityNotificationEnumType[]{
                            UtilityNC.UtilityNotificationEnumType.HISTORY_TRANSFER_CONTROL_MESSAGE_RECEIVED
                    };
                    NotificationListener<NotificationType> closeOnRequestListener = notification ->
                            ViewControllerHelper.smartUIUpdate(this::attemptClose);
                    NCRegistry.getUtilityNC().subscribe(subscribedTypes, closeOnRequestListener);
                    activeNcCleanup = () -> NCRegistry.getUtilityNC().unSubscribe(subscribedTypes, closeOnRequestListener);
                }
                // WEBRTC always goes on to device selection, for either direction. Any other
                // choice, null included, follows the ZIP path: IMPORT goes to the file picker and
                // EXPORT goes to content selection.
                case HistoryTransferViewState.HistoryTransferTransportSelectionViewState transportSelectionState -> {
                    TransportSelectionView transportSelectionView = new TransportSelectionView(viewModel, transportSelectionState.direction(), () -> {
                        HistoryTransferViewModel.TransportChoice choice = viewModel.selectedTransport.get();
                        HistoryTransferViewState.TransferDirection dir = transportSelectionState.direction();
                        if (choice == HistoryTransferViewModel.TransportChoice.WEBRTC) {
                            historyTransferViewContext.pushState(
                                    new HistoryTransferViewState.HistoryTransferDeviceSelectionViewState(dir));
                        } else if (dir == HistoryTransferViewState.TransferDirection.IMPORT) {
                            // The file, password and both error flags are reset, so coming back to
                            // ZIP import never shows the last attempt's file or errors.
                            viewModel.zipImportSourceFile = null;
                            viewModel.zipImportPassword = Optional.empty();
                            zipImportReadErrorVisible.set(false);
                            zipImportWrongPasswordVisible.set(false);
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipImportFilePickerViewState());
                        } else {
                            historyTransferViewContext.pushState(
                                    new HistoryTransferViewState.HistoryTransferContentSelectionViewState(dir));
                        }
                    });
                    stateContent.getChildren().setAll(transportSelectionView);
                }
                case HistoryTransferViewState.HistoryTransferUserActionsSummaryViewState _ -> {
                }
                // The picker's action opens the file chooser. The read-error flag is shared, so
                // the asynchronous probe can reveal the error on this view.
                case HistoryTransferViewState.HistoryTransferZipImportFilePickerViewState _ -> stateContent.getChildren()
                        .setAll(new ZipImportFilePickerView(viewModel, this::openZipImportFileChooser, zipImportReadErrorVisible));
                // The state record's wrongPasswordRetry sets the initial error flag. Submitting
                // retries the probe through onZipImportPasswordSubmitted.
                case HistoryTransferViewState.HistoryTransferZipImportPasswordViewState pwd -> {
                    zipImportWrongPasswordVisible.set(pwd.wrongPasswordRetry());
                    stateContent.getChildren().setAll(
                            new ZipImportPasswordView(viewModel, zipImportWrongPasswordVisible, this::onZipImportPasswordSubmitted));
                }
                // The ZIP import is in progress. This mirrors the export case, but it follows the
                // destination protocol and its received counters.
                case HistoryTransferViewState.HistoryTransferZipImportInProgressViewState _ -> {
                    ZipInProgressView importView = ZipInProgressView.forImport(viewModel, LAYOUT, this::attemptClose);
                    stateContent.getChildren().setAll(importView);

                    viewModel.zipTransferPhase.set(HistoryTransferViewModel.ZipTransferPhase.MESSAGES);
                    viewModel.messagesTransferred.set(0);
                    viewModel.totalMessages.set(0);
                    viewModel.attachmentBytesTransferred.set(0);
                    viewModel.totalAttachmentBytes.set(0);

                    // startZipImportProtocol stores this protocol before it pushes this state.
                    ZipImportHistoryTransferProtocol zipImportProto = viewModel.activeDestinationProtocolForImport;
                    if (zipImportProto == null) {
                        logger.error("HistoryTransferFlowController: entered ZIP-import InProgress state with no active destination protocol");
                        return;
                    }
                    DstHistoryTransferProtocolCtxt ctx = zipImportProto.context;

                    // The same phase rule as the export, using received counts. Example: 100 of
                    // 100 messages received with 0 of 3 MB gives ATTACHMENTS.
                    Runnable readCounters = () -> {
                        viewModel.totalMessages.set(ctx.totalMessageCount);
                        viewModel.messagesTransferred.set(ctx.receivedMessageCount);
                        viewModel.totalAttachmentBytes.set(ctx.totalBytes);
                        viewModel.attachmentBytesTransferred.set(ctx.getReceivedBytes().get());
                        HistoryTransferViewModel.ZipTransferPhase next;
                        if (ctx.receivedMessageCount < ctx.totalMessageCount) {
                            next = HistoryTransferViewModel.ZipTransferPhase.MESSAGES;
                        } else if (ctx.getReceivedBytes().get() < ctx.totalBytes) {
                            next = HistoryTransferViewModel.ZipTransferPhase.ATTACHMENTS;
                        } else {
                            next = HistoryTransferViewModel.ZipTransferPhase.FINALIZING;
                        }
                        if (viewModel.zipTransferPhase.get() != next) {
                            viewModel.zipTransferPhase.set(next);
                        }
                    };

                    NotificationType.NotificationEnumType[] subscribedTypes = new NotificationType.NotificationEnumType[]{
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.PROGRESS_UPDATED,
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.SUCCEEDED,
                            AbstractHistoryTransferProtocolNC.CommonNotificationEnum.FAILED
                    };
                    var importListener = (NotificationListener<NotificationType>) notification -> ViewControllerHelper.smartUIUpdate(() -> {
                        NotificationType.NotificationEnumType type = notification.getNotificationType();
                        if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.PROGRESS_UPDATED) {
                            readCounters.run();
                        } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.SUCCEEDED) {
                            // The protocol is cleared on success, so the cleanupZipImportProtocol
                            // call in onLayoutDetached does nothing for a finished import.
                            viewModel.activeDestinationProtocolForImport = null;
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferSuccessViewState());
                        } else if (type == AbstractHistoryTransferProtocolNC.CommonNotificationEnum.FAILED) {
                            ProtocolContext.FailReason reason = ((AbstractHistoryTransferProtocolNC.TransferFailure) notification).reason();
                            // On failure, the ZIP delegate is aborted, the protocol is stopped and
                            // the field is cleared, all before the failure screen appears.
                            cleanupZipImportProtocol();
                            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferFailViewState(reason));
                        }
                    });
                    zipImportProto.getNotifCenter().subscribe(subscribedTypes, importListener);
                    // As with the export, the center is started after the listener is in place.
                    zipImportProto.getNotifCenter().startCenter();

                    // The teardown unsubscribes and then does a last counter read for the final
                    // view.
                    activeNcCleanup = () -> {
                        zipImportProto.getNotifCenter().unSubscribe(subscribedTypes, importListener);
                        ViewControllerHelper.smartUIUpdate(readCounters::run);
                    };
                }
            }
        });
    }

    /**
     * BaseModalController shows this root node.
     */
    @Override
    public Region getLayout() {
        return root;
    }

    /**
     * A null content choice counts as COMPLETE, so attachments are included by default. Any other
     * choice leaves them out.
     */
    private boolean includeAttachmentsFromViewModel() {
        HistoryTransferViewModel.ContentChoice c = viewModel.selectedContent.get();
        return c == null || c == HistoryTransferViewModel.ContentChoice.COMPLETE;
    }

    /**
     * Only the three in-progress states count as running. Waiting on a request or on a source
     * device does not, so closing there needs no confirmation.
     */
    private boolean isTransferRunning() {
        return switch (historyTransferViewContext.getCurrentState()) {
            case null -> false;
            case HistoryTransferViewState.HistoryTransferInProgressViewState _,
                 HistoryTransferViewState.HistoryTransferZipExportInProgressViewState _,
                 HistoryTransferViewState.HistoryTransferZipImportInProgressViewState _ -> true;
            default -> false;
        };
    }

    /**
     * Whether the back arrow is shown: it is hidden on the first step, while a transfer
     * is pending or running, and on the outcome states.
     */
    private static boolean allowsPreviousNav(HistoryTransferViewStateInterface state) {
        // The default branch allows going back, which covers all the selection, ZIP export and ZIP
        // import picker or password steps.
        return switch (state) {
            case HistoryTransferViewState.HistoryTransferDirectionSelectionViewState _,
                 HistoryTransferViewState.HistoryTransferWaitingForSourceViewState _,
                 HistoryTransferViewState.HistoryTransferInProgressViewState _,
                 HistoryTransferViewState.HistoryTransferRequestSentViewState _,
                 HistoryTransferViewState.HistoryTransferRequestReceivedViewState _,
                 HistoryTransferViewState.HistoryTransferSuccessViewState _,
                 HistoryTransferViewState.HistoryTransferFailViewState _,
                 HistoryTransferViewState.HistoryTransferZipExportInProgressViewState _,
                 HistoryTransferViewState.HistoryTransferZipImportInProgressViewState _ -> false;
            default -> true;
        };
    }

    /**
     * Needs a selected identity. It then asks where to save, opens the output file, and starts the
     * export through TransferSvc. Cancelling the dialog returns with no state change, so the
     * confirmation step stays visible.
     */
    private void startZipExportFlow() {
        OwnedIdentityInfo info = viewModel.selectedOwnedIdentity.get();
        if (info == null) {
            logger.error("HistoryTransferFlowController: ZIP export -- no selectedOwnedIdentity, aborting");
            return;
        }
        // The default file name is today's date formatted with a pattern taken from the localized
        // strings.
        String pattern = ViewControllerHelper.getString("history_transfer_zip_save_default_filename_pattern");
        String defaultFileName = LocalDate.now().format(DateTimeFormatter.ofPattern(pattern));
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ViewControllerHelper.getString("history_transfer_zip_save_dialog_title"));
        fileChooser.setInitialFileName(defaultFileName);
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("ZIP File", "*.zip"));
        // showSaveDialog returns null when the user cancels.
        File target = fileChooser.showSaveDialog(ViewControllerHelper.MAIN_STAGE.getOwner());
        if (target == null) {
            return;
        }
        final java.io.FileOutputStream out;
        try {
            // Opening a FileOutputStream creates or truncates the target file, so from here on a
            // failed start has to delete it.
            out = new java.io.FileOutputStream(target);
        } catch (IOException e) {
            logger.error("HistoryTransferFlowController: ZIP export -- failed to open output stream", e);
            // Only the logged cause reaches the user. The failure screen gets a null reason.
            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferFailViewState(null));
            return;
        }
        // The target is recorded before the service is called, so cleanupPartialZipFile can find
        // and delete the file if starting fails or the export fails later.
        viewModel.zipExportTargetFile = target;
        // This path has no selected device, so an empty array fills the device argument.
        byte[] unusedDeviceUid = new byte[0];
        AbstractSrcHistoryTransferProtocol zipProto = TransferSvc.startZipExport(
                info.getItemId(), info.bytesOwnedIdentity(), unusedDeviceUid,
                out, viewModel.zipPassword, includeAttachmentsFromViewModel());
        // A null protocol means the service refused, and the log names another running transfer as
        // the cause. Because no protocol took the stream, it is closed here before the file is
        // deleted.
        if (zipProto == null) {
            logger.warning("HistoryTransferFlowController: a transfer is already running, refusing new ZIP export");
            try {
                out.close();
            } catch (IOException ignored) {}
            cleanupPartialZipFile();
            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferFailViewState(null));
            return;
        }
        // The stream now belongs to the protocol and is not closed in this method. Storing the
        // protocol before the push lets the progress state read it.
        viewModel.activeSourceProtocol = zipProto;
        historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipExportInProgressViewState());
    }

    /**
     * Aborts the ZIP delegate of the active source protocol, if any, and deletes the
     * partially written export file.
     */
    private void cleanupPartialZipFile() {
        // Does nothing unless an export target is recorded, so a finished export, whose target is
        // cleared on success, is never deleted.
        File target = viewModel.zipExportTargetFile;
        if (target == null) {
            return;
        }
        io.olvid.windows.messenger.history_transfer.protocol.source.AbstractSrcHistoryTransferProtocol proto = viewModel.activeSourceProtocol;
        // Only a protocol using a ZIP transport profile with an
        // AbstractZipTransferTransportDelegate is aborted here. The abort comes before the delete,
        // and an exception from it is logged so the delete still happens.
        if (proto != null && proto.context.profile() instanceof io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile.Zip zipProfile) {
            io.olvid.windows.messenger.history_transfer.TransferTransportDelegate delegate = zipProfile.delegate();
            if (delegate instanceof io.olvid.windows.messenger.history_transfer.AbstractZipTransferTransportDelegate zipDelegate) {
                try {
                    zipDelegate.abort(true);
                } catch (Exception e) {
                    logger.error("HistoryTransferFlowController: zip delegate abort threw", e);
                }
            }
        }
        try {
            // deleteIfExists does not treat an already missing file as an error. Any other I/O
            // failure is logged and the method goes on.
            java.nio.file.Files.deleteIfExists(target.toPath());
        } catch (IOException e) {
            logger.error("HistoryTransferFlowController: failed to delete partial zip at %s", e, target.getAbsolutePath());
        }
        // Cleared so that repeated calls, for example a failure followed by a detach, do nothing.
        viewModel.zipExportTargetFile = null;
    }

    /**
     * Lets the user pick the .zip to import, then checks whether it opens without a
     * password: a protected archive leads to the password step, an unreadable one shows
     * the read error.
     */
    private void openZipImportFileChooser() {
        // If the dialog is cancelled, nothing changes and the picker stays shown.
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ViewControllerHelper.getString("history_transfer_zip_import_open_dialog_title"));
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(
                ViewControllerHelper.getString("history_transfer_zip_import_open_dialog_filter"), "*.zip"));
        File picked = fileChooser.showOpenDialog(ViewControllerHelper.MAIN_STAGE.getOwner());
        if (picked == null) {
            return;
        }
        // Picking a new file clears the previous password and both error flags before the
        // asynchronous probe starts.
        viewModel.zipImportSourceFile = picked;
        viewModel.zipImportPassword = Optional.empty();
        zipImportReadErrorVisible.set(false);
        zipImportWrongPasswordVisible.set(false);
        // The first probe uses no password. Success starts the import with an empty password, a
        // wrong-password result opens the password step with no error shown, and any other failure
        // shows the read error on the picker.
        tryOpenZip(picked, /* password = */ null,
                /* onOk = */ this::startZipImportProtocol,
                /* onWrongPassword = */ () -> historyTransferViewContext.pushState(
                        new HistoryTransferViewState.HistoryTransferZipImportPasswordViewState(false)),
                /* onError = */ () -> zipImportReadErrorVisible.set(true));
    }

    /**
     * Retries opening the selected .zip with the password held by the view model.
     */
    private void onZipImportPasswordSubmitted() {
        // Without a source file the password cannot be checked, so the user is sent back to the
        // picker.
        File src = viewModel.zipImportSourceFile;
        if (src == null) {
            logger.error("HistoryTransferFlowController: ZIP-import password submitted with no source file");
            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipImportFilePickerViewState());
            return;
        }
        // An empty password in the view model is passed as null. A wrong password only shows the
        // error on the current step. A read error sets the flag and returns to the picker, where
        // it is then displayed.
        tryOpenZip(src, viewModel.zipImportPassword.orElse(null),
                /* onOk = */ this::startZipImportProtocol,
                /* onWrongPassword = */ () -> zipImportWrongPasswordVisible.set(true),
                /* onError = */ () -> {
                    zipImportReadErrorVisible.set(true);
                    historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipImportFilePickerViewState());
                });
    }

    /**
     * Starts the ZIP import protocol for the selected identity and file, then shows its progress.
     */
    private void startZipImportProtocol(Optional<String> passwordOpt) {
        // Both the identity and the source file are required. If either is missing, a failure
        // state with no reason is shown.
        OwnedIdentityInfo info = viewModel.selectedOwnedIdentity.get();
        File src = viewModel.zipImportSourceFile;
        if (info == null || src == null) {
            logger.error("HistoryTransferFlowController: cannot start ZIP import -- selectedOwnedIdentity present=%b zipImportSourceFile present=%b",
                    info != null, src != null);
            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferFailViewState(null));
            return;
        }
        // The password stored here is the one the probe accepted, and it is also the one passed to
        // the service.
        viewModel.zipImportPassword = passwordOpt;
        ZipImportHistoryTransferProtocol importProto = TransferSvc.startZipImport(
                info.getItemId(), info.bytesOwnedIdentity(),
                src, viewModel.zipImportPassword);
        // A null protocol means the service refused, and the log names a running transfer as the
        // cause.
        if (importProto == null) {
            logger.warning("HistoryTransferFlowController: a transfer is already running, refusing new ZIP import");
            historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferFailViewState(null));
            return;
        }
        // The protocol is stored before the push, because the import progress state reads it from
        // the view model.
        viewModel.activeDestinationProtocolForImport = importProto;
        historyTransferViewContext.pushState(new HistoryTransferViewState.HistoryTransferZipImportInProgressViewState());
    }

    /**
     * Opens the .zip on a worker thread and reads the start of its first entry to check it
     * is readable with the given password, then runs onOk, onWrongPassword or onError on
     * the UI thread.
     */
    private void tryOpenZip(File file, String password, Consumer<Optional<String>> onOk,
                            Runnable onWrongPassword, Runnable onError) {
        // submitTask keeps the file I/O off the calling thread. The try-with-resources closes both
        // streams on every path, including the early return.
        AsyncTaskExecutor.submitTask(() -> {
            try (var fis = new FileInputStream(file);
                 var zis = new net.lingala.zip4j.io.inputstream.ZipInputStream(
                         fis, password == null ? null : password.toCharArray())) {
                net.lingala.zip4j.model.LocalFileHeader header = zis.getNextEntry();
                // An archive with no entries is reported as a read error, not as a wrong password.
                if (header == null) {
                    logger.warning("HistoryTransferFlowController: tryOpenZip -- empty archive (%s)", file.getName());
                    if (onError != null) {
                        ViewControllerHelper.smartUIUpdate(onError);
                    }
                    return;
                }
                // Read the start of the entry so that a wrong password is detected.
                zis.read(new byte[16]);
                if (onOk != null) {
                    // Optional.ofNullable turns the no-password case into an empty Optional for
                    // startZipImportProtocol.
                    ViewControllerHelper.smartUIUpdate(() -> onOk.accept(Optional.ofNullable(password)));
                }
            } catch (net.lingala.zip4j.exception.ZipException e) {
                // Only zip4j's WRONG_PASSWORD type leads to the password path. Any other
                // ZipException type is treated as a read error.
                if (e.getType() == net.lingala.zip4j.exception.ZipException.Type.WRONG_PASSWORD) {
                    logger.info("HistoryTransferFlowController: tryOpenZip -- wrong password for %s", file.getName());
                    if (onWrongPassword != null) {
                        ViewControllerHelper.smartUIUpdate(onWrongPassword);
                    }
                } else {
                    logger.error("HistoryTransferFlowController: tryOpenZip -- ZipException (type=%s) for %s", e, e.getType(), file.getName());
                    if (onError != null) {
                        ViewControllerHelper.smartUIUpdate(onError);
                    }
                }
            } catch (Exception e) {
                logger.error("HistoryTransferFlowController: tryOpenZip -- IO failure for %s", e, file.getName());
                if (onError != null) {
                    ViewControllerHelper.smartUIUpdate(onError);
                }
            }
        });
    }

    /**
     * Aborts the ZIP import delegate, stops the import protocol and forgets it.
     */
    private void cleanupZipImportProtocol() {
        // Does nothing when no import protocol is held, which is the case after a successful
        // import.
        ZipImportHistoryTransferProtocol proto = viewModel.activeDestinationProtocolForImport;
        if (proto == null) {
            return;
        }
        // The delegate abort and the protocol stop each have their own try, so an exception from
        // the abort does not prevent the stop.
        if (proto.context.profile() instanceof TransportProfile.Zip zipProfile) {
            TransferTransportDelegate delegate = zipProfile.delegate();
            if (delegate instanceof AbstractZipTransferTransportDelegate zipDelegate) {
                try {
                    zipDelegate.abort(true);
                } catch (Exception e) {
                    logger.error("HistoryTransferFlowController: zip-import delegate abort threw", e);
                }
            }
        }
        try {
            proto.stop();
        } catch (Exception e) {
            logger.error("HistoryTransferFlowController: protocol stop threw on import cancel/detach", e);
        }
        // Cleared so a later detach or a repeated failure does not stop the protocol again.
        viewModel.activeDestinationProtocolForImport = null;
    }

    /**
     * Asks for confirmation with a {@link HistoryTransferAbortConfirm} before closing
     * while a transfer is running.
     */
    @Override
    protected void attemptClose() {
        // Outside the three in-progress states, the modal closes at once. During a transfer,
        // forceClose is handed to the confirmation dialog instead.
        if (isTransferRunning()) {
            HistoryTransferAbortConfirm.show(this::forceClose);
        } else {
            forceClose();
        }
    }

    /**
     * Calls the base close directly, skipping the running-transfer check in the override.
     */
    private void forceClose() {
        super.attemptClose();
    }

    /** Stops any active transfer and drops the subscriptions once the modal is detached. */
    @Override
    public void onLayoutDetached() {
        // A held source protocol is handled first: any partial ZIP file is removed, then an abort
        // goes to the peer and the protocol is stopped. Both calls share one try, so if
        // sendAbortToPeer throws, stop is skipped.
        io.olvid.windows.messenger.history_transfer.protocol.source.AbstractSrcHistoryTransferProtocol proto = viewModel.activeSourceProtocol;
        if (proto != null) {
            cleanupPartialZipFile();
            try {
                proto.context.sendAbortToPeer();
                proto.stop();
            } catch (Exception e) {
                logger.error("HistoryTransferFlowController: protocol stop threw on detach", e);
            }
            // The protocol is cleared even when stopping threw.
            viewModel.activeSourceProtocol = null;
        }
        // This is a no-op unless a ZIP import protocol is still held.
        cleanupZipImportProtocol();
        // This runs after the protocols are stopped. For progress states it also schedules a last
        // counter refresh.
        runActiveNcCleanup();
        // The state listener is removed last, so no later state change can rebuild views for the
        // detached modal.
        historyTransferViewContext.getCurrentStateLiveData().removeListener(historyTransferViewStateListener);
    }
}
