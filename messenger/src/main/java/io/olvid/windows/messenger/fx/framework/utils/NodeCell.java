/*
 * A ListCell that shows one fixed node for every non-empty item and lets the binder refresh that
 * node's content; the binder runs on every update, including empty ones whose item may be null.
 */
package io.olvid.windows.messenger.fx.framework.utils;

import javafx.scene.Node;
import javafx.scene.control.ListCell;

public class NodeCell<T> extends ListCell<T> {

    public interface Binder<T> {
        void bind(T item, boolean empty);
    }

    private final Node node;
    private final Binder<T> binder;

    public NodeCell(Node node, Binder<T> binder) {
        this.node = node;
        this.binder = binder;
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        binder.bind(item, empty);

        setGraphic(empty ? null : node);
        setText(null);
    }
}
