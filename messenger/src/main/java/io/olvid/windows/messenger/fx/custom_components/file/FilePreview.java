/*
 * Builds an attachment preview row: an icon with title and size subtitle on the left, and a
 * stacked slot on the right holding an action button, a progress ring and an
 * untransferred-attachment icon. FileAttachmentPreview holds a PreviewState property, and bindings
 * on it decide which right-hand node shows, so callers drive the view by passing a state to
 * update. Inbound and Outbound differ by style class and action icon color. On dispose they clear
 * the click handler and return themselves to their pool when one was given. Draft keeps the action
 * button hidden and has no pool.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview.PreviewState;
import io.olvid.windows.messenger.fx.framework.lib.Disposable;
import io.olvid.windows.messenger.fx.framework.lib.Pool;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.IconAndDescription;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

/**
 * Base row only; which right-hand node shows is decided by bindings set up in
 * FileAttachmentPreview.
 */
public class FilePreview extends HBox {
    public static final int FILE_SIZE_FACTOR = 1000;

    public final IconAndDescription iconAndDescription;
    public final Button actionButton;
    public final SvgSizeable actionIcon;
    protected final RingProgressIndicator ring_progress_indicator;
    public final Node untransferredIcon;

    // region cstr.
    public FilePreview(DoubleExpression maxWidthBinding) {
        //// layout
        // root
        setAlignment(Pos.CENTER);
        setPadding(new Insets(9.0, 13.0, 13.0, 13.0));

        // resizable label and description
        iconAndDescription = new IconAndDescription();
        iconAndDescription.title.getStyleClass().add("title");
        iconAndDescription.getSubtitleStyleClass().setAll("subtitle");
        // The title is kept on a single line, and its height cap below is bound to a constant 25.
        iconAndDescription.title.setWrapText(false);
        // text occupies at most one line
        iconAndDescription.title.maxHeightProperty().bind(new SimpleLongProperty(25));

        // Width follows the caller's binding, so the row shrinks with its container; managed
        // follows visible so a hidden preview takes no space.
        maxWidthProperty().bind(maxWidthBinding);
        managedProperty().bind(visibleProperty());

        // actionButton
        actionButton = new Button();
        actionButton.setMnemonicParsing(false);
        actionButton.getStyleClass().addAll("c-button", "c-button--circle-sm");
        ButtonSizeHelper.applySquareWithPadding(
                actionButton,
                ButtonSizeHelper.Size.SM
        );

        var rightStackPane = new StackPane();
        HBox.setMargin(rightStackPane, new Insets(0, 0, 0, 8));
        getChildren().addAll(
                iconAndDescription,
                rightStackPane
        );

        actionIcon = new SvgSizeable();
        actionButton.setGraphic(actionIcon);
        // Hidden until a subclass either binds visibility to the state or, as Draft does, hides it
        // outright; once bound, visibility can no longer be set directly.
        actionButton.setVisible(false);

        // The ring shares the right-hand StackPane with the button and the arrow icon; the state
        // bindings show them for distinct states, so at most one appears at a time.
        ring_progress_indicator = new RingProgressIndicator();

        // Arrow icon for untransferred attachments
        untransferredIcon = FxIcons.icon(FxIcons.HISTORY_TRANSFER_ARROWS(), 20, 20, 20, 20);
        // Not mouse-transparent and picked on its bounds, so hovering anywhere in its box, not
        // only over the drawn arrows, shows the tooltip.
        untransferredIcon.getStyleClass().add("fx-icon--history-transfer");
        untransferredIcon.setMouseTransparent(false);
        untransferredIcon.setPickOnBounds(true);

        // Tooltip for the arrow icon
        Tooltip tooltip = new Tooltip();
        // Wraps long text and appears after 200 ms; the text comes from
        // ViewControllerHelper.getString.
        tooltip.setWrapText(true);
        tooltip.setText(ViewControllerHelper.getString("history_transfer_untransferred_attachment_tooltip_label"));
        tooltip.getStyleClass().add("tooltip");
        tooltip.setShowDelay(Duration.millis(200));
        Tooltip.install(untransferredIcon, tooltip);

        // Add all to StackPane
        rightStackPane.getChildren().addAll(
                actionButton,
                ring_progress_indicator,
                untransferredIcon
        );

        setWidth(USE_COMPUTED_SIZE);
        setHeight(USE_COMPUTED_SIZE);
    }

    // region FileAttachment preview

    public abstract static class FileAttachmentPreview extends FilePreview implements PreviewUtils.Preview {
        /**
         * The attachment last passed to update, returned by getAttachment; null until then.
         */
        private AbstractAttachmentGenerated<?> attachment;

        /**
         * Starts null, which leaves all three state-driven nodes hidden until the first update.
         */
        protected final ObjectProperty<PreviewState> stateProperty = new SimpleObjectProperty<>();

        // region cstr.
        protected FileAttachmentPreview(DoubleExpression maxWidthBinding) {
            super(maxWidthBinding);

            // The ring shows while processing or uploading and the arrow icon for untransferred
            // attachments; managed follows each, so hidden nodes free their space.
            ring_progress_indicator.visibleProperty().bind(stateProperty.isEqualTo(PreviewState.PROCESSING).or(stateProperty.isEqualTo(PreviewState.UPLOADING)));
            ring_progress_indicator.managedProperty().bind(ring_progress_indicator.visibleProperty());

            // Show/hide untransferred icon according to state
            untransferredIcon.visibleProperty().bind(stateProperty.isEqualTo(PreviewState.UNTRANSFERRED));
            untransferredIcon.managedProperty().bind(untransferredIcon.visibleProperty());
        }

        protected final void installActionButtonVisibilityBinding() {
            // The action button shows for DOWNLOADABLE and READY only.
            actionButton.visibleProperty().bind(stateProperty.isEqualTo(PreviewState.DOWNLOADABLE).or(stateProperty.isEqualTo(PreviewState.READY)));
            actionButton.managedProperty().bind(actionButton.visibleProperty());
        }

        protected final void installActionIconStyleListener(String backgroundClass) {
            // Fires only when the state changes. A null state clears every icon class. An empty
            // glyph from the state leaves just the background and size classes; otherwise the
            // glyph sits between them.
            stateProperty.addListener((obs, prev, next) -> {
                if (next == null) {
                    actionIcon.getStyleClass().clear();
                    return;
                }

                String glyph = next.getStyle();
                if (glyph.isEmpty()) {
                    actionIcon.getStyleClass().setAll(backgroundClass, "icon-medium");
                } else {
                    actionIcon.getStyleClass().setAll(backgroundClass, glyph, "icon-medium");
                }
            });
        }
        // endregion

        // region PreviewUtils.Preview

        @Override
        public Node getLayout() {
            return this;
        }

        @Override
        public void update(AbstractAttachmentGenerated<?> attachment, String filename, FileExtension fileExtension,
                           Optional<Long> size, PreviewState state) {
            // The state is set first so bindings and the icon listener react; setting the same
            // state again does not refire the listener.
            stateProperty.set(state);
            this.attachment = attachment;
            iconAndDescription.title.setText(filename);
            // The filename also becomes the action button's tooltip, with a new Tooltip on each
            // update.
            actionButton.setTooltip(new Tooltip(filename));

            // An empty size clears the subtitle; otherwise PreviewUtils.convertFileSize formats
            // it.
            iconAndDescription.setSubtitle(size.map(PreviewUtils::convertFileSize));
        }

        @Override
        public AbstractAttachmentGenerated<?> getAttachment() {
            return attachment;
        }

        @Override
        public void setProgress(Optional<Float> progress) {
            // An empty value leaves the ring at its last progress.
            progress.ifPresent(ring_progress_indicator::setProgress);
        }

        @Override
        public void setAction(Optional<Runnable> action) {
            // Uses the mouse-click handler and replaces any earlier one; an empty action removes
            // it.
            if (action.isEmpty()) {
                actionButton.setOnMouseClicked(null);
            } else {
                actionButton.setOnMouseClicked(event -> action.get().run());
            }
        }

        @Override
        public void dispose() {
            // Only the click handler is cleared; bindings, state and the attachment reference stay
            // for reuse.
            actionButton.setOnMouseClicked(null);
        }
        // endregion
    }

    public static final class Inbound extends FileAttachmentPreview implements Disposable {
        /**
         * When present, dispose hands this instance back to the pool.
         */
        private final Optional<Pool<Inbound>> pool;
        private final AtomicBoolean disposed = new AtomicBoolean(false);

        public Inbound(DoubleExpression maxWidthBinding, Optional<Pool<Inbound>> pool) {
            super(maxWidthBinding);
            this.pool = pool;
            //// styles
            getStyleClass().add("file-preview-inbound");

            installActionButtonVisibilityBinding();
            // Grey background class for the action icon; Outbound uses white.
            installActionIconStyleListener("icon-grey");
        }

        @Override
        public void update(AbstractAttachmentGenerated<?> attachment, String filename, FileExtension fileExtension, Optional<Long> size, PreviewState state) {
            // After the common update, the icon glyph and circle classes come from the file
            // extension through PreviewUtils.
            super.update(attachment, filename, fileExtension, size, state);

            // update icons
            PreviewUtils.setStyleOnNode(iconAndDescription.iconSvg, PreviewUtils.getIconStyleClass(fileExtension), PreviewUtils.getIconColorStyleClass(fileExtension));
            PreviewUtils.setStyleOnNode(iconAndDescription.iconCircle, PreviewUtils.getIconCircleStyleClass(fileExtension), "icon-circle");
        }

        // region Disposable

        @Override
        public void dispose() {
            super.dispose();
            // The handler is cleared before the instance goes back to the pool, so a reused
            // preview does not run the previous action.
            this.pool.ifPresent(pool -> pool.returnObject(this));
        }

        @Override
        public AtomicBoolean isDisposed() {
            // Returns the live flag, not a snapshot, so changes made through it act on this
            // instance.
            return disposed;
        }

        @Override
        public void setDisposed(boolean isDisposed) {
            this.disposed.set(isDisposed);
        }
        // endregion
    }

    public static final class Outbound extends FileAttachmentPreview implements Disposable {
        private final Optional<Pool<Outbound>> pool;
        private final AtomicBoolean disposed = new AtomicBoolean(false);

        // region cstr.
        public Outbound(DoubleExpression maxWidthBinding, Optional<Pool<Outbound>> pool) {
            super(maxWidthBinding);
            this.pool = pool;
            //// styles
            getStyleClass().add("file-preview-outbound");

            installActionButtonVisibilityBinding();
            installActionIconStyleListener("icon-white");
        }
        // endregion


        // region file preview life cycle behavior

        @Override
        public void update(AbstractAttachmentGenerated<?> attachment, String filename, FileExtension fileExtension, Optional<Long> size, PreviewState state) {
            super.update(attachment, filename, fileExtension, size, state);

            // update icons
            PreviewUtils.setStyleOnNode(iconAndDescription.iconSvg, PreviewUtils.getIconStyleClass(fileExtension), PreviewUtils.getIconColorStyleClass(fileExtension));
            PreviewUtils.setStyleOnNode(iconAndDescription.iconCircle, PreviewUtils.getIconCircleStyleClass(fileExtension), "icon-circle");
        }
        // endregion

        // region Disposable

        @Override
        public void dispose() {
            super.dispose();
            // Same order as Inbound: clear the handler, then return to the pool if one was given.
            this.pool.ifPresent(pool -> pool.returnObject(this));
        }

        @Override
        public AtomicBoolean isDisposed() {
            return disposed;
        }

        @Override
        public void setDisposed(boolean isDisposed) {
            this.disposed.set(isDisposed);
        }
        // endregion
    }

    public static final class Draft extends FileAttachmentPreview {

        // region cstr.
        public Draft(DoubleExpression maxWidthBinding) {
            super(maxWidthBinding);

            //// styles
            getStyleClass().addAll(
                    "file-preview-draft"
            );

            // No visibility binding is installed here, so hideNode can keep the action button
            // hidden whatever the state.
            ViewControllerHelper.hideNode(actionButton);
        }
        // endregion


        // region FilePreview life cycle behavior

        @Override
        public void update(AbstractAttachmentGenerated<?> attachment, String filename, FileExtension fileExtension, Optional<Long> size, PreviewState state) {
            super.update(attachment, filename, fileExtension, size, state);

            // update icons
            PreviewUtils.setStyleOnNode(iconAndDescription.iconSvg, PreviewUtils.getIconStyleClass(fileExtension), PreviewUtils.getIconColorStyleClass(fileExtension));
            PreviewUtils.setStyleOnNode(iconAndDescription.iconCircle, PreviewUtils.getIconCircleStyleClass(fileExtension), "icon-circle");
        }
        // endregion
    }
    // endregion
}
