/*
 * Diffs successive snapshots of a LiveData list. Each change yields a plan of index-based list
 * operations and a set of in-place update tasks. The listener field is created once, so onLiveData
 * registers the same instance on every call. onListChange works inside
 * ViewControllerHelper.smartUIUpdate and walks a private copy of the old list so that it mirrors
 * every recorded operation.
 */
package io.olvid.windows.messenger.fx.framework.updater;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.UIUpdater;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.collections.ObservableList;

public class ListUpdater<ViewModel, Task extends ListUpdateTask<ViewModel>, Data extends Diffable> {
	private UIUpdater uiUpdater;
	private Function<Data, Task> listUpdateTask;
	private final HashMap<Object, ViewModel> viewModelMap;
	private final LiveDataListener<List<Data>> listLiveDataListener;

	public ListUpdater() {
		viewModelMap = new HashMap<>();
		listLiveDataListener = this::onListChange;
	}

	private void onListChange(List<Data> newData, List<Data> oldDataOriginal) {
		// The old list is copied so that reshaping it during the diff never touches the caller's
		// snapshot.
		final var oldData = new ArrayList<>(oldDataOriginal);
		final var operationMove = new ArrayList<Consumer<ObservableList<ViewModel>>>();
		final var operationUpdate = new ArrayList<Task>();

		ViewControllerHelper.smartUIUpdate(() -> {
			// A null new list is recorded as a single clear operation.
			if (newData == null) {
				AppLogger.t("ListModel::onChange NewVal is NULL");
				operationMove.add(List::clear);
				return;
			}

			// Removals are recorded from the highest index down so earlier indices stay valid.
			for (var removeIndex = oldData.size() - 1; removeIndex >= 0; removeIndex--) {
				if (!newData.contains(oldData.get(removeIndex))) {
					final var finalRemoveIndex = removeIndex;
					operationMove.add(list -> list.remove(finalRemoveIndex));
				}
			}

			// After this, oldData matches what the recorded removals leave behind, so later
			// indices line up with the view list.
			oldData.removeIf(item -> !newData.contains(item));

			// The new list is walked in order while oldData is reshaped toward it. For example,
			// old [A,B,C] and new [A,C,D] give: remove at 1, then oldData [A,C]. A and C already
			// sit in place, and D becomes an insert at 2.
			for (var newIndex = 0; newIndex < newData.size(); newIndex++) {
				final var newElement = newData.get(newIndex);
				final var finalNewIndex = newIndex;
				final var oldIndex = oldData.indexOf(newElement);

				if (oldIndex == -1) {
					oldData.add(newIndex, newElement);
					final var newViewModel = listUpdateTask.apply(newElement).create();
					operationMove.add(list -> list.add(finalNewIndex, newViewModel));
				}
				else if (newElement.areContentTheSame(oldData.get(oldIndex))) {
					if (oldIndex != newIndex) {
						if (oldData.size() <= newIndex) {
							AppLogger.e("ListModel::onChange SOMETHING IS WRONG");
							throw new RuntimeException();
						}

						oldData.set(oldIndex, oldData.get(newIndex));
						oldData.set(newIndex, newElement);
						operationMove.add(list -> list.set(oldIndex, list.get(finalNewIndex)));
						final var newViewModel = listUpdateTask.apply(newElement).create();
						operationMove.add(list -> list.set(finalNewIndex, newViewModel));
					}
				}
				else {
					if (oldIndex != newIndex) {
						oldData.set(oldIndex, oldData.get(newIndex));
						operationMove.add(list -> list.set(oldIndex, list.get(finalNewIndex)));
						oldData.set(newIndex, newElement);
						final var newViewModel = listUpdateTask.apply(newElement).create();
						operationMove.add(list -> list.set(finalNewIndex, newViewModel));
					}
					else {
						oldData.set(newIndex, newElement);
						operationUpdate.add(listUpdateTask.apply(newElement));
					}
				}
			}
		});
	}

	public void onLiveData(LiveData<List<Data>> listLiveData) {
		listLiveData.addListener(listLiveDataListener);
	}
}
