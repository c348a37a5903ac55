package io.olvid.windows.messenger.fx.generic_types.list_view.model;

import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;

import java.util.Comparator;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;

/**
 * ListModel is a class responsible for managing data of type `DataType` that implements Diffable.
 * It maintains an observable list of elements and interacts with LiveData and FilteredList to provide
 * an up-to-date view of the data, including support for optional sorting and adding an empty element
 * as the last item.
 *
 * @param <DataType> Type of element in the list, must implement Diffable.
 */
public final class
ListModel<DataType extends Diffable>
{
	/**
	 * Elements flow observableList → filteredList → optional SortedList → unmodifiable view, so
	 * filtering runs before sorting and callers can neither add nor remove elements through
	 * getList().
	 */
	private final ListPanelSelectModel<DataType> selectModel;
	private final boolean addEmptyElementAsLast;
	private LiveData<List<DataType>> liveData;
	private final ObservableList<DataType> observableList = FXCollections.observableArrayList();
	private final FilteredList<DataType> filteredList;
	private final ObservableList<DataType> unmodifiableList;
	private final LiveDataListener<List<DataType>> listElementChanged = this::listElementChanged;

	/**
	 * Constructor of the class.
	 */
	public ListModel(LiveData<List<DataType>> liveData, ListPanelSelectModel<DataType> selectModel, Comparator<DataType> comparator, boolean addEmptyElementAsLast)
	{
		this.addEmptyElementAsLast = addEmptyElementAsLast;
		this.selectModel = selectModel;
		filteredList = new FilteredList<>(observableList);
		ObservableList<DataType> list = filteredList;
		// With a null comparator the exposed list keeps the incoming order of the LiveData.
		if (comparator != null){
			SortedList<DataType> sortedList = new SortedList<>(list);
			if (addEmptyElementAsLast){
				// The trailing null empty element would otherwise be handed to the comparator;
				// nullsLast keeps it at the end and spares the comparator from seeing null.
				sortedList.setComparator(Comparator.nullsLast(comparator));
			}else{
				sortedList.setComparator(comparator);
			}
			list = sortedList;
		}
		unmodifiableList = FXCollections.unmodifiableObservableList(list);

		// With null liveData the list stays empty, and addListener, removeListener and the
		// LiveData part of plug/unPlug do nothing.
		if (liveData != null){
			this.liveData = liveData;
			this.liveData.addListener(listElementChanged);
		}
	}

	/**
	 * Constructor of the class.
	 */
	public ListModel(LiveData<List<DataType>> liveData, ListPanelSelectModel<DataType> selectModel)
	{
		this(liveData, selectModel, null, false);
	}

	/**
	 * Handles changes in the list of elements provided by the LiveData.
	 * Applies the changes to the observable list, optionally adding an empty element at the end if requested.
	 *
	 * @param newValue The new list of elements.
	 * @param oldValue The old list of elements.
	 */
	private void listElementChanged(List<DataType> newValue, List<DataType> oldValue)
	{
		List<DataType> value;
		if (addEmptyElementAsLast){
			// The null passed here is the empty element; the element type must tolerate a null
			// entry in the observable list.
			value = CollectionUtils.asList(newValue, (Diffable) null);
		}else{
			value = newValue;
		}
		// The new contents are applied as a diff against the current list rather than by replacing
		// it, and on the UI path, because the list feeds views.
		ViewControllerHelper.smartUIUpdate(()->{
			DiffUtils.applyChanges(value, observableList);
		});
	}

	/**
	 * Adds a listener to the LiveData.
	 *
	 * @param registrationListener Listener to be added.
	 */
	public void addListener(LiveDataListener<List<DataType>> registrationListener)
	{
		if (liveData != null){
			liveData.addListener(registrationListener);
		}
	}

	/**
	 * Removes a listener from the LiveData.
	 *
	 * @param registrationListener Listener to be removed.
	 */
	public void removeListener(LiveDataListener<List<DataType>> registrationListener)
	{
		if (liveData != null){
			liveData.removeListener(registrationListener);
		}
	}

	/**
	 * Activates the model by attaching listeners and plugging in the selection model.
	 */
	public void plug(){
		if (liveData != null){
			liveData.addListener(listElementChanged);
		}
		// selectModel is dereferenced here and in unPlug, so it must not be null.
		selectModel.plug();
	}

	/**
	 * Deactivates the model by removing listeners and unplugging the selection model.
	 */
	public void unPlug(){
		if (liveData != null){
			liveData.removeListener(listElementChanged);
		}
		selectModel.unplug();
	}

	/**
	 * Returns the filtered list.
	 *
	 * @return FilteredList containing the elements.
	 */
	public FilteredList<DataType> getFilteredList()
	{
		return filteredList;
	}

	/**
	 * Returns an unmodifiable observable list.
	 *
	 * @return ObservableList containing the elements.
	 */
	public ObservableList<DataType> getList()
	{
		return unmodifiableList;
	}
}
