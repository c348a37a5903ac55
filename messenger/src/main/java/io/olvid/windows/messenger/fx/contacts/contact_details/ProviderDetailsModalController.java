/*
 * Builds a fixed-width modal that lists how a contact's trust was established, with one entry per
 * ContactTrustOrigin in list order. Each entry shows a circle icon styled by the origin's type,
 * its title and description, and a timestamp line. The constructor builds everything eagerly: a
 * header with a close button, then originsContainer filled by updateOrigins. The root's maximum
 * height follows the container's height. The modal closes through the base class's close delegate,
 * either from the header button or from the Escape key handler.
 */
package io.olvid.windows.messenger.fx.contacts.contact_details;

import io.olvid.windows.messenger.engine.api.types.ContactTrustOrigin;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.misc.DateUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;

public class ProviderDetailsModalController extends BaseModalController {
    private final VBox root;
    /**
     * Created at field initialisation so the height binding in the constructor can observe it
     * before any entries are added.
     */
    private final VBox originsContainer = new VBox();

    public ProviderDetailsModalController(List<ContactTrustOrigin> trustOrigins) {
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
        root = new VBox();
        root.setAlignment(Pos.TOP_CENTER);
        root.setPadding(new Insets(24));
        root.setSpacing(0);
        root.setMinWidth(500);
        root.setMaxWidth(500);

        // The maximum height is the container height plus a fixed 75, capped at 550. For example,
        // a container of 300 gives 375, and one of 600 gives 550. The binding recomputes whenever
        // the container's height changes, so a short list yields a short modal.
        root.maxHeightProperty().bind(Bindings.createDoubleBinding(() -> Math.min(originsContainer.heightProperty().get() + 75, 550.0), originsContainer.heightProperty()));

        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");

        HBox header = createHeader();
        // Puts a 24 px gap under the header before the list of origins.
        VBox.setMargin(header, new Insets(0, 0, 24, 0));
        // Fills the container once, from the list passed in; it is not refreshed afterwards.
        updateOrigins(trustOrigins);

        root.getChildren().addAll(header, originsContainer);
    }

    private HBox createHeader() {
        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);

        Label title = new Label(ViewControllerHelper.getString("contact_card_provider_details"));
        title.getStyleClass().add("u-title-xl");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20);
        Button closeButton = new Button("", closeIcon);
        closeButton.getStyleClass().addAll("c-button", "c-button--circle-sm");
        ButtonSizeHelper.applySquareWithPadding(closeButton, ButtonSizeHelper.Size.SM);
        // The close delegate is looked up at click time, not at construction, so it only has to be
        // set before the user clicks.
        closeButton.setOnAction(event -> getCloseModalDelegate().run());

        header.getChildren().addAll(title, spacer, closeButton);
        return header;
    }

    private void updateOrigins(List<ContactTrustOrigin> trustOrigins) {
        // Clearing first means repeated calls replace the entries. A null or empty list gets a
        // single placeholder label instead.
        originsContainer.getChildren().clear();
        if (trustOrigins == null || trustOrigins.isEmpty()) {
            Label emptyLabel = new Label(ViewControllerHelper.getString("contact_card_no_trust_origins"));
            emptyLabel.getStyleClass().add("u-body");
            VBox.setMargin(emptyLabel, new Insets(40, 0, 40, 0));
            originsContainer.getChildren().add(emptyLabel);
            return;
        }

        // hasNext is true for every origin except the last, so a dashed connector links
        // consecutive icons. For example, three origins give connectors under the first two only.
        for (int i = 0; i < trustOrigins.size(); i++) {
            ContactTrustOrigin origin = trustOrigins.get(i);
            originsContainer.getChildren().add(createOriginItem(origin, i < trustOrigins.size() - 1));
        }
    }

    /**
     * The left column holds the icon and an optional connector line, and the right column holds
     * the text. Both sit in one top-aligned row.
     */
    private VBox createOriginItem(ContactTrustOrigin trustOrigin, boolean hasNext) {
        VBox item = new VBox();

        HBox mainRow = new HBox(16);
        mainRow.setAlignment(Pos.TOP_LEFT);

        VBox leftColumn = new VBox(0);
        leftColumn.setAlignment(Pos.TOP_CENTER);

        StackPane iconContainer = new StackPane();
        iconContainer.setMinSize(48, 48);
        iconContainer.setMaxSize(48, 48);

        Circle circle = new Circle(24);
        circle.setStrokeWidth(2);
        circle.getStyleClass().addAll("c-shape", getShapeClassForType(trustOrigin.type()));

        iconContainer.getChildren().addAll(circle, getIconForType(trustOrigin.type()));
        leftColumn.getChildren().add(iconContainer);

        if (hasNext) {
            VBox lineContainer = new VBox();
            lineContainer.setAlignment(Pos.TOP_CENTER);
            VBox.setMargin(lineContainer, new Insets(4, 0, 4, 0));

            // A vertical segment 28 px long, dashed 4 on and 4 off, drawn between this icon and
            // the next one.
            Line line = new Line(0, 0, 0, 28);
            line.getStrokeDashArray().addAll(4.0, 4.0);
            line.getStyleClass().addAll("u-line", "u-line--primary");
            lineContainer.getChildren().add(line);
            leftColumn.getChildren().add(lineContainer);
        }

        VBox content = new VBox(4);
        // The text column takes all remaining width beside the 48 px icon column.
        HBox.setHgrow(content, Priority.ALWAYS);

        Label titleLabel = new Label(trustOrigin.title());
        titleLabel.getStyleClass().add("u-title-lg");

        Label descLabel = new Label(trustOrigin.description());
        descLabel.getStyleClass().add("u-body");

        content.getChildren().addAll(titleLabel, descLabel);

        // The timestamp is converted to a LocalDateTime. The localized template then receives the
        // relative date and the time formatted as HH:mm as its two arguments.
        LocalDateTime tsDateTime = DateUtils.of(trustOrigin.timestamp());
        String fullStr = ViewControllerHelper.getString("provider_details_timestamp", DateUtils.formatRelativeDate(tsDateTime), tsDateTime.format(DateTimeFormatter.ofPattern("HH:mm")));

        // For group-based origins, the localized "since" word is put in front of the date string.
        if (trustOrigin.type() == ContactTrustOrigin.Type.GROUP || trustOrigin.type() == ContactTrustOrigin.Type.SERVER_GROUP_V2) {
            fullStr = ViewControllerHelper.getString("since") + " " + fullStr;
        }

        Label dateLabel = new Label(fullStr);
        dateLabel.getStyleClass().add("u-body");
        content.getChildren().add(dateLabel);

        mainRow.getChildren().addAll(leftColumn, content);
        item.getChildren().add(mainRow);

        return item;
    }

    /**
     * These switch expressions over the enum have no default. Adding a new Type constant therefore
     * stops compilation until it is handled here and in getIconForType. GROUP and SERVER_GROUP_V2
     * share one style.
     */
    private String getShapeClassForType(ContactTrustOrigin.Type type) {
        return switch (type) {
            case DIRECT -> "c-shape--trust-direct";
            case INTRODUCTION -> "c-shape--trust-introduction";
            case KEYCLOAK -> "c-shape--trust-keycloak";
            case GROUP, SERVER_GROUP_V2 -> "c-shape--trust-group";
        };
    }

    /**
     * The same type picks both the icon shape and its colour style class, so that these match the
     * circle class from getShapeClassForType.
     */
    private Node getIconForType(ContactTrustOrigin.Type type) {
        FxIcons.IconDef iconDef = switch (type) {
            case DIRECT -> FxIcons.DIRECT_USER();
            case INTRODUCTION -> FxIcons.PERSONLINES();
            case KEYCLOAK -> FxIcons.SERVER();
            case GROUP, SERVER_GROUP_V2 -> FxIcons.GROUP_DUAL();
        };
        Node icon = FxIcons.icon(iconDef, 20, 20, 20, 20);
        icon.getStyleClass().add(switch (type) {
            case DIRECT -> "fx-icon--trust-direct";
            case INTRODUCTION -> "fx-icon--trust-introduction";
            case KEYCLOAK -> "fx-icon--trust-keycloak";
            case GROUP, SERVER_GROUP_V2 -> "fx-icon--trust-group";
        });
        return icon;
    }

    private void handleCancel() {
        getCloseModalDelegate().run();
    }

    @Override
    protected Optional<EventHandler<KeyEvent>> getCloseKeyEventHandler() {
        return Optional.of(event -> {
            if (event.getCode() == KeyCode.ESCAPE) {
                handleCancel();
                event.consume();
            }
        });
    }

    @Override
    public Region getLayout() {
        return root;
    }
}
