/*
 * Draws the header above the open discussion: a bubble, a title, a subtitle and a menu button.
 * Through its model it listens to the selected discussion's live data and keeps the latest value
 * in currentDiscussion. The header UI is updated from that value, and both click handlers read it.
 * When no discussion is selected, the header is hidden and clicks do nothing. A bubble click looks
 * the discussion up on a background task and fires a group or contact selection. The menu offers a
 * delete action that removes the discussion locally and then posts a selection notification.
 */
package io.olvid.windows.messenger.fx.main_stack.main_layer.center_panel;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.MenuAction;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.BubbleAndTitleController;
import io.olvid.windows.messenger.fx.modal.standard_ui.button.ButtonBuilder;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.net.URL;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;

public class CenterPanelHeaderController extends BubbleAndTitleController {

	/**
	 * Public so other layout code can match this height, and it is applied as the header row's
	 * preferred height in initialize.
	 */
	public static final int HEADER_HEIGHT = 104;

	/**
	 * The method reference is created once and kept in a field, so the live data receives this
	 * exact listener instance.
	 */
	private final LiveDataListener<Optional<DiscussionInfo>> onCurrentDiscussionChanged = this::onCurrentDiscussionChanged;

	private final CenterPanelHeaderModel centerPanelHeaderModel;

	private static final String CENTER_HEADER_PANEL_MENU_SETTINGS = "center_header_panel_menu_settings";
	private static final String CENTER_HEADER_PANEL_MENU_DELETE_DISCUSSION = "center_header_panel_menu_delete_dicussion";
	private Button paramtersButton;

	/**
	 * Empty means no discussion is selected. It starts empty, so clicks before the first live-data
	 * update return early.
	 */
	private Optional<DiscussionInfo> currentDiscussion = Optional.empty();

	public CenterPanelHeaderController() {
		super(25.0);
		// Building the model registers the listener, so selection updates can reach this
		// controller from construction on.
		centerPanelHeaderModel = new CenterPanelHeaderModel(onCurrentDiscussionChanged);
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		AppLogger.d("CenterPanelHeaderController::initialize()");

		// build parameters button
		SvgSizeable parametersIcon = new SvgSizeable();
		parametersIcon.getStyleClass().addAll("icon-medium", "svg-menu");
		paramtersButton = new ButtonBuilder()
				.withAction(event -> onMoreButtonClick())
				.withGraphic(parametersIcon)
				.withCustomInstance(button -> {
					button.getStyleClass().addAll("transparent-icon-button");
				})
				.build()
				.button();

		// Appended after the bubble and title children, so the button sits at the end of the row.
		bubble_and_title.getChildren().add(paramtersButton);

		// Insets are top, right, bottom, left, giving 12 vertical and 24 horizontal padding inside
		// the 104-high row.
		bubble_and_title.setPadding(new Insets(12,24,12,24));
		bubble_and_title.setPrefHeight(HEADER_HEIGHT);
		bubble.setCursor(Cursor.HAND);
		// The handler receives a generic event, so it is cast to MouseEvent to match
		// onConversationBubbleClick.
		bubble.setOnMouseClicked(event -> onConversationBubbleClick((MouseEvent) event));
	}


	/**
	 * Only group and contact discussions react. Any other kind falls to the default branch and
	 * does nothing.
	 */
	private void onConversationBubbleClick(MouseEvent mouseEvent) {
		if (currentDiscussion.isEmpty()) {
			return;
		}

		DiscussionInfo discussionInfo = currentDiscussion.get();

		switch (discussionInfo.kind()) {
			case GROUP -> {
				// The database lookup runs on the async executor rather than the UI thread, using
				// the id captured before submission.
				AsyncTaskExecutor.submitTask(() -> {
					Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionInfo.id());
					UIActionNC.fireGroupSelectedNotification(discussion.getGroup(), true);
				});
			}
			case CONTACT -> {
				AsyncTaskExecutor.submitTask(() -> {
					Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionInfo.id());

					// The contact is optional, so its item id is passed on as an Optional rather
					// than being unwrapped here.
					UIActionNC.fireContactSelectedNotification(discussion.getContact().map(AbstractTableGenerated::getItemId), true);
				});
			}
			default -> {
				return;
			}
		}
	}

	/**
	 * Builds the header's context menu on each click, opened only while a discussion is selected.
	 */
	private void onMoreButtonClick() {

		if (currentDiscussion.isEmpty()) {
			return;
		}

		DiscussionInfo selectedDiscussion = currentDiscussion.get();

		// create menu settings action
		MenuAction settings = new MenuAction(
				ViewControllerHelper.RESOURCE_BUNDLE.getString(CENTER_HEADER_PANEL_MENU_SETTINGS),
				() -> {
				}
		);

		// create delete discussion action
		MenuAction invites = new MenuAction(
				ViewControllerHelper.RESOURCE_BUNDLE.getString(CENTER_HEADER_PANEL_MENU_DELETE_DISCUSSION),
				() -> AsyncTaskExecutor.submitTask(() -> {
					// The discussion is the one selected when the menu was built, not whatever is
					// selected when the task runs.
					DiscussionApi.deleteDiscussionLocallyDbTask(selectedDiscussion.id());
					// After the local delete finishes on the same task, a DISCUSSION_SELECTED
					// notification is posted with a null payload.
					NCRegistry.getUIActionNC().postNotification(
							GenericNotification.of(
									UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED,
									null
							)
					);
				})
		);

		// Converts the button's top-left corner to screen coordinates, and the menu is opened at
		// that point.
		Point2D point2D = paramtersButton.localToScreen(0d, 0d);
		Pair<Double, Double> position = new Pair<>(
				point2D.getX(),
				point2D.getY()
		);

		ContextMenuFactory.loadContextMenuWithSceneCoordinates(
				position.getFirst(),
				position.getSecond(),
				settings,
				invites
		);
	}

	/**
	 * Runs whenever the selected discussion changes. A null value is turned into Optional.empty,
	 * so the rest of the class never sees a null Optional.
	 */
	private void onCurrentDiscussionChanged(Optional<DiscussionInfo> newDiscussion, Optional<DiscussionInfo> oldDiscussion) {
		// The field is set before the UI update is scheduled, so click handlers see the new value
		// even if the update has not run yet.
		currentDiscussion = Objects.requireNonNullElse(newDiscussion, Optional.empty());

		// UI changes go through smartUIUpdate, since this listener may be called off the JavaFX
		// thread.
		ViewControllerHelper.smartUIUpdate(() -> {

			if (currentDiscussion.isEmpty()) {
				ViewControllerHelper.hideNode(bubble_and_title);
				return;
			}

			// discussion is not null
			DiscussionInfo discussionInfo = currentDiscussion.get();
			// show the root
			ViewControllerHelper.showNode(bubble_and_title);

			title.setText(discussionInfo.title());
			// With no subtitle the label text becomes null, which clears it.
			subtitle.setText(discussionInfo.subtitle().orElse(null));
			BubbleUtils.setBubbleData(discussionInfo, bubble);
		});
	}
}
