/*
 * Shows a list of Diffable items in a virtualized vertical flow with a vertical scrollbar that is
 * always shown. Each cell is built through the builder's cell factory, and primary-button clicks
 * on a cell go to an optional click action. The flow reads its items from the model's observable
 * list of ObjectProperty holders, so changes to that list decide which cells exist. When the
 * builder asks for it, isLastItemVisible is kept up to date by listening to the flow's visible
 * cells and estimated scroll position while the layout is attached. Helper methods scroll to an
 * index or to the bottom, or re-anchor the view after a width change.
 */
package io.olvid.windows.messenger.fx.generic_types.flow_view;

import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.LiveData;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventTarget;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.fxmisc.flowless.VirtualFlow;
import org.fxmisc.flowless.VirtualizedScrollPane;

public final class FlowListViewController<T extends Diffable> extends BaseViewController {
    private final VirtualizedScrollPane<VirtualFlow<ObjectProperty<T>, CellWithItem<T>>> scrollPane;
    private final VirtualFlow<ObjectProperty<T>, CellWithItem<T>> virtualFlow;
    public final FlowListModel<T> model;
    private final BiConsumer<T, Node> clickAction;
    private final Function<ObjectProperty<T>, CellWithItem<T>> cellFactory;
    /**
     * Starts true, which matches the empty-list case of both recompute methods; it only changes
     * while trackLastItemVisibility is set and the layout is attached.
     */
    private final BooleanProperty isLastItemVisible = new SimpleBooleanProperty(true);
    /**
     * Both listeners are kept in fields so the same instances can be removed later, because
     * removeListener matches by reference and a new lambda would not match.
     */
    private final ListChangeListener<CellWithItem<T>> cellWithItemListChangeListener = this::visibleCellsChanged;
    /**
     * Runs the recompute later on the FX application thread instead of inside the scroll
     * property's change notification.
     */
    private final ChangeListener<Number> scrollYListener = (obs, old, n) -> Platform.runLater(this::recomputeFromScrollY);
    private final boolean trackLastItemVisibility;

    FlowListViewController(FlowListBuilder<T> builder) {
        model = new FlowListModel<>(builder, this);
        clickAction = builder.clickAction;
        cellFactory = builder.cellFactory;
        // Gravity.FRONT keeps the cells packed from the top when they do not fill the viewport,
        // and every new cell goes through buildCell so it gets the click handler.
        virtualFlow = VirtualFlow.createVertical(model.getItems(), this::buildCell, VirtualFlow.Gravity.FRONT);
        scrollPane = new VirtualizedScrollPane<>(virtualFlow, ScrollPane.ScrollBarPolicy.NEVER, ScrollPane.ScrollBarPolicy.ALWAYS);
        trackLastItemVisibility = builder.needLastItemVisibilityProperty;
        VBox.setVgrow(scrollPane, Priority.ALWAYS);
        bindLifecycle();
    }

    private CellWithItem<T> buildCell(ObjectProperty<T> value) {
        CellWithItem<T> cell = this.cellFactory.apply(value);
        // The handler captures this cell and reads its item at click time, so a reused cell
        // reports the item it holds now; cells with no item ignore clicks.
        cell.getNode().setOnMouseClicked(event -> {
            if (event == null) {
                return;
            }
            if (MouseButton.PRIMARY != event.getButton()) {
                return;
            }
            Optional<T> itemOpt = cell.getItem();
            if (itemOpt.isEmpty()) {
                return;
            }
            T item = itemOpt.get();
            if (Objects.nonNull(this.clickAction)) {
                // The event target is the deepest node under the pointer, so the click action may
                // receive a child of the cell node rather than the cell node itself.
                EventTarget target = event.getTarget();
                if (target instanceof Node) {
                    this.clickAction.accept(item, (Node) target);
                } else {
                    logger.error("clicked on target that is not a Node -> " + target.getClass());
                }
            }
        });
        return cell;
    }

    /**
     * Scroll the viewport of the virtual flow so that the given item is visible as the first item, at the top.
     *
     * @param itemIdx the index of the item that needs to be visible in the viewport.
     */
    public void showAsFirst(int itemIdx) {
        this.virtualFlow.showAsFirst(itemIdx);
    }

    /**
     * Scroll the viewport of the virtual flow so that the given item is visible as the last item, at the bottom.
     *
     * @param itemIdx the index of the item that needs to be visible in the viewport.
     */
    public void showAsLast(int itemIdx) {
        this.virtualFlow.showAsLast(itemIdx);
    }

    public void scrollToBottom() {
        // The last item sits at index size minus one, so 20 items give showAsLast(19).
        this.virtualFlow.showAsLast(this.model.getItems().size() - 1);
    }

    /**
     * Call on viewport width change. No-op when the list is empty.
     */
    public void refreshForViewportWidthChange() {
        if (this.model.getItems().isEmpty()) {
            return;
        }
        // If the bottom was showing, the view is pinned to the bottom again. Otherwise it
        // re-anchors on the first visible item: first index 12 gives showAsFirst(12). A negative
        // index means no cell is visible, so only a new layout is requested.
        if (this.isLastItemVisible.get()) {
            this.scrollToBottom();
            return;
        }
        int first = this.virtualFlow.getFirstVisibleIndex();
        if (first >= 0) {
            this.virtualFlow.showAsFirst(first);
        } else {
            this.virtualFlow.requestLayout();
        }
    }

    private boolean repositionLastItem(T t, int idx) {
        // Acts only when the cell at idx is currently laid out and holds an item equal to t, and
        // returns whether it scrolled.
        ViewControllerHelper.checkUIThread();
        Optional<CellWithItem<T>> lastCellOpt = this.virtualFlow.getCellIfVisible(idx);
        if (lastCellOpt.isPresent()) {
            Optional<T> itemOpt = lastCellOpt.get().getItem();
            if (itemOpt.isPresent() && itemOpt.get().equals(t)) {
                this.virtualFlow.showAsLast(idx);
                return true;
            }
        }
        return false;
    }

    public int getFirstVisibleIndex() {
        return this.virtualFlow.getFirstVisibleIndex();
    }

    public int getLastVisibleIndex() {
        return this.virtualFlow.getLastVisibleIndex();
    }

    public boolean isVisible(int itemIdx) {
        // Inclusive at both ends: with cells 4 to 9 visible, indexes 4 and 9 count as visible and
        // 10 does not.
        return this.getFirstVisibleIndex() <= itemIdx && itemIdx <= this.getLastVisibleIndex();
    }

    public BooleanProperty isLastItemVisible() {
        return isLastItemVisible;
    }

    public void show(T t) {
        // if the item sits in one of the last two visible cells, show it again as last to correct the scroll offset
        int lastVisibleIndex = this.virtualFlow.getLastVisibleIndex();
        // Does nothing when the last visible index is 3 or less, which includes -1 when no cell is
        // visible. Otherwise, for a last visible index of 10, it tries cell 10, then cell 9, and
        // stops at the first one holding t.
        if (lastVisibleIndex <= 3) {
            return;
        }

        if (repositionLastItem(t, lastVisibleIndex)) {
            return;
        }
        if (repositionLastItem(t, lastVisibleIndex - 1)) {
            return;
        }
    }

    @Override
    public VirtualizedScrollPane<VirtualFlow<ObjectProperty<T>, CellWithItem<T>>> getLayout() {
        return this.scrollPane;
    }

    @Override
    public void onLayoutAttached() {
        if (trackLastItemVisibility) {
            // Removing before adding keeps a single registration when the layout is attached more
            // than once in a row.
            this.virtualFlow.visibleCells().removeListener(cellWithItemListChangeListener);
            this.virtualFlow.visibleCells().addListener(cellWithItemListChangeListener);
            this.virtualFlow.estimatedScrollYProperty().removeListener(scrollYListener);
            this.virtualFlow.estimatedScrollYProperty().addListener(scrollYListener);
            // Computes the starting value once, since the listeners only fire on later changes.
            Platform.runLater(this::recomputeFromScrollY);
        }
    }

    @Override
    public void onLayoutDetached() {
        if (trackLastItemVisibility) {
            this.virtualFlow.visibleCells().removeListener(cellWithItemListChangeListener);
            this.virtualFlow.estimatedScrollYProperty().removeListener(scrollYListener);
        }
    }

    public static <T extends Diffable> FlowListBuilder<T> builder(
        Class<T> clazz,
        LiveData<List<T>> liveData,
        Function<ObjectProperty<T>, CellWithItem<T>> cellFactory) {
        return new FlowListBuilder<>(clazz, liveData, cellFactory);
    }

    /**
     * Compares the item ids of the visible cells with the id of the model's last item, not by
     * equals. An empty model, a null last item or no visible cells all count as visible. For items
     * with ids A, B and C, visible cells holding B and C give true, while cells holding A and B
     * give false; cells without an item are skipped.
     */
    private void visibleCellsChanged(ListChangeListener.Change<? extends CellWithItem<T>> change) {
        ObservableList<ObjectProperty<T>> items = this.model.getItems();
        if (items.isEmpty()) {
            isLastItemVisible.set(true);
            return;
        }
        T last = items.getLast().get();
        if (Objects.isNull(last)) {
            isLastItemVisible.set(true);
            return;
        }
        ObservableList<? extends CellWithItem<T>> visibleCells = change.getList();
        if (visibleCells.isEmpty()) {
            isLastItemVisible.set(true);
            return;
        }
        for (CellWithItem<T> visibleCell : visibleCells) {
            var itemOpt = visibleCell.getItem();
            if (itemOpt.isEmpty()) {
                continue;
            }
            T item = itemOpt.get();
            if (item.getItemId().equals(last.getItemId())) {
                isLastItemVisible.set(true);
                return;
            }
        }
        isLastItemVisible.set(false);
    }

    /**
     * Applies the same rule as visibleCellsChanged but reads the flow's current visible cells,
     * since a scroll change carries no list of cells.
     */
    private void recomputeFromScrollY() {
        ObservableList<ObjectProperty<T>> items = this.model.getItems();
        if (items.isEmpty()) {
            isLastItemVisible.set(true);
            return;
        }
        T last = items.getLast().get();
        if (Objects.isNull(last)) {
            isLastItemVisible.set(true);
            return;
        }
        ObservableList<? extends CellWithItem<T>> visibleCells = this.virtualFlow.visibleCells();
        if (visibleCells.isEmpty()) {
            isLastItemVisible.set(true);
            return;
        }
        for (CellWithItem<T> visibleCell : visibleCells) {
            var itemOpt = visibleCell.getItem();
            if (itemOpt.isEmpty()) {
                continue;
            }
            T item = itemOpt.get();
            if (item.getItemId().equals(last.getItemId())) {
                isLastItemVisible.set(true);
                return;
            }
        }
        isLastItemVisible.set(false);
    }
}
