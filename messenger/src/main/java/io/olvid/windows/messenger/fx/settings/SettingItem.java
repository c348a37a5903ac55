/*
 * Describes one row of a settings screen. Each default method returns the no-feature value, such
 * as zero, no subtitle or no action, and implementations override only what they show.
 */
package io.olvid.windows.messenger.fx.settings;

import io.olvid.windows.messenger.livedata.Diffable;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public interface SettingItem extends Diffable {
    String title(SettingsTabModel model);

    default int count(SettingsTabModel model) {
        return 0;
    }

    default boolean isEnabled(SettingsTabModel model) {
        return true;
    }

    default Optional<String> subtitle(SettingsTabModel model) {
        return Optional.empty();
    }

    default Optional<Settings> next() {
        return Optional.empty();
    }

    default List<String> icon() {
        return List.of();
    }

    @Override
    default Object getItemId() {
        // Items are identified by their toString text, so two items with equal strings share an
        // id.
        return toString();
    }

    default Optional<Boolean> toggle() {
        return Optional.empty();
    }

    record Field(String button, Predicate<String> check) {
    }

    interface ComboItem {
        String title();

        void update();
    }

    record Combo(List<ComboItem> items, Optional<ComboItem> current) {

    }

    default Optional<Combo> combo() {
        return Optional.empty();
    }

    default Optional<Field> field() {
        return Optional.empty();
    }

    default Optional<Runnable> action(SettingsTabModel model) {
        return Optional.empty();
    }

    /**
     * For enabled items [A, B, C] this is true for A and B and false for C. It is false for every
     * item when the list is null or no item is enabled.
     */
    default boolean showSeparatorAbove(SettingsTabModel model) {
        List<SettingItem> currentSettingItems = model.currentSettingItems.getValue();
        if (currentSettingItems == null) {
            return false;
        }
        List<SettingItem> items = currentSettingItems.stream().filter(i -> i.isEnabled(model)).toList();
        if (items.isEmpty()) {
            return false;
        }
        SettingItem last = items.get(items.size() - 1);
        // Uses equals, so a disabled item is compared against the last enabled one and still gets
        // a separator.
        return !equals(last);
    }

    @Override
    default boolean areContentTheSame(Object newItem) {
        // Returns false for every item, itself included.
        return false;
    }
}
