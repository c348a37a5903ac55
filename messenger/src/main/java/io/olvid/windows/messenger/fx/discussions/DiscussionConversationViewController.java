/*
 * Hosts a split pane with the discussion list on one side and the open discussion view on the
 * other. During initialize, each side is loaded from its FXML file with its own controller. The
 * selected discussion is held in a mutable live data, and a switch map turns each selection into a
 * database-backed live data item that reads the discussion again by its item id. A null selection
 * maps to null. selectDiscussion changes the selection, and it skips posting when the discussion
 * equals the one already selected.
 */
package io.olvid.windows.messenger.fx.discussions;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewController;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionTabController;
import io.olvid.windows.messenger.fx.framework.view_controller.Destroyable;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.Pane;

public class DiscussionConversationViewController implements Initializable, Destroyable {

    @FXML
    public SplitPane discussion_view_split_panel;

    private DiscussionViewController discussionViewController = null;

    private DiscussionTabController discussionTabController = null;

    private Pane conversationPane = null;
    private Pane discussionPane = null;

    /**
     * Starts empty with the no-argument constructor, or holding the first discussion with the
     * other constructor.
     */
    private MutableLiveData<Discussion> selectedDiscussionLiveData;
    private final LiveData<Discussion> currentDiscussionLiveData;

    private Optional<OwnedIdentityInfo> currentOwnedIdentity;

    public DiscussionConversationViewController() {
        this.selectedDiscussionLiveData = new MutableLiveData<>();
        // Each new selection replaces the inner source: a non-null discussion is fetched again by
        // item id through the discussion DAO, so the value comes from the database rather than
        // from the object passed in.
        this.currentDiscussionLiveData = LiveDataFactory.switchMap(this.selectedDiscussionLiveData, (discussion -> {
            if (discussion != null) {
                return LiveDataFactory.buildDbLiveDataItem(Discussion.class, () -> DbManager.getInstance().getDiscussionDao().get(discussion.getItemId()));
            }
            return null;
        }));
    }

    public DiscussionConversationViewController(Discussion firstDiscussion) {
        this.selectedDiscussionLiveData = new MutableLiveData<>(firstDiscussion);

        this.currentDiscussionLiveData = LiveDataFactory.switchMap(selectedDiscussionLiveData, (discussion -> {
            if (discussion != null) {
                return LiveDataFactory.buildDbLiveDataItem(Discussion.class, () -> DbManager.getInstance().getDiscussionDao().get(discussion.getItemId()));
            }
            return null;
        }));
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Reads the selected owned identity once, at load time.
        this.currentOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();

        this.discussionTabController = new DiscussionTabController();

        this.discussionPane = ViewControllerHelper.loadWithImplicitLoader(this.discussionTabController,"fx/discussions/discussion_tab/discussion_list_view.fxml");
        if (discussionPane != null) {
            // Keeps the list pane's size fixed when the split pane resizes, so the extra space
            // goes to the conversation pane.
            SplitPane.setResizableWithParent(discussionPane, false);
            discussion_view_split_panel.getItems().add(discussionPane);
        }

        this.discussionViewController = new DiscussionViewController();
        this.conversationPane = ViewControllerHelper.loadWithImplicitLoader(this.discussionViewController, "fx/discussions/discussion_view/discussion_view.fxml");

        // Added after the list pane, so it sits second in the split pane; if loading returned
        // null, that side is simply not added.
        if (conversationPane != null) {
            discussion_view_split_panel.getItems().add(conversationPane);
        }
    }

    public void selectDiscussion(Discussion discussion) {
        if (discussion == null) {
            if (selectedDiscussionLiveData != null) {
                selectedDiscussionLiveData.postValue(null);
            }
        } else {
            // Posting only when the discussion differs avoids rebuilding the switch-mapped source
            // for the same selection.
            if (!discussion.equals(selectedDiscussionLiveData.getValue())) {
                selectedDiscussionLiveData.postValue(discussion);
            }
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.i("Destroyed DiscussionConversationView (not implemented !!!)");
    }
}
