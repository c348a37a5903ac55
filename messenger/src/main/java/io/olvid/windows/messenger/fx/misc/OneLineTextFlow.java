/*
 * Fits a run of text and emoji nodes on one line no wider than a given width, optionally ending
 * with an ellipsis. setText splits a string into nodes and places them in the flow. Each width or
 * height change then runs update, which pulls pending nodes from otherNodes until the flow
 * overflows, then pushes trailing nodes back until it fits. Nodes move only between the end of the
 * displayed children and the front of otherNodes, so their order is kept. A one-permit semaphore
 * stops the resizes this work causes from starting a nested update.
 */
package io.olvid.windows.messenger.fx.misc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.text.Text;
import javafx.scene.text.TextBoundsType;

public class OneLineTextFlow extends ObvTextFlow {
    private static final String ELLIPSIS = "...";

    /**
     * Nodes waiting to be shown, in display order; index 0 is the next node to append.
     */
    public final ObservableList<Node> otherNodes;
    public final SimpleBooleanProperty hasEllipsis = new SimpleBooleanProperty(false);
    /**
     * Semaphores are not reentrant, so a resize fired by autosize during update fails tryAcquire
     * and returns.
     */
    private final Semaphore semaphore = new Semaphore(1);
    private final ReadOnlyDoubleProperty maxWidthProperty;
    private final Mode mode;
    private final boolean addEllipsis;

    public OneLineTextFlow(ReadOnlyDoubleProperty maxWidthProperty, Mode mode, boolean addEllipsis, ObservableList<Node> nodes) {
        this.otherNodes = nodes;
        this.maxWidthProperty = maxWidthProperty;
        this.mode = mode;
        this.addEllipsis = addEllipsis;

        if (this.addEllipsis) {
            Text ellipse = new Text();
            ellipse.getStyleClass().add("text");
            ellipse.setBoundsType(TextBoundsType.VISUAL);
            ellipse.setText(ELLIPSIS);
            // A hidden ellipsis is unmanaged and takes no layout width.
            ellipse.managedProperty().bind(ellipse.visibleProperty());
            ellipse.visibleProperty().bind(hasEllipsis);
            getChildren().add(ellipse);
        }

        // Removal runs on every size change, until the flow fits again.
        widthProperty().addListener((observable, oldValue, newValue) -> update(true, true));
        heightProperty().addListener((observable, oldValue, newValue) -> update(true, true));
    }

    /**
     * Returns false if the permit is taken, or if the blocking wait is interrupted or fails.
     */
    private boolean acquire(boolean withTry) {
        if (withTry) {
            if (!semaphore.tryAcquire()) {
                return false;
            }
        } else {
            try {
                semaphore.acquire();
            } catch (Exception ignore) {
                return false;
            }
        }
        assert semaphore.availablePermits() == 0;
        return true;
    }

    @SuppressWarnings("SameParameterValue")
    private void update(boolean withTry, boolean canRemove) {
        if (!acquire(withTry)) {
            return;
        }
        try {
            addNodes();
            if (canRemove) {
                removeNodes();
            }
        } finally {
            semaphore.release();
        }
    }

    public void clear() {
        otherNodes.clear();
        if (addEllipsis) {
            // The ellipsis is always the last child, so everything before it is removed.
            getChildren().subList(0, getChildren().size() - 1).clear();
        } else {
            getChildren().clear();
        }
        autosize();
    }

    @Override
    public void setText(String s) {
        clear();

        List<Node> children = new ArrayList<>();

        EmojiHelper.split(s,
                text -> {
                    // WRAP cuts at each whitespace character and TRIM cuts between characters, so
                    // "ab c" gives "ab ", "c" or "a", "b", " ", "c".
                    String[] ss = switch (mode) {
                        case WRAP -> text.split("\\s");
                        case TRIM -> text.split("");
                    };
                    for (int i = 0; i < ss.length; i++) {
                        Text node;
                        // Puts back a space after every word but the last; two spaces in a row
                        // give an extra " " node.
                        if (mode == Mode.WRAP && i < ss.length - 1) {
                            node = new Text(ss[i] + " ");
                        } else {
                            node = new Text(ss[i]);
                        }
                        node.getStyleClass().add("text");
                        node.setBoundsType(TextBoundsType.VISUAL);
                        children.add(node);
                    }
                },
                emoji -> {
                    EmojiHelper.EmojiView imageView = new EmojiHelper.EmojiView(emoji);
                    imageView.configure(fontSizeProperty());
                    children.add(imageView);
                });

        // Inserting at 0 keeps the ellipsis last; the new nodes go straight into the flow and are
        // trimmed on the next resize.
        getChildren().addAll(0, children);
    }

    private boolean hasOverflow() {
        return getWidth() > maxWidthProperty.doubleValue();
    }

    private void addNodes() {
        // Ends when the flow overflows or otherNodes runs out.
        while (!hasOverflow()) {
            if (otherNodes.isEmpty()) {
                return;
            }
            addNextChildren();
        }
        // One node too many was added, so it is handed back and the ellipsis is marked as needed.
        if (hasOverflow()) {
            hasEllipsis.set(true);
            removeLastChildren();
        }
    }

    private void removeNodes() {
        while (hasOverflow()) {
            if (isEmpty()) {
                return;
            }
            removeLastChildren();
        }
        // The ellipsis shows only while some nodes are still pending.
        hasEllipsis.set(!otherNodes.isEmpty());
        autosize();
    }

    private boolean isEmpty() {
        if (addEllipsis) {
            return getChildren().size() == 1;
        }
        return getChildren().isEmpty();
    }

    private void addNextChildren() {
        if (otherNodes.isEmpty()) {
            return;
        }
        Node next = otherNodes.remove(0);
        if (addEllipsis) {
            getChildren().add(getChildren().size() - 1, next);
        } else {
            getChildren().add(next);
        }
        autosize();
    }

    private void removeLastChildren() {
        if (isEmpty()) {
            return;
        }
        // With an ellipsis, size-2 is the last content node. Putting it at index 0 of otherNodes
        // makes it the next one added back.
        Node last = getChildren().remove(getChildren().size() - (addEllipsis ? 2 : 1));
        otherNodes.add(0, last);
        autosize();
    }

    public BooleanBinding isNotEmpty() {
        // Recomputed whenever the children list changes; the ellipsis alone counts as empty.
        return Bindings.createBooleanBinding(() -> !isEmpty(), getChildren());
    }

    public enum Mode {
        WRAP,
        TRIM,
    }
}
