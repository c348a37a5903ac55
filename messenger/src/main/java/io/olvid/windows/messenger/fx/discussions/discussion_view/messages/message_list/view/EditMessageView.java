/*
 * Shows an inline editor for an existing message, with a rich text input that supports mentions
 * above Cancel and Save buttons. The caller loads content through setEditedText, which records the
 * original text and styles any mention ranges. Save stays disabled while the input is empty or
 * still equals that original. Cancel fires a MessageActionEvent.EDIT. Save and the send key both
 * run the action given to setSaveAction, which can then read getText, getMappedText and
 * getMentions. destroy releases the mention picker.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionPicker;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.action.MessageActionEvent;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.EditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.ScrollableEditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Also acts as the RichStyledConfiguration of its own input area, so the overrides at the end
 * decide how that area styles text and handles send and newline keys.
 */
public class EditMessageView extends StackPane implements RichStyledConfiguration {
    private static final AppLogger logger = new AppLogger(EditMessageView.class);

    private final ScrollableEditableStyledArea messageInput;
    /**
     * The text of the message before this edit, set by setEditedText; the Save binding and getText
     * both compare the input against it.
     */
    private final SimpleStringProperty originalText = new SimpleStringProperty();
    /**
     * Starts true and is overwritten at the end of the constructor from the stored enter-to-send
     * setting.
     */
    private final BooleanProperty enterToSendEnabled = new SimpleBooleanProperty(true);
    public final VBox mainVBox;
    public final HBox buttonHBox;

    public final Button cancel;
    public final Button save;

    /**
     * Stays null until setSaveAction is called; save() does nothing while it is null.
     */
    private Runnable saveAction;

    // Mention state
    private final MentionViewModel mentionViewModel;
    private final MentionPicker mentionPicker;
    /**
     * Bound to the input's plain text, so every text change triggers a mention update at the
     * current caret position.
     */
    private final StringBinding mentionTextWatcher;

    public EditMessageView() {

        this.mainVBox = new VBox();
        this.buttonHBox = new HBox();
        this.cancel = new Button();
        this.save = new Button();

        getStyleClass().addAll(
                "o-container",
                "o-container--secondary",
                "o-container--round-sm",
                "o-container--inset-sm"
        );

        this.messageInput = new ScrollableEditableStyledArea(this);

        // A filter rather than a handler, so Escape is seen here before the styled area processes
        // the key.
        messageInput.addEventFilter(KeyEvent.KEY_PRESSED, event -> handleSpecialKeys(event));

        // The content's preferred height follows this pane's height, so the text area fills the
        // editor.
        messageInput.getContent().prefHeightProperty().bind(heightProperty());
        messageInput.getContent().setPadding(new Insets(8));
        messageInput.getStyleClass().addAll(
                "u-text-selectable",
                "c-scroll-pane");

        // Setup mention watching on text changes
        mentionViewModel = new MentionViewModel();
        this.mentionTextWatcher = messageInput.getContent().plainTextProperty();
        this.mentionTextWatcher.addListener((obs, oldText, newText) ->
                mentionViewModel.updateMentions(messageInput.getContent(),
                        messageInput.getContent().getCaretPosition()));
        // The picker works on the same content and view model as the text listener above and must
        // be released through destroy.
        mentionPicker = new MentionPicker(mentionViewModel, messageInput.getContent());


        // cancel button
        cancel.setText(ViewControllerHelper.getString("cancel"));
        cancel.getStyleClass().addAll(
                "c-button",
                "c-button--secondary-outline",
                "u-title-lg");
        io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.applyWithPadding(cancel, io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.Size.MD);
        // As the scene's cancel button it is fired by Escape even when the input does not handle
        // the key.
        cancel.setCancelButton(true);
        cancel.setOnAction((event) -> {
            // Cancelling does not restore the text; it fires the EDIT action event from the button
            // so that handlers above this view can end the edit.
            cancel.fireEvent(new MessageActionEvent(MessageActionEvent.EDIT));
        });

        // save button
        save.setText(ViewControllerHelper.getString("message_view_message_action_edit_save"));
        save.getStyleClass().addAll(
                "c-button",
                "c-button--primary",
                "u-title-lg");
        io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.applyWithPadding(save, io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.Size.MD);
        // As the default button, Enter in the scene fires it, subject to the disable binding
        // below.
        save.setDefaultButton(true);
        save.setOnAction((event) -> {
            save();
        });
        // For example, with original "hi" an input of "hi" keeps Save disabled, and "hi!" enables
        // it; an empty input disables it whatever the original was.
        BooleanBinding hasModifications = originalText.isNotEqualTo(messageInput.plainTextProperty());
        save.disableProperty().bind(messageInput.isEmpty().or(hasModifications.not()));

        buttonHBox.getChildren().addAll(cancel, save);
        buttonHBox.setAlignment(Pos.CENTER_RIGHT);
        buttonHBox.setSpacing(8);
        buttonHBox.setPadding(new Insets(12, 8, 12, 0));

        mainVBox.getStyleClass().addAll(
                "o-container",
                "o-container--primary",
                "o-container--bordered",
                "o-container--round-sm",
                "o-container--inset-sm");
        mainVBox.getChildren().addAll(messageInput, buttonHBox);
        VBox.setVgrow(messageInput, javafx.scene.layout.Priority.ALWAYS);

        setPadding(new Insets(12));
        getChildren().add(mainVBox);

        String enterToSendSetting = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.ENTER_TO_SEND);
        // A missing setting counts as enabled; otherwise Boolean.parseBoolean applies, so any
        // value other than "true", ignoring case, turns it off.
        enterToSendEnabled.set(enterToSendSetting == null || Boolean.parseBoolean(enterToSendSetting));

    }

    /**
     * Escape fires Cancel unless the mention picker is filtering, in which case the method returns
     * without refocusing. Every other key only requests focus for the input, and no event is
     * consumed.
     */
    private void handleSpecialKeys(KeyEvent event) {

        // Esc key
        if (event.getCode() == KeyCode.ESCAPE) {
            // While the mention picker is filtering, leave ESC to it.
            if (mentionViewModel.statusProperty().get() instanceof MentionViewModel.MentionStatus.Filter) {
                return;
            }
            cancel.fire();
        }

        messageInput.requestFocus();
    }


    public void setSaveAction(Runnable saveAction) {
        this.saveAction = saveAction;
    }

    /**
     * Does not check whether Save is disabled; handlesend performs that check before calling here.
     */
    public void save() {
        if (saveAction != null) {
            saveAction.run();
        }
    }

    /**
     * Returns empty when the text is unchanged, for example original "hi" with current "hi";
     * otherwise it returns the current text.
     */
    public java.util.Optional<String> getText() {
        if (Objects.equals(originalText.get(), messageInput.getText())) {
            return Optional.empty();
        }
        return Optional.of(messageInput.getText());
    }

    public io.olvid.windows.messenger.fx.misc.richtextfx.EditableStyledArea.MappedSource getMappedText() {
        return messageInput.getMappedText();
    }

    public java.util.List<io.olvid.windows.messenger.database.datatypes.json.JsonUserMention> getMentions() {
        return io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionUtils.extractMentions(messageInput.getContent());
    }

    public void setEditedText(String originalText, java.util.Optional<String> editedText) {
        setEditedText(originalText, editedText, java.util.List.of(), java.util.Optional.empty());
    }

    // Mentions are applied with addStyle after the text has been set.
    public void setEditedText(String originalText,
                              java.util.Optional<String> editedText,
                              java.util.List<io.olvid.windows.messenger.database.datatypes.json.JsonUserMention> originalMentions,
                              java.util.Optional<java.util.List<io.olvid.windows.messenger.database.datatypes.json.JsonUserMention>> editedMentions) {
        // Recorded before the text is set, so the Save binding and getText compare against this
        // message's original.
        this.originalText.set(originalText);
        String body = editedText.orElse(originalText);
        messageInput.setText(body);
        // Edited mentions are used when present, otherwise the original ones, regardless of
        // whether edited text exists.
        applyMentions(body, editedMentions.orElse(originalMentions));
    }

    // Styles mention ranges in the composer text, clamping them to the document
    // and skipping segments that cannot be applied.
    private void applyMentions(String body, java.util.List<io.olvid.windows.messenger.database.datatypes.json.JsonUserMention> mentions) {
        if (mentions == null || mentions.isEmpty()) {
            return;
        }
        // Maps stored mention positions to indices in the composer text; a null body is mapped as
        // an empty string.
        io.olvid.windows.messenger.misc.PositionsMapping positions = new io.olvid.windows.messenger.misc.PositionsMapping(body == null ? "" : body, java.util.EnumSet.of(io.olvid.windows.messenger.misc.PositionsMapping.Kind.EmojiAndNewlines));
        // Taken after setText, so the length is that of the text just shown.
        int docLen = messageInput.getContent().getLength();

        for (io.olvid.windows.messenger.database.datatypes.json.JsonUserMention mention : mentions) {
            try {
                // Both ends are clamped to the document. With docLen 10, a start mapping to 8 and
                // an end mapping to 15 give rs 8 and re 10. A start mapping to 12 gives rs 10 and
                // re 10.
                int rs = Math.max(0, Math.min(positions.getIndex(mention.getRangeStart(), true), docLen));
                int re = Math.max(rs, Math.min(positions.getIndex(mention.getRangeEnd(), false), docLen));
                // Zero-length results such as rs 10 and re 10 are skipped.
                if (re <= rs) {
                    continue;
                }
                // The style carries the mentioned user, the everyone flag and the styled length re
                // - rs.
                io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle.Style.Mention style = new io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle.Style.Mention(mention.getUserIdentifier(), io.olvid.windows.messenger.database.datatypes.json.JsonUserMention.isMentionEveryone(mention), re - rs);
                messageInput.getContent().addStyle(rs, re, java.util.Optional.of(style), java.util.Optional.empty());
            } catch (Exception e) {
                // A failure is logged and only this mention is lost; the loop goes on with the
                // next one.
                logger.error("Failed to apply mention span [" + mention.getRangeStart() + ", " + mention.getRangeEnd() + "] (doc length " + docLen + ") — skipping", e);
            }
        }
    }

    public void destroy() {
        mentionPicker.destroy();
    }


    public void setContentPrefHeight(double value) {
        // Sets the height of the scrolling wrapper; the inner content's height stays bound to this
        // pane.
        messageInput.setPrefHeight(value);
    }


    @Override
    public DelimiterProcessing processDelimiter() {
        // The configuration methods below style delimiters, styled text and code blocks, but turn
        // off link detection and clickable links.
        return DelimiterProcessing.STYLE;
    }

    @Override
    public boolean applyStyle() {
        return true;
    }

    @Override
    public boolean applyBlockCodeStyle() {
        return true;
    }

    @Override
    public boolean enableLinkDetection() {
        return false;
    }

    @Override
    public boolean clickableLinks() {
        return false;
    }

    @Override
    public void linkFound(Optional<String> url) {
    }

    @Override
    public void handlesend() {
        // Key-triggered sends follow the same rule as the Save button, so an empty or unchanged
        // text is never saved this way.
        if (!save.isDisabled()) {
            save();
        }
    }

    @Override
    public void handlenewline() {
        // Replaces any selected text with the platform line separator.
        messageInput.getContent().replaceSelection(System.lineSeparator());
    }

}
