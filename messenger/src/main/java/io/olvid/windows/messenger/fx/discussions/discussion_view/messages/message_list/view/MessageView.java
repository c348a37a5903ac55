/*
 * Builds and updates the JavaFX node tree for one chat message: an optional sender header, a
 * missed-message counter, a row holding the message bubble with the ephemeral-info view and hover
 * action buttons, and a status row with timestamp and status label. The constructor builds the
 * whole tree once on the UI thread, choosing child order and margins from the horizontal part of
 * the alignment. It calls makeTextArea, so a subclass's own field initializers have not yet run
 * when that override executes. The setters show or hide individual parts and then recompute
 * whether the bubble and the status row as a whole should stay visible. The nested Action enum
 * defines the hover buttons, each firing a MessageActionEvent of its type.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view;

import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.custom_components.ephemerality.EphemeralInfoView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.action.MessageActionEvent;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.FancyTextArea;
import io.olvid.windows.messenger.fx.misc.SearchableTextArea;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.misc.DateUtils;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleablePropertyFactory;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

import org.jetbrains.annotations.NotNull;

/**
 * The type parameter is the concrete text area a subclass creates; the name shadows nothing
 * imported here, and it is used only as a SearchableTextArea, or as a FancyTextArea when that
 * check passes.
 */
public abstract class MessageView<TextArea extends SearchableTextArea> extends VBox {
    public final Label missingMessageCount = new Label();
    public final HBox messageActionableHBox = new HBox();
    public final VBox messageHoverableVBox = new VBox();
    /**
     * Innermost container and the one painted as the bubble; the text area is configured into its
     * children and it gets the fixed 8/16 padding below.
     */
    public final VBox messageBubbleVBox = new VBox();
    protected final TextArea textArea;
    public static final String messageBubbleVBoxId = "messageBubbleVBox";
    protected final HBox statusHBox = new HBox(4);
    protected final Label statusLabel = new Label();
    protected final Label timestamp = new Label();
    /**
     * Forwards each scroll event the text area sees to the bubble container; the filter does not
     * consume the event.
     */
    private final EventHandler<ScrollEvent> scrollEventEventHandler = (event) -> messageBubbleVBox.fireEvent(event);
    private final static double messageContentVBoxLeftRightPadding = 16.0;
    private final static double messageContentVBoxTopBottomPadding = 8.0;
    private final static Insets messageBubbleVBoxInset = new Insets(messageContentVBoxTopBottomPadding, messageContentVBoxLeftRightPadding, messageContentVBoxTopBottomPadding, messageContentVBoxLeftRightPadding);
    /**
     * Maximum width for bubble children: the bubble's max width minus its left and right insets
     * and margins. For example, with LEFT alignment and a max width of 500, this is 500 - (16 + 16
     * + 4 + 0) = 464. Only insets changes trigger recomputation, not later margin changes.
     */
    protected final DoubleBinding messageBubbleVBoxChildrenMaxWidth;
    protected final DoubleExpression maxWidthBinding;
    protected final DoubleExpression heightBinding;
    public EphemeralInfoView ephemeralInfoView;
    private final IdentityBubble senderBubble = new IdentityBubble(12);
    private final Label senderName = new Label();
    protected final HBox senderContainer = new HBox(senderBubble, senderName);
    protected final Pos alignment;
    /**
     * When true, it keeps the action buttons hidden even while the pointer is over the message.
     */
    protected BooleanProperty disableHoverProperty = new SimpleBooleanProperty(false);
    protected final HBox actionsHBox = new HBox(8);
    /**
     * Records the flag passed to the last setCorner call; space is the bottom margin used by the
     * one-argument setMargin, and the constructor reads its default of 4.
     */
    protected boolean hasCorner = true;
    protected double space = 4;
    private final static StyleablePropertyFactory<MessageView<?>> FACTORY = new StyleablePropertyFactory<>(MessageView.getClassCssMetaData());
    /**
     * Declares the "-bubble-color" CSS property, which defaults to transparent and is not
     * inherited. It is read back through bubbleColorProperty on each instance.
     */
    static final CssMetaData<MessageView<?>, Paint> BUBBLE_COLOR =
            FACTORY.createPaintCssMetaData("-bubble-color", s -> s.bubbleColorProperty, Color.TRANSPARENT, false);
    public final SimpleStyleableObjectProperty<Paint> bubbleColorProperty;

    protected MessageView(@NotNull Pos alignment,
                          @NotNull LiveData<Long> tickerLiveData,
                          @NotNull DoubleExpression maxWidthBinding,
                          @NotNull DoubleExpression heightBinding) {
        // Assigned first because the CSS metadata above resolves to this field for every instance.
        this.bubbleColorProperty = new SimpleStyleableObjectProperty<>(BUBBLE_COLOR, this, "bubble-color");
        // Instances must be created on the JavaFX UI thread, as must all later updates that
        // perform the same check.
        ViewControllerHelper.checkUIThread();

        this.alignment = alignment;

        this.maxWidthBinding = maxWidthBinding;
        this.heightBinding = heightBinding;

        // main container
        setAlignment(alignment);
        setId("MessageView");
        // With fill disabled, children keep their preferred widths and are placed by the alignment
        // instead of being stretched.
        setFillWidth(false);

        // sender
        senderName.getStyleClass().add("u-title-lg");
        senderContainer.setId("senderContainer");
        senderContainer.setSpacing(8);
        setMargin(senderContainer);
        getChildren().add(senderContainer);
        // Starts in the Computing state, so the sender row is shown with a blank name until a real
        // contact state arrives.
        updateSenderView(new ContactInfoLiveData.ContactInfoState.Computing());

        // missing message count
        missingMessageCount.setId("missingMessageCount");
        missingMessageCount.getStyleClass().add("missing-message-count");
        Tooltip tooltipMissingMessageCount = new Tooltip(ViewControllerHelper.getString("tooltip_missing_message_count"));
        tooltipMissingMessageCount.setWrapText(true);
        tooltipMissingMessageCount.setMaxWidth(300);
        missingMessageCount.setTooltip(tooltipMissingMessageCount);
        setMargin(missingMessageCount);
        getChildren().add(missingMessageCount);

        // actionable
        messageActionableHBox.setId("messageActionableHBox");
        messageActionableHBox.setSpacing(8);
        getChildren().add(messageActionableHBox);

        // hoverable
        messageHoverableVBox.setAlignment(alignment);
        messageHoverableVBox.setId("messageHoverableVBox");
        // The outside width limit lands here, and the bubble mirrors it at the binding below, so
        // both grow and shrink together.
        messageHoverableVBox.maxWidthProperty().bind(maxWidthBinding);
        messageHoverableVBox.setFillWidth(false);
        messageActionableHBox.getChildren().add(messageHoverableVBox);

        // content
        messageBubbleVBox.setPadding(messageBubbleVBoxInset);
        messageBubbleVBox.setId(messageBubbleVBoxId);
        messageBubbleVBox.setAlignment(alignment);
        messageBubbleVBox.setFillWidth(false);
        setMargin(messageBubbleVBox);
        messageBubbleVBox.maxWidthProperty().bind(messageHoverableVBox.maxWidthProperty());
        messageHoverableVBox.getChildren().add(messageBubbleVBox);

        // message content text area
        var leftRightPadding = Bindings.createDoubleBinding(
                () -> messageBubbleVBox.getInsets().getLeft() + messageBubbleVBox.getInsets().getRight() + VBox.getMargin(messageBubbleVBox).getLeft() + VBox.getMargin(messageBubbleVBox).getRight(),
                messageBubbleVBox.insetsProperty()
        );
        messageBubbleVBoxChildrenMaxWidth = messageBubbleVBox.maxWidthProperty().subtract(leftRightPadding);

        // The text area is created inside the base constructor, so a subclass's makeTextArea must
        // not rely on that subclass's own fields.
        textArea = makeTextArea();
        textArea.setStyleClass("body");
        textArea.configure(messageBubbleVBox.getChildren());
        textArea.bindMaxWidthProperty(messageBubbleVBoxChildrenMaxWidth);
        textArea.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));
        textArea.addEventFilter(ScrollEvent.ANY, scrollEventEventHandler);

        // statusHBox
        statusHBox.setId("statusHBox");
        setMargin(statusHBox);
        statusHBox.setAlignment(Pos.TOP_CENTER);
        getChildren().add(statusHBox);

        // timestamp
        timestamp.getStyleClass().add("body-3");
        timestamp.setId("timestamp");
        timestamp.setAlignment(alignment);
        // The timestamp stays hidden until setTimestamp receives a value.
        ViewControllerHelper.hideNode(timestamp);

        // statusLabel
        statusLabel.setId("statusLabel");
        statusHBox.getChildren().addAll(timestamp, statusLabel);

        // ephemeralInfo
        switch (alignment.getHpos()) {
            case LEFT: {
                ephemeralInfoView = new EphemeralInfoView(tickerLiveData);
                messageActionableHBox.getChildren().addAll(ephemeralInfoView, actionsHBox);

                ephemeralInfoView.setAlignment(Pos.CENTER_LEFT);
                messageActionableHBox.setAlignment(Pos.CENTER_LEFT);
                actionsHBox.setAlignment(Pos.CENTER_LEFT);
            }
            break;
            case RIGHT: {
                ephemeralInfoView = new EphemeralInfoView(tickerLiveData);
                // Inserting at index 0 gives the order actions, ephemeral info, bubble, the mirror
                // image of LEFT's order of bubble, ephemeral info, actions.
                messageActionableHBox.getChildren().addAll(0, List.of(actionsHBox, ephemeralInfoView));

                ephemeralInfoView.setAlignment(Pos.CENTER_RIGHT);
                messageActionableHBox.setAlignment(Pos.CENTER_RIGHT);
                actionsHBox.setAlignment(Pos.CENTER_RIGHT);
            }
            break;
            case CENTER: {
                messageActionableHBox.getChildren().addAll(actionsHBox);
            }
            break;
        }

        // actions buttons
        actionsHBox.setId("actionsHBox");
        // The whole action row appears only while the message view is hovered and hovering is not
        // disabled; individual buttons also stay hidden until setAvailableActions makes them
        // visible.
        actionsHBox.visibleProperty().bind(hoverProperty().and(disableHoverProperty.not()));
        // Reversing for CENTER and RIGHT keeps OPEN_INFO closest to the bubble on either side,
        // since the action row sits on the opposite side of the bubble for RIGHT. Arrays.asList
        // allows this in-place reverse.
        List<Action> actions = Arrays.asList(Action.values());
        switch (alignment.getHpos()) {
            case CENTER, RIGHT -> {
                Collections.reverse(actions);
            }
        }
        for (var action : actions) {
            final var button = action.buildButton();
            actionsHBox.getChildren().add(button);
            ViewControllerHelper.hideNode(button);
        }
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        // Returns the inherited VBox metadata that was handed to the factory, plus
        // "-bubble-color", so CSS can style this view.
        return FACTORY.getCssMetaData();
    }

    /**
     * Adds a 4-pixel gap on the side facing the alignment and uses space as the bottom gap. For
     * example, LEFT with space 4 gives (top 0, right 0, bottom 4, left 4); CENTER gets only the
     * bottom gap.
     */
    protected void setMargin(@NotNull Node node, double space) {
        switch (alignment.getHpos()) {
            case RIGHT -> {
                // (top, right, bottom, left)
                VBox.setMargin(node, new Insets(0, 4, space, 0));
            }
            case CENTER -> {
                VBox.setMargin(node, new Insets(0, 0, space, 0));
            }
            case LEFT -> {
                // (top, right, bottom, left)
                VBox.setMargin(node, new Insets(0, 0, space, 4));
            }
        }
    }

    protected void setMargin(@NotNull Node node) {
        setMargin(node, space);
    }

    // region Corner
    protected @NotNull CornerRadii getCorner(boolean corner) {
        if (corner) {
            return switch (alignment.getHpos()) {
                case LEFT -> new CornerRadii(16, 16, 16, 2, false);
                case RIGHT -> new CornerRadii(16, 16, 2, 16, false);
                case CENTER -> new CornerRadii(16);
            };
        }
        return new CornerRadii(16);
    }

    public void setCorner(boolean corner) {
        this.hasCorner = corner;
        var cornerRadii = getCorner(corner);

        // Drops any earlier binding, so repeated calls replace the background. Until the first
        // call, the bubble background does not follow the CSS color at all.
        messageBubbleVBox.backgroundProperty().unbind();
        messageBubbleVBox.backgroundProperty().bind(
                Bindings.createObjectBinding(() -> {
                    // The radii are fixed per call, while each change of the CSS color rebuilds
                    // the background.
                    return new Background(new BackgroundFill(bubbleColorProperty.get(), cornerRadii, Insets.EMPTY));
                }, bubbleColorProperty)
        );
    }
    // endregion Corner

    // region Actions
    protected abstract TextArea makeTextArea();

    /**
     * Matches buttons by id, which buildButton sets to the enum name. Each action missing from the
     * set becomes invisible and unmanaged, so it takes no space; an empty set hides every button.
     */
    public void setAvailableActions(Set<Action> actions) {
        final var availableIds = actions.stream().map(Enum::name).collect(Collectors.toSet());
        for (var child : actionsHBox.getChildren()) {
            if (child instanceof Button button) {
                boolean available = availableIds.contains(button.getId());
                button.setVisible(available);
                button.setManaged(availableIds.contains(button.getId()));
            }
        }
    }
    // endregion Actions

    public void setText(@NotNull Optional<String> value) {
        setText(value, List.of());
    }

    /**
     * An empty value clears and hides the text area. Mentions are used only when the text area is
     * a FancyTextArea and are ignored otherwise. In both cases the bubble visibility is recomputed
     * afterward.
     */
    public void setText(@NotNull Optional<String> value, @NotNull List<JsonUserMention> mentions) {
        ViewControllerHelper.checkUIThread();

        if (value.isEmpty()) {
            textArea.clear();
            textArea.hide();
            updateMessageBubbleVBoxVisibility();
            return;
        }

        var body = value.get();
        if (textArea instanceof FancyTextArea fancy) {
            fancy.replaceText(body, mentions);
        } else {
            textArea.replaceText(body);
        }
        textArea.show();
        updateMessageBubbleVBoxVisibility();
    }

    /**
     * Subclasses can override this so the bubble stays visible for content other than text; by
     * default it follows the text area alone.
     */
    protected boolean showMessageBubbleVBox() {
        return textArea.isVisible();
    }

    protected void updateMessageBubbleVBoxVisibility() {
        ViewControllerHelper.checkUIThread();
        if (showMessageBubbleVBox()) {
            ViewControllerHelper.showNode(messageBubbleVBox);
        } else {
            ViewControllerHelper.hideNode(messageBubbleVBox);
        }
    }

    /**
     * An absent value hides the label but keeps its old text. A present style replaces every class
     * only when it is not already among them, so existing extra classes survive a repeated call.
     * An absent style clears all classes.
     */
    public void setStatusLabel(@NotNull Optional<String> value, @NotNull Optional<String> style) {
        ViewControllerHelper.checkUIThread();
        if (value.isPresent()) {
            statusLabel.setText(value.get());
            var styleClass = statusLabel.getStyleClass();
            if (style.isPresent()) {
                if (!styleClass.contains(style.get())) {
                    styleClass.setAll(style.get());
                }
            } else {
                styleClass.clear();
            }
            ViewControllerHelper.showNode(statusLabel);
        } else {
            ViewControllerHelper.hideNode(statusLabel);
        }
        updateStatusHBoxVisibility();
    }

    /**
     * The status row is shown as soon as any child is visible and hidden when none is, so it must
     * be re-run after each change to the timestamp or status label.
     */
    protected void updateStatusHBoxVisibility() {
        ViewControllerHelper.checkUIThread();
        for (var child : statusHBox.getChildren()) {
            if (child.isVisible()) {
                ViewControllerHelper.showNode(statusHBox);
                return;
            }
        }
        ViewControllerHelper.hideNode(statusHBox);
    }

    public void setTimestamp(@NotNull Optional<Long> timestampMs) {
        ViewControllerHelper.checkUIThread();
        if (timestampMs.isEmpty()) {
            ViewControllerHelper.hideNode(timestamp);
        } else {
            // The epoch-millisecond value is converted to a date and formatted as a time for
            // display.
            timestamp.setText(DateUtils.formatTime(DateUtils.of(timestampMs.get())));
            ViewControllerHelper.showNode(timestamp);
        }
        updateStatusHBoxVisibility();
    }

    /**
     * Only valid for LEFT or RIGHT alignment; for CENTER, ephemeralInfoView is null and this call
     * throws NullPointerException.
     */
    public void updateEphemeralInfo(long currentTimeMillis, @NotNull Optional<? extends AbstractMessageEphemeralInfoGenerated<?>> messageEphemeralInfo) {
        ephemeralInfoView.updateEphemeralInfo(currentTimeMillis, messageEphemeralInfo);
    }

    /**
     * Clears the name, the click handler and the bubble data before hiding, so stale sender
     * details do not reappear if the row is shown again.
     */
    public void hideSenderView() {
        ViewControllerHelper.checkUIThread();
        senderName.setText(null);
        senderBubble.setOnMouseClicked(null);
        BubbleUtils.resetBubbleData(senderBubble);
        ViewControllerHelper.hideNode(senderContainer);
    }

    public void updateSenderView(ContactInfoLiveData.@NotNull ContactInfoState senderState) {
        ViewControllerHelper.checkUIThread();

        // Computing changes only the name to a blank, so the bubble data and click handler from
        // any earlier Present state stay in place. Deleted resets both. Present fills the bubble
        // and makes a click select that contact.
        switch (senderState) {
            case ContactInfoLiveData.ContactInfoState.Computing _ -> {
                senderName.setText(" ");
            }
            case ContactInfoLiveData.ContactInfoState.Deleted _ -> {
                senderName.setText(ViewControllerHelper.getString("deleted_contact"));
                senderBubble.setOnMouseClicked(null);
                BubbleUtils.resetBubbleData(senderBubble);
            }
            case ContactInfoLiveData.ContactInfoState.Present p -> {
                final var contactInfo = p.info();

                senderName.setText(contactInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));
                BubbleUtils.setBubbleData(contactInfo, senderBubble);
                senderBubble.setOnMouseClicked(_ -> {
                    UIActionNC.fireContactSelectedNotification(Optional.of(contactInfo.genId()), true);
                });
            }
        }
        // The row is shown in every state; only hideSenderView hides it.
        ViewControllerHelper.showNode(senderContainer);
    }

    /**
     * Passes the count to the plural helper with the same key for the first two forms, and makes
     * the label visible before setting its text.
     */
    public void showMissedMessageCount(long count) {
        ViewControllerHelper.showNode(missingMessageCount);

        missingMessageCount.setText(
                StringUtils.localizePlurals(
                        "one_missed_message_count",
                        "one_missed_message_count",
                        "many_missed_message_count",
                        count
                )
        );
    }

    public void hideMissedMessageCount() {
        ViewControllerHelper.hideNode(missingMessageCount);
    }

    public void setContentMouseTransparent(boolean value) {
        textArea.setMouseTransparent(value);
    }

    public void setTextAlignment(TextAlignment alignment) {
        textArea.setTextAlignment(alignment);
    }

    /**
     * Declaration order sets the button order in the constructor, reversed for CENTER and RIGHT
     * alignment.
     */
    public enum Action {
        OPEN_INFO(FxIcons::INFO, MessageActionEvent.OPEN_INFO),
        REPLY_TO(FxIcons::REPLY, MessageActionEvent.REPLY),
        EDIT(FxIcons::EDIT, MessageActionEvent.EDIT),
        FORWARD(FxIcons::FORWARD, MessageActionEvent.FORWARD),
        COPY(FxIcons::COPY, MessageActionEvent.COPY),
        REACTIONS_DETAILS(FxIcons::REACT_DETAILS, MessageActionEvent.REACTIONS_DETAILS),

        SAVE_MEDIA(FxIcons::SAVE, MessageActionEvent.SAVE),
        SAVE_ALL_ATTACHMENT(FxIcons::SAVE, MessageActionEvent.SAVE_ALL_MEDIA),

        DELETE(FxIcons::TRASH, MessageActionEvent.DELETE),

        REACT_TO(FxIcons::REACT, MessageActionEvent.REACT_TO);

        public final Supplier<FxIcons.IconDef> iconSupplier;
        /**
         * Used by buildButton. toEventType repeats the same pairing, and of() relies on
         * toEventType, so any change must update both.
         */
        private final EventType<MessageActionEvent> event;

        Action(Supplier<FxIcons.IconDef> iconSupplier, EventType<MessageActionEvent> event) {
            this.iconSupplier = iconSupplier;
            this.event = event;
        }

        public String labelKey() {
            return switch (this) {
                case OPEN_INFO -> "open_info_action";
                case REPLY_TO -> "reply_to_action";
                case EDIT -> "edit_action";
                case FORWARD -> "forward_action";
                case COPY -> "copy_action";
                case REACTIONS_DETAILS -> "reactions_details_action";

                case SAVE_MEDIA -> "save_attachment_label";
                case SAVE_ALL_ATTACHMENT -> "save_all_attachments_label";

                case DELETE -> "delete_action";

                case REACT_TO -> "react_to_action";
            };
        }

        /**
         * EDIT is the only action with the smaller "icon-xxsmall" class; every other action uses
         * "icon-tiny".
         */
        public String sizeClass() {
            return switch (this) {
                case OPEN_INFO,
                        REPLY_TO,
                        FORWARD,
                        COPY,
                        REACTIONS_DETAILS,
                        SAVE_MEDIA,
                        SAVE_ALL_ATTACHMENT,
                        DELETE,
                        REACT_TO -> "icon-tiny";

                case EDIT -> "icon-xxsmall";
            };

        }

        /**
         * The id must equal name(), because setAvailableActions finds buttons by that id.
         */
        Button buildButton() {
            var button = new Button();
            button.setId(name());
            button.getStyleClass().addAll("c-surface-button", "c-surface-button--circle-sm");
            ButtonSizeHelper.applySquareWithPadding(button, ButtonSizeHelper.Size.SM);
            // The event is fired from the button, so it travels up through the message view and
            // its ancestors, where handlers can react to the chosen action.
            button.setOnAction(actionEvent -> {
                button.fireEvent(new MessageActionEvent(event));
            });

            final var graphic =
                    FxIcons.icon(
                            iconSupplier.get(),
                            20,
                            20,
                            20,
                            20
                    );
            graphic.getStyleClass().add("fx-icon--secondary");
            button.setGraphic(graphic);

            Tooltip tooltip = new Tooltip(ViewControllerHelper.getString(labelKey()));
            // A zero show delay makes the label appear as soon as the pointer rests on the icon.
            tooltip.setShowDelay(Duration.ZERO);
            button.setTooltip(tooltip);

            return button;
        }

        public EventType<MessageActionEvent> toEventType() {
            return switch (this) {
                case OPEN_INFO -> MessageActionEvent.OPEN_INFO;
                case REPLY_TO -> MessageActionEvent.REPLY;
                case EDIT -> MessageActionEvent.EDIT;
                case FORWARD -> MessageActionEvent.FORWARD;
                case COPY -> MessageActionEvent.COPY;
                case REACTIONS_DETAILS -> MessageActionEvent.REACTIONS_DETAILS;
                case SAVE_MEDIA -> MessageActionEvent.SAVE;
                case SAVE_ALL_ATTACHMENT -> MessageActionEvent.SAVE_ALL_MEDIA;
                case DELETE -> MessageActionEvent.DELETE;
                case REACT_TO -> MessageActionEvent.REACT_TO;
            };
        }

        /**
         * Only DELETE gets a style, the danger text class; all other actions return empty.
         */
        public Optional<String> labelStyle() {
            return switch (this) {
                case OPEN_INFO,
                     REPLY_TO,
                     EDIT,
                     FORWARD,
                     COPY,
                     REACTIONS_DETAILS,
                     SAVE_MEDIA,
                     SAVE_ALL_ATTACHMENT,
                     REACT_TO -> Optional.empty();

                case DELETE -> Optional.of("u-text-danger");
            };
        }

        /**
         * EDIT is the only action flagged for outbound messages.
         */
        public boolean showButtonInOutboundMessages() {
            return switch (this) {
                case OPEN_INFO,
                     REPLY_TO,
                     FORWARD,
                     COPY,
                     REACTIONS_DETAILS,
                     SAVE_MEDIA,
                     SAVE_ALL_ATTACHMENT,
                     DELETE,
                     REACT_TO -> false;
                case EDIT -> true;
            };
        }

        /**
         * Only REPLY_TO and REACT_TO are flagged for inbound messages.
         */
        public boolean showButtonInInboundMessages() {
            return switch (this) {
                case OPEN_INFO,
                     EDIT,
                     FORWARD,
                     COPY,
                     REACTIONS_DETAILS,
                     SAVE_MEDIA,
                     SAVE_ALL_ATTACHMENT,
                     DELETE -> false;
                case REPLY_TO,
                     REACT_TO -> true;
            };
        }

        /**
         * Scans the actions in declaration order, compares event types by identity and returns the
         * first match; an event type with no matching action gives an empty result.
         */
        public static Optional<Action> of(EventType<?> event) {
            for (var action : Action.values()) {
                if (action.toEventType() == event) {
                    return Optional.of(action);
                }
            }
            return Optional.empty();
        }
    }
}
