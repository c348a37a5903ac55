package io.olvid.windows.messenger.fx.generic_types.list_view;

import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.css.PseudoClass;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListCell;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

/**
 * Base ListCell for Diffable items. It loads its FXML with itself as controller, follows the
 * ListView width, and can show a selection CheckBox tied to a ListPanelSelectModel.
 */
public abstract class AbstractListCell<T extends Diffable> extends ListCell<T> {
    private static final PseudoClass PSEUDO_CLASS_FILLED = PseudoClass.getPseudoClass("filled");
    protected final DoubleProperty emptySize = new SimpleDoubleProperty();
    public CheckBox checkBox;
    protected BooleanProperty select = new SimpleBooleanProperty();
    protected ListPanelSelectModel<T> selectModel;
    protected final AppLogger logger = new AppLogger(this.getClass());


    protected AbstractListCell(String fxml_path) {
        // Calls this() first so the width listener exists before the FXML is loaded.
        this();
        ViewControllerHelper.loadNodeWithExplicitController(this, fxml_path);
        getStyleClass().add("c-list");
    }

    protected AbstractListCell(String fxml_path, boolean selectable) {
        this();

        // fxml_path must not be null, or this throws a NullPointerException.
        Objects.requireNonNull(fxml_path);

        ViewControllerHelper.loadNodeWithExplicitController(this, fxml_path);


        this.initListCell(selectable);

        getStyleClass().add("c-list");
    }

    protected AbstractListCell() {
        bindWidth();
    }

    private void bindWidth() {
        // While the cell belongs to a ListView, its preferred width follows the list width.
        this.listViewProperty().addListener((observable, oldList, newList) -> {
            if (newList == null) {
                this.setPrefWidth(Double.NEGATIVE_INFINITY);
            } else {
                this.maxWidth(Double.MAX_VALUE);
                this.prefWidthProperty().bind(this.getListView().widthProperty());
            }
        });
    }


    /**
     * Initializes the selection CheckBox and the {@link AbstractListCell#select} property.
     *
     * @param selectable enable or not th Selection checkBox, and associate it the property {@link AbstractListCell#select}
     */
    protected void initListCell(boolean selectable) {
        // Without selectable, select has no style listener and no CheckBox is created. The
        // "selected-item" class is added at the front and never twice.
        if (selectable) {
            this.select.addListener((observable, oldValue, newValue) -> {
                if (!newValue) {
                    this.getStyleClass().remove("selected-item");
                } else if (!this.getStyleClass().contains("selected-item")) {
                    this.getStyleClass().addFirst("selected-item");
                }
            });

            // A CheckBox is created only when a subclass returns a parent pane. It is inserted as
            // that pane's first child, and its state follows select.
            if (getCheckBoxParent() != null) {
                this.checkBox = new CheckBox();
                this.checkBox.getStyleClass().add("c-checkbox");
                this.checkBox.setMnemonicParsing(false);
                this.checkBox.selectedProperty().bind(this.select);
                this.getCheckBoxParent().getChildren().add(0, this.checkBox);
            }
        }
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        // This must be computed before super.updateItem, which replaces getItem().
        boolean itemChanged = getItem() == null || item == null || (getItem().getItemId() != item.getItemId());
        super.updateItem(item, empty);

        if (item == null) {
            if (!this.prefHeightProperty().isBound()) {
                // An empty cell takes its height from emptySize until an item arrives.
                this.prefHeightProperty().bind(emptySize);
            }
            this.pseudoClassStateChanged(PSEUDO_CLASS_FILLED, false);
            if (this.selectModel != null) {
                select.unbind(); // ensure we do not change the select property of the list model
                select.set(false);
            }
        } else {
            // The height is unbound before it is set, since a bound property cannot be set.
            prefHeightProperty().unbind();
            prefHeightProperty().set(Region.USE_COMPUTED_SIZE);
            // Rebinds when the item differs, or when an earlier empty state dropped the binding.
            if (this.selectModel != null && (itemChanged || !select.isBound())) {
                this.select.bind(this.selectModel.isSelectProperty(item));
            }
        }
    }

    /**
     * As the {@link #updateItem(T item, boolean empty)}) is computed each frame when the liste need its cell we add a comparator
     * for a faster answer optimization (the item is not reloaded if the new item is the same that the last).
     * But we should ensure that the name or other property of the item haven't change.
     *
     * @param oldItem the old Item
     * @param newItem the new Item
     * @return <code>true</code> if the item should be updated.<br>
     * <code>false</code> else.
     */
    @Override
    protected boolean isItemChanged(T oldItem, T newItem) {
        return !DiffUtils.areContentTheSame(oldItem, newItem);
    }

    /**
     * Subclasses override this to place the CheckBox; null means none.
     */
    protected Pane getCheckBoxParent() {
        return null;
    }

    public boolean isSelect() {
        return select.get();
    }

    public BooleanProperty selectProperty() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select.set(select);
    }

    public void setSelectModel(ListPanelSelectModel<T> panelSelectModel) {
        this.selectModel = panelSelectModel;
    }

    /**
     * Get the emptySize property ie. the Size (prefHeight from flowPane) the row will be if in empty state
     *
     * @return the property refering to the size a Cell should be if empty
     */
    public DoubleProperty emptySizeProperty() {
        return emptySize;
    }

    public void setEmptySize(Double emptySize) {
        // Unbinds first, since a bound property cannot be set. A null value fails on unboxing.
        this.emptySize.unbind();
        this.emptySize.set(emptySize);
    }
}
