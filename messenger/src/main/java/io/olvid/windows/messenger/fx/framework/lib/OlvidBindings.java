/*
 * Binding helpers that keep JavaFX lists in step with observable sources. StaticListBindings fills
 * a list with fixed values and live values, and each live value owns one slot that follows later
 * changes. bindMappedContent copies a source list into a target list through a mapper, then
 * replays each later source change on the target. The listener holds the target only weakly, and
 * it removes itself once the target has been collected. Two listeners are equal when they point at
 * the same target list. Because of that, unbindMappedContent can detach a listener by building a
 * fresh one for the same target.
 */
package io.olvid.windows.messenger.fx.framework.lib;

import io.olvid.windows.messenger.logger.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javafx.beans.WeakListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;

public class OlvidBindings {
	public static final String OLVID_CLASS_BINDINGS = "OLVID_CLASS_BINDINGS_PROPERTY";

	/**
	 * The bindings object is stored in the node's properties under OLVID_CLASS_BINDINGS, so it
	 * stays reachable for as long as the node keeps it there.
	 */
	public static StaticListBindings<String> bindClass(Node node) {
		StaticListBindings<String> classBindings = new StaticListBindings<>(node.getStyleClass());
		node.getProperties().put(OLVID_CLASS_BINDINGS, classBindings);

		return classBindings;
	}

	public static class StaticListBindings<Type> {
		private final ObservableList<Type> list;
		private final List<Object> bindObject;
		private final Map<ChangeListener<Type>, ObservableValue<Type>> listeners;

		public StaticListBindings(ObservableList<Type> list) {
			bindObject = new ArrayList<>();
			this.list = list;
			this.listeners = new HashMap<>();
		}

		public StaticListBindings<Type> to(Type type) {
			list.add(type);
			return this;
		}

		/**
		 * The live value takes the next slot and keeps it. For example, list ["a"] plus a value
		 * holding "b" gives ["a","b"] with index 1, and a later change to "c" makes ["a","c"].
		 */
		public StaticListBindings<Type> to(ObservableValue<Type> typeBinding) {
			final var index = list.size();
			list.add(typeBinding.getValue());
			bindObject.add(typeBinding);

			final var typeChangeListener = (ChangeListener<Type>)(observable, oldValue, newValue) -> {
				// The slot is compared by identity with the old value. If anything else has
				// replaced or shifted that slot, the update is skipped and only logged.
				if (list.get(index) == oldValue) {
					list.set(index, newValue);
				}
				else {
					AppLogger.e("The bind list has change externally. This is not supported.");
				}
			};
			listeners.put(typeChangeListener, typeBinding);
			typeBinding.addListener(typeChangeListener);

			return this;
		}

		/**
		 * Removes every listener that to(ObservableValue) registered and drops the held
		 * references; values already written stay in the list.
		 */
		public void unbind() {
			for (final var entry: listeners.entrySet()) {
				entry.getValue().removeListener(entry.getKey());
			}
			listeners.clear();
			bindObject.clear();
		}
	}


	/**
	 * The target is filled at once, using setAll when it is observable so that its listeners see a
	 * single change.
	 */
	public static <Target, Source> void bindMappedContent(List<Target> targets, ObservableList<Source> sources, Function<Source, Target> mapper) {
		final var contentBinding = new ListMappedContentBinding<Target, Source>(targets, mapper);

		if (targets instanceof ObservableList) {
			final var oTargets = (ObservableList<Target>)targets;
			oTargets.setAll(sources.stream().map(mapper).toList());
		}
		else {
			targets.clear();
			targets.addAll(sources.stream().map(mapper).toList());
		}

		// Removing first relies on equals matching on the target list, so binding the same target
		// twice never stacks two listeners.
		sources.removeListener(contentBinding);
		sources.addListener(contentBinding);
	}

	public static <Target, Source> void unbindMappedContent(List<Target> targets, ObservableList<Source> sources) {
		// The mapper is never called here; this instance only has to compare equal to the
		// registered listener.
		final var contentBinding = new ListMappedContentBinding<Target, Source>(targets, (v) -> null);
		sources.removeListener(contentBinding);
	}


	private static class ListMappedContentBinding<Target, Source> implements ListChangeListener<Source>, WeakListener {
		private final WeakReference<List<Target>> targets;
		private final Function<Source, Target> mapper;

		public ListMappedContentBinding(List<Target> list, Function<Source, Target> mapper) {
			this.targets = new WeakReference<>(list);
			this.mapper = mapper;
		}

		@Override
		public void onChanged(Change<? extends Source> change) {
			// When the target has been garbage collected, the listener detaches itself from the
			// source on its first change.
			final var list = targets.get();
			if (list == null) {
				change.getList().removeListener(this);
			}
			else {
				while(change.next()) {
					// For a permutation, the affected range of the target is cleared and rebuilt
					// by mapping the source's new order over that range.
					if (change.wasPermutated()) {
						list.subList(change.getFrom(), change.getTo()).clear();
						list.addAll(change.getFrom(), change.getList().subList(change.getFrom(), change.getTo()).stream().map(mapper).toList());
					}
					else {
						if (change.wasRemoved()) {
							try {
								// Removal happens before addition, because a replace change
								// reports both at the same from index.
								list.subList(change.getFrom(), change.getFrom() + change.getRemovedSize()).clear();
							}
							catch(Exception x) { AppLogger.e("Exception in ListMappedContentBinding.onChanged: ", x); }
						}
						if (change.wasAdded()) {
							list.addAll(change.getFrom(), change.getAddedSubList().stream().map(mapper).toList());
						}
					}
				}
			}
		}

		public boolean wasGarbageCollected() {
			return targets.get() == null;
		}

		/**
		 * hashCode and equals both rely only on the identity of the live target. A collected
		 * target hashes to 0 and never equals another instance.
		 */
		@Override
		public int hashCode() {
			final var list = targets.get();
			return list == null ? 0 : list.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			final var list1 = targets.get();
			if (list1 == null) {
				return false;
			}
			if (obj instanceof ListMappedContentBinding) {
				final var castedObj = (ListMappedContentBinding<?, ?>)obj;
				final var list2 = castedObj.targets.get();
				return list1 == list2;
			}
			return false;
		}
	}
}
