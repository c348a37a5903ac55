package io.olvid.windows.messenger.fx.framework.view_controller;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.beans.property.ReadOnlyBooleanProperty;

/**
 * The default save and discard do nothing, so an implementation that can report changes must
 * override them to act on them. Warning texts come from localized resource keys.
 */
public interface CloseGuard {
    /** True quand il y a des changements non sauvegardés. */
    ReadOnlyBooleanProperty hasChangesProperty();

    /** Sauvegarde les changements sans dialog. */
    default void saveChangesSilently() {}

    /** Annule les changements sans dialog. */
    default void discardChangesSilently() {}

    default String unsavedWarningText() {
        return ViewControllerHelper.getString("modal_unsaved_changes_description");
    }

    default String unsavedWarningTitle() {
        return ViewControllerHelper.getString("modal_unsaved_changes_title");
    }
}
