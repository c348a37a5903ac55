/*
 * Connects a listener to the selected-discussion live data of the DiscussionSelectionModel
 * singleton. It holds no state of its own.
 */
package io.olvid.windows.messenger.fx.main_stack.main_layer.center_panel;

import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;

import java.util.Optional;

public class CenterPanelHeaderModel {

	/**
	 * Constructing the model is the whole registration step. It adds the listener once for each
	 * instance created.
	 */
	public CenterPanelHeaderModel(LiveDataListener<Optional<DiscussionInfo>> listener) {
		DiscussionSelectionModel.getInstance().getSelectedDiscussionInfoLiveData().addListener(listener);
	}
}
