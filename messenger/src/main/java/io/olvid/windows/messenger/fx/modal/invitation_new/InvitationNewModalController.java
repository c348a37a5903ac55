/*
 * Shows a modal that renders the selected owned identity's invitation link as a QR code, with two
 * buttons: one copies that link to the system clipboard, the other reads text from the clipboard
 * and sends an invitation with it. The constructor captures the selected identity before calling
 * loadFxml, and initialize builds the link from it. When no identity is selected, initialize
 * returns early, so the image stays empty and the buttons get no handlers or size bindings. The
 * import handler closes the modal only after a successful send.
 */
package io.olvid.windows.messenger.fx.modal.invitation_new;

import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.helpers.SizeObserver;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

@FXMLView(path = "fx/modal/invitation_new/invitation_new_modal.fxml")
public class InvitationNewModalController extends BaseModalController {
    @FXML
    private VBox invitation_container;

    @FXML
    private ImageView qrcode_image_view;

    @FXML
    private Button button_import_link;

    @FXML
    private Button button_export_link;

    /**
     * Null until initialize runs with an identity present; the copy handler is attached only after
     * it is set.
     */
    private String invitationUrl;
    /**
     * Read once at construction, so a later change of selected identity does not affect this
     * modal.
     */
    private final Optional<OwnedIdentityInfo> currentOwnedIdentityInfo;

    public InvitationNewModalController() {
        this.currentOwnedIdentityInfo = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        loadFxml();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        if (this.currentOwnedIdentityInfo.isEmpty()) {
            return;
        }
        this.invitationUrl = InvitationApi.getUrlRepresentation(currentOwnedIdentityInfo.get());
        qrcode_image_view.setImage(createQrCodeImage(invitationUrl));
        button_export_link.setOnMouseClicked(event -> eventHandlerCopyUrlInvitationLinkToClipboard());
        button_import_link.setOnMouseClicked(event -> eventHandlerSendInvitationFromClipboard());

        // Both buttons are bound to the full modal width and resize with it.
        button_export_link.prefWidthProperty().bind(getModalWidth());
        button_import_link.prefWidthProperty().bind(getModalWidth());
        // One derived height property is shared so both buttons keep the same height as the modal
        // resizes.
        ReadOnlyDoubleProperty buttonHeightProperty = SizeObserver.getObservableSizePercentWithMax(getModalHeight(), 10, 40d);
        button_export_link.prefHeightProperty().bind(buttonHeightProperty);
        button_import_link.prefHeightProperty().bind(buttonHeightProperty);
    }

    @Override
    public Region getLayout() {
        return invitation_container;
    }


    private Image createQrCodeImage(String invitationUrl) {
        // The QR code is encoded as a 400 by 400 PNG in memory, and its bytes are then handed to
        // the JavaFX Image decoder.
        ByteArrayOutputStream out = QRCode.from(invitationUrl).to(ImageType.PNG).withSize(400, 400).stream();
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        return new Image(in);
    }

    //region Event handlers
    private void eventHandlerCopyUrlInvitationLinkToClipboard() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putString(invitationUrl);
        clipboard.setContent(content);
    }

    private void eventHandlerSendInvitationFromClipboard() {
        if (this.currentOwnedIdentityInfo.isEmpty()) {
            return;
        }
        Clipboard clipboard = Clipboard.getSystemClipboard();
        // The clipboard holds no plain text when this returns null.
        String clipboardContent = (String) clipboard.getContent(DataFormat.PLAIN_TEXT);
        // An empty clipboard and a rejected invitation are handled alike: an error is logged and
        // the modal stays open.
        if (clipboardContent == null || !InvitationApi.sendInvitation(clipboardContent, currentOwnedIdentityInfo.get().bytesOwnedIdentity())) {
            AppLogger.e("Invitation is not valid !!");
        } else {
            closeModalDelegate.run();
        }
    }
    //endregion
}
