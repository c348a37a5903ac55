/*
 * Renders a circular avatar for an identity or group: a colored circle with an initial, which a
 * group icon, an inactive icon, a locked icon or a clipped photo can replace through bound
 * visibility rules, plus a shield badge and an unread dot placed around the rim by a PolarPane.
 * The photo comes from one of two sources, a relative path or a ProfilePictureKey, each loaded
 * through its own cache; listeners on the two properties start the load and apply the result, and
 * the path wins whenever it is set. Style classes on the circle follow the inactive, locked and
 * managed flags. The constructor's init steps depend on one another, so their order matters.
 */
package io.olvid.windows.messenger.fx.custom_components.bubbles;

import io.olvid.windows.messenger.engine.sync.ProfilePictureKey;
import io.olvid.windows.messenger.fx.framework.utils.FxColors;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.ColorUtils;
import io.olvid.windows.messenger.fx.misc.ImageHelper;
import io.olvid.windows.messenger.misc.Result;
import io.olvid.windows.messenger.misc.cache.FutureLruCache;

import java.util.Optional;

import javafx.beans.DefaultProperty;
import javafx.beans.InvalidationListener;
import javafx.beans.NamedArg;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Font;

@DefaultProperty("children")
public class IdentityBubble extends StackPane {
    /**
     * Per-instance cache, since the field is not static, keyed by the relative photo path and
     * filled by ImageHelper.readSmallImage in photoUrlRelPathListener.
     */
    private final FutureLruCache<String, ImageHelper.ImageInfo, Throwable> imageInfoLruCache = new FutureLruCache<>(40);
    /**
     * Same kind of per-instance cache, keyed by ProfilePictureKey and filled by
     * ImageHelper.fetchAndReadSmallImage in profilePictureKeyListener.
     */
    private final FutureLruCache<ProfilePictureKey, ImageHelper.ImageInfo, Throwable> profilePictureKeyLruCache = new FutureLruCache<>(10);
    /**
     * Outer radius used by the no-argument constructor; with no insets the bubble is 2 * 28 = 56
     * pixels wide.
     */
    public static final double DEFAULT_RADIUS = 28.d;
    /**
     * Polar angles in degrees for PolarPane, where positive angles turn clockwise because y grows
     * downward: 48 puts the shield below and right of center, -48 puts the unread dot above and
     * right.
     */
    public static final int BOT_RIGHT_ANGLE = 48;
    public static final int TOP_RIGHT_ANGLE = -48;
    public final static double STROKE_WIDTH = 2d;
    /**
     * Divisors and multipliers applied to radius to size the font, icons, unread dot and shield;
     * e.g. at radius 28 the font is 28 / 1.125 ≈ 24.9 and the group icon 28 * 1.2 = 33.6.
     */
    public final static double LABEL_RATIO = 1.125d;
    private final static double GROUP_ICON_RATIO = 1.2d;
    private final static double INACTIVE_ICON_RATIO = 1.2d;
    private final static double LOCKED_ICON_RATIO = 1.0d;
    private final static double UNREAD_RATIO = 0.18d;
    public final static double KEYCLOAK_SIZE_RATIO = 1.75;
    public final static double KEYCLOAK_BACK_SIZE_RATIO = 1.35;
    /**
     * When non-null this path decides the photo; any change to it runs photoUrlRelPathListener.
     */
    private final StringProperty photoUrlRelPath = new SimpleStringProperty();
    /**
     * Second photo source, consulted only while photoUrlRelPath is null; changes run
     * profilePictureKeyListener.
     */
    private final ObjectProperty<ProfilePictureKey> profilePictureKeyProperty = new SimpleObjectProperty<>();
    /**
     * Bytes from which the circle fill color is derived; null gives a white fill.
     */
    private final ObjectProperty<byte[]> colorByteSource = new SimpleObjectProperty<>();
    private final double radius;
    private final StringProperty initial = new SimpleStringProperty();
    private final BooleanProperty keycloakManaged = new SimpleBooleanProperty(false);
    private final BooleanProperty group = new SimpleBooleanProperty(false);
    private final BooleanProperty inactive = new SimpleBooleanProperty(false);
    public final BooleanProperty locked = new SimpleBooleanProperty(false);
    public final Label bubbleLabel = new Label();
    public final Circle bubbleCircle = new Circle();
    public final ImageView imageView = new ImageView();
    private final StackPane keyCloakIcon = new StackPane();
    private final Node groupIcon;
    private Node inactiveIcon;
    private final Node lockedIcon;
    private Circle redCircle;

    public IdentityBubble() {
        this(DEFAULT_RADIUS);
    }

    /**
     * Builds the child nodes, then runs the init steps; bind() must run before initImage() because
     * initImage reads the circle radius that bind() sets, and would otherwise size the photo and
     * clip from a radius of 0.
     */
    public IdentityBubble(@NamedArg("radius") double radius) {
        getStyleClass().add("bubble");
        this.radius = radius;
        // Preferred and maximum width and preferred height are the diameter plus insets,
        // recomputed when insets change; e.g. radius 28 with 2-pixel insets on each side gives 60.
        prefWidthProperty().bind(Bindings.createDoubleBinding(() -> 2 * this.radius + getInsets().getRight() + getInsets().getLeft(), insetsProperty()));
        prefHeightProperty().bind(Bindings.createDoubleBinding(() -> 2 * this.radius + getInsets().getTop() + getInsets().getBottom(), insetsProperty()));
        maxWidthProperty().bind(Bindings.createDoubleBinding(() -> 2 * this.radius + getInsets().getRight() + getInsets().getLeft(), insetsProperty()));
        // Overlay holding the shield badge and the unread dot; StackPane centers it, and since an
        // adaptive PolarPane sizes itself symmetrically around its own center, its polar
        // coordinates are measured from the bubble's center.
        PolarPane polarPane = new PolarPane();
        polarPane.getChildren().add(keyCloakIcon);
        bubbleCircle.getStyleClass().addAll("c-ib-circle");
        bubbleCircle.setStrokeType(StrokeType.CENTERED);
        groupIcon = FxIcons.icon(FxIcons.GROUPS(), radius * GROUP_ICON_RATIO, 20, radius * GROUP_ICON_RATIO, 20);
        groupIcon.getStyleClass().addAll("fx-icon--on-primary");
        inactiveIcon = FxIcons.icon(FxIcons.INACTIVE_USER(), radius * INACTIVE_ICON_RATIO, 20, radius * INACTIVE_ICON_RATIO, 20);
        inactiveIcon.getStyleClass().addAll("fx-icon--on-primary");
        lockedIcon = FxIcons.icon(FxIcons.LOCKED(), radius * LOCKED_ICON_RATIO, 20, radius * LOCKED_ICON_RATIO, 20);
        lockedIcon.getStyleClass().addAll("fx-icon--on-primary");
        // StackPane paints later children on top, so the photo covers the circle, label and icons,
        // and the badge overlay sits above everything.
        getChildren().addAll(new Node[]{
                this.bubbleCircle,
                this.bubbleLabel,
                this.groupIcon,
                this.inactiveIcon,
                this.lockedIcon,
                this.imageView,
                polarPane });
        // Binding managed to visible makes a hidden node take no space in the StackPane layout;
        // bindVisibility repeats this pattern for the other nodes.
        lockedIcon.managedProperty().bind(lockedIcon.visibleProperty());
        lockedIcon.visibleProperty().bind(locked);
        // Places the shield on the bubble's rim, one radius from the center.
        PolarPane.setCoordinate(keyCloakIcon, radius, BOT_RIGHT_ANGLE);
        bindVisibility();
        bind();
        initImage();
        initKeyCloakIcon();
        initUnread(polarPane);
    }

    private void initUnread(PolarPane polarPane) {
        // The radius of 6 is replaced below by radius * UNREAD_RATIO, e.g. 28 * 0.18 = 5.04.
        redCircle = new Circle(6.d);
        redCircle.getStyleClass().addAll("c-shape", "c-shape--danger");
        // Stays hidden until bindUnreadVisibility binds its visibility.
        redCircle.setVisible(false);
        redCircle.setRadius(radius * UNREAD_RATIO);
        polarPane.getChildren().add(redCircle);
        PolarPane.setCoordinate(redCircle, radius, TOP_RIGHT_ANGLE);
    }

    private void bindVisibility() {
        bubbleLabel.managedProperty().bind(bubbleLabel.visibleProperty());
        // The initial shows only when there is no photo and none of the group, inactive or locked
        // flags is set.
        bubbleLabel.visibleProperty().bind(imageView
                .imageProperty().isNull().and(group.not())
                .and(inactive.not()) // if inactive: show the inactive icon
                .and(locked.not()));
        groupIcon.managedProperty().bind(groupIcon.visibleProperty());
        // The group icon depends only on the photo being absent and the group flag, not on
        // inactive or locked.
        groupIcon.visibleProperty().bind(imageView.imageProperty().isNull().and(group));
        inactiveIcon.managedProperty().bind(inactiveIcon.visibleProperty());
        inactiveIcon.visibleProperty().bind(inactive);
        imageView.managedProperty().bind(imageView.visibleProperty());
        // An inactive identity hides its photo even when one is loaded, leaving the inactive icon
        // in view.
        imageView.visibleProperty().bind(imageView.imageProperty().isNotNull().and(inactive.not()));
        keyCloakIcon.managedProperty().bind(keyCloakIcon.visibleProperty());
        keyCloakIcon.visibleProperty().bind(keycloakManaged);
    }

    private void initKeyCloakIcon() {
        // The badge is a background shape under a styled shield, both scaled down from the radius;
        // at radius 28 they are sized about 28 / 1.35 ≈ 20.7 and 28 / 1.75 = 16.
        Node iconBackground = FxIcons.icon(FxIcons.SHIELD_BACKGROUND(null, FxColors.WHITE), radius / KEYCLOAK_BACK_SIZE_RATIO, 24, radius / KEYCLOAK_BACK_SIZE_RATIO, 24);
        Node shield = FxIcons.icon(FxIcons.SHIELD(), radius / KEYCLOAK_SIZE_RATIO, 16, radius / KEYCLOAK_SIZE_RATIO, 16);
        shield.getStyleClass().add("fx-icon--keycloak");
        keyCloakIcon.getChildren().addAll(iconBackground, shield);
    }

    private void initImage() {
        Circle clipCircle = new Circle();
        // Reads the radius set in bind(), e.g. 28 - 1 = 27; the clip is a circle of radius 27
        // centered at (27, 27) and the image is fitted to 54 by 54, so the photo fills the inner
        // disc.
        double innerRadius = bubbleCircle.getRadius();
        clipCircle.setRadius(innerRadius);
        clipCircle.setCenterX(innerRadius);
        clipCircle.setCenterY(innerRadius);
        imageView.setClip(clipCircle);
        imageView.setFitHeight(innerRadius * 2);
        imageView.setFitWidth(innerRadius * 2);
        imageView.setSmooth(false);
        // Listeners fire only on value changes; both properties are still unset at this point, so
        // no load is missed.
        photoUrlRelPath.addListener((l, o, n) -> photoUrlRelPathListener(l, o, n));
        profilePictureKeyProperty.addListener((l, o, n) -> profilePictureKeyListener(l, o, n));
    }

    private void photoUrlRelPathListener(ObservableValue<?> observable, Object oldPath, Object newPath) {
        ViewControllerHelper.checkUIThread();
        // Captured so the later callback can compare it with the current value and ignore a result
        // that arrives after the path changed.
        String path = photoUrlRelPath.get();
        // A null path clears the photo at once without touching the cache.
        if (path == null) {
            imageView.setImage(null);
            return;
        }
        // compute gets the key, a callback taking the Result, a loader that runs readSmallImage on
        // the key and turns any exception into a failure, and an empty Optional; the callback
        // wraps the ImageView change in ViewControllerHelper.smartUIUpdate.
        imageInfoLruCache.compute(photoUrlRelPath.get(), result -> ViewControllerHelper.smartUIUpdate(() -> {
            if (result.isSuccess()) {
                // check that the result did not change
                if (path.equals(photoUrlRelPath.get())) {
                    imageView.setImage(result.getSuccess().image());
                }
            } else {
                // A failed load clears the photo whatever the current path is, so the initial or
                // an icon can show again.
                imageView.setImage(null);
            }
        }), p -> {
            try {
                return Result.success(ImageHelper.readSmallImage(p));
            } catch (Exception e) {
                return Result.failure(e);
            }
        }, Optional.empty());
    }

    private void profilePictureKeyListener(ObservableValue<?> observable, Object oldKey, Object newKey) {
        ViewControllerHelper.checkUIThread();
        // ignore if a photoUrlRelPath is defined
        if (photoUrlRelPath.get() != null) {
            return;
        }
        // Captured for the same staleness check as in photoUrlRelPathListener.
        ProfilePictureKey profilePictureKey = profilePictureKeyProperty.get();
        if (profilePictureKey == null) {
            imageView.setImage(null);
            return;
        }
        profilePictureKeyLruCache.compute(profilePictureKeyProperty.get(), result -> ViewControllerHelper.smartUIUpdate(() -> {
            if (result.isSuccess()) {
                // check that the result did not change
                if (profilePictureKey.equals(profilePictureKeyProperty.get())) {
                    imageView.setImage(result.getSuccess().image());
                } else {
                    // Unlike the path listener, a stale success here clears the photo instead of
                    // leaving it as is.
                    imageView.setImage(null);
                }
            } else {
                imageView.setImage(null);
            }
        }), p -> {
            try {
                // fetchAndReadSmallImage already returns a Result, so only thrown exceptions need
                // wrapping.
                return ImageHelper.fetchAndReadSmallImage(p);
            } catch (Exception e) {
                return Result.failure(e);
            }
        }, Optional.empty());
    }

    private void bind() {
        bubbleLabel.textProperty().bind(initial);
        // Font and text color are bound to constant properties, so they stay fixed for the
        // bubble's lifetime.
        double bubbleLabelFontSize = radius / LABEL_RATIO;
        bubbleLabel.fontProperty().bind(new SimpleObjectProperty<>(new Font(bubbleLabelFontSize)));
        bubbleLabel.textFillProperty().bind(new SimpleObjectProperty<>(Color.WHITE));
        // With a STROKE_WIDTH stroke centered on the path (StrokeType.CENTERED), a radius of 28 -
        // 1 = 27 makes the stroke's outer edge land exactly on 28.
        bubbleCircle.setRadius(radius - STROKE_WIDTH / 2);
        // Fill is recomputed whenever the color bytes change; null gives white, otherwise
        // ColorUtils.getDarkColor derives the color.
        bubbleCircle.fillProperty().bind(Bindings.createObjectBinding(() -> (colorByteSource.get() == null ) ? Color.WHITE : ColorUtils.getDarkColor(colorByteSource.get()), colorByteSource));
        // One listener for the three flags that drive the circle's state classes; group is not
        // among them.
        InvalidationListener stateListener = obs -> updateBubbleCircleStateClasses();
        inactive.addListener(stateListener);
        locked.addListener(stateListener);
        keycloakManaged.addListener(stateListener);
        // Applies the classes once for the initial all-false state, since the listeners fire only
        // on later changes.
        updateBubbleCircleStateClasses();
    }

    private void updateBubbleCircleStateClasses() {
        ObservableList<String> classes = bubbleCircle.getStyleClass();
        // Disabled wins over managed: a managed identity that becomes locked loses the managed
        // class and gains the disabled one, then regains managed when unlocked.
        boolean isDisabled = inactive.get() || locked.get();
        if (isDisabled) {
            classes.remove("c-ib-circle--state-managed");
            // The contains checks keep a class from being added twice, since this runs on every
            // flag change.
            if (!classes.contains("c-ib-circle--state-disabled")) {
                classes.add("c-ib-circle--state-disabled");
            }
        } else {
            classes.remove("c-ib-circle--state-disabled");
            if (keycloakManaged.get()) {
                if (!classes.contains("c-ib-circle--state-managed")) {
                    classes.add("c-ib-circle--state-managed");
                }
            } else {
                classes.remove("c-ib-circle--state-managed");
            }
        }
    }

    public String getPhotoUrlRelPath() {
        return photoUrlRelPath.get();
    }

    public StringProperty photoUrlRelPathProperty() {
        return photoUrlRelPath;
    }

    public void setPhotoUrlRelPath(Optional<String> photoUrlRelPath) {
        // An empty Optional stores null, which clears the photo and lets later profile picture key
        // changes take effect.
        this.photoUrlRelPath.set(photoUrlRelPath.orElse(null));
    }

    public void setProfilePictureKey(Optional<ProfilePictureKey> profilePictureKeyOptional) {
        this.profilePictureKeyProperty.set(profilePictureKeyOptional.orElse(null));
    }

    public byte[] getColorByteSource() {
        return colorByteSource.get();
    }

    public ObjectProperty<byte[]> colorByteSourceProperty() {
        return colorByteSource;
    }

    public void setColorByteSource(byte[] colorByteSource) {
        this.colorByteSource.set(colorByteSource);
    }

    public double getRadius() {
        return radius;
    }

    public String getInitial() {
        return initial.get();
    }

    public StringProperty initialProperty() {
        return initial;
    }

    /**
     * An empty Optional clears the label text; otherwise the character becomes a one-character
     * string.
     */
    public void setInitial(Optional<Character> initialOptional) {
        if (initialOptional.isEmpty())
            this.initial.set(null);
        else
            this.initial.set(initialOptional.get().toString());
    }

    public boolean isKeycloakManaged() {
        return keycloakManaged.get();
    }

    public BooleanProperty keycloakManagedProperty() {
        return keycloakManaged;
    }

    public void setKeycloakManaged(boolean keycloakManaged) {
        this.keycloakManaged.set(keycloakManaged);
    }

    public boolean isGroup() {
        return group.get();
    }

    public BooleanProperty groupProperty() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group.set(group);
    }

    public void setInactive(boolean inactive) {
        this.inactive.set(inactive);
    }

    public void setLocked(boolean locked) {
        this.locked.set(locked);
    }

    /**
     * Replaces the dot's initial hidden state with the caller's value; redCircle is created in the
     * constructor, so this works any time after construction.
     */
    public void bindUnreadVisibility(ObservableValue<Boolean> binding) {
        redCircle.visibleProperty().bind(binding);
    }
}
