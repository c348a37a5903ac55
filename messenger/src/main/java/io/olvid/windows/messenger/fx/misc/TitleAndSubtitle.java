/*
 * A BorderPane with a title label and a subtitle stacked in a left-aligned centre column, plus an
 * empty right column exposed for subclasses or callers to fill. The subtitle is an EmojiTextFlow
 * by default or a Label when a subclass overrides makeSubtitle, and every subtitle method checks
 * which side of the Either is held and forwards to that node. The constructor builds the subtitle,
 * styles it, and binds its managed state to its visibility.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.fx.misc.textflow.EmojiTextFlow;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.Watches;

import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public abstract class TitleAndSubtitle extends BorderPane {
    public final VBox centerVBox = new VBox();
    public final VBox rightVBox = new VBox();
    public final Label title;
    public final Either<EmojiTextFlow, Label> subtitle;

    public TitleAndSubtitle() {
        centerVBox.setId("CenterVBox");

        this.title = new Label();
        title.getStyleClass().add("u-title-lg");
        // Preferred height follows max height, and max height is bound to a constant 25, so the
        // title is held at 25 pixels tall.
        title.prefHeightProperty().bind(title.maxHeightProperty());
        title.maxHeightProperty().bind(new SimpleLongProperty(25));

        // Times subtitle creation under the concrete class name, so each subclass's makeSubtitle
        // is measured separately.
        final var watch = Watches.getInstance().start(getClass().getSimpleName() + "#makeSubtitle");
        // Overridable call from the constructor: an override runs before the subclass's own field
        // initialisers, so it must not rely on subclass fields.
        this.subtitle = makeSubtitle();
        watch.stop();

        centerVBox.setAlignment(Pos.CENTER_LEFT);

        setCenter(centerVBox);
        centerVBox.getChildren().add(title);

        // Both variants get a transparent background and are made mouse transparent, so mouse
        // events pass to the nodes behind the subtitle.
        if (subtitle.isLeft()) {
            //  Initialise subtitle & style
            var emojiTextFlow = subtitle.getLeft();
            emojiTextFlow.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));
            emojiTextFlow.setMouseTransparent(true);
            centerVBox.getChildren().add(emojiTextFlow);
        } else {
            var label = subtitle.getRight();
            label.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));
            label.setMouseTransparent(true);
            centerVBox.getChildren().add(label);
        }

        getSubtitleStyleClass().add("u-body");

        // With managed tied to visible, a hidden subtitle also gives up its space in the VBox;
        // because the property is bound, setting managed directly would throw.
        subtitleManagedProperty().bind(subtitleVisibleProperty());

        rightVBox.setId("rightVBox");
        rightVBox.setAlignment(Pos.CENTER_RIGHT);
        setAlignment(rightVBox, Pos.CENTER_RIGHT);
        setRight(rightVBox);
    }

    /**
     * Default subtitle; subclasses override this to supply a Label instead, as the Either allows.
     */
    protected Either<EmojiTextFlow, Label> makeSubtitle() {
        return Either.left(new EmojiTextFlow());
    }

    public void setTitle(String name) {
        title.setText(name);
    }

    public void setSubtitle(String s) {
        if (subtitle.isLeft()) {
            subtitle.getLeft().replaceText(s);
        } else {
            subtitle.getRight().setText(s);
        }
    }

    /**
     * An empty Optional clears the text by writing an empty string.
     */
    public void setSubtitle(Optional<String> s) {
        setSubtitle(s.orElse(""));
    }

    public ObservableList<String> getSubtitleStyleClass() {
        if (subtitle.isLeft()) {
            return subtitle.getLeft().getStyleClass();
        }
        return subtitle.getRight().getStyleClass();
    }

    /**
     * Sets the subtitle's visibility, which in turn changes whether it is managed.
     */
    public void setSubtitleVisible(boolean value) {
        if (subtitle.isLeft()) {
            subtitle.getLeft().setVisible(value);
        } else {
            subtitle.getRight().setVisible(value);
        }
    }

    /**
     * The EmojiTextFlow uses its own clear, while the Label is cleared by setting empty text.
     */
    public void clearSubtitle() {
        if (subtitle.isLeft()) {
            subtitle.getLeft().clear();
        } else {
            subtitle.getRight().setText("");
        }
    }

    /**
     * Bound to subtitleVisibleProperty by the constructor, so callers should read it or change
     * visibility rather than set it.
     */
    public BooleanProperty subtitleManagedProperty() {
        if (subtitle.isLeft()) {
            return subtitle.getLeft().managedProperty();
        }
        return subtitle.getRight().managedProperty();
    }

    public BooleanProperty subtitleVisibleProperty() {
        if (subtitle.isLeft()) {
            return subtitle.getLeft().visibleProperty();
        }
        return subtitle.getRight().visibleProperty();
    }

    public ReadOnlyDoubleProperty subtitleHeightProperty() {
        if (subtitle.isLeft()) {
            return subtitle.getLeft().heightProperty();
        }
        return subtitle.getRight().heightProperty();
    }

    public DoubleProperty subtitleMaxWidthProperty() {
        if (subtitle.isLeft()) {
            return subtitle.getLeft().maxWidthProperty();
        }
        return subtitle.getRight().maxWidthProperty();
    }

    public void setSubtitlePrefWidth(double value) {
        if (subtitle.isLeft()) {
            subtitle.getLeft().setPrefWidth(value);
        } else {
            subtitle.getRight().setPrefWidth(value);
        }
    }

    public void setSubtitleMaxWidth(double value) {
        if (subtitle.isLeft()) {
            subtitle.getLeft().setMaxWidth(value);
        } else {
            subtitle.getRight().setMaxWidth(value);
        }
    }
}
