/*
 * Builds a confirmation modal entirely in code. The modal has a header with an optional badged
 * icon, a title and a close button, then a wrapping description and a column of full-width action
 * buttons. Title, description, icon and badge kind are properties. Bindings hide empty labels and
 * rebuild the badge whenever the icon or the badge kind changes. configure fills the data and then
 * the actions. Each action button runs its callback and then closes. The root fades in once it
 * joins a scene and fades out before the close delegate runs; Escape closes and Enter fires the
 * default action.
 */
package io.olvid.windows.messenger.fx.modal.confirmation;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Shape;
import javafx.util.Duration;

public class ConfirmModalController extends BaseModalController {

    private final StackPane root = new StackPane();
    private final VBox container = new VBox(16);
    // Header
    private final HBox header = new HBox(12);
    private final StackPane iconWrapper = new StackPane();
    private final Label titleLabel = new Label();
    private final Pane spacer = new Pane();
    private final Button closeButton = new Button();

    // Body
    private final Label descriptionLabel = new Label();

    // Actions
    private final VBox actionsBox = new VBox(8);

    // Data
    private final StringProperty title = new SimpleStringProperty();
    private final StringProperty description = new SimpleStringProperty();
    private final ObjectProperty<Node> icon = new SimpleObjectProperty<>(null);
    /**
     * Starts at DEFAULT, so an icon set without choosing a kind gets the grey badge.
     */
    private final ObjectProperty<BadgeKind> badgeKind = new SimpleObjectProperty<>(BadgeKind.DEFAULT);
    public StringProperty titleProperty() { return title; }
    public StringProperty descriptionProperty() { return description; }
    public ObjectProperty<Node> iconProperty() { return icon; }

    public Parent getRoot() { return root; }

    public enum BadgeKind {
        DEFAULT,
        PRIMARY,
        SECONDARY,
        WARNING,
        DANGER,
        TRANSPARENT
    }

    public ObjectProperty<BadgeKind> badgeKindProperty() { return badgeKind; }
    public void setBadgeKind(BadgeKind kind) { this.badgeKind.set(kind); }
    public BadgeKind getBadgeKind() { return this.badgeKind.get(); }
    /**
     * Kept in a field so getCloseKeyEventHandler hands back the same instance on every call.
     */
    private final EventHandler<KeyEvent> keyEventHandler = event -> keyPressedHandler(event);

    /**
     * setSize must run before buildUI, which reads getSize() to choose between a self-sizing root
     * and one bound to the modal's size.
     */
    public ConfirmModalController(ModalConfiguration.ModalSize size) {
        super();
        setSize(size);
        buildUI();
        handleBehavior();
        handleBindings();
    }

    /**
     * SELF_SIZE leaves the root's preferred size computed. The explicit width set afterwards
     * replaces it, and the description cap follows: a width of 400 allows 368.
     */
    public ConfirmModalController(double width) {
        super();
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
        buildUI();
        root.setPrefWidth(width);
        handleBehavior();
        handleBindings();
    }

    @Override
    public Region getLayout() {
        return this.root;
    }

    @Override
    protected Optional<EventHandler<KeyEvent>> getCloseKeyEventHandler() {
        return Optional.of(keyEventHandler);
    }

    public void configure(String title, String description, Node icon, List<ConfirmationAction> actions) {
        this.title.set(title);
        this.description.set(description);
        this.icon.set(icon);
        // With both icon and title, each gets 16 of top padding, and the title loses its default
        // 12 of left padding. An icon alone is pushed down by 24. A null icon leaves the padding
        // from any earlier call in place.
        if (icon != null) {
            if (title != null) {
                iconWrapper.setPadding(new Insets(16, 0, 0,16));
                titleLabel.setPadding(new Insets(16, 0, 0, 0));
            } else {
                iconWrapper.setPadding(new Insets(24, 0, 0, 16));
            }
        }
        setActions(actions);
    }

    /**
     * Replaces any earlier buttons, so calling this again swaps the action set; a null or empty
     * list leaves the modal with only the close button.
     */
    public void setActions(List<ConfirmationAction> actionList) {
        actionsBox.getChildren().clear();
        if (actionList == null || actionList.isEmpty()) {
            return;
        }

        for (ConfirmationAction a : actionList) {
            Button b = new Button(a.label());
            b.getStyleClass().addAll(a.classes);
            if (a.size != null) {
                ButtonSizeHelper.applyWithPadding(b, a.size);
            }
            b.setMaxWidth(Double.MAX_VALUE);
            b.setDefaultButton(a.isDefault());
            b.setCancelButton(a.isCancel());
            // A failing or missing callback still closes the modal; any Throwable is printed so
            // the close is not skipped.
            b.setOnAction(ev -> {
                if (a.onAction() != null) {
                    try {
                        a.onAction().run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                close();
            });
            actionsBox.getChildren().add(b);
        }
    }

    private void buildUI() {

        // Starting fully transparent is what lets the scene listener in handleBehavior detect the
        // first show and fade in.
        root.setOpacity(0);
        // Header
        header.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20);
        closeButton.setGraphic(closeIcon);
        closeButton.getStyleClass().addAll("c-button", "c-button--circle-sm");
        ButtonSizeHelper.applySquareWithPadding(closeButton, ButtonSizeHelper.Size.SM);
        closeButton.setFocusTraversable(false);
        closeButton.setTooltip(new Tooltip("Fermer"));

        var x = new Label("x");
        x.getStyleClass().add("u-title-lg");
        x.setPadding(new Insets(0, 12, 0, 12));

        HBox.setMargin(closeButton, new Insets(12, 12, 0, 0));
        titleLabel.setAlignment(Pos.CENTER);
        titleLabel.setTextAlignment(javafx.scene.text.TextAlignment.CENTER);
        titleLabel.getStyleClass().add("u-title-xl");
        titleLabel.setPadding(new Insets(16, 0, 0, 12));
        header.getChildren().addAll(iconWrapper, titleLabel, spacer, closeButton);

        // Body
        descriptionLabel.getStyleClass().add("u-title-lg");
        descriptionLabel.setPadding(new Insets(16, 16, 0, 20));
        descriptionLabel.setWrapText(true);
        // Description width is capped at the root's preferred width minus 32, so a width of 400
        // allows 368. A computed preferred width falls back to the root's minimum width.
        descriptionLabel.maxWidthProperty().bind(Bindings.createDoubleBinding(
                () -> (root.getPrefWidth() >= 0 ? root.getPrefWidth() : root.getMinWidth()) - 32,
                root.prefWidthProperty(), root.minWidthProperty()
        ));
        descriptionLabel.setMinHeight(Region.USE_PREF_SIZE);

        // Actions
        actionsBox.setPadding(new Insets(16, 16, 16, 16));
        actionsBox.setMinHeight(Region.USE_PREF_SIZE);

        StackPane.setAlignment(container, Pos.CENTER);
        // Root
        if (getSize() == ModalConfiguration.ModalSize.SELF_SIZE) {
            root.setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
            root.setMinSize(380, Region.USE_PREF_SIZE);
        } else {
            root.prefWidthProperty().bind(getModalWidth());
            root.prefHeightProperty().bind(getModalHeight());
        }

        // Construction
        container.setFillWidth(true);
        container.getChildren().addAll(header, descriptionLabel, actionsBox);
        // Capping the maximum at the preferred size stops the enclosing layout from stretching the
        // root.
        root.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");
        root.getChildren().add(container);
    }

    private void handleBehavior() {
        closeButton.setOnAction(e -> close());
        // The fade-in is deferred to the next pulse and skipped if the root has left the scene by
        // then. It runs only while opacity is 0, which covers the first show and a re-show after a
        // completed fade-out.
        root.sceneProperty().addListener((obs, oldScene, newScene) -> {
            if (newScene != null) {
                root.requestFocus();
                if (root.getOpacity() == 0) {
                    Platform.runLater(() -> {
                        if (root.getScene() == null) return;
                        FadeTransition ft = new FadeTransition(Duration.millis(150), root);
                        ft.setFromValue(0);
                        ft.setToValue(1);
                        ft.play();
                    });
                }
            }
        });
    }

    /**
     * Both keys consume the event. Enter fires the first default button, so its callback runs and
     * the modal closes; with no default button, Enter does nothing.
     */
    private void keyPressedHandler(KeyEvent e) {
        if (e.getCode() == javafx.scene.input.KeyCode.ESCAPE) {
            e.consume();
            close();
        } else if (e.getCode() == javafx.scene.input.KeyCode.ENTER) {
            e.consume();
            triggerDefaultAction();
        }
    }

    private void handleBindings() {
        titleLabel.textProperty().bind(title);
        // Only visibility follows the title, so a blank title stays managed and keeps its space in
        // the header, unlike the description, which also collapses.
        titleLabel.visibleProperty().bind(Bindings.createBooleanBinding(
                () -> title.get() != null && !title.get().isBlank(),
                title
        ));

        icon.addListener((obs, oldNode, newNode) -> {
            rebuildIconWrapper(newNode);
        });

        // A badge-kind change rebuilds around the current icon; the icon listener above covers
        // icon changes, including setting it to null.
        badgeKind.addListener((obs, oldKind, newKind) -> rebuildIconWrapper(icon.get()));

        iconWrapper.visibleProperty().bind(icon.isNotNull());
        // Binding managed to visible makes the header collapse the icon slot when there is no
        // icon.
        iconWrapper.managedProperty().bind(iconWrapper.visibleProperty());

        descriptionLabel.textProperty().bind(description);
        descriptionLabel.visibleProperty().bind(Bindings.createBooleanBinding(
                () -> description.get() != null && !description.get().isBlank(),
                description
        ));

        descriptionLabel.managedProperty().bind(descriptionLabel.visibleProperty());
    }

    /**
     * Picks the first button flagged default in list order; setActions can mark several, and later
     * ones are ignored.
     */
    private void triggerDefaultAction() {
        actionsBox.getChildren().stream()
                .filter(n -> n instanceof Button && ((Button)n).isDefaultButton())
                .map(n -> (Button)n)
                .findFirst()
                .ifPresent(Button::fire);
    }

    /**
     * The delegate is read before the fade starts, and a null delegate is tolerated in both paths.
     */
    private void close() {
        Runnable delegate = this.getCloseModalDelegate();

        // Pas de scène -> fermer tout de suite
        if (root.getScene() == null) {
            if (delegate != null) {
                delegate.run();
            }
            return;
        }

        // Animation Fade Out uniquement si la scène existe
        FadeTransition ft = new FadeTransition(Duration.millis(120), root);
        ft.setFromValue(root.getOpacity());
        ft.setToValue(0);
        ft.setCycleCount(1);
        root.setCache(true);
        root.setCacheHint(CacheHint.SPEED);
        ft.setOnFinished(ev -> {
            root.setCache(false);
            if (delegate != null) {
                delegate.run();
            }
        });
        ft.play();
    }

    /**
     * Clearing first means a null icon leaves an empty wrapper. TRANSPARENT returns before
     * Color.web, so its non-hex colour string is only ever used as a style value.
     */
    private void rebuildIconWrapper(Node content) {
        iconWrapper.getChildren().clear();
        if (content == null) return;

        BadgeKind kind = getBadgeKind();

        if (kind == BadgeKind.TRANSPARENT) {
            // Pas de bulle : on affiche juste la vignette teintable
            iconWrapper.getChildren().setAll(content);
            StackPane.setAlignment(content, Pos.CENTER);
            applyStrokeFillToContent(content, kind, /*setFillToo*/ false);
            return;
        }

        Color base = Color.web(cssColorFor(kind));
        // Two concentric discs behind the icon: the outer one (radius 24) in the badge colour at 8
        // percent opacity and the inner one (radius 18) at 12 percent. deriveColor multiplies the
        // opaque base's alpha by these factors.
        Circle bgOuter = new Circle(24);
        Circle bgInner = new Circle(18);
        bgOuter.setFill(base.deriveColor(0, 1, 1, .08));
        bgInner.setFill(base.deriveColor(0, 1, 1, .12));

        iconWrapper.getChildren().setAll(bgOuter, bgInner, content);
        StackPane.setAlignment(content, Pos.CENTER);

        applyStrokeFillToContent(content, kind, /*setFillToo*/ false);
    }

    /**
     * The switch covers every BadgeKind, so adding a kind without a colour here fails to compile.
     */
    private String cssColorFor(BadgeKind kind) {
        return switch (kind) {
            case DEFAULT   -> "#5F6368";
            case PRIMARY   -> "#2962FF";
            case SECONDARY -> "#6A6D78";
            case WARNING   -> "#F9A825";
            case DANGER    -> "#E53935";
            case TRANSPARENT -> "transparent";
        };
    }

    /**
     * Walks the node tree depth-first and styles every Shape it reaches. Nodes that are neither a
     * Shape nor a Parent are left untouched. Both callers pass false, so only -fx-color is
     * written.
     */
    private void applyStrokeFillToContent(Node content, BadgeKind kind, boolean setFillToo) {
        if (content == null) return;
        String css = cssColorFor(kind);

        if (content instanceof Shape s) {
            applyOnShape(s, css, setFillToo);
            return;
        }
        if (content instanceof javafx.scene.Parent p) {
            for (Node child : p.getChildrenUnmodifiable()) {
                applyStrokeFillToContent(child, kind, setFillToo);
            }
        }
    }

    /**
     * setStyle replaces the shape's whole inline style, so any inline style the icon already had
     * is lost.
     */
    private void applyOnShape(Shape s, String css, boolean setFillToo) {
        StringBuilder sb = new StringBuilder("-fx-color: ").append(css).append(";");
        if (setFillToo) {
            sb.append(" -fx-fill: ").append(css).append(";");
        }
        s.setStyle(sb.toString());
    }

    /**
     * Immutable description of one action button. asDefault, asCancel and withSize each return a
     * copy with one field changed, so calls can be chained on the result of of.
     */
    public static final class ConfirmationAction {
        public enum Kind { PRIMARY, SECONDARY, DANGER, LINK }

        private final String label;
        private final List<String> classes;
        private final Runnable onAction;
        private final boolean isDefault;
        private final boolean isCancel;
        private final ButtonSizeHelper.Size size;

        private ConfirmationAction(String label, List<String> classes, Runnable onAction, boolean isDefault, boolean isCancel, ButtonSizeHelper.Size size) {
            // A null label fails right away with a NullPointerException. A null class list falls
            // back to the single "c-button" class. A null callback is allowed, and the button then
            // only closes the modal.
            this.label = Objects.requireNonNull(label);
            this.classes = (classes == null) ? List.of("c-button") : classes;
            this.onAction = onAction;
            this.isDefault = isDefault;
            this.isCancel = isCancel;
            this.size = size;
        }

        /**
         * Starts as neither default nor cancel and with no size, so setActions skips the size
         * helper for it.
         */
        public static ConfirmationAction of(String label,
                                            List<String> classes,
                                            Runnable onAction) {
            return new ConfirmationAction(label, classes, onAction, false, false, null);
        }

        public ConfirmationAction asDefault() {
            return new ConfirmationAction(label, classes, onAction, true, this.isCancel, this.size);
        }

        public ConfirmationAction asCancel() {
            return new ConfirmationAction(label, classes, onAction, this.isDefault, true, this.size);
        }

        public ConfirmationAction withSize(ButtonSizeHelper.Size size) {
            return new ConfirmationAction(label, classes, onAction, this.isDefault, this.isCancel, size);
        }

        public String label() { return this.label; }
        public List<String> classes() { return this.classes; }
        public Runnable onAction() { return this.onAction; }
        public boolean isDefault() { return this.isDefault; }
        public boolean isCancel() { return this.isCancel; }
        public ButtonSizeHelper.Size size() { return this.size; }
    }
}
