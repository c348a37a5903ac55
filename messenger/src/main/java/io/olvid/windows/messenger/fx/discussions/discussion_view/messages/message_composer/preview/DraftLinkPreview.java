/*
 * Shows a link preview inside the message composer while a message is being drafted. It builds on
 * the base link preview, adds a spacer and a close button on the right, and restyles the title,
 * subtitle and link icon through configureStyle, which the constructor calls last. The caller
 * wires the close button with setCloseAction. updateLinkPreview lets the base class fill the
 * preview, then sets the description from the Open Graph data: its description if present,
 * otherwise its URL, or nothing when there is no data at all.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.preview;

import io.olvid.windows.messenger.fx.custom_components.file.LowDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.misc.OpenGraphLruCache;
import io.olvid.windows.messenger.fx.misc.textflow.EmojiTextFlow;
import io.olvid.windows.messenger.fx.misc.textflow.LineLimitedTextFlow;
import io.olvid.windows.messenger.misc.Either;

import java.util.Optional;

import javafx.beans.binding.DoubleExpression;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

public class DraftLinkPreview extends LowDefLinkPreview {
    final Button closeButton = new Button();

    public DraftLinkPreview(OpenGraphLruCache openGraphLruCache, DoubleExpression maxWidthBinding) {
        super(openGraphLruCache, maxWidthBinding);

        this.closeButton.getStyleClass().add("c-button");
        this.closeButton.getStyleClass().add("action-button");
        Region spacer = new Region();
        getChildren().add(spacer);
        HBox.setHgrow(spacer, Priority.ALWAYS);
        SvgSizeable icon = new SvgSizeable();
        icon.getStyleClass().addAll("icon-large", "icon", "svg-filled-close");
        this.closeButton.setGraphic(icon);
        setAlignment(this.closeButton, Pos.CENTER);
        this.setRight(this.closeButton);
        getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-sm", "o-container--inset-sm");
        setPadding(new Insets(8));
        configureStyle();
    }


    @Override
    protected void bindMaxWidth(DoubleExpression maxWidthBinding) {
        // The draft preview's maximum width follows the given binding directly.
        this.maxWidthProperty().bind(maxWidthBinding);
    }

    @Override
    protected Either<EmojiTextFlow, Label> makeSubtitle() {
        // The subtitle is the left side of the Either, a line-limited emoji text flow rather than
        // a Label.
        return Either.left(new LineLimitedTextFlow());
    }

    public void setCloseAction(final Runnable closeAction) {
        // Only mouse clicks trigger the action, not keyboard activation. Calling this again
        // replaces the previous handler.
        closeButton.setOnMouseClicked((MouseEvent _e) -> closeAction.run());
    }

    public void configureStyle() {
        PreviewUtils.setStyleOnNode(this.title, "u-title-lg");
        // setAll drops any subtitle classes set earlier and leaves only u-body.
        this.getSubtitleStyleClass().setAll("u-body");
        PreviewUtils.setStyleOnNode(this.defaultLinkIcon, "svg-link", "icon-xxxlarge", "icon-grey");
    }

    @Override
    public void updateLinkPreview(Optional<OpenGraphLruCache.OpenGraphWrapper> openGraphOptional) {
        // The base update runs first, so the description chosen below is the last one applied.
        super.updateLinkPreview(openGraphOptional);
        openGraphOptional.ifPresentOrElse(openGraph -> {
            // A null or empty description falls back to the URL, so a page with description ""
            // shows its address instead.
            if (openGraph.getDescription() != null && !openGraph.getDescription().isEmpty()) {
                setDescription(openGraph.getDescription());
            } else {
                setDescription(openGraph.getUrl());
            }
        }, () -> {
            // Without Open Graph data the description is cleared.
            setDescription(null);
        });
    }
}
