/*
 * Per-item callback pair: create builds a fresh view model, and update refreshes an existing one
 * in place.
 */
package io.olvid.windows.messenger.fx.framework.updater;

public interface ListUpdateTask<ViewModel> {
	void update(ViewModel currentModel);
	ViewModel create();
}
