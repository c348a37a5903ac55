/*
 * Builds, in code, the new-contact modal body, which has two tabs. The share tab shows a QR code
 * of the selected owned identity's invitation URL, with that identity's bubble overlaid and a
 * read-only copyable link. The import tab takes a typed identity and sends an invitation. The
 * constructor builds every node first, then initialize fills in the QR image, link and bubble and
 * wires the tab switching. The static builder wraps the root in a modal flow whose close action
 * the controller runs after a successful invitation.
 */
package io.olvid.windows.messenger.fx.modal.qrcode;

import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.ModalFlowController;
import io.olvid.windows.messenger.fx.modal.standard_ui.state_builder.ModalBuilderInterfaces;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

public class QrCodeModalController extends BaseViewController {

    /**
     * CSS pseudo-class toggled on the import text field so a stylesheet can style a failed
     * invitation attempt.
     */
    public static final PseudoClass ERROR_PSEUDO_CLASS = PseudoClass.getPseudoClass("error");

    private VBox root;

    private ImageView qrcode_image_view;
    private Button copyButton;
    private TextField link;
    private StackPane bubble_container;

    private ToggleButton share_id_toggle;
    private ToggleButton import_id_toggle;
    private Region share_id_container;
    private Region import_id_container;
    private TextField inputId;
    private Button validate;

    private Label description;

    /**
     * Set only by createQrCodeImage. It is both the QR payload and the text shown in and copied
     * from the link field, and it is empty when no owned identity is selected.
     */
    private String invitationUrl;

    /**
     * Called only after an invitation is sent successfully; builder passes the flow controller's
     * close.
     */
    private final Runnable close;

    public QrCodeModalController(Runnable close) {
        this.close = close;
        // buildView must run first, because initialize and initPaneSwitch dereference the nodes it
        // creates.
        buildView();
        initialize();
    }

    /**
     * The controller is created here with the flow's close as its callback, and its root is handed
     * to the modal as the inner node, with a localized title and no buttons added by this chain.
     */
    public static <StateId> ModalBuilderInterfaces.AllBuilder builder(ModalFlowController<StateId> flowController) {
        QrCodeModalController qrCodeModalController = new QrCodeModalController(flowController::close);
        return ModalFlowController.builder()
                .withInnerNode(qrCodeModalController.root)
                .withTitle(ViewControllerHelper.RESOURCE_BUNDLE.getString("modal.new_contact.title"))
                .withoutButton();
    }

    // region --- BUILDERS ---

    private void buildView() {
        root = new VBox();
        root.setAlignment(Pos.TOP_CENTER);
        root.getChildren().addAll(
                buildDescription(),
                buildTabBar(),
                buildShareContainer(),
                buildImportContainer()
        );
    }

    private Label buildDescription() {
        // This initial text is replaced once initPaneSwitch binds textProperty, so after that the
        // text must not be set directly, because JavaFX rejects setting a bound property.
        description = new Label(ViewControllerHelper.getString("modal_new_contact_import_description")); //NOSONAR
        description.setMaxWidth(Double.MAX_VALUE);
        description.getStyleClass().add("u-title-md");
        VBox.setMargin(description, new Insets(0, 0, 32, 0));
        return description;
    }

    private HBox buildTabBar() {
        ToggleGroup group = new ToggleGroup();

        share_id_toggle = new ToggleButton(ViewControllerHelper.getString("modal_new_contact_tab_share_my_id"));
        share_id_toggle.setMaxWidth(Double.MAX_VALUE);
        // Share is preselected, so the share container is the one visible when the modal opens.
        share_id_toggle.setSelected(true);
        share_id_toggle.setToggleGroup(group);
        share_id_toggle.getStyleClass().addAll("c-surface-button", "u-cr--l-md");
        ButtonSizeHelper.apply(share_id_toggle, ButtonSizeHelper.Size.SM);
        HBox.setHgrow(share_id_toggle, Priority.ALWAYS);

        import_id_toggle = new ToggleButton(ViewControllerHelper.getString("modal_new_contact_tab_import_an_id"));
        import_id_toggle.setMaxWidth(Double.MAX_VALUE);
        import_id_toggle.setToggleGroup(group);
        import_id_toggle.getStyleClass().addAll("c-surface-button", "u-cr--r-md");
        ButtonSizeHelper.apply(import_id_toggle, ButtonSizeHelper.Size.SM);
        HBox.setHgrow(import_id_toggle, Priority.ALWAYS);

        // Both toggles grow to split the bar width equally; the left and right corner style
        // classes round the bar's outer ends.
        HBox tabBar = new HBox(share_id_toggle, import_id_toggle);
        tabBar.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-lg");
        VBox.setMargin(tabBar, new Insets(0, 0, 40, 0));
        return tabBar;
    }

    private VBox buildShareContainer() {
        qrcode_image_view = new ImageView();
        // The QR image sits at the bottom of the stack and the 56x56 bubble box at the top, so the
        // owned identity's bubble is drawn over the top-center of the QR code.
        StackPane.setAlignment(qrcode_image_view, Pos.BOTTOM_CENTER);

        bubble_container = new StackPane();
        bubble_container.setMaxSize(56, 56);
        bubble_container.setPrefSize(56, 56);
        StackPane.setAlignment(bubble_container, Pos.TOP_CENTER);

        StackPane qrStack = new StackPane(qrcode_image_view, bubble_container);
        // Capping the max size at the preferred size stops the parent VBox from stretching the
        // stack to full width, which keeps the bubble aligned to the image.
        qrStack.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        VBox.setMargin(qrStack, new Insets(0, 0, 40, 0));

        Region lineLeft = new Region();
        lineLeft.setMaxHeight(1);
        lineLeft.getStyleClass().addAll("u-line", "u-line--primary");
        HBox.setHgrow(lineLeft, Priority.ALWAYS);

        Region lineRight = new Region();
        lineRight.setMaxHeight(1);
        lineRight.getStyleClass().addAll("u-line", "u-line--primary");
        HBox.setHgrow(lineRight, Priority.ALWAYS);

        Label linkLabel = new Label(ViewControllerHelper.getString("modal_new_contact_sheared_link_description")); //NOSONAR
        linkLabel.getStyleClass().add("u-title-lg");

        // Two growing one-pixel lines on either side of the label form a centered "divider with
        // text".
        HBox separator = new HBox(21, lineLeft, linkLabel, lineRight);
        separator.setAlignment(Pos.CENTER);
        VBox.setMargin(separator, new Insets(0, 0, 24, 0));

        link = new FxTextFieldBuilder().styleClasses("c-input--readonly").build();
        link.setEditable(false);
        HBox.setHgrow(link, Priority.ALWAYS);

        Node copyIcon = FxIcons.icon(FxIcons.COPY(), 20.0, 20.0, 20.0, 20.0);
        copyIcon.getStyleClass().add("fx-icon--on-primary");
        copyButton = new Button();
        copyButton.setGraphic(copyIcon);
        copyButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applySquare(copyButton, ButtonSizeHelper.Size.MEDIUM_LARGE);
        // The copy button copies the stored invitationUrl, not the field's text; both hold the
        // same value because the field is read-only.
        copyButton.setOnAction(event -> copyAction());

        HBox linkRow = new HBox(12, link, copyButton);
        VBox.setMargin(linkRow, new Insets(0, 0, 36, 0));

        VBox container = new VBox(qrStack, separator, linkRow);
        container.setAlignment(Pos.TOP_CENTER);
        share_id_container = container;
        return container;
    }

    private VBox buildImportContainer() {
        inputId = new FxTextFieldBuilder().build();
        VBox.setMargin(inputId, new Insets(0, 0, 32, 0));

        validate = new Button(ViewControllerHelper.getString("button_label_validate"));
        validate.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(validate, ButtonSizeHelper.Size.MD);

        VBox container = new VBox(inputId, validate);
        container.setAlignment(Pos.TOP_CENTER);
        VBox.setMargin(container, new Insets(0, 0, 32, 0));
        import_id_container = container;
        return container;
    }

    // endregion

    private void initialize() {
        // createQrCodeImage assigns invitationUrl as a side effect, so it must run before the link
        // text is set from that field.
        qrcode_image_view.setImage(createQrCodeImage());
        link.setText(invitationUrl);

        IdentityBubble ownedIdentityBubble = new IdentityBubble(28.0);
        Optional<OwnedIdentityInfo> selectedOwnedIdentityInfo =
                SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        // With no selected owned identity, an empty bubble is still added to the container.
        selectedOwnedIdentityInfo.ifPresent(info -> BubbleUtils.setBubbleData(info, ownedIdentityBubble));
        bubble_container.getChildren().add(ownedIdentityBubble);

        initPaneSwitch();
    }

    private void initPaneSwitch() {
        // Binding managed to visible makes the hidden tab's container take no layout space, so
        // only the selected tab's content affects the modal's size.
        share_id_container.managedProperty().bind(share_id_container.visibleProperty());
        share_id_container.visibleProperty().bind(share_id_toggle.selectedProperty());

        import_id_container.managedProperty().bind(import_id_container.visibleProperty());
        import_id_container.visibleProperty().bind(import_id_toggle.selectedProperty());

        validate.setOnAction(event -> eventHandlerSendInvitation());

        // keep one tab always selected
        import_id_toggle.getToggleGroup().selectedToggleProperty().addListener((observable, oldToggle, newToggle) -> {
            if (newToggle == null) {
                oldToggle.setSelected(true);
            }
        });

        // The description follows the share toggle: share selected gives the shared description,
        // otherwise the import description, matching the initial text set in buildDescription.
        description.textProperty().bind(
                Bindings.when(share_id_toggle.selectedProperty())
                        .then(ViewControllerHelper.getString("modal_new_contact_sheared_description"))
                        .otherwise(ViewControllerHelper.getString("modal_new_contact_import_description"))
        );
    }

    // region --- ACTIONS ---

    private Image createQrCodeImage() {
        Optional<OwnedIdentityInfo> identity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        if (identity.isPresent()) {
            invitationUrl = InvitationApi.getUrlRepresentation(identity.get());
        } else {
            invitationUrl = "";
            AppLogger.e("Unable to find current identity for invitation link !!!");
        }
        // Renders a 250x250 PNG into memory, and its bytes are decoded back into a JavaFX Image
        // without touching disk.
        int size = 250;
        ByteArrayOutputStream out = QRCode
                .from(invitationUrl)
                .to(ImageType.PNG)
                .withSize(size, size)
                .stream();
        return new Image(new ByteArrayInputStream(out.toByteArray()));
    }

    private void eventHandlerSendInvitation() {
        Optional<OwnedIdentityInfo> ownedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        // Short-circuit evaluation means get() is reached only when an identity is present; a
        // missing identity or a false return from sendInvitation both count as an error.
        boolean isInError = ownedIdentity.isEmpty()
                || !InvitationApi.sendInvitation(inputId.getText(), ownedIdentity.get().bytesOwnedIdentity());
        // The error state is set on every attempt, so a later success clears a previous error
        // styling.
        inputId.pseudoClassStateChanged(ERROR_PSEUDO_CLASS, isInError);
        // The input is cleared whether or not sending succeeded, so a failed identity must be
        // typed again.
        inputId.setText("");
        if (!isInError) {
            close.run();
        }
    }

    private void selectAndCopyAction() {
        // Selecting the text first gives visual feedback of what was copied before the clipboard
        // is written.
        link.selectAll();
        copyAction();
    }

    private void copyAction() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putString(invitationUrl);
        // Replaces the whole system clipboard content with the URL string, then shows a success
        // toast.
        clipboard.setContent(content);
        Toast.success(
                ViewControllerHelper.getString("toast_link_copied_title"),
                ViewControllerHelper.getString("toast_link_copied_message")
        );
    }

    // endregion

    // region --- BaseViewController ---

    @Override
    public void initialize(URL location, ResourceBundle resources) { }

    /**
     * The view is built in code rather than loaded from FXML, so the FXML-style initialize above
     * does nothing and the layout is simply the root VBox.
     */
    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() { }

    @Override
    public void onLayoutDetached() { }

    // endregion

    public Node getRoot() {
        // Returns the same node as getLayout, typed as a plain Node.
        return root;
    }

}
