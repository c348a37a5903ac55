/*
 * Shows the invitation-link contact summary: the invited contact's name and description, a button
 * that sends the invitation from the owned identity chosen in the previous step, and a QR code of
 * that owned identity's own URL. All inputs are read from the shared flow model when the view is
 * attached or the button is pressed. Sending disables the button and runs on a background task. On
 * failure the button is enabled again. On success the task selects the identity, resets the model
 * and flow stack and shows the main layer, then polls the database to select the new discussion. A
 * generation counter, bumped on each attach and detach, drops QR images that finish after the view
 * has changed.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.invitation_link;

import io.olvid.engine.engine.types.identities.ObvUrlIdentity;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

public class InvitationLinkContactSummaryController extends BaseViewController {

    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            null, null, null, null, null);

    // region attributes
    private final StackPane rootContainer;
    private final VBox mainVbox;
    private final Label contactNameLabel;
    private final Label descriptionLabel;
    private final Button enterContactButton;
    private final Label scanLabel;
    private final ImageView qrCodeImageView;
    private final IdentityManagementFlowModel model;
    /**
     * Identifies the current attach; an async QR result is applied only if the value it captured
     * still equals this field.
     */
    private int qrCodeGeneration;
    // endregion

    public InvitationLinkContactSummaryController(IdentityManagementFlowModel model) {
        this.model = model;

        this.rootContainer = new StackPane();
        this.mainVbox = new VBox();
        this.contactNameLabel = new Label();
        this.descriptionLabel = new Label();
        this.enterContactButton = new Button();
        this.scanLabel = new Label();
        this.qrCodeImageView = new ImageView();

        // contact name
        contactNameLabel.getStyleClass().add("u-title-lg");
        contactNameLabel.setWrapText(true);
        contactNameLabel.setAlignment(Pos.CENTER);

        // description text
        descriptionLabel.getStyleClass().add("u-body-md");
        descriptionLabel.setWrapText(true);
        descriptionLabel.setAlignment(Pos.CENTER);
        descriptionLabel.setTextAlignment(TextAlignment.CENTER);

        // enter contact button
        enterContactButton.getStyleClass().addAll("c-button", "c-button--primary", "c-button--md");
        ButtonSizeHelper.applyWithPadding(enterContactButton, ButtonSizeHelper.Size.MD);
        // The button's minimum width follows the root's minimum of 450, so it spans the whole
        // panel.
        enterContactButton.minWidthProperty().bind(rootContainer.minWidthProperty());
        enterContactButton.setAlignment(Pos.CENTER);
        enterContactButton.setText(ViewControllerHelper.getString("invitation_link_enter_contact_button"));
        enterContactButton.setOnMouseClicked(event -> onEnterContact());

        // scan label with separators
        HBox separatorBox = new HBox();
        separatorBox.setAlignment(Pos.CENTER);
        separatorBox.setSpacing(8);
        Separator leftSep = new Separator();
        leftSep.setPrefWidth(80);
        Separator rightSep = new Separator();
        rightSep.setPrefWidth(80);
        scanLabel.getStyleClass().add("u-body-sm");
        scanLabel.setText(ViewControllerHelper.getString("invitation_link_scan_your_code_label"));
        separatorBox.getChildren().addAll(leftSep, scanLabel, rightSep);

        // QR code image
        qrCodeImageView.setFitWidth(160);
        qrCodeImageView.setFitHeight(160);
        qrCodeImageView.setPreserveRatio(true);

        // main layout
        mainVbox.setAlignment(Pos.CENTER);
        mainVbox.setSpacing(16);
        mainVbox.setPadding(new Insets(8, 0, 8, 0));
        mainVbox.getChildren().addAll(contactNameLabel, descriptionLabel, enterContactButton, separatorBox, qrCodeImageView);

        rootContainer.getChildren().add(mainVbox);
        rootContainer.setMinWidth(450);
        // Binding the maximum to the minimum fixes the root width at 450.
        rootContainer.maxWidthProperty().bind(rootContainer.minWidthProperty());

        bindLifecycle();
    }

    private void onEnterContact() {
        // Both values are read on the UI thread before the background task, so later changes to
        // the model do not affect this send.
        OwnedIdentityInfo selectedIdentity = model.invitationLinkSelectedIdentityProperty().get();
        String invitationUrl = model.getInvitationLinkUrl();

        // Without either value nothing is sent, and the button is left enabled.
        if (selectedIdentity == null || invitationUrl == null) {
            AppLogger.e("InvitationLinkContactSummaryController: missing identity or URL");
            return;
        }

        // Captured before the task because the success path calls model.reset() before the
        // discussion polling needs the contact's bytes.
        ObvUrlIdentity invitationIdentity = model.getInvitationLinkIdentity();

        // disable button while the invitation is being sent
        enterContactButton.setDisable(true);

        // Sending the invitation and the later database polling both stay off the UI thread.
        AsyncTaskExecutor.submitTask(() -> {
            boolean success = InvitationApi.sendInvitation(invitationUrl, selectedIdentity.bytesOwnedIdentity());
            if (!success) {
                AppLogger.e("InvitationLinkContactSummaryController: sendInvitation failed");
                // On failure only the button is re-enabled; the user stays on this screen and can
                // retry.
                ViewControllerHelper.smartUIUpdate(() -> enterContactButton.setDisable(false));
                return;
            }

            // navigate to main view
            ViewControllerHelper.smartUIUpdate(() -> {
                SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(selectedIdentity);
                model.reset();

                FlowStackContext<IdentityManagementFlow> flowContext = model.getFlowContext();
                flowContext.clearContext();
                flowContext.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.ON_BOARDING);

                MainStackManager.displayedLayerState.pushState(
                        MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.MAIN));
            });

            // try to auto-select the discussion
            OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(selectedIdentity.bytesOwnedIdentity());
            // Polling is skipped if the owned identity is missing from the database or the link
            // carried no contact identity.
            if (ownedIdentity != null && invitationIdentity != null) {
                byte[] contactBytes = invitationIdentity.getBytesIdentity();
                int attempts = 10;
                for (int attempt = 0; attempt < attempts; attempt++) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                    Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(ownedIdentity.getItemId(), contactBytes);
                    if (discussion != null) {
                        NCRegistry.getUIActionNC().postNotification(
                                GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED,
                                        discussion.getItemId()));
                        break;
                    }
                }
            }
        });
    }

    @Override
    public Region getLayout() {
        return rootContainer;
    }

    @Override
    public void onLayoutAttached() {
        // Each attach refreshes the labels from the model; if the link identity is null, the
        // labels keep whatever text they had before.
        ObvUrlIdentity identity = model.getInvitationLinkIdentity();
        OwnedIdentityInfo selectedIdentity = model.invitationLinkSelectedIdentityProperty().get();
        // Example: the first attach sets the counter to 1 and starts a QR task; a detach bumps it
        // to 2; when that task finishes, 1 does not equal 2 and the stale image is dropped.
        int generation = ++qrCodeGeneration;

        if (identity != null) {
            contactNameLabel.setText(identity.displayName);
            descriptionLabel.setText(ViewControllerHelper.getString(
                    "invitation_link_contact_description", identity.displayName));
        }

        // generate QR code of user's own identity
        if (selectedIdentity != null) {
            AsyncTaskExecutor.submitTask(() -> {
                String myUrl = InvitationApi.getUrlRepresentation(selectedIdentity);
                // A null URL sets no image, so the view stays empty, as detach has already cleared
                // it.
                if (myUrl != null) {
                    Image qr = createQrCode(myUrl);
                    ViewControllerHelper.smartUIUpdate(() -> {
                        if (generation == qrCodeGeneration) {
                            qrCodeImageView.setImage(qr);
                        }
                    });
                }
            });
        }
        // Re-enabled on each attach in case a previous send left the button disabled.
        enterContactButton.setDisable(false);
    }

    @Override
    public void onLayoutDetached() {
        // Bumping the counter invalidates any QR task still running, and clearing the image avoids
        // showing an old code on the next attach.
        qrCodeGeneration++;
        qrCodeImageView.setImage(null);
        enterContactButton.setDisable(false);
    }

    private Image createQrCode(String url) {
        // QRGen renders a 300 by 300 PNG into memory, which is decoded as a JavaFX Image; the
        // image view scales it down to 160 while keeping its ratio.
        ByteArrayOutputStream byteArrayOutputStream = QRCode.from(url).to(ImageType.PNG)
                .withSize(300, 300).stream();
        return new Image(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
    }
}
