package io.olvid.windows.messenger.fx.main_stack.main_layer;

import io.olvid.windows.messenger.fx.css.StyleClassToggle;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewController;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelController;
import io.olvid.windows.messenger.fx.scenes_management.FramelessWindowController;

import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;

/**
 * Root of the main view: the left panel sits at a fixed width and the discussion view fills the
 * centre.
 */
public class MainLayerController extends BaseViewController {
    private final BorderPane mainBorderPane;

    public MainLayerController(FramelessWindowController windowController) {
        // init mainBorderPane
        this.mainBorderPane = new BorderPane();
        {
            this.mainBorderPane.setId("main_border_pane");
            this.mainBorderPane.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--bordered-top");
        }

        buildLayout();
        //// here we add bottom border radius with a window decoration bool property, to make the whole window have a round corner
        StyleClassToggle.bind(this.mainBorderPane, windowController.roundedBottomProperty(), "u-cr--b-md");
    }

    private void buildLayout() {
        //// add main panels
        //////// left panel
        Region leftPanel = new LeftPanelController().getLayout();
        // Checked only when assertions are enabled; otherwise a null layout fails at setPrefWidth.
        assert leftPanel != null;
        // Preferred and max widths are both 442, so widening the window never widens this panel;
        // BorderPane gives the extra width to the centre.
        leftPanel.setPrefWidth(442);
        leftPanel.setMaxWidth(442);
        this.mainBorderPane.setLeft(leftPanel);

        //////// center discussion
        DiscussionViewController discussionViewController = new DiscussionViewController();
        // The centre node receives whatever width the left panel leaves.
        this.mainBorderPane.setCenter(discussionViewController.getLayout());
    }

    //region override region onLayoutAttached and onLayoutDetached as the controller only defines the layout of the main view
    @Override
    public Region getLayout() {
        return this.mainBorderPane;
    }

    @Override
    public void onLayoutAttached() { }

    @Override
    public void onLayoutDetached() { }
    //endregion


}
