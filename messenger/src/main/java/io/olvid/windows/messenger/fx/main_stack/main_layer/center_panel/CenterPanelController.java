/*
 * Hosts the main window's center column. When FXML injects the panel's containers, initialize
 * places the discussion header in the header slot and a newly built discussion view in the
 * conversation slot. The header controller exists from construction, while the discussion view is
 * only created inside initialize.
 */
package io.olvid.windows.messenger.fx.main_stack.main_layer.center_panel;

import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

public class CenterPanelController implements Initializable{

	@FXML
	VBox center_panel_vbox;
	@FXML
	AnchorPane center_panel_header_container;
	@FXML
	AnchorPane conversation_container;
	@FXML
	AnchorPane draft_attachement_container;

	private DiscussionViewController discussionViewController = null;

	/**
	 * The header controller is built when this controller is constructed, so its layout can be
	 * attached as soon as initialize runs.
	 */
	private final CenterPanelHeaderController centerPanelController = new CenterPanelHeaderController();

	@Override
	public void initialize(URL location, ResourceBundle resources) {

		// init center panel header
		ViewControllerHelper.attachNodeToAnchorPane(centerPanelController.getLayout(), center_panel_header_container);

		// create discussion view
		discussionViewController = new DiscussionViewController();
		// The discussion view is added straight to the container's children, unlike the header,
		// which goes through the anchoring helper.
		conversation_container.getChildren().add(discussionViewController.getLayout());
	}
}
