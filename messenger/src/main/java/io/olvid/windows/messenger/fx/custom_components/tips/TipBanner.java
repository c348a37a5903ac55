/*
 * Builds a tip card as an HBox: an optional badge coloured by severity and holding a glyph, then a
 * column with the title row, an optional body and an optional action button. All options are
 * collected in a Builder and read once by the private constructor. The close button appears unless
 * withoutClose was called. Clicking it records a permanent dismissal or a timed mute in
 * TipDismissalStore for the given identity and key, then runs the onClose hook. The banner never
 * removes itself.
 */
package io.olvid.windows.messenger.fx.custom_components.tips;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons.IconDef;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.misc.tips.TipDismissalStore;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;

/**
 * Renders a coloured circular badge containing a glyph on the left, a
 * wrapping title + body in the middle, and an optional close button next to
 * the title.
 *
 * <p>Pass the active profile's {@code bytesOwnedIdentity} to
 * {@link Builder#dismissible} so the dismissal is recorded against that
 * identity - different profiles check their own lists.
 */
public class TipBanner extends HBox {

    /**
     * The badge circle's radius is half of this, 12.
     */
    private static final double BADGE_DIAMETER = 24;

    public enum Severity {
        SUCCESS("c-shape--success"),
        WARNING("c-shape--warning"),
        DANGER("c-shape--danger");

        private final String shapeStyleClass;

        Severity(String shapeStyleClass) { this.shapeStyleClass = shapeStyleClass; }

        /**
         * This is the fallback when no glyph is set: a check for SUCCESS and an exclamation mark
         * for both WARNING and DANGER.
         */
        private IconDef defaultGlyph() {
            return switch (this) {
                case SUCCESS -> FxIcons.CHECK();
                case WARNING, DANGER -> FxIcons.EXCLAMATION();
            };
        }
    }

    private TipBanner(Builder b) {
        getStyleClass().addAll("c-tip", "o-container", "o-container--round-md", "o-container--bordered");
        setAlignment(Pos.TOP_LEFT);
        setSpacing(12);
        setPadding(new Insets(12));

        // Without the badge, the text column is the only child and starts at the padding edge.
        if (b.showIcon) {
            getChildren().add(buildBadge(b));
        }
        getChildren().add(buildTextColumn(b));
    }

    private VBox buildTextColumn(Builder b) {
        Label title = new Label(b.title);
        title.getStyleClass().add("u-title-lg");
        title.setWrapText(true);
        title.setMaxWidth(Double.MAX_VALUE);
        // Letting the title grow pushes the close button, if there is one, to the right end of the
        // title row.
        HBox.setHgrow(title, Priority.ALWAYS);

        HBox titleRow = b.closable
                ? new HBox(8, title, buildCloseButton(b))
                : new HBox(8, title);
        titleRow.setAlignment(Pos.TOP_LEFT);

        VBox col = new VBox(titleRow);
        col.setFillWidth(true);
        HBox.setHgrow(col, Priority.ALWAYS);

        // Null, empty and whitespace-only bodies are all skipped, so no empty label or extra top
        // margin is added.
        if (b.body != null && !b.body.isBlank()) {
            Label body = new Label(b.body);
            body.getStyleClass().addAll("u-body", "u-text-secondary");
            body.setWrapText(true);
            body.setMaxWidth(Double.MAX_VALUE);
            VBox.setMargin(body, new Insets(6, 0, 0, 0));
            col.getChildren().add(body);
        }

        // Optional call-to-action divider + button
        if (b.actionLabel != null && b.actionHandler != null) {
            // The divider and action row appear only when both a label and a handler were given;
            // either one alone adds nothing.
            Region divider = new Region(); divider.getStyleClass().add("o-divider");
            VBox.setMargin(divider, new Insets(12, 0, 0, 0));
            col.getChildren().add(divider);

            Button action = new Button(b.actionLabel);
            action.getStyleClass().add("c-tip__action");
            action.setFocusTraversable(false);
            action.setOnAction(e -> b.actionHandler.run());
            HBox actionRow = new HBox(action);
            VBox.setMargin(actionRow, new Insets(8, 0, 0, 0));
            col.getChildren().add(actionRow);
        }

        return col;
    }

    private static Node buildBadge(Builder b) {
        Circle circle = new Circle(BADGE_DIAMETER / 2);
        circle.getStyleClass().addAll("c-shape", b.severity.shapeStyleClass);

        // An explicit glyph overrides the severity default, but the circle's colour class still
        // comes from the severity.
        IconDef glyphIconDef = b.glyph != null ? b.glyph : b.severity.defaultGlyph();
        Node glyph = FxIcons.icon(glyphIconDef, 18, 20,18, 20);
        glyph.getStyleClass().add("c-tip__badge-glyph");

        StackPane badge = new StackPane(circle, glyph);
        badge.setAlignment(Pos.CENTER);
        // Min, pref and max are all pinned, so the badge stays 24 by 24 and is never stretched by
        // the banner's height.
        badge.setMinSize(BADGE_DIAMETER, BADGE_DIAMETER);
        badge.setPrefSize(BADGE_DIAMETER, BADGE_DIAMETER);
        badge.setMaxSize(BADGE_DIAMETER, BADGE_DIAMETER);
        return badge;
    }

    private Button buildCloseButton(Builder b) {
        Node x = FxIcons.icon(FxIcons.CLOSE(), 16, 24, 16 ,24);
        x.getStyleClass().add("fx-icon--secondary");
        Button close = new Button("", x);
        close.getStyleClass().addAll("c-button", "c-button--circle-sm");
        ButtonSizeHelper.applySquareWithPadding(close, ButtonSizeHelper.Size.SM);
        close.setFocusTraversable(false);
        // The click only updates the store and calls onClose; hiding the banner is left to that
        // hook or to the caller.
        close.setOnAction(e -> handleClose(b));
        return close;
    }

    private void handleClose(Builder b) {
        // Both the key and the identity are required. If either is missing, nothing is stored, but
        // onClose still runs.
        if (b.dismissKey != null && b.bytesOwnedIdentity != null) {
            // A positive mute stores now plus the duration: a click at time T with 3600000 ms
            // stores T + 3600000. A mute of zero or less falls through to a permanent dismissal.
            if (b.dismissMuteMillis > 0) {
                TipDismissalStore.getInstance().muteUntil(
                        b.bytesOwnedIdentity,
                        b.dismissKey,
                        System.currentTimeMillis() + b.dismissMuteMillis);
            } else {
                TipDismissalStore.getInstance().markDismissed(b.bytesOwnedIdentity, b.dismissKey);
            }
        }
        if (b.onClose != null) b.onClose.run();
    }

    // --- Static helpers ------------------------------------------------------

    /** Returns true if {@code dismissKey} is recorded as dismissed for {@code bytesOwnedIdentity}. */
    public static boolean isDismissed(byte[] bytesOwnedIdentity, String dismissKey) {
        // This lets callers check the store before building, so they can skip a banner that the
        // identity already dismissed.
        return TipDismissalStore.getInstance().isDismissed(bytesOwnedIdentity, dismissKey);
    }

    // --- Builder -------------------------------------------------------------

    public static Builder builder(Severity severity, String title) { return new Builder(severity, title); }

    /**
     * Each setter overwrites earlier values, so the last call wins.
     */
    public static final class Builder {
        private final Severity severity;
        private final String title;
        private String body;
        private boolean showIcon = true;
        private IconDef glyph;
        private String actionLabel;
        private Runnable actionHandler;
        private String dismissKey;
        private byte[] bytesOwnedIdentity;
        /**
         * Zero means a permanent dismissal; only a positive value turns a click into a timed mute.
         */
        private long dismissMuteMillis = 0L;
        private Runnable onClose;
        private boolean closable = true;

        private Builder(Severity severity, String title) {
            this.severity = severity;
            this.title = title;
        }

        public Builder body(String body) { this.body = body; return this; }
        public Builder withoutIcon() { this.showIcon = false; return this; }
        public Builder glyph(IconDef glyph) { this.glyph = glyph; return this; }
        public Builder action(String label, Runnable handler) { this.actionLabel = label; this.actionHandler = handler; return this; }
        /**
         * Wire the close button: on click, the dismissal is recorded against
         * {@code bytesOwnedIdentity} so the caller can hide the banner for the
         * matching profile next time.
         */
        public Builder dismissible(String dismissKey, byte[] bytesOwnedIdentity) {
            this.dismissKey = dismissKey;
            this.bytesOwnedIdentity = bytesOwnedIdentity;
            // Resetting the mute means an earlier dismissibleFor call on the same builder no
            // longer applies.
            this.dismissMuteMillis = 0L;
            return this;
        }
        /**
         * Same as {@link #dismissible(String, byte[])} but the tip is muted
         * for {@code muteMillis} after a click instead of being permanently
         * dismissed.
         */
        public Builder dismissibleFor(String dismissKey, byte[] bytesOwnedIdentity, long muteMillis) {
            this.dismissKey = dismissKey;
            this.bytesOwnedIdentity = bytesOwnedIdentity;
            this.dismissMuteMillis = muteMillis;
            return this;
        }
        /** Extra hook fired after the dismissal store is updated. */
        public Builder onClose(Runnable onClose) { this.onClose = onClose; return this; }
        public Builder withoutClose() { this.closable = false; return this; }

        /**
         * Each call builds a new banner from the builder's current values, so one builder can
         * produce several banners that share the same handlers.
         */
        public TipBanner build() { return new TipBanner(this); }
    }
}
