/*
 * Debugging and lookup helpers over a JavaFX scene graph. Lookups walk up through getParent, down
 * through getChildrenUnmodifiable, or both: findNodeAround tries ancestors, then descendants, then
 * sibling subtrees at each level going up. The print helpers format one line per node and recurse
 * depth-first, with each node deciding whether its children are printed. colorNodeHierarchy paints
 * each node with a hue and brightness derived from its depth and its position among siblings. No
 * state is kept between calls.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.AbstractTreeIterator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.fxmisc.richtext.GenericStyledArea;
import org.fxmisc.richtext.SelectionPath;

public final class NodeUtils {
    private NodeUtils() {}


    /**
     * Supplies child nodes to AbstractTreeIterator; any node that is not a Parent is treated as a
     * leaf.
     */
    public static final class NodeIterator extends AbstractTreeIterator<Node> {
        public NodeIterator(Node root) {
            super(root);
        }

        @Override
        protected Iterator<Node> getChildren(Node element) {
            if (element instanceof Parent parent) {
                return parent.getChildrenUnmodifiable().iterator();
            }
            return Collections.emptyIterator();
        }
    }


    /**
     * get parent, or parents parent of specified class.
     * <code>Optional&lt;InputDiscussionController&gt; inputDiscussionController = NodeUtils.getFirstParentOfType(textArea, InputDiscussionController.class)</code>
     */
    @SuppressWarnings("unused")
    public static <T> Optional<T> getFirstParentOfType(Node node, Class<T> type) {
        // The node itself is never tested, only its ancestors; a null node or a node with no
        // parent gives an empty result.
        if (node == null)
            return Optional.empty();

        var parent = node.getParent();
        if (parent == null) {
            return Optional.empty();
        }
        // isAssignableFrom accepts subclasses and implemented interfaces, so asking for a
        // supertype stops at the nearest ancestor of any subtype.
        if (type.isAssignableFrom(parent.getClass())) {
            return Optional.of(type.cast(parent));
        }

        return getFirstParentOfType(parent, type);
    }


    /**
     * Get the node itself, its parent or parents parent by id
     * <code>
     * var insertCodeDialog = getFirstParentById(node, "insertCodeDialog")
     * </code>
     *
     */
    @SuppressWarnings("unused")
    public static Optional<Node> getFirstParentById(Node node, String id) {
        if (node == null) {
            return Optional.empty();
        }
        // Unlike getFirstParentOfType, the starting node is checked first; because Objects.equals
        // is used, a null id matches the first node that has no id.
        if (Objects.equals(node.getId(), id)) {
            return Optional.of(node);
        }
        return getFirstParentById(node.getParent(), id);
    }


    /**
     * Flattens text for a single log line: \R matches any line-break sequence, counting \r\n as
     * one, and each becomes a space; null prints as the word null.
     */
    private static String text(String string) {
        if (string == null)
            return "null";

        return string.replaceAll("\\R", " ");
    }

    /**
     * Print node information (M- means managed; -V means visible; MV means managed and visible)
     * @param indent indentation level of hierarchy
     * @return true when children information will be printed
     */
    public static boolean printNodeInfo(Node node, int indent) {
        // Children are printed by default only when this node is visible; the type checks below
        // may override that.
        boolean printChildren = node.isVisible();
        StringBuilder sb = new StringBuilder();

        if (node.isManaged()) {
            sb.append("M");
        } else {
            sb.append("-");
        }

        if (node.isVisible()) {
            sb.append("V");
        } else {
            sb.append("-");
        }

        // Uses two spaces per level plus one extra level, so a root at indent 0 gets two spaces
        // after the two flag characters.
        sb.append("  ".repeat(indent + 1));
        sb.append(node.getClass().getSimpleName());

        if (node.getId() != null) {
            sb.append(":").append(node.getId());
        }

        if (node instanceof Parent p) {
            sb.append(String.format("[%s]", p.getChildrenUnmodifiable().size()));
        }

        sb.append(String.format(" [x:%s y:%s]", node.getLayoutX(), node.getLayoutY()));

        if (node instanceof Region region) {
            var insets = region.getInsets();
            if (insets != null && !Insets.EMPTY.equals(insets)) {
                sb.append(String.format(" [i:%s/%s/%s/%s]", insets.getTop(), insets.getRight(), insets.getBottom(), insets.getLeft()));
            }

            // Only the margin constraint set through VBox is read, so a margin set through another
            // layout class is not shown.
            var margin = VBox.getMargin(node);
            if (margin != null && !Insets.EMPTY.equals(margin)) {
                sb.append(String.format(" [m:%s/%s/%s/%s]", margin.getTop(), margin.getRight(), margin.getBottom(), margin.getLeft()));
            }

            // Each dimension is printed as the current size followed by min/pref/max.
            sb.append(String.format(" [w:%s %s/%s/%s h:%s %s/%s/%s]", region.getWidth(),
                    region.getMinWidth(), region.getPrefWidth(), region.getMaxWidth(),
                    region.getHeight(), region.getMinHeight(), region.getPrefHeight(), region.getMaxHeight())
            );

            if (!region.getStyleClass().isEmpty()) {
                sb.append(" style:").append(String.join(", ", region.getStyleClass()));
            }
        }

        if (node instanceof VBox vBox) {
            sb.append(String.format(" [%s/%s]", vBox.getAlignment(), vBox.getSpacing()));
        }

        if (node instanceof HBox hBox) {
            sb.append(String.format(" [%s/%s]", hBox.getAlignment(), hBox.getSpacing()));
        }

        // A Label's text is printed inline and its internal children are skipped.
        if (node instanceof Label label) {
            sb.append(" text:").append(text(label.getText()));
            printChildren = false;
        }

        if (node instanceof Text text) {
            // Line feeds become the two characters |n so the entry stays on one line.
            sb.append(" text:").append(text.toString().replaceAll("\n", "|n"));
            sb.append(" style:").append(String.join(", ", text.getStyleClass()));
            sb.append(" bounds:").append(text.getLayoutBounds());
        }

        if (node instanceof SvgSizeable svgSizeable) {
            sb.append(' ').append(svgSizeable.getStyleClass());
            sb.append(String.format(" [w:%s h:%s]", svgSizeable.getWidth(), svgSizeable.getHeight()));
            printChildren = false;
        }

        if (node instanceof GenericStyledArea<?, ?, ?> area) {
            sb.append(' ').append(area.getParagraphs());
        }

        if (node instanceof Rectangle r) {
            sb.append(String.format(" [w:%s h:%s]", r.getWidth(), r.getHeight()));
        }

        // Forces children on for a TextFlow even when it is not visible, overriding the default
        // set above.
        if (node instanceof TextFlow) {
            printChildren = true;
        }

        if (node instanceof ImageView imageView) {
            sb.append(String.format(" [w:%s h:%s]", imageView.getFitWidth(), imageView.getFitHeight()));
        }

        if (node instanceof SelectionPath selectionPath) {
            sb.append(" ").append(selectionPath.getStyleClass());
        }

        // Each line goes both to AppLogger.t and to standard output.
        AppLogger.t(sb.toString());
        System.out.println(sb.toString());
        return printChildren;
    }


    private static void printNodesHierarchy(List<Node> nodes, int indent) {
        for (Node child : nodes) {
            printNodeHierarchy(child, indent);
        }
    }

    /**
     * Depth-first walk; each level down adds one to indent.
     */
    private static void printNodeHierarchy(Node node, int indent) {
        var printChildren = printNodeInfo(node, indent);
        if (printChildren && node instanceof Parent parent) {
            printNodesHierarchy(parent.getChildrenUnmodifiable(), indent + 1);
        }
    }

    public static void colorNodeHierarchy(Node node) {
        colorNodeHierachy(node, 0, 0.3);
    }

    private static void colorNodeHierachy(Node node, int hue, double brightness) {
        // Color.toString gives 0x followed by eight hex digits for red, green, blue and alpha;
        // dropping the 0x leaves a value usable after # in CSS.
        var color = Color.hsb(hue, 1, brightness).toString().substring(2);
        node.setStyle(String.format("-fx-background-color: #%s; -fx-fill-color: #%s;", color, color));
        // Children get a hue 100 above their parent, and brightness moves toward 1: starting at
        // 0.3, depth one gets 0.44 and depth two gets 0.552.
        hue += 100;
        brightness = brightness * 0.8 + 0.2;
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                colorNodeHierachy(child, hue, brightness);
                // Each later sibling is shifted a further 20: with the root at hue 0, its first
                // child gets 100, the second 120 and the third 140.
                hue += 20;
            }
        }
    }


    /**
     * Print node hierarchy information (M- means managed; -V means visible; MV means managed and visible)
     *
     * @param node root node to output
     */
    public static void printNodeHierarchy(Node node) {
        printNodeHierarchy(node, 0);
    }


    /**
     * Each step returns its first match, so ancestors win over descendants, and descendants win
     * over nodes in sibling subtrees.
     */
    public static <T> Optional<T> findNodeAround(Node pivot, Class<T> type) {
        // 1) aller vers le haut
        Optional<T> up = getFirstParentOfType(pivot, type);
        if (up.isPresent()) return up;

        // 2) descendre dans ses descendants
        Optional<T> down = findFirstDescendant(pivot, type);
        if (down.isPresent()) return down;

        // 3) fallback : chercher parmi les frères (objet trouvable plus loin dans hiérarchie)
        return findNearestNodeBySiblings(pivot, type);
    }

    /**
     * Each sibling is searched with findFirstDescendant, which never tests the sibling itself,
     * only its subtree. The loop ends at the root and gives an empty result if nothing matched.
     */
    private static <T> Optional<T> findNearestNodeBySiblings(Node pivot, Class<T> type) {
        Node cursor = pivot;
        while (cursor != null) {
            Parent parent = cursor.getParent();
            if (parent == null) break;

            ObservableList<Node> children = parent.getChildrenUnmodifiable();
            // If the cursor is not found in its parent's list, idx is -1 and no sibling is scanned
            // at this level.
            int idx = children.indexOf(cursor);
            if (idx >= 0) {
                // le nœud courant puis les frères qui sont "avant"
                for (int i = idx; i >= 0; i--) {
                    Node sibling = children.get(i);
                    Optional<T> actual = findFirstDescendant(sibling, type);
                    if (actual.isPresent()) return actual;
                }
                // frères qui sont "après" (et pas eux-mêmes)
                for (int i = idx + 1; i < children.size(); i++) {
                    Node sibling = children.get(i);
                    Optional<T> actual = findFirstDescendant(sibling, type);
                    if (actual.isPresent()) return actual;
                }
            }

            cursor = parent; // remonter d'un niveau et réessayer
        }
        return Optional.empty();
    }

    /**
     * Preorder depth-first search in which each child is tested before its own subtree and the
     * root itself is never tested. Example: for a root with children A and B, where A has a child
     * C, the order is A, C, B.
     */
    private static <T> Optional<T> findFirstDescendant(Node root, Class<T> type) {
        if (root instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                if (type.isInstance(child)) {
                    return Optional.of(type.cast(child));
                }
                Optional<T> deeper = findFirstDescendant(child, type);
                if (deeper.isPresent()) return deeper;
            }
        }
        return Optional.empty();
    }
}
