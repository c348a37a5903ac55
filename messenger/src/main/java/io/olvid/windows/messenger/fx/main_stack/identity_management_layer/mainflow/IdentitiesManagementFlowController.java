/*
 * Hosts the multi-step identity management layer: a single container whose centre view, header
 * texts, progress bar and file drop area follow the current (flow, state) pair held in one static
 * FlowStackContext. Screens elsewhere push states onto that context, and onFlowStateChanged swaps
 * in the child controller registered for the new pair. It then copies that screen's
 * DisplayTextModel into the model that drives the header bindings. Child controllers come from
 * factories registered once in initialize and are handed to a lazily managed
 * ViewControllerManager. Incoming TCP link notifications, the back and close buttons, and an
 * asynchronous start-up computation also move the flow by pushing, popping or clearing states.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.css.StyleClassToggle;
import io.olvid.windows.messenger.fx.custom_components.drag_and_drop.DropAreaController;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.framework.view_controller.ViewControllerManager;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager.DisplayedLayerWrapper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.OnBoardingController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.ProgressIndicator;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.RestaureProfileController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.BackupRestorationKeycloakAuthenticationController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.BackupRestorationMultiDeviceWarningController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.DeviceBackupSelectionViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.ProfileBackupSelectionViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.ProfileRestoredController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.legacy.BackupFileConfirmationController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.legacy.BackupFileNeededController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.legacy.BackupKeyController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.creation.IdentityCreationViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.invitation_link.InvitationLinkContactSummaryController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.invitation_link.InvitationLinkIdentitySelectionController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak.KeycloakBindingSelectionController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak.KeycloakConfigurationSummaryViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak.KeycloakManualInputConfiguration;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak.OnBoardingKeycloakAuthenticationInProgressController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak.OwnedIdentityToBindSelectionController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation.LicenceActivationConfirmationViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation.LicenceActivationViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation.LicenceDetailsViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.ActiveDeviceSelectionController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.ChooseDeviceNameController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.ConfirmNewDeviceController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.ConfirmProfileActivationController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.EnterSasController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.EnterSessionNumberController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.RestrictedTransferAuthenticationRequiredController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.ShowCodeViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.ShowSessionNumberViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.SyncActivationStateController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.TransferRestrictedDisclaimerController;
import io.olvid.windows.messenger.fx.scenes_management.FramelessWindowController;
import io.olvid.windows.messenger.keycloak.listeners.ActivationLinkListener;
import io.olvid.windows.messenger.keycloak.listeners.InvitationLinkListener;
import io.olvid.windows.messenger.keycloak.listeners.KeycloakConfigurationUrlListener;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;
import io.olvid.windows.messenger.misc.state_pattern.IFlowState;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

@FXMLView(path = "fx/main_stack/identity_management_layer/container_base_view.fxml")
public class IdentitiesManagementFlowController extends BaseViewController {
	/**
	 * Receives the container style classes in the constructor and is handed to the drop area and
	 * to several child controllers as their host node.
	 */
	@FXML private Pane root;
	@FXML private Hyperlink hyperlink;
	@FXML private Text title;
	@FXML private Label help_prompt;
	@FXML private Text sub_text;
	@FXML private StackPane progress_container;
	/**
	 * Slot in which viewManager.replaceView places the view of the current flow state.
	 */
	@FXML private StackPane container;
	@FXML private Button back_button;
	@FXML private Button close_button;

	/**
	 * Its root node is added to progress_container in bindUi. Its step count comes from the flow
	 * context's position, or from the licence states for the licence flow.
	 */
	private final ProgressIndicator progressIndicator = new ProgressIndicator();

	/**
	 * Created in initialize over the backup restoration view model. It is attached only while a
	 * BACKUP state is shown and detached by the other handlers that call updateDroparea.
	 */
	private DropAreaController droparea;

	private final IdentityManagementFlowModel model;


	/**
	 * Kept in a field so the same listener instance stays registered on the context's
	 * current-state live data.
	 */
	private LiveDataListener<FlowStackContext.State<IdentityManagementFlow>> flowStateListener;
	/**
	 * The three TCP listeners are built from the model and the shared flow context, and are
	 * subscribed by addKeycloakNotificationListener.
	 */
	private final NotificationListener<TcpMessageNotification> onKeycloakConfigurationReceived;
	private final NotificationListener<TcpMessageNotification> onActivationLinkReceived;
	private final NotificationListener<TcpMessageNotification> onInvitationLinkReceived;
	// flow context
	private static final FlowStackContext<IdentityManagementFlow> identityCreationFlowContext;

	static {
		// Static, so every instance and the static resetFlowToOnBoarding work on the same stack of
		// states.
		identityCreationFlowContext = new FlowStackContext<>();
	}


	// views controller
	private final ViewControllerManager<FlowStackContext.State<IdentityManagementFlow>> viewManager =
			new ViewControllerManager<>(ViewControllerManager.ManagementMode.LAZY);

	/**
	 * Refreshed on each state change before the view is replaced. The selection-screen factories
	 * and the text choices for the selection states read it, and it hides the close button when no
	 * owned identity exists.
	 */
	private boolean cachedIsEmpty = false;

	// constructor
	public IdentitiesManagementFlowController(FramelessWindowController windowController) {
		// The model wraps the shared context. It is assigned first because initialize and the
		// factories read it, and root and the other @FXML fields can only be used after loadFxml.
		this.model = new IdentityManagementFlowModel(identityCreationFlowContext);
		loadFxml();
		// Built after the model exists because each listener is constructed with it and with the
		// shared flow context.
		this.onKeycloakConfigurationReceived = new KeycloakConfigurationUrlListener(model, identityCreationFlowContext);
		this.onActivationLinkReceived = new ActivationLinkListener(model, identityCreationFlowContext);
		this.onInvitationLinkReceived = new InvitationLinkListener(model, identityCreationFlowContext);
		this.addKeycloakNotificationListener();

		root.getStyleClass().addAll("o-container","o-container--secondary");
		// Keeps the bottom-corner rounding class on root in step with the window's roundedBottom
		// property.
		StyleClassToggle.bind(root, windowController.roundedBottomProperty(), "u-cr--b-md");
	}



 	@Override
	public void initialize(URL location, ResourceBundle resources) {
	 	// buttons
	 	this.back_button.setGraphic(FxIcons.icon(FxIcons.ARROW_LEFT(), 20f, 20f, 20f, 20f));
	 	// Both buttons use mouse-click handlers, which ignore any button other than the primary
	 	// one.
	 	this.back_button.setOnMouseClicked(e -> this.handleBackButton(e));
	 	this.close_button.setGraphic(FxIcons.icon(FxIcons.CLOSE(), 20f, 20f, 20f, 20f));
	 	this.close_button.setOnMouseClicked(e -> this.handleCloseButton(e));
	 	// Runs off the calling thread with the keycloak URL check enabled, so a configuration URL
	 	// present at start-up opens directly on the KEYCLOAK_CONFIGURATION screen.
	 	AsyncTaskExecutor
			    .submitTask(() -> {
					this.computeAndPushInitialState(true);
			    });

	 	bindUi();
	 	bindText();

		// create non fxml dependend child controller that have their view added lazzely
		var factoryMap = createInnersViewsControllers();


	    // Register all non initialized fxml views
	 	droparea = DropAreaController.addDropArea(model.getBackupRestorationViewModel(), root, true, Optional.empty());
		// Starts detached. Only handleBackupFlow attaches it.
		droparea.dispatchLayoutDetached();

	 	// The factories are registered before the state listener below, so any state that arrives
	 	// has a factory to build its view from.
	 	viewManager.registerChildrenControllers(factoryMap);

	 	// Every later push, pop or clear on the shared context arrives here as a (new, old) pair.
	 	flowStateListener = this::onFlowStateChanged;
		identityCreationFlowContext.getCurrentStateLiveData().addListener(flowStateListener);

		// set listeners for file selection
		model.getBackupRestorationViewModel()
				.selectedFileProperty()
				.addListener((observable, selectedFileOldValue, selectedFileNewValue) -> {
							// A cleared selection (null) is ignored, while any non-null selection
							// pushes FILE_CONFIRMATION whatever flow is current.
							if (selectedFileNewValue != null){
								identityCreationFlowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.FILE_CONFIRMATION);
							}
				});

	 	// bind text and summary to visibility of node
	 	sub_text.visibleProperty()
			    .bind(model.subTextProperty().isEmpty().not());
	 	// These binds replace the sub_text bindings made in bindUi, so sub_text visibility follows
	 	// whether the model's sub text key is empty rather than the resolved text.
	 	sub_text.managedProperty()
			    .bind(sub_text.visibleProperty());
		// The title is hidden and takes no layout space when the model has no title key.
		title.visibleProperty()
				.bind(model.titleProperty().isEmpty().not());
		title.managedProperty()
				.bind(title.visibleProperty());
	}

	/**
	 * Subscribes on the TCP server notification centre. The configuration and activation listeners
	 * share the CONFIGURATION_URI type, so each such message reaches both, and the invitation
	 * listener takes INVITATION_URI.
	 */
	private void addKeycloakNotificationListener(){
		// register listener for keycloak notification
		NCRegistry.getTCPServerNC()
				.subscribe(
						TcpServerNC.TcpMessageNotificationEnumType.CONFIGURATION_URI,
						onKeycloakConfigurationReceived
				);

		NCRegistry.getTCPServerNC()
				.subscribe(
						TcpServerNC.TcpMessageNotificationEnumType.CONFIGURATION_URI,
						onActivationLinkReceived
				);

		NCRegistry.getTCPServerNC()
				.subscribe(
						TcpServerNC.TcpMessageNotificationEnumType.INVITATION_URI,
						onInvitationLinkReceived
				);
	}

	/**
	 * Maps each (flow, state) pair to a Callable that builds its controller. The manager can then
	 * create a screen when it is needed instead of in initialize.
	 */
	private Map<FlowStackContext.State<IdentityManagementFlow>, Callable<BaseViewController>> createInnersViewsControllers() {
		Map<FlowStackContext.State<IdentityManagementFlow>, Callable<BaseViewController>> factoryMap = new HashMap<>();
		this.registerBackupFlow(factoryMap);
		this.registerIdentityCreationFlow(factoryMap);
		this.registerKeycloakFlow(factoryMap);
		this.registerSyncFlow(factoryMap);
		this.registerLicenceActivationFlow(factoryMap);
		this.registerInvitationLinkFlow(factoryMap);
		return factoryMap;
	}


	private void registerBackupFlow(Map<FlowStackContext.State<IdentityManagementFlow>, Callable<BaseViewController>> factoryMap) {
		// Register all backup views
		factoryMap
			.put(new FlowStackContext.State<>(
						IdentityManagementFlow.BACKUP,
						IdentityManagementFlow.RestoreBackupState.ENTER_KEY),
						() -> new BackupKeyController(model.getBackupRestorationViewModel(), identityCreationFlowContext, root, this::close, false)
			);
		// Same controller class as ENTER_KEY; only the last constructor flag differs, true for the
		// legacy state.
		factoryMap
			.put(new FlowStackContext.State<>(
					IdentityManagementFlow.BACKUP,
					IdentityManagementFlow.RestoreBackupState.ENTER_KEY_LEGACY),
					() -> new BackupKeyController(model.getBackupRestorationViewModel(), identityCreationFlowContext, root, this::close, true)
			);
		factoryMap
			.put(new FlowStackContext.State<>(
								IdentityManagementFlow.BACKUP,
								IdentityManagementFlow.RestoreBackupState.SELECT_FILE),
								() -> new BackupFileNeededController(model.getBackupRestorationViewModel())
					);
		// FILE_CONFIRMATION is not evicted in onFlowStateChanged. The validate target chosen here
		// is fixed once the factory runs: with no owned identity it pushes ENTER_KEY_LEGACY,
		// otherwise ENTER_KEY.
		factoryMap
				.put(new FlowStackContext.State<>(
								IdentityManagementFlow.BACKUP,
								IdentityManagementFlow.RestoreBackupState.FILE_CONFIRMATION),
								() -> {
									var confirmationController = new BackupFileConfirmationController(model.getBackupRestorationViewModel(), identityCreationFlowContext);
									if (model.isEmptyOwnedIdentities()) {
										confirmationController.getButton_validate()
												.setOnAction(event -> identityCreationFlowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.ENTER_KEY_LEGACY));
									} else {
										confirmationController.getButton_validate()
												.setOnAction(event -> identityCreationFlowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.ENTER_KEY));
									}
									return confirmationController;
								}
				);
		factoryMap
				.put(new FlowStackContext.State<>(IdentityManagementFlow.BACKUP,
								IdentityManagementFlow.RestoreBackupState.DEVICE_BACKUP_SELECTION),
								() -> new DeviceBackupSelectionViewController(identityCreationFlowContext, model.getBackupRestorationViewModel())
				);
		factoryMap
				.put(new FlowStackContext.State<>(IdentityManagementFlow.BACKUP,
								IdentityManagementFlow.RestoreBackupState.PROFILE_BACKUP_SELECTION),
								() -> new ProfileBackupSelectionViewController(identityCreationFlowContext, model.getBackupRestorationViewModel())
				);
		factoryMap
				.put(new FlowStackContext.State<>(
								IdentityManagementFlow.BACKUP,
								IdentityManagementFlow.RestoreBackupState.KEYCLOAK_AUTHENTICATION),
								() -> new BackupRestorationKeycloakAuthenticationController(model.getBackupRestorationViewModel())
				);

		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.BACKUP,
						IdentityManagementFlow.RestoreBackupState.WARNING_MULTIDEVICE_LICENSE),
						() -> new BackupRestorationMultiDeviceWarningController(model.getBackupRestorationViewModel(), identityCreationFlowContext)
				);

		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.BACKUP,
						IdentityManagementFlow.RestoreBackupState.RESTORE_OTHER_PROFILE_CHOICE),
						() -> new ProfileRestoredController(model.getBackupRestorationViewModel(), identityCreationFlowContext)
				);
	}

	private void registerIdentityCreationFlow(Map<FlowStackContext.State<IdentityManagementFlow>, Callable<BaseViewController>> factoryMap) {
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.IDENTITY_CREATION,
						IdentityManagementFlow.IdentityCreationState.ON_BOARDING),
						() -> new OnBoardingController(identityCreationFlowContext)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.IDENTITY_CREATION,
						IdentityManagementFlow.IdentityCreationState.KNOWN_USER),
						() -> new RestaureProfileController(identityCreationFlowContext)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.IDENTITY_CREATION,
						IdentityManagementFlow.IdentityCreationState.IDENTITY_CREATION),
						() -> new IdentityCreationViewController(identityCreationFlowContext, model)
				);
	}

	private void registerKeycloakFlow(Map<FlowStackContext.State<IdentityManagementFlow>, Callable<BaseViewController>> factoryMap) {

		// Created once, right here, so this factory hands back that same instance on every call
		// instead of a new controller.
		var keycloakManualInputConfiguration = new KeycloakManualInputConfiguration(model);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.KEYCLOAK,
						IdentityManagementFlow.KeycloakState.KEYCLOAK_CONFIGURATION_MANUAL),
						() -> keycloakManualInputConfiguration
				);

		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.KEYCLOAK,
						IdentityManagementFlow.KeycloakState.KEYCLOAK_CONFIGURATION),
						() -> new KeycloakConfigurationSummaryViewController(model)
				);

		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.KEYCLOAK,
						IdentityManagementFlow.KeycloakState.KEYCLOAK_AUTHENTICATION_IN_PROGRESS),
						() -> new OnBoardingKeycloakAuthenticationInProgressController(model.getKeycloakModel())
				);

		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.KEYCLOAK,
						IdentityManagementFlow.KeycloakState.KEYCLOAK_SHOW_DETAILS),
						() -> new KeycloakBindingSelectionController(identityCreationFlowContext, model, root)
				);

		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.KEYCLOAK,
						IdentityManagementFlow.KeycloakState.KEYCLOAK_SELECT_IDENTITY),
						() -> new OwnedIdentityToBindSelectionController(identityCreationFlowContext, model)
				);
	}

	/**
	 * Target and source steps both share model.identitySyncModel. Only AUTHENTICATION_REQUIRED
	 * receives the whole model.
	 */
	private void registerSyncFlow(Map<FlowStackContext.State<IdentityManagementFlow>, Callable<BaseViewController>> factoryMap) {
		//Sync
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_TARGET,
						IdentityManagementFlow.SyncTargetState.CHOOSE_NAME),
						() -> new ChooseDeviceNameController(model.identitySyncModel)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_TARGET,
						IdentityManagementFlow.SyncTargetState.ENTER_CODE),
						() -> new EnterSessionNumberController(model.identitySyncModel)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_TARGET,
						IdentityManagementFlow.SyncTargetState.SHOW_CODE),
						() -> new ShowCodeViewController(model.identitySyncModel)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_TARGET,
						IdentityManagementFlow.SyncTargetState.AUTHENTICATION_REQUIRED),
						() -> new RestrictedTransferAuthenticationRequiredController(model)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_TARGET,
						IdentityManagementFlow.SyncTargetState.SUCCESS),
						() -> new SyncActivationStateController(model.identitySyncModel)
				);

		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_SOURCE,
						IdentityManagementFlow.SyncSourceState.SHOW_TRANSFER_RESTRICTED_DISCLAIMER),
						() -> new TransferRestrictedDisclaimerController(model.identitySyncModel)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_SOURCE,
						IdentityManagementFlow.SyncSourceState.SHOW_CODE),
						() -> new ShowSessionNumberViewController(model.identitySyncModel)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_SOURCE,
						IdentityManagementFlow.SyncSourceState.ENTER_CODE),
						() -> new EnterSasController(model.identitySyncModel)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_SOURCE,
						IdentityManagementFlow.SyncSourceState.CHOOSE_ACTIVE_DEVICE),
						() -> new ActiveDeviceSelectionController(model.identitySyncModel)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_SOURCE,
						IdentityManagementFlow.SyncSourceState.CONFIRM_NEW_DEVICE),
						() -> new ConfirmNewDeviceController(model.identitySyncModel)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.SYNC_SOURCE,
						IdentityManagementFlow.SyncSourceState.CONFIRMATION),
						() -> new ConfirmProfileActivationController(model.identitySyncModel)
				);
	}

	/**
	 * The lambda reads cachedIsEmpty when the factory runs, not at registration.
	 * onFlowStateChanged evicts this state's controller on each entry, so a rebuilt one sees the
	 * refreshed value.
	 */
	private void registerLicenceActivationFlow(Map<FlowStackContext.State<IdentityManagementFlow>, Callable<BaseViewController>> factoryMap) {
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.LICENCE_ACTIVATION,
						IdentityManagementFlow.LicenceActivationState.IDENTITY_SELECTION),
						() -> new LicenceActivationViewController(model, identityCreationFlowContext, cachedIsEmpty)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.LICENCE_ACTIVATION,
						IdentityManagementFlow.LicenceActivationState.LICENCE_DETAILS),
						() -> new LicenceDetailsViewController(model, identityCreationFlowContext)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.LICENCE_ACTIVATION,
						IdentityManagementFlow.LicenceActivationState.ACTIVATION_CONFIRMED),
						() -> new LicenceActivationConfirmationViewController(model)
				);
	}

	/**
	 * IDENTITY_SELECTION is evicted on each entry like the licence selection, so its factory reads
	 * the current cachedIsEmpty.
	 */
	private void registerInvitationLinkFlow(Map<FlowStackContext.State<IdentityManagementFlow>, Callable<BaseViewController>> factoryMap) {
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.INVITATION_LINK,
						IdentityManagementFlow.InvitationLinkState.IDENTITY_SELECTION),
						() -> new InvitationLinkIdentitySelectionController(model, identityCreationFlowContext, cachedIsEmpty)
				);
		factoryMap
				.put(new FlowStackContext.State<>(
						IdentityManagementFlow.INVITATION_LINK,
						IdentityManagementFlow.InvitationLinkState.CONTACT_SUMMARY),
						() -> new InvitationLinkContactSummaryController(model)
				);
	}


	/**
	 * Drives every screen change. It refreshes the identity flag and buttons, replaces the centre
	 * view, applies the state's texts, sets the drop area for the flows that handle it, and
	 * updates progress.
	 */
	private void onFlowStateChanged(FlowStackContext.State<IdentityManagementFlow> newValue, FlowStackContext.State<IdentityManagementFlow> oldValue) {
		// A null state, for example from a cleared context, or a repeat of the same state leaves
		// the current view untouched.
		if (newValue == null || newValue.equals(oldValue)){
			return;
		}

		var flow = newValue.flow();


        ViewControllerHelper.smartUIUpdate(() ->{

			// Read before the view is replaced so that factories run during replaceView, and the
			// text choices below, see the same value.
			cachedIsEmpty = model.isEmptyOwnedIdentities();
			this.back_button.setVisible(newValue.state().hasPrevious());
			// With no owned identity the close button is hidden, since closing leads back to the
			// MAIN layer.
			this.close_button.setVisible(!cachedIsEmpty);

			// For these three states the controller cached from an earlier visit is removed from
			// the manager and destroyed. This keeps the earlier instance from being shown again,
			// and the two selection factories read the fresh cachedIsEmpty.
			if (
					(newValue.flow() == IdentityManagementFlow.INVITATION_LINK && newValue.state() == IdentityManagementFlow.InvitationLinkState.IDENTITY_SELECTION)
							|| (newValue.flow() == IdentityManagementFlow.LICENCE_ACTIVATION && newValue.state() == IdentityManagementFlow.LicenceActivationState.IDENTITY_SELECTION)
							|| (newValue.flow() == IdentityManagementFlow.SYNC_TARGET && newValue.state() == IdentityManagementFlow.SyncTargetState.AUTHENTICATION_REQUIRED)
			) {
				BaseViewController evicted = viewManager.getControllers().remove(newValue);
				if (evicted != null) {
					evicted.destroy();
				}
			}
			// Done before the text handlers run, so the header and the new view change in the same
			// update.
			viewManager.replaceView(newValue, container, null, null);


			switch (flow){
				case IDENTITY_CREATION:
					handleIdentityCreationFlow(newValue);
					break;
				case KEYCLOAK:
					handleKeycloakflow(newValue);
					break;
				case SYNC_SOURCE:
					handleSyncSource(newValue);
					// Only SYNC_SOURCE detaches the drop area here. SYNC_TARGET,
					// LICENCE_ACTIVATION and INVITATION_LINK leave it as the previous state left
					// it.
					updateDroparea(false);
					break;
				case SYNC_TARGET:
					handleSyncTarget(newValue);
					break;
				case BACKUP:
					handleBackupFlow(newValue);
					break;
				case LICENCE_ACTIVATION:
					// The switch expressions below have no default and are exhaustive. This means
					// LicenceActivationState has exactly three constants and InvitationLinkState
					// exactly two.
					if (newValue.state() instanceof IdentityManagementFlow.LicenceActivationState activationState) {
						DisplayTextModel textModel = switch (activationState) {
							case IDENTITY_SELECTION -> cachedIsEmpty
									? LicenceActivationViewController.DISPLAY_TEXT_MODEL_EMPTY
									: LicenceActivationViewController.DISPLAY_TEXT_MODEL;
							case LICENCE_DETAILS -> LicenceDetailsViewController.DISPLAY_TEXT_MODEL;
							case ACTIVATION_CONFIRMED -> LicenceActivationConfirmationViewController.DISPLAY_TEXT_MODEL;
						};
						setTextModel(textModel);
						// The licence flow sets progress from its own state count and ordinal
						// rather than from the context stack, which is why the check below skips
						// updateProgressIndicator for it.
						progressIndicator.setNbStep(IdentityManagementFlow.LicenceActivationState.values().length);
						progressIndicator.setCurrentStep(activationState.ordinal());
					}
					break;
				case INVITATION_LINK:
					if (newValue.state() instanceof IdentityManagementFlow.InvitationLinkState invitationLinkState){
						DisplayTextModel textModel = switch (invitationLinkState) {
						    // The selection text is built from the model and cachedIsEmpty on each
						    // entry instead of using a fixed constant.
						    case IDENTITY_SELECTION -> InvitationLinkIdentitySelectionController.buildDisplayTextModel(this.model, cachedIsEmpty);
						    case CONTACT_SUMMARY -> InvitationLinkContactSummaryController.DISPLAY_TEXT_MODEL;
						};
						setTextModel(textModel);
					}
					break;
			}
			// Every other flow derives progress from the flow context's position.
			if (flow != IdentityManagementFlow.LICENCE_ACTIVATION) {
				updateProgressIndicator();
			}
		});
	}

	/**
	 * Sets the header text per creation step. The drop area is detached only when the state really
	 * is an IdentityCreationState.
	 */
	private void handleIdentityCreationFlow(FlowStackContext.State<IdentityManagementFlow> newValue) {
		if (newValue.state() instanceof IdentityManagementFlow.IdentityCreationState creationState){
			switch (creationState){
				case ON_BOARDING:
					this.setTextModel(OnBoardingController.DISPLAY_TEXT_MODEL);
					break;
				case IDENTITY_CREATION:
					this.setTextModel(IdentityCreationViewController.DISPLAY_TEXT_MODEL);
					break;
				case KNOWN_USER:
					this.setTextModel(RestaureProfileController.DISPLAY_TEXT_MODEL);
					break;
			}
			// Detach stays inside the type check, unlike handleKeycloakflow, which detaches
			// unconditionally.
			updateDroparea(false);
		}
	}

	private void handleKeycloakflow(FlowStackContext.State<IdentityManagementFlow> newValue) {
		if (newValue.state() instanceof IdentityManagementFlow.KeycloakState keycloakState){
			switch (keycloakState){
				case KEYCLOAK_CONFIGURATION_MANUAL:
					this.setTextModel(KeycloakManualInputConfiguration.DISPLAY_TEXT_MODEL);
					break;
				case KEYCLOAK_CONFIGURATION:
					// if you paste keycloak preconfiguration, it must invalidate the selected backup file
					model.getBackupRestorationViewModel().setSelectedFile(null);
					this.setTextModel(KeycloakConfigurationSummaryViewController.DISPLAY_TEXT_MODEL);
					break;
				case KEYCLOAK_AUTHENTICATION_IN_PROGRESS:
					this.setTextModel(RestrictedTransferAuthenticationRequiredController.AUTHENTICATION_REQUIRED_DISPLAY_TEXT_MODEL);
					break;
				case KEYCLOAK_SHOW_DETAILS:
					this.setTextModel(KeycloakBindingSelectionController.DISPLAY_TEXT_MODEL);
					break;
				case KEYCLOAK_SELECT_IDENTITY:
					this.setTextModel(OwnedIdentityToBindSelectionController.DISPLAY_TEXT_MODEL);
					break;
			}
		}
		// Runs even if the state is not a KeycloakState.
		updateDroparea(false);
	}

	private void handleBackupFlow(FlowStackContext.State<IdentityManagementFlow> newValue) {
		// Every backup step attaches the drop area, so a backup file can be dropped at any point
		// of the backup flow.
		if (newValue.state() instanceof IdentityManagementFlow.RestoreBackupState restoreBackupState){
			switch (restoreBackupState){
				// Clearing the file also means a later pick is a change away from null, which the
				// selected-file listener in initialize needs in order to push FILE_CONFIRMATION.
				case SELECT_FILE:
					// clear any previously selected backup file
					model.getBackupRestorationViewModel().setSelectedFile(null);
					this.setTextModel(BackupFileNeededController.DISPLAY_TEXT_MODEL);
					break;
				case FILE_CONFIRMATION:
					this.setTextModel(BackupFileConfirmationController.DISPLAY_TEXT_MODEL);
					break;
				case ENTER_KEY:
				case ENTER_KEY_LEGACY:
					this.setTextModel(BackupKeyController.DISPLAY_TEXT_MODEL);
					break;
				case DEVICE_BACKUP_SELECTION:
					this.setTextModel(DeviceBackupSelectionViewController.DISPLAY_TEXT_MODEL);
					break;
				case PROFILE_BACKUP_SELECTION:
					this.setTextModel(ProfileBackupSelectionViewController.DISPLAY_TEXT_MODEL);
					break;
				case KEYCLOAK_AUTHENTICATION:
					this.setTextModel(BackupRestorationKeycloakAuthenticationController.DISPLAY_TEXT_MODEL);
					break;
				case WARNING_MULTIDEVICE_LICENSE:
					this.setTextModel(BackupRestorationMultiDeviceWarningController.DISPLAY_TEXT_MODEL);
					break;
				case RESTORE_OTHER_PROFILE_CHOICE:
					this.setTextModel(ProfileRestoredController.DISPLAY_TEXT_MODEL);
					break;
			}
			updateDroparea(true);
		}
	}

	/**
	 * Sets only header texts; the drop area is left in whatever state it was in.
	 */
	private void handleSyncTarget(FlowStackContext.State<IdentityManagementFlow> newValue) {
		if (newValue.state() instanceof IdentityManagementFlow.SyncTargetState state){
			switch (state){
				case CHOOSE_NAME:
					this.setTextModel(ChooseDeviceNameController.DISPLAY_TEXT_MODEL);
					break;
				case ENTER_CODE:
					this.setTextModel(EnterSessionNumberController.RECIPIENT_DISPLAY_TEXT_MODEL);
					break;
				case SHOW_CODE:
					this.setTextModel(ShowCodeViewController.TARGET_DISPLAY_TEXT_MODEL);
					break;
				case AUTHENTICATION_REQUIRED:
					this.setTextModel(RestrictedTransferAuthenticationRequiredController.AUTHENTICATION_REQUIRED_DISPLAY_TEXT_MODEL);
					break;
				case SUCCESS:
					this.setTextModel(SyncActivationStateController.DISPLAY_TEXT_MODEL);
					break;
			}
		}
	}

	/**
	 * The drop area for this flow is detached by the caller after this returns.
	 */
	private void handleSyncSource(FlowStackContext.State<IdentityManagementFlow> newValue) {
		if (newValue.state() instanceof IdentityManagementFlow.SyncSourceState state){
			switch (state){
				case SHOW_TRANSFER_RESTRICTED_DISCLAIMER:
					this.setTextModel(TransferRestrictedDisclaimerController.RESTRICTED_DISPLAY_TEXT_MODEL);
					break;
				case SHOW_CODE:
					this.setTextModel(ShowCodeViewController.SOURCE_DISPLAY_TEXT_MODEL);
					break;
				case ENTER_CODE:
					this.setTextModel(EnterSasController.SOURCE_DISPLAY_TEXT_MODEL);
					break;
				case CHOOSE_ACTIVE_DEVICE:
					this.setTextModel(ActiveDeviceSelectionController.DISPLAY_TEXT_MODEL);
					break;
				case CONFIRM_NEW_DEVICE:
					this.setTextModel(ConfirmNewDeviceController.DISPLAY_TEXT_MODEL);
					break;
				case CONFIRMATION:
					this.setTextModel(ConfirmProfileActivationController.DISPLAY_TEXT_MODEL);
					break;
			}
		}
	}


	/**
	 * Total is past steps, the current one and the most still ahead. For example, position 2 with
	 * 3 remaining gives 6 steps with step 2 current.
	 */
	private void updateProgressIndicator(){
		int cur = identityCreationFlowContext.getCurrentPosition();
		int remaining = identityCreationFlowContext.getMaxRemainingSteps();
		progressIndicator.setNbStep(cur + remaining + 1);
		progressIndicator.setCurrentStep(cur);
	}

	/**
	 * true attaches the drop area to the layout, false detaches it; only handleBackupFlow passes
	 * true.
	 */
	private void updateDroparea(boolean activate){
		if (activate) {
			droparea.dispatchLayoutAttached();
		} else {
			droparea.dispatchLayoutDetached();
		}
	}

	// Bindings helper method
	private void bindUi() {
		// manage the lifecycle of the node connecting the property of node to the same boolean property
		this.sub_text.managedProperty()
				.bind(sub_text.visibleProperty());
		// managed follows visible so hidden labels take no layout space. Visibility follows
		// whether the resolved text is empty.
		this.sub_text.visibleProperty()
				.bind(sub_text.textProperty().isNotEmpty());

		// add progress indicator to view
		this.progress_container.getChildren().add(progressIndicator.getRoot());
		// The container's visibility mirrors the indicator root's visibility, so hiding the
		// indicator also collapses its slot.
		this.progress_container.managedProperty()
				.bind(progress_container.visibleProperty());
		this.progress_container.visibleProperty()
				.bind(progressIndicator.getRoot().visibleProperty());

		// The hyperlink and help prompt disappear whenever their i18n-resolved text is empty.
		this.hyperlink.managedProperty()
				.bind(this.hyperlink.visibleProperty());
		this.hyperlink.visibleProperty()
				.bind(this.hyperlink.textProperty().isNotEmpty());

		this.help_prompt.managedProperty()
				.bind(this.help_prompt.visibleProperty());
		this.help_prompt.visibleProperty()
				.bind(this.help_prompt.textProperty().isNotEmpty());
	}

	/**
	 * Copies every field of the text model into the observable model, overwriting all of them.
	 * This means a field that is null in the new model clears what the previous screen set.
	 */
	private void setTextModel(DisplayTextModel displayTextModel){
		this.model.setHelpPrompt(displayTextModel.helpPrompt());
		this.model.setHyperlinkText(displayTextModel.hyperlinkText());
		model.setSubText(displayTextModel.subText());
		// The parameter holder is read once here, so the sub text shows the values current when
		// the state was entered. A null holder stores null parameters.
		model.setSubTextParam(displayTextModel.subTextParam()!= null ? displayTextModel.subTextParam().get() : null);
		model.setHyperlinkUri(displayTextModel.hyperlinkUrl());
		model.setTitle(displayTextModel.title());
	}

	// I18n binding
	private void bindText(){
		// Model properties hold i18n keys, and these bindings resolve them to display strings
		// whenever a key changes.
		hyperlink.textProperty().bind(bindI18Key(model.hyperlinkTextProperty()));
		title.textProperty().bind(bindI18Key(model.titleProperty()));
		help_prompt.textProperty().bind(bindI18Key(model.helpPromptProperty()));
		sub_text.textProperty().bind(
			Bindings.createStringBinding(() -> {
				// A null key shows an empty string rather than being looked up.
				String key = model.subTextProperty().get();
				if (key == null) return "";
				// The binding depends on both the key and the parameter property, so changing
				// either re-formats the text. Null parameters select the plain lookup without
				// format arguments.
				Object[] params = model.getSubTextParam().get();
				if (params != null) {
					return ViewControllerHelper.getString(key, params);
				} else {
					return ViewControllerHelper.getString(key);
				}
			}, model.subTextProperty(),  model.getSubTextParam())
		);

		// The click handler is rebuilt whenever the URI key changes. A null key removes any
		// handler.
		hyperlink.onActionProperty()
				.bind(
						Bindings.createObjectBinding(() -> {
									// The URI is stored as an i18n key and resolved through
									// getString only at click time, before the browser is
									// launched.
									if (model.getHyperlinkUri() == null) return null;
									return e -> {
										try {
											AppRuntimeHelper.launchBrowser(ViewControllerHelper.getString(model.getHyperlinkUri()));
										} catch (IOException | IllegalArgumentException ex){
											// Browser launch failures are rethrown unchecked from
											// inside the event handler.
											throw new RuntimeException(ex);
										}
									};
								},
								model.hyperlinkUriProperty()
						)
				);
	}

	/**
	 * Wraps a key property in a string binding that resolves it through
	 * ViewControllerHelper.getString, giving an empty string for a null key.
	 */
	private StringBinding bindI18Key(StringProperty stringProperty){
			return
				Bindings.createStringBinding(() -> {
							if (stringProperty.get() == null ) return "";
							return ViewControllerHelper.getString(stringProperty.get());
						},
						stringProperty
				);
	}

	@Override
	public Region getLayout() {
		return root;
	}

	@Override
	public void onLayoutAttached() {

	}

	@Override
	public void onLayoutDetached() {

	}

	/**
	 * Only the primary mouse button closes the layer.
	 */
	private void handleCloseButton(MouseEvent e) {
		if (e.getButton() != MouseButton.PRIMARY) return;
		this.close();
	}

	/**
	 * The order is reset model, then reset the flow to onboarding, then switch to the MAIN layer.
	 * This way the next opening of this layer starts from ON_BOARDING.
	 */
	private void close(){
		model.reset();
		resetFlowToOnBoarding();
		MainStackManager.displayedLayerState.pushState(
				DisplayedLayerWrapper.of(
						MainStackManager.DisplayedLayer.MAIN
				)
		);
	}

	/**
	 * Static, so it can reset the shared context without an instance. It empties the stack and
	 * then leaves ON_BOARDING as its only entry.
	 */
	public static void resetFlowToOnBoarding(){
		identityCreationFlowContext.clearContext();
		identityCreationFlowContext.pushState(IdentityManagementFlow.IDENTITY_CREATION,	IdentityManagementFlow.IdentityCreationState.ON_BOARDING);
	}

	/**
	 * Pops one state; the same primary-button rule as close applies.
	 */
	private void handleBackButton(MouseEvent e) {
		if (e.getButton() != MouseButton.PRIMARY) return;
		// when there is no previous state, fall back to the initial state

		if(!identityCreationFlowContext.goToPreviousState()){
			// No previous state exists, so the start state is computed again without the keycloak
			// URL check. A stored configuration URL therefore does not reopen the keycloak screen
			// from the back button.
			computeAndPushInitialState(false);
		}
	}

	/**
	 * A keycloak configuration URL takes precedence and keeps the identity layer open. Otherwise
	 * the layer depends on whether any owned identity exists: with none the identity layer is
	 * shown, else MAIN. ON_BOARDING is pushed in every case, with the keycloak state on top of it
	 * when a URL is present.
	 */
	private void computeAndPushInitialState(boolean withKeycloackConfCheck) {
		IdentityManagementFlow newIdMgtFlow = null;
		IFlowState<IdentityManagementFlow, ?> newIdMgtFlowState = null;
		DisplayedLayerWrapper newLayerState = null;

		// The check is skipped when the flag is false, and a null or empty URL is treated as
		// absent.
		if (withKeycloackConfCheck &&
			model.keycloakConfigurationUrl() != null && !model.keycloakConfigurationUrl().isEmpty()){
				newIdMgtFlow = IdentityManagementFlow.KEYCLOAK;
				newIdMgtFlowState = IdentityManagementFlow.KeycloakState.KEYCLOAK_CONFIGURATION;
				newLayerState = DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.OWNED_IDENTITY_MANAGEMENT);
		}
		// This runs only when the keycloak branch did not choose a state. No owned identity keeps
		// the identity layer up, and otherwise the MAIN layer is chosen.
		if (model.isEmptyOwnedIdentities() && newIdMgtFlowState == null) {
			newLayerState = DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.OWNED_IDENTITY_MANAGEMENT);

		} else if (newIdMgtFlowState == null){
			newLayerState = DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.MAIN);
		}
		// The flow state is pushed before the layer, so the identity layer shows the onboarding
		// screen, or the computed keycloak screen, when it appears.
		identityCreationFlowContext.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.ON_BOARDING);
		// The keycloak state is pushed above ON_BOARDING, so going back from it returns to
		// onboarding.
		if (newIdMgtFlowState != null) {
			identityCreationFlowContext.pushState(newIdMgtFlow, newIdMgtFlowState);
		}
		// Runs last, after the flow states, whatever branch was taken; newLayerState is set on
		// every path above.
		MainStackManager.displayedLayerState.pushState(newLayerState);
	}
}
