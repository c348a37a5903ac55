package io.olvid.windows.messenger.fx.generic_types;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.reactions_details.components.ReactionInfoRow;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;

/**
 * Helpers that bring a UI-side list in line with a new list of Diffable values, touching only
 * positions whose content differs so unchanged entries keep their identity.
 */
public final class DiffUtils {

    private DiffUtils() {}

    /**
     * Two nulls match, and one null never matches a non-null value.
     */
    public static <T extends Diffable> boolean areContentTheSame(T left, T right) {
        // both are null
        if (left == null && right == null) {
            return true;
        }
        // object.areContentTheSame(null)
        if (left == null || right == null) {
            return false;
        }
        return left.areContentTheSame(right);
    }

    /**
     * Two null references match, as do two empty Optionals; a null never matches an empty
     * Optional, and values are compared only when both are present.
     */
    public static <T extends Diffable> boolean areContentTheSame(Optional<? extends T> left, Optional<? extends T> right) {
        // both are null
        if (left == null && right == null) {
            return true;
        }
        // object.areContentTheSame(null)
        if (left == null || right == null) {
            return false;
        }
        // both are empty / Optional
        if (left.isEmpty() && right.isEmpty()) {
            return true;
        }
        // one of the Optional is not empty
        if (left.isPresent() && right.isPresent()) {
            return left.get().areContentTheSame(right.get());
        }
        return false;
    }

    /**
     * Order-sensitive: element i of left is compared only with element i of right, so the same
     * items in another order count as different.
     */
    public static <T extends Diffable> boolean areContentTheSame(List<? extends T> left, List<? extends T> right) {
        // same object
        if (left == right) {
            return true;
        }
        // one of them is null
        if (left == null || right == null) {
            return false;
        }
        // not same size, not same content
        if (left.size() != right.size()) {
            return false;
        }
        // same size, check each element
        for (int i = 0; i < left.size(); i++) {
            T l = left.get(i);
            T r = right.get(i);

            if (l.areContentTheSame(r)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Apply changes from values to observableList
     *
     * @param values new values that will be applied to observableList
     * @param observableList the internal model that is going to updated
     * @param <T> a type that implement Diffable
     */
    public static <T extends Diffable> void applyChanges(List<T> values, ObservableList<T> observableList) {
        // check that this call is in the UI thread, it is needed since we directly modify content from generic-types
        ViewControllerHelper.checkUIThread();

        // update observableList.contents
        // NULL or EMPTY case
        if (values == null || values.isEmpty()) {
            AppLogger.t("ListModel::onChange NewVal is NULL");
            observableList.clear();
            return;
        }

        // try to apply the changes
        for (int i = 0; i < Math.min(values.size(), observableList.size()); i++){
            // Only the shared prefix is compared here, and set() keeps the size, so the bound
            // stays valid. E.g. 5 values over 3 items: indices 0 to 2 are compared, and 3 and 4
            // are appended below.
            T value = values.get(i);
            T current = observableList.get(i);

            if (areContentTheSame(value, current)) {
                // content is the same, nothing to do
                continue;
            }
            // update layer content, continue
            observableList.set(i, value);
        }

        // INSERTION
        if (values.size() > observableList.size()) {
            // The tail is appended in one addAll, so listeners see a single change.
            List<T> valuesToAdd = values.subList(observableList.size(), values.size());
            observableList.addAll(valuesToAdd);
        }
        // DELETION
        else if (values.size() < observableList.size()) {
            // Clearing a subList view removes that range from observableList itself.
            List<T> valuesToRemove = observableList.subList(values.size(), observableList.size());
            valuesToRemove.clear();
        }
    }

    /**
     * Create some List<ObjectProperty<T>> from newValues
     *
     * @param newValues new values that will be added in observableList
     * @param observableList [ObservableList<ObjectProperty<T>>] the internal model that is going to updated
     * @param <T> a type that implement Diffable
     */
    public static <T extends Diffable> void replace(List<T> newValues, ObservableList<ObjectProperty<T>> observableList) {
        // check that this call is in the UI thread, it is needed since we directly modify content from generic-types
        ViewControllerHelper.checkUIThread();

        // NULL or EMPTY case
        if (newValues == null || newValues.isEmpty()) {
            AppLogger.t("ListModel::onChange NewVal is NULL");
            observableList.clear();
            return;
        }

        // Every value gets a new property, so even unchanged items lose their old property; setAll
        // swaps the contents in one change.
        List<SimpleObjectProperty<T>> values = newValues.stream().map(SimpleObjectProperty::new).toList();
        observableList.setAll(values);
    }

    /**
     * Each item sits in its own ObjectProperty. An item keeping its id has its property updated in
     * place, so anything bound to that property follows it, while a changed id gets a new
     * property. Items placed before the current first item are inserted at the top rather than
     * rewriting every row.
     */
    public static <T extends Diffable> void applyChanges2(List<T> newValues, ObservableList<ObjectProperty<T>> observableList) {
        // check that this call is in the UI thread, it is needed since we directly modify content from generic-types
        ViewControllerHelper.checkUIThread();

        // A null input is logged, then handled like an empty one below.
        if (newValues == null) {
            AppLogger.t("ListModel::onChange newValues is null");
        }

        // NULL or EMPTY case
        if (newValues == null || newValues.isEmpty()) {
            observableList.clear();
            return;
        }

        // The layer is empty
        // INITILIASE THE LAYER
        if (observableList.isEmpty()) {
            // update layer content, continue
            List<SimpleObjectProperty<T>> values = newValues.stream().map(SimpleObjectProperty::new).toList();
            observableList.addAll(values);
            return;
        }

        // INSERTION at the beginning
        int delta = 0;
        // cache the first T inside the Layer, it is used as reference to find the new items inserted before it
        T t = observableList.get(0).get();
        // The current first item is looked up by id in newValues, and whatever precedes it counts
        // as new at the head. E.g. list [C, D] and newValues [A, B, C, D]: indexOfT is 2, A and B
        // go in at 0, delta becomes 2.
        if (t != null) {
            int indexOfT = -1;
            for (int i = 0; i < newValues.size(); i++) {
                T value = newValues.get(i);
                if (t.getItemId().equals(value.getItemId())) {
                    indexOfT = i;
                    break;
                }
            }
            //  INSERTION at the beginning
            if (indexOfT > 0) {
                // An indexOfT of 0 means nothing was prepended, and -1 means the first item is
                // gone; neither inserts anything.
                List<SimpleObjectProperty<T>> values = newValues
                    .subList(0, indexOfT)
                    .stream()
                    .map(SimpleObjectProperty::new)
                    .toList();
                observableList.addAll(0, values);
                delta += values.size();
            }
        }

        // UPDATE CONTENT
        // try to apply the changes
        for (int i = delta; i < Math.min(newValues.size(), observableList.size()); i++){
            // Starts at delta because the prepended entries already hold their new values.
            T value = newValues.get(i);
            ObjectProperty<T> current = observableList.get(i);

            // An empty property has no id to compare, so it is replaced outright.
            if (current.get() == null) {
                // overwrite the old Lvalue with the new one
                observableList.set(i, new SimpleObjectProperty<>(value));
                continue;
            }

            // check the elementId
            if (current.get().getItemId().equals(value.getItemId())) {
                // same content -> nothing to do
                if (current.get().areContentTheSame(value)) {
                    continue;
                }
                // Same id, changed content: the property keeps its identity and only its value
                // changes.
                current.set(value);
            } else {
                // overwrite the old Lvalue with the new one
                observableList.set(i, new SimpleObjectProperty<>(value));
            }
        }

        // INSERTION at the end
        if (newValues.size() > observableList.size()) {
            List<T> valuesToAdd = newValues.subList(observableList.size(), newValues.size());
            List<SimpleObjectProperty<T>> values = valuesToAdd.stream().map(SimpleObjectProperty::new).toList();
            observableList.addAll(values);
        }
        // DELETION
        else if (newValues.size() < observableList.size()) {
            List<ObjectProperty<T>> valuesToRemove = observableList.subList(newValues.size(), observableList.size());
            valuesToRemove.clear();
        }
    }

    /**
     * Pairs a model value with the Node showing it; dispose is called before the node is dropped
     * from its list.
     */
    public interface NodeController<T extends Diffable> {
        T getValue();

        Node getNode();

        void update(T model);

        void dispose();
    }

    /**
     * A node that shows one model value and can be refilled with another; NodeController without
     * getNode, for objects that are themselves the node.
     */
    public interface UpdatableNode<T extends Diffable> {
        T getValue();

        void update(T model);

        void dispose();
    }

    private static <
        T extends Diffable,
        N extends Node & NodeController<T>
    > void clear(List<Node> nodes, Class<N> clazz) {
        // Every node must be an instance of clazz; the first one that is not aborts with
        // ClassCastException and the list is not cleared.
        for (Node node : nodes) {
            if (!clazz.isInstance(node)) {
                throw new ClassCastException();
            }
            N n = clazz.cast(node);
            n.dispose();
        }
        // When nodes is a subList view, this removes that range from the backing list.
        nodes.clear();
    }

    /**
     * Reuses existing nodes position by position through update, builds nodes only for extra
     * values, and disposes the surplus. nodes must hold only instances of clazz.
     */
    public static <
        T extends Diffable,
        N extends Node & NodeController<T>
    > void applyChanges(
        List<? extends T> values,
        Class<N> clazz,
        ObservableList<Node> nodes,
        Function<T, N> makeNode
    ) {
        // check if the values is null or empty
        if (values == null || values.isEmpty()) {
            clear(nodes, clazz);
            return;
        }
        // UPDATE or CREATE CONTENT
        for (int i = 0; i < Math.min(values.size(), nodes.size()); i++){
            T value = values.get(i);
            Node node = nodes.get(i);
            if (!clazz.isInstance(node)) {
                throw new ClassCastException();
            }
            N n = clazz.cast(node);
            if (areContentTheSame(value, n.getValue())) {
                // nothing to do
                continue;
            }
            // update node
            n.update(value);
        }

        // INSERTION
        if (values.size() > nodes.size()) {
            List<? extends T> valuesToAdd = values.subList(nodes.size(), values.size());
            List<N> nodesToAdd = valuesToAdd.stream().map(makeNode).toList();
            nodes.addAll(nodesToAdd);
        }
        // DELETION
        else if (values.size() < nodes.size()) {
            List<Node> nodesToRemove = nodes.subList(values.size(), nodes.size());
            // nodesToRemove is a view, so clear disposes these nodes and also removes them from
            // nodes.
            clear(nodesToRemove, clazz);
        }
    }

    /**
     * Disposes each controller and removes it from controllers (through a subList view this also
     * removes it from the backing list), then drops all their nodes from children in one call.
     */
    private static <
        T extends Diffable,
        C extends NodeController<T>
    > void clear(List<C> controllers, List<Node> children) {
        if (controllers.isEmpty()) {
            return;
        }
        List<Node> toRemove = new ArrayList<>(controllers.size());
        ListIterator<C> iterator = controllers.listIterator();
        while (iterator.hasNext()) {
            C controller = iterator.next();
            toRemove.add(controller.getNode());
            controller.dispose();
            iterator.remove();
        }
        children.removeAll(toRemove);
    }

    /**
     * controllers[i] must drive children[i]. When the sizes or node identities differ, both lists
     * are emptied and every value is rebuilt through makeController.
     */
    public static <
        T extends Diffable,
        C extends NodeController<T>
    > void applyChanges(
        List<? extends T> values,
        ObservableList<Node> children,
        List<C> controllers,
        Function<T, C> makeController
    ) {
        // check if the controllers match the children
        boolean clearRequired = false;
        if (controllers.size() == children.size()) {
            for (int i = 0; i < children.size(); i++) {
                if (controllers.get(i).getNode() != children.get(i)) {
                    clearRequired = true;
                    break;
                }
            }
        } else {
            clearRequired = true;
        }

        if (clearRequired) {
            children.clear();
            clear(controllers, children);
        }

        // check if the values is null or empty
        if (values == null || values.isEmpty()) {
            clear(controllers, children);
            return;
        }
        // UPDATE or CREATE CONTENT
        for (int i = 0; i < Math.min(values.size(), children.size()); i++){
            final T newValue = values.get(i);
            final C controller = controllers.get(i);
            final T currentValue = controller.getValue();
            if (areContentTheSame(newValue, currentValue)) {
                // nothing to do
                continue;
            }
            // update controller
            controller.update(newValue);
        }

        // update indexes if needed
        for (int i = 0; i < controllers.size(); i++) {
            // Runs before insertion, so existing ReactionInfoRow rows get their position; rows
            // appended below take controllers.size() at the moment they are added.
            C ctrl = controllers.get(i);
            if (ctrl instanceof ReactionInfoRow row) {
                row.setIndex(i);
            }
        }

        // INSERTION
        if (values.size() > children.size()) {
            List<? extends T> valuesToAdd = values.subList(children.size(), values.size());
            List<Node> nodesToAdd = new ArrayList<>(valuesToAdd.size());
            for (T value : valuesToAdd) {
                // A controller whose node is already among children is added neither to
                // controllers nor to children.
                C controller = makeController.apply(value);
                // skip the node if it is already displayed
                if (children.contains(controller.getNode())) {
                    continue;
                }

                // update indexes if needed
                if (controller instanceof ReactionInfoRow row) {
                    row.setIndex(controllers.size());
                }
                nodesToAdd.add(controller.getNode());
                controllers.add(controller);
            }
            // All new nodes are added in one call after the loop.
            children.addAll(nodesToAdd);
        }
        // DELETION
        else if (values.size() < children.size()) {
            int newSize = values.size();
            int currentSize = children.size();
            // Valid because controllers and children were made the same size above.
            List<C> controllersToRemove = controllers.subList(newSize, currentSize);
            clear(controllersToRemove, children);
        }
    }
}
