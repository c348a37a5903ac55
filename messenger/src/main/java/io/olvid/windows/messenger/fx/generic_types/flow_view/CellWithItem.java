/*
 * A flowless cell over ObjectProperty-wrapped items that can report the wrapped value, if any.
 */
package io.olvid.windows.messenger.fx.generic_types.flow_view;

import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.scene.Node;

import org.fxmisc.flowless.Cell;

public interface CellWithItem<T> extends Cell<ObjectProperty<T>, Node> {

    Optional<T> getItem();
}
