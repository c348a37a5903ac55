/*
 * Builds the shared layout of one user message in a discussion list. Around the bubble it
 * inherits, it inserts a forwarded marker, a reply-to quote, an image grid, a file attachment
 * column, link previews, a poll, an inline editor, an edited marker and reactions. Each part goes
 * in by looking up an anchor node the base view already holds, so the order of insertion fixes the
 * top-to-bottom order. Callers then fill and reveal parts through the show, hide and update
 * methods, and updateCorners re-clips the blocks so only the last visible one carries the square
 * corner. Editing swaps the bubble for the editor; on save, mention ranges are turned into
 * plain-text offsets before the edit is handed to a callback.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view;

import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageEditionState;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.fx.custom_components.file.FilePreview;
import io.olvid.windows.messenger.fx.custom_components.file.HighDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.file.ImagePreview;
import io.olvid.windows.messenger.fx.custom_components.file.LowDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionUtils;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.reaction.ReactionsHBox;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.FancyTextArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.EditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.fx.misc.textflow.LineLimitedTextFlow;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;
import javafx.scene.text.Text;

/**
 * Subclasses supply the alignment, which sets the side that images, attachments, link previews and
 * reactions align to, and which bottom corner updateClip leaves square.
 */
public abstract class UserMessageView extends MessageView<FancyTextArea> {
	/**
	 * Corner radius in pixels of the clips; updateClip subtracts twice this from a node's width
	 * and height to get the straight edge lengths.
	 */
	public static final int ARC_RADIUS = 16;
	public final GridPane imageGrid = new GridPane();
	public final javafx.scene.layout.VBox attachmentVBox = new VBox();
	private final VBox replyToBox = new VBox();
	protected final LineLimitedTextFlow replyToBody = new LineLimitedTextFlow();
	protected final Label replyToSenderName = new Label();
	protected final HBox forwarded = new HBox();
	private final FlowPane reactionFlowPane = new FlowPane(Orientation.HORIZONTAL);
	private final ReactionsHBox reactionsHBox = new ReactionsHBox();

	public final EditMessageView editMessageView = new EditMessageView();

	private final Text editedText = new Text();
	/**
	 * Only drives the visibility of the highlight rectangle built in the constructor; setting it
	 * outlines this message's bubble.
	 */
	public final BooleanProperty isHighlighted = new SimpleBooleanProperty(); //rectangle surrounding the VBox
	public final StackPane linkPreviewContainer = new StackPane();
	/**
	 * How many pixels wider and taller the highlight rectangle is than the bubble.
	 */
	public final static double highlightSpace = 6.0;
	public final LowDefLinkPreview lowDefLinkPreview;
	public final HighDefLinkPreview highDefLinkPreview;
	private final PollMessageView pollMessageView;
	private static final boolean POLL_VOTE_ANIMATION_ENABLED = true;

	/**
	 * Each addBefore against messageBubbleVBox inserts directly above the bubble and pushes it
	 * down, so the blocks stack in call order: reply-to, images, attachments, link previews, poll,
	 * then the bubble, with the editor placed right after it by addAfter.
	 */
	protected UserMessageView(Pos alignment, LiveData<Long> tickerLiveData, StringProperty searchText, DoubleExpression maxWidthBinding, DoubleExpression heightBinding, LowDefLinkPreview lowDefLinkPreview, HighDefLinkPreview highDefLinkPreview) {
		super(alignment, tickerLiveData, maxWidthBinding, heightBinding);
		this.lowDefLinkPreview = lowDefLinkPreview;
		this.highDefLinkPreview = highDefLinkPreview;


		// prepare link preview VBox
		this.linkPreviewContainer.getChildren().addAll(this.lowDefLinkPreview, this.highDefLinkPreview);

		{
			// set up forwarded HBox
			SvgSizeable forwardImage = new SvgSizeable();
			forwardImage.getStyleClass().addAll("svg-forwarded", "icon-medium", "icon-grey");
			Label forwardLabel = new Label();
			forwardLabel.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString("label_forwarded"));
			forwardLabel.getStyleClass().add("forwarded-label");
			this.forwarded.setAlignment(Pos.BOTTOM_CENTER);
			this.forwarded.setId("forwarded");
			setMargin(this.forwarded);
			this.forwarded.getChildren().addAll(forwardImage, forwardLabel);
			ViewControllerHelper.hideNode(this.forwarded);

			// insert the forward indication BEFORE the message HBox
			addBefore(this, this.forwarded, messageActionableHBox);
		}

		// set up edited
		editedText.setText(ViewControllerHelper.getString("message_content_edited"));
		editedText.getStyleClass().add("edited");
		ViewControllerHelper.hideNode(editedText);

		// Keeps an 8 px gap between the message text and the edited marker at the bottom of the
		// bubble.
		VBox.setMargin(editedText, new Insets(8.0, 0, 0, 0));
		messageBubbleVBox.getChildren().add(editedText);

		// prepare VBox that displays the replied to content
		{
			this.replyToBox.getStyleClass().add("reply-to");
			this.replyToBox.setId("replyToBox");
			// The quote can never be wider than the column that holds the message blocks.
			this.replyToBox.maxWidthProperty().bind(messageHoverableVBox.maxWidthProperty());
			this.replyToBox.setAlignment(Pos.CENTER_LEFT);

			setMargin(this.replyToBox, -10.0);

			// prepare the reply to sender's name text
			this.replyToBox.getChildren().add(replyToSenderName);
			this.replyToSenderName.getStyleClass().add("sender-name");
			this.replyToSenderName.setId("replyToSenderName");

			// prepare sender's text message
			this.replyToBox.getChildren().add(this.replyToBody);
			this.replyToBody.setId("replyToBody");
			this.replyToBody.getStyleClass().addAll("u-title-lg");
			this.replyToBody.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));

			// make sure the replyToBody has the correct width
			DoubleBinding leftRightPadding = Bindings.createDoubleBinding(
					() -> replyToBox.getInsets().getLeft() + replyToBox.getInsets().getRight(),
					replyToBox.insetsProperty()
			);

			// For example, a box limited to 300 px with 12 px left and right insets gives the body
			// a 276 px limit, and the binding follows inset changes from CSS.
			DoubleBinding replyToBoxChildrenMaxWidth = replyToBox.maxWidthProperty().subtract(leftRightPadding);
			this.replyToBody.maxWidthProperty().bind(replyToBoxChildrenMaxWidth);

			// add the reply-to content BEFORE the message bubble
			addBefore(this.messageHoverableVBox, this.replyToBox, this.messageBubbleVBox);

			// All three start hidden; later, the box is shown or hidden only from the body's
			// visibility, through updateReplyToBoxVisibility.
			ViewControllerHelper.hideNode(this.replyToSenderName);
			ViewControllerHelper.hideNode(this.replyToBody);
			ViewControllerHelper.hideNode(this.replyToBox);
		}

		// prepare GridPane that displays the sent images
		{
			this.imageGrid.setId("imageGrid");
			setMargin(this.imageGrid);
			this.imageGrid.setFocusTraversable(true);
			this.imageGrid.setHgap(space);
			this.imageGrid.setVgap(space);
			this.imageGrid.getStyleClass().add("attachment-container");
			this.imageGrid.setAlignment(alignment);

			// make sure the imageGridPane has the correct maxWidth
			DoubleBinding imageGridPaneMaxWidth = Bindings.createDoubleBinding(
					() -> Math.min(maxWidthBinding.get(), 400),
					maxWidthBinding
			);

			// bind min, max and pref sizes so the grid keeps a fixed size
			this.imageGrid.minWidthProperty().bind(imageGridPaneMaxWidth);
			// With min, pref and max bound to one value, the grid is exactly min(maxWidth, 400)
			// wide: a 600 px limit gives 400 px, a 300 px limit gives 300 px.
			this.imageGrid.maxWidthProperty().bind(imageGridPaneMaxWidth);
			this.imageGrid.prefWidthProperty().bind(imageGridPaneMaxWidth);

			// Height is always half that width, so a 400 px grid is 200 px tall;
			// configureImagePreviews splits this space into cells.
			this.imageGrid.minHeightProperty().bind(imageGridPaneMaxWidth.divide(2));
			this.imageGrid.prefHeightProperty().bind(imageGridPaneMaxWidth.divide(2));
			this.imageGrid.maxHeightProperty().bind(imageGridPaneMaxWidth.divide(2));

			ViewControllerHelper.hideNode(this.imageGrid);
			// add the image grid BEFORE the message bubble, after the reply-to content
			addBefore(this.messageHoverableVBox, this.imageGrid, this.messageBubbleVBox);
		}

		// add the attachment VBox between the ReplyTo (attached at the top of the VBox) and the messageBubbleVBox
		{
			this.attachmentVBox.setId("attachmentVBox");
			// With fill off, attachment previews keep their own width instead of stretching to the
			// column, and the alignment pushes them to the message's side.
			this.attachmentVBox.setFillWidth(false);
			this.attachmentVBox.setSpacing(space);
			this.attachmentVBox.setAlignment(alignment);
			setMargin(this.attachmentVBox);
			addBefore(this.messageHoverableVBox, this.attachmentVBox, this.messageBubbleVBox);
			ViewControllerHelper.hideNode(this.attachmentVBox);
		}

		// add the linkPreviewContainer AFTER the attachment but BEFORE the messageBubbleVBox
		{
		    // Link previews may use the full message width, unlike the image grid, which is capped
		    // at 400.
		    this.linkPreviewContainer.maxWidthProperty().bind(maxWidthBinding);
			setMargin(this.linkPreviewContainer);
			this.linkPreviewContainer.setId("linkPreviewContainer");
			this.linkPreviewContainer.setAlignment(alignment);

			addBefore(this.messageHoverableVBox, this.linkPreviewContainer, this.messageBubbleVBox);
			ViewControllerHelper.hideNode(this.linkPreviewContainer);
		}

		{
			// setup edit message view
			this.editMessageView.maxHeightProperty().bind(heightBinding);
			// The editor stays hidden until activateEdition; isEditionActive reads its visibility,
			// so this also marks edition as inactive.
			ViewControllerHelper.hideNode(this.editMessageView);

            // Sitting right after the bubble, the editor takes the bubble's place when
            // activateEdition hides one and shows the other.
            addAfter(this.messageHoverableVBox, this.editMessageView, this.messageBubbleVBox);
			// The editor is at least as wide as the message column may grow.
			this.editMessageView.minWidthProperty().bind(this.messageHoverableVBox.maxWidthProperty());

		}

		// Add the reaction view
		{
			this.reactionFlowPane.setId("reactionFlowPane");
			// Reactions wrap onto new lines once they pass this view's max width.
			this.reactionFlowPane.prefWrapLengthProperty().bind(this.maxWidthProperty());
			this.reactionFlowPane.setAlignment(alignment);
			// The negative top padding pulls the reactions 8 px up toward the bubble.
			this.reactionFlowPane.setPadding(new Insets(-8.0, 0, 0, 0));
			this.reactionFlowPane.getChildren().add(reactionsHBox);
			// The pane's max width follows the reactions row, so the pane grows no wider than the
			// reactions in it.
			reactionFlowPane.maxWidthProperty().bind(reactionsHBox.widthProperty());
			// Left-aligned messages get reactions after the status label, right-aligned ones
			// before the timestamp; any other horizontal position leaves the pane out of the
			// scene, so updateReaction can never make it appear.
			switch (alignment.getHpos()) {
				case LEFT:
                    addAfter(this.statusHBox, this.reactionFlowPane, this.statusLabel);
                    break;
				case RIGHT:
                    addBefore(this.statusHBox, this.reactionFlowPane, this.timestamp);
                    break;
				default:
					break;
			}

			ViewControllerHelper.hideNode(reactionFlowPane);
		}

		// The read-only text area follows the discussion's search text.
		textArea.bindSearchProperty(searchText);

		//rectangle surrounding VBox in case of highlight
		{
			Rectangle highlightRectangle = new Rectangle();
			// Unmanaged, so its larger size and negative offsets never move the bubble's layout;
			// mouse transparent, so clicks reach the bubble beneath.
			highlightRectangle.setManaged(false);
			highlightRectangle.setMouseTransparent(true);
			highlightRectangle.visibleProperty().bind(this.isHighlighted);
			highlightRectangle.setId("highlightRectangle");

			messageBubbleVBox.getChildren().add(highlightRectangle);

			highlightRectangle.setStroke(Color.web("2F65F5"));
			highlightRectangle.setStrokeWidth(2);
			highlightRectangle.setFill(Color.TRANSPARENT);
			highlightRectangle.setArcHeight(16);
			highlightRectangle.setArcWidth(16);

			// The rectangle is highlightSpace larger than the bubble, and the layout offsets below
			// shift it by half of that, which leaves a 3 px ring around the bubble on every side.
			highlightRectangle.widthProperty().bind(messageBubbleVBox.widthProperty().add(highlightSpace));
			highlightRectangle.heightProperty().bind(messageBubbleVBox.heightProperty().add(highlightSpace));
			highlightRectangle.setLayoutX(- highlightSpace/2);
			highlightRectangle.setLayoutY(- highlightSpace/2);
		}

		// Unlike the other blocks, the poll view is not hidden here; visibility is left to
		// showPollMessageView and hidePollMessageView.
		this.pollMessageView = new PollMessageView(tickerLiveData, alignment);
		this.pollMessageView.setEnableAnimation(POLL_VOTE_ANIMATION_ENABLED);
		this.pollMessageView.setId("pollMessageVBox");
		setMargin(this.pollMessageView);
		addBefore(this.messageHoverableVBox, this.pollMessageView, this.messageBubbleVBox);
	}

	/**
	 * The poll methods below only forward to the poll view, which stores the vote and details
	 * callbacks and renders or resets the poll.
	 */
	public void setActionOnPollMessageChoiceClicked(BiConsumer<PollMessage, PollMessageChoice> onVote) {
		this.pollMessageView.setOnChoiceClicked(onVote);
	}

	public void setActionOnPollDetailsClicked(Consumer<PollMessage> onDetails) {
		this.pollMessageView.setOnDetailsClicked(onDetails);
	}

	public void updatePollMessageView(PollMessage pollContent, boolean userIsActive) {
		this.pollMessageView.showPoll(pollContent, userIsActive);
	}

	/**
	 * Refreshes vote data for the given choices without passing the whole poll to showPoll again.
	 */
	public void updatePollVoteMessageView(List<PollMessageChoice> updatedChoices) {
		this.pollMessageView.updateVotes(updatedChoices);
	}

	public void showPollMessageView() {
		ViewControllerHelper.showNode(this.pollMessageView);
	}

	public void hidePollMessageView() {
		ViewControllerHelper.hideNode(this.pollMessageView);
	}

	public void resetPollMessageView() {
		this.pollMessageView.reset();
	}

	@Override
	public void setCorner(boolean corner) {
		super.setCorner(corner);

		// The radii are computed once per call and captured by the lambda; the binding only
		// recomputes when the bubble colour changes.
		final CornerRadii cornerRadii = getCorner(corner);
		// Drops the binding from any earlier call, so the poll background follows only the latest
		// corner choice.
		this.pollMessageView.backgroundProperty().unbind();
		this.pollMessageView.backgroundProperty().bind(Bindings.createObjectBinding(
				() -> {
					return new Background(new BackgroundFill(bubbleColorProperty.get(), cornerRadii, Insets.EMPTY));
				},
				bubbleColorProperty
		));
	}

	@Override
	protected FancyTextArea makeTextArea() {
		// Read-only but not mouse transparent, so the displayed message still receives mouse
		// events.
		FancyTextArea fancyTextArea = new FancyTextArea(RichStyledConfiguration.style());
		fancyTextArea.setEditable(false);
		fancyTextArea.setMouseTransparent(false);
		return fancyTextArea;
	}


    /**
     * Inserts at one past the anchor's index. If the anchor is not a child of parent, it only logs
     * an error and nodeToAdd is never inserted.
     */
    private void addAfter(Pane parent, Node nodeToAdd, Node node) {
        int index = parent.getChildren().indexOf(node);

        if (index != -1) {
            parent.getChildren().add(index + 1, nodeToAdd);
        } else {
			AppLogger.e(String.format("Cannot add %s: cannot find %s in %s", nodeToAdd.getId(), node.getId(), parent.getId()));
		}
    }

    /**
     * Inserting at the anchor's own index shifts the anchor down one, so repeated calls with the
     * same anchor stack their nodes in call order above it.
     */
    private void addBefore(Pane parent, Node nodeToAdd, Node node) {
        int index = parent.getChildren().indexOf(node);

        if (index != -1) {
            parent.getChildren().add(index, nodeToAdd);
        } else {
			AppLogger.e(String.format("Cannot add %s: cannot find %s in %s", nodeToAdd.getId(), node.getId(), parent.getId()));
		}
    }

	/**
	 * Traces a clockwise path from (r,0): edges of length w and h separated by corners of size r.
	 * Each corner is an arc when its flag is true, or two straight segments of length r otherwise,
	 * so the outline is w+2r by h+2r either way. For example, r=16, w=168, h=68 gives a 200 by 100
	 * shape.
	 */
	private static String getRoundRectangleSvgContent(double r, double w, double h, boolean topRight, boolean bottomRight, boolean bottomLeft, boolean topLeft) {
		return "M" + r + ",0"
				+ " h" + w
				+ " " + (topRight ? ("a" + r + "," + r + " 0 0 1 " + r + "," + r + " ") : "h" + r + " v" + r + " ")
				+ "v" + h
				+ " " + (bottomRight ? ("a" + r + "," + r + " 0 0 1 " + -r + "," + r + " ") : "v" + r + " h" + (-r) + " ")
				+ "h" + (-w)
				+ " " + (bottomLeft ? ("a" + r + "," + r + " 0 0 1 " + -r + "," + -r + " ") : "h" + (-r) + " v" + (-r) + " ")
				+ "v" + (-h)
				+ " " + (topLeft ? ("a" + r + "," + r + " 0 0 1 " + r + "," + (-r) + " ") : "v" + (-r) + " h" + r + " ")
				+ "z";
	}

	/**
	 * Hiding also drops every attachment node, so content shown later starts from an empty column;
	 * showing keeps the current children.
	 */
	public void showAttachmentVBox(boolean show) {
		if (show) {
			ViewControllerHelper.showNode(attachmentVBox);
		} else {
			ViewControllerHelper.hideNode(attachmentVBox);
			this.attachmentVBox.getChildren().clear();
		}
	}

	/**
	 * Lays out at most the first children as a two-column grid and binds each preview's size to
	 * the grid. Corners are recomputed at the end, because the grid's visibility decides which
	 * block comes last.
	 */
	public void configureImagePreviews(int totalImageCount) {
		final ObservableList<Node> children = imageGrid.getChildren();
		// With no previews, the grid is hidden, and corners are recomputed in case the grid was
		// the last visible block.
		if (children.isEmpty()) {
			ViewControllerHelper.hideNode(imageGrid);
			updateCorners();
			return;
		}

		final int count = children.size();

		RowConstraints rowConstraints = new RowConstraints();
		rowConstraints.setFillHeight(true);

		final ColumnConstraints columnConstraints = new ColumnConstraints();
		columnConstraints.setFillWidth(true);
		// setAll replaces the constraints left from an earlier layout with one filling row and one
		// filling column constraint.
		imageGrid.getRowConstraints().setAll(rowConstraints);
		imageGrid.getColumnConstraints().setAll(columnConstraints);
		for (int i = 0; i < count; i++) {
			// Children that are not ImagePreview keep whatever grid position they had.
			if (children.get(i) instanceof ImagePreview imagePreview) {
				// Index i goes to column i%2 and row i/2, so index 2 lands in column 0, row 1.
				GridPane.setColumnIndex(imagePreview, i%2);
				final int rowIndex = i / 2;
				GridPane.setRowIndex(imagePreview, rowIndex);
				final boolean moreThanOneColumns;
				// Despite its name, a true flag means the image occupies a single column. One
				// image spans both columns; with three, the first two share the top row and the
				// third spans the bottom; every other count gives one column each.
				if (count == 1) {
					moreThanOneColumns = false;
				} else if (count == 3) {
					moreThanOneColumns = (rowIndex == 0);
				} else {
					moreThanOneColumns = true;
				}
				GridPane.setColumnSpan(imagePreview, moreThanOneColumns ? 1 : 2);

				if (moreThanOneColumns) {
					// Half-width cells take half of what remains after the gap: a 400 px grid with
					// a 4 px gap gives 198 px each.
					imagePreview.width.bind(imageGrid.widthProperty().subtract(imageGrid.getHgap()).divide(2));
				} else {
					imagePreview.width.bind(imageGrid.widthProperty());
				}

				// The fourth cell carries the overflow count: 7 images in total show "4+" on it;
				// all other cells have the label cleared.
				if (i == 3 && totalImageCount > 4) {
					imagePreview.moreAttachmentsCount.set((totalImageCount - 3) + "+");
				} else {
					imagePreview.moreAttachmentsCount.set("");
				}
				// More than two previews fill two rows, each (height − gap)/2: 200 px with a 4 px
				// gap gives 98 px; one or two previews take the full height.
				if (count > 2) {
					imagePreview.height.bind(imageGrid.heightProperty().subtract(imageGrid.getVgap()).divide(2));
				} else {
					imagePreview.height.bind(imageGrid.heightProperty());
				}
			}
		}
		ViewControllerHelper.showNode(imageGrid);
		updateCorners();
	}

	public void showReplyToOwnedIdentityName() {
		ViewControllerHelper.checkUIThread();

		// Replying to one's own message shows the localized "you" label instead of a contact name.
		this.replyToSenderName.setText(ViewControllerHelper.getString("you"));
		ViewControllerHelper.showNode(this.replyToSenderName);
	}

	public void showReplyToContactName(ContactInfoLiveData.ContactInfoState senderState) {
		// While the contact is still being computed, a blank placeholder is shown; a deleted
		// contact gets a fixed label; otherwise the custom or display name is used in first-last
		// order.
		switch (senderState) {
			case ContactInfoLiveData.ContactInfoState.Computing _ -> {
                this.replyToSenderName.setText(" ");
            }
			case ContactInfoLiveData.ContactInfoState.Deleted _ -> {
                this.replyToSenderName.setText(ViewControllerHelper.getString("deleted_contact"));
            }
			case ContactInfoLiveData.ContactInfoState.Present info -> {
                this.replyToSenderName.setText(info.info().getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));
            }
		}
		ViewControllerHelper.showNode(this.replyToSenderName);
	}

	public void hideReplyToSenderName() {
		ViewControllerHelper.checkUIThread();
		// The text is cleared as well as hidden, so a stale name cannot reappear when the label is
		// shown again.
		this.replyToSenderName.setText(null);
		ViewControllerHelper.hideNode(this.replyToSenderName);
	}

	/**
	 * Blank placeholders in both name and body make the quote box visible before its content
	 * arrives.
	 */
	public void showEmptyReplyTo() {
		ViewControllerHelper.checkUIThread();
		this.replyToSenderName.setText(" ");
		this.replyToBody.replaceText(" ");
		ViewControllerHelper.showNode(this.replyToSenderName);
		ViewControllerHelper.showNode(this.replyToBody);
		updateReplyToBoxVisibility();
	}

	public void updateReplyToBody(Optional<String> content) {
		// Both an absent value and an empty string clear and hide the body, which in turn hides
		// the whole quote box.
		if (content.isEmpty() || StringUtils.isEmpty(content.get())) {
			replyToBody.clear();
			ViewControllerHelper.hideNode(replyToBody);
		} else {
			this.replyToBody.replaceText(content.get());
			ViewControllerHelper.showNode(this.replyToBody);
		}
		updateReplyToBoxVisibility();
	}

	public void updateReplyToToDeletedOrNotReceived(boolean isDeleted) {
		// The sender is unknown in both cases, so the name is hidden and the body shows a fixed
		// deleted or not-found message.
		hideReplyToSenderName();
		if (isDeleted) {
			replyToBody.replaceText(ViewControllerHelper.getString("deleted_message"));
		} else {
			replyToBody.replaceText(ViewControllerHelper.getString("not_found_message"));
		}
		ViewControllerHelper.showNode(replyToBody);
		updateReplyToBoxVisibility();
	}

	/**
	 * Only the body is hidden; the name keeps its text, but the box hides with the body.
	 */
	public void removeReplyTo() {
		ViewControllerHelper.hideNode(this.replyToBody);
		updateReplyToBoxVisibility();
	}

	/**
	 * The box's visibility depends only on the body; a visible sender name alone never shows it.
	 */
	protected void updateReplyToBoxVisibility() {
		if (this.replyToBody.isVisible()) {
			ViewControllerHelper.showNode(this.replyToBox);
		} else {
			ViewControllerHelper.hideNode(this.replyToBox);
		}
	}


	@Override
	protected void updateMessageBubbleVBoxVisibility() {
		// While editing, the bubble's visibility is not recomputed, so the bubble swapped out for
		// the editor stays as activateEdition left it.
		if (isEditionActive()) {
			// do nothing
			return;
		}
		super.updateMessageBubbleVBoxVisibility();
		// Bubble visibility changes which block is last, so corners are recomputed after it.
		updateCorners();
	}

	public void setForwarded(boolean value) {
		if (value) {
			ViewControllerHelper.showNode(forwarded);
		} else {
			ViewControllerHelper.hideNode(forwarded);
		}
	}

	public void setEdited(boolean value) {
		if (value) {
			ViewControllerHelper.showNode(editedText);
		} else {
			ViewControllerHelper.hideNode(editedText);
		}
	}

	/**
	 * An empty list hides the reactions pane; the status row's visibility is then recomputed
	 * because the pane sits inside it.
	 */
	public <Reaction extends AbstractReactionGenerated<?>> void updateReaction(List<Reaction> reactions) {
		this.reactionsHBox.update(reactions);
		if (reactions.isEmpty()) {
			ViewControllerHelper.hideNode(reactionFlowPane);
		} else {
			ViewControllerHelper.showNode(reactionFlowPane);
		}
		updateStatusHBoxVisibility();
	}

	public void setReactionsClickAction(MessageItem messageItem, DiscussionViewModel viewModel) {
		// The callback captures this item and view model, so clicking the reactions opens details
		// for this message.
		this.reactionsHBox.setOnClickCallback(() -> viewModel.showReactionsDetails(messageItem));
	}

	public void disableHover(boolean value) {
		this.disableHoverProperty.set(value);
	}

	/**
	 * Hiding the editor first makes isEditionActive false, so the following call really recomputes
	 * the bubble's visibility.
	 */
	public void cancelEdition() {
		ViewControllerHelper.hideNode(editMessageView);
		updateMessageBubbleVBoxVisibility();
	}

	/**
	 * Overload for edits without mentions: both mention lists are passed as empty.
	 */
	public void activateEdition(String original, Optional<String> modified, MessageEditionState editionState, Consumer<MessageEditionState> doEdit) {
		activateEdition(original, modified, java.util.List.of(), Optional.empty(), editionState, doEdit);
	}

	public void activateEdition(String original, Optional<String> modified, java.util.List<io.olvid.windows.messenger.database.datatypes.json.JsonUserMention> originalMentions, Optional<java.util.List<io.olvid.windows.messenger.database.datatypes.json.JsonUserMention>> modifiedMentions, MessageEditionState editionState, Consumer<MessageEditionState> doEdit) {
		ViewControllerHelper.checkUIThread();
		// The action is only stored here and runs later, when the editor's save is triggered.
		this.editMessageView.setSaveAction(() -> {
			Optional<String> newBody = this.editMessageView.getText();
			// An empty editor result aborts the save, and doEdit is not called.
			if (newBody.isEmpty()) {
				return;
			}
			// Mention ranges from the text area are document offsets: map each
			// of them back to an offset in the plain-text body, then strip the
			// protection characters.
			var mapped = editMessageView.getMappedText();
			// The mapped text supplies the plain body plus a table from document offsets to body
			// offsets, which is used with the body length to convert each mention's start and end.
			String body = mapped.text();
			int sourceLen = body.length();
			java.util.List<io.olvid.windows.messenger.database.datatypes.json.JsonUserMention> charSpaceMentions = new java.util.ArrayList<>();
			for (var mention : editMessageView.getMentions()) {
				int rs = EditableStyledArea
						.mapDocOffsetToSource(mapped.docToSource(), mention.getRangeStart(), sourceLen);
				int re = EditableStyledArea
						.mapDocOffsetToSource(mapped.docToSource(), mention.getRangeEnd(), sourceLen);
				// "Everyone" mentions are rebuilt through JsonUserMention.everyone; all others
				// keep their user identifier with the converted offsets.
				charSpaceMentions.add(
						io.olvid.windows.messenger.database.datatypes.json.JsonUserMention.isMentionEveryone(mention)
								? io.olvid.windows.messenger.database.datatypes.json.JsonUserMention.everyone(rs, re)
								: new io.olvid.windows.messenger.database.datatypes.json.JsonUserMention(mention.getUserIdentifier(), rs, re)
				);
			}
			io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionUtils.StrippedBody stripped =
					io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionUtils.removeProtectionFEFFsAndTrim(body, charSpaceMentions);
			// The body and mentions stored on the edition state are the ones returned after
			// stripping protection characters and trimming, so offsets match the stored body.
			editionState.setModifyBody(stripped.body());
			editionState.setModifyMentions(stripped.mentions());
			doEdit.accept(editionState);
		});


		// Measured while the bubble is still shown, so the editor opens as tall as the message it
		// replaces, but no less than 100.
		this.editMessageView.setContentPrefHeight(Math.max(this.messageBubbleVBox.getHeight(), 100));

		this.editMessageView.setEditedText(original, modified, originalMentions, modifiedMentions);
		// Hiding the bubble and showing the editor is what makes isEditionActive true.
		ViewControllerHelper.hideNode(this.messageBubbleVBox);
		ViewControllerHelper.showNode(this.editMessageView);
	}

	public boolean isEditionActive() {
		return this.editMessageView.isVisible();
	}

	protected void updateClip(Region node, boolean corner) {
		// Each call makes a new path and replaces the node's previous clip; the binding recomputes
		// the outline whenever the node's size changes.
		SVGPath clip = new SVGPath();
		clip.contentProperty().bind(
				Bindings.createStringBinding(
						() -> {
							// Subtracting both corner radii turns a 200×100 node into w=168 and
							// h=68, so the path matches the node's full size.
							double h = node.heightProperty().get() - ARC_RADIUS * 2;
							double w = node.widthProperty().get() - ARC_RADIUS * 2;
							// The top corners are always rounded. Without a corner, all four are
							// rounded; with one, the bottom corner on the aligned side is square:
							// bottom-right for right alignment, bottom-left otherwise.
							return getRoundRectangleSvgContent(
									ARC_RADIUS,
									w,
									h,
									true,
									!corner || alignment.getHpos() != HPos.RIGHT,
									!corner || alignment.getHpos() == HPos.RIGHT,
									true
							);
						},
						node.widthProperty(),
						node.heightProperty()
				)
		);
		node.setClip(clip);
	}

	public void updateCorners() {
		// Collects the visible children of the message column in their layout order.
		List<Node> visibleNodes = new ArrayList<>();
		for (Node node : this.messageHoverableVBox.getChildren()) {
			if (node.isVisible()) {
				visibleNodes.add(node);
			}
		}
		for (int i = 0; i < visibleNodes.size(); i++) {
			Node node = visibleNodes.get(i);
			if (node != this.messageBubbleVBox) {
				// Only the last visible block gets the corner, and only when hasCorner is set; the
				// bubble is skipped here.
				boolean showCorner = hasCorner && i == visibleNodes.size() - 1;

				if (node == this.imageGrid) {
					updateClip(this.imageGrid, showCorner);
				} else if (node == this.attachmentVBox) {
					// Inside the attachment column, only the child at the last index can get the
					// corner; earlier file previews are clipped fully rounded.
					for (int j = 0; j < this.attachmentVBox.getChildren().size(); j++) {
                        Node attachment = this.attachmentVBox.getChildren().get(j);
                        boolean isLast = j == this.attachmentVBox.getChildren().size() - 1;
						if (attachment instanceof FilePreview.FileAttachmentPreview previewAttachment) {
							updateClip(previewAttachment, showCorner && isLast);
						}
					}
				} else if (node == linkPreviewContainer) {
					updateClip(this.linkPreviewContainer, showCorner);
				}
			}
		}
	}

	public void setDisableSearch(boolean value) {
		// Forwards the flag to the message text area so search can be turned off for this message.
		this.textArea.setDisableSearch(value);
	}
}
