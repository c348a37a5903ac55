package io.olvid.windows.messenger.fx.generic_types.list_view.model;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.ByteArray;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.scene.control.ListView;

/**
 * The ListPanelSelectModel class is a generic class that manages the selection of items of a specific type.
 * It provides functionality to choose, unselect, and verify selected items.
 * It supports single-selection and multi-selection modes.
 *
 * @param <DataType> The generic data type of the items in the list.
 *                   Must implement the Diffable interface.
 */
public class
ListPanelSelectModel<DataType extends Diffable>
{
	/**
	 * Internal class to wrap items for calculating a hash code based on its unique identifier.
	 *
	 * @param <DataType> The data type of the wrapped item. Must implement Diffable.
	 */
	private record HashsetItemWrapper<DataType extends Diffable>(DataType item)
	{

		/**
		 * Calculates the hash code for the wrapped item based on its unique identifier.
		 *
		 * @return The hash code as an integer.
		 */
		@Override
		public int hashCode()
		{
			// Only Long, String, Id and ByteArray ids are supported; any other type throws here,
			// and a null id throws NullPointerException at id.getClass().
			Object id = item.getItemId();
			if (id instanceof Long l)
				return Long.hashCode(l);
			if (id instanceof String)
				return id.hashCode();
			if (id instanceof Id)
				return id.hashCode();
			if (id instanceof ByteArray)
				return id.hashCode();

			throw new RuntimeException("RHOOOO hashcode not implemented for " + id.getClass());
		}

		/**
		 * Compares this wrapper with another object for equality by comparing their unique identifiers.
		 *
		 * @param obj The object to compare with this wrapper.
		 * @return `true` if the unique identifiers are equal, otherwise `false`.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj instanceof HashsetItemWrapper<?> casted) {
               // Two wrappers with null ids compare equal, but hashing them fails first.
               return Objects.equals(item().getItemId(), casted.item().getItemId());
			}
			return false;

		}
	}

	/**
	 * Three states: true for multi, false for single, null for no selection. selectItem and
	 * unselectItem throw on null; switchItemSelection returns silently.
	 */
	private final Boolean multiSelectionEnabled;
	private final boolean unselectDisabled;
	/**
	 * ConcurrentHashMap key sets reject null elements.
	 */
	private final ObservableSet<HashsetItemWrapper<DataType>> selectedItems = FXCollections.observableSet(ConcurrentHashMap.newKeySet());
	/**
	 * Holds the raw items with their own equals/hashCode, not by id. It stays in step because
	 * removal uses the stored instance from the change, not the one the caller passed.
	 */
	private final ObservableSet<DataType> selectedItemsUnwrap = FXCollections.observableSet(ConcurrentHashMap.newKeySet());
	private final ObservableSet<DataType> unmodifiableSelectedItems = FXCollections.unmodifiableObservableSet(selectedItemsUnwrap);
	private Predicate<DataType> selectableFilter = x -> true;

	/**
	 * Instantiates a new ListPanelSelectModel object with specified selection mode and unselect behavior.
	 *
	 * @param multiSelectionEnabled A flag indicating whether multi-selection is enabled.
	 *                              If `false`, single-selection behavior is active.
	 *                              If `null`, selecting items through this model is not supported.
	 * @param unselectDisabled A flag to disable the unselect feature. If `true`, items cannot be unselected in single-selection mode.
	 */
	public ListPanelSelectModel(Boolean multiSelectionEnabled, boolean unselectDisabled)
	{
		this.multiSelectionEnabled = multiSelectionEnabled;
		this.unselectDisabled = unselectDisabled;
		selectedItems.addListener((SetChangeListener<HashsetItemWrapper<DataType>>) change -> {
			if (change.wasAdded()){
				DataType item = change.getElementAdded().item();
				selectedItemsUnwrap.add(item);
			}
			if (change.wasRemoved()){
				DataType item = change.getElementRemoved().item();
				selectedItemsUnwrap.remove(item);
			}
		});
	}

	/**
	 * Sets up a list view to respond to changes in the selected items list.
	 *
	 * @param listView The list view component.
	 */
	public void setListView(ListView<DataType> listView)
	{
		// Each call registers one more listener that is never removed. Removal looks the item up
		// with indexOf, so it relies on the item's own equals, not on its id.
		selectedItems.addListener((SetChangeListener<HashsetItemWrapper<DataType>>) change -> {
			if (change.wasAdded()){
				DataType item = change.getElementAdded().item();
				listView.getSelectionModel().select(item);
			}
			if (change.wasRemoved()){
				DataType item = change.getElementRemoved().item();
				int index = listView.getItems().indexOf(item);
				if (index != -1){
					listView.getSelectionModel().clearSelection(index);
				}
			}
		});
	}

	/**
	 * Clears the current selection.
	 */
	public void clearSelection()
	{
		selectedItems.clear();
	}

	/**
	 * Sets a predicate to determine if an item can be selected.
	 *
	 * @param selectableFilter A predicate to evaluate the selectability of an item.
	 */
	public void setSelectableFilter(Predicate<DataType> selectableFilter){
		// Null is rejected; pass x -> true to allow every item.
		this.selectableFilter = Objects.requireNonNull(selectableFilter);
	}

	public ObservableSet<DataType> getSelectedItems()
	{
		return unmodifiableSelectedItems;
	}

	/**
	 * Selects an item of the specified type.
	 * Uses the active selection mode to manage whether the item is added to the existing selection or replaces it.
	 *
	 * @param item The item to select.
	 */
	public void selectItem(DataType item)
	{
		// The null checks run inside the UI update, so a failure is raised there rather than
		// necessarily at the call.
		ViewControllerHelper.smartUIUpdate(()->{
			Objects.requireNonNull(item);
			Objects.requireNonNull(multiSelectionEnabled);
			// The filter only gates selection; unselecting ignores it.
			if(!this.selectableFilter.test(item)){
				return;
			}
			HashsetItemWrapper<DataType> wrappedItem = new HashsetItemWrapper<>(item);
			if (!selectedItems.contains(wrappedItem)){
				// Single mode clears first, so at most one item is ever selected.
				if (!multiSelectionEnabled){
					selectedItems.clear();
				}
				selectedItems.add(wrappedItem);
			}
		});
	}

	/**
	 * Unselects an item of the specified type.
	 * Does nothing if the item is not currently selected.
	 *
	 * @param item The item to unselect.
	 */
	public void unselectItem(DataType item)
	{
		ViewControllerHelper.smartUIUpdate(()->{
			Objects.requireNonNull(item);
			Objects.requireNonNull(multiSelectionEnabled);
			HashsetItemWrapper<DataType> wrappedItem = new HashsetItemWrapper<>(item);
			if (selectedItems.contains(wrappedItem)){
				if (multiSelectionEnabled){
					selectedItems.remove(wrappedItem);
				}else{
					// With unselectDisabled in single mode, the selected item only goes away when
					// another is selected or on clearSelection.
					if(!unselectDisabled){
						selectedItems.remove(wrappedItem);
					}
				}
			}
		});
	}

	/**
	 * Switches the selection state of an item.
	 * If the item is not currently selected, it is selected.
	 * If it is already selected, it is unselected.
	 *
	 * @param item The item to switch selection state for.
	 */
	public void switchItemSelection(DataType item){
		ViewControllerHelper.smartUIUpdate(()->{
			if(multiSelectionEnabled == null){
				return;
			}
			Objects.requireNonNull(item);
			if(!this.selectableFilter.test(item)){
				return;
			}
			HashsetItemWrapper<DataType> wrappedItem = new HashsetItemWrapper<>(item);
			if (!selectedItems.contains(wrappedItem)){
				if (!multiSelectionEnabled){
					selectedItems.clear();
				}
				selectedItems.add(wrappedItem);
			} else {
				if (multiSelectionEnabled){
					selectedItems.remove(wrappedItem);
				}else {
					if(!unselectDisabled){
						selectedItems.remove(wrappedItem);
					}
				}
			}
		});
	}

	/**
	 * Called when the owning list model is plugged. Does nothing.
	 */
	public void plug(){
	}

	/**
	 * Called when the owning list model is unplugged. Does nothing.
	 */
	public void unplug(){
	}

	/**
	 * Provides an `ObservableValue` that indicates whether a specific item is currently selected.
	 * This can be used to bind UI elements to the selection state of the item.
	 *
	 * @param item The item to check the selection state for.
	 * @return An `ObservableValue` representing whether the specified item is currently selected.
	 */
	public ObservableValue<Boolean> isSelectProperty(DataType item)
	{
		// The wrapper is built once and hashed on each evaluation, so a null item fails when the
		// binding is read. Any change to the set recomputes every such binding.
		HashsetItemWrapper<DataType> wrappedItem = new HashsetItemWrapper<>(item);
		return Bindings.createBooleanBinding(()->{
			return selectedItems.contains(wrappedItem);
		}, selectedItems);
	}

	/**
	 * @return an observable boolean indicating if at least one item is selected
	 */
	public BooleanBinding hasSelectedItemsProperty() {
		return Bindings.isNotEmpty(selectedItems);
	}
}
