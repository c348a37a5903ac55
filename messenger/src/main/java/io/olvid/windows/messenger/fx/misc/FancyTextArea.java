/*
 * Wraps a rich styled area and a lighter text flow behind one SearchableTextArea, and after each
 * replaceText shows only the one that holds the current text. Settings such as search binding,
 * width, style, editability and event filters go to both children, so either can be shown later
 * without setting anything again. replaceText picks the mode: any mention, or text in which the
 * markdown visitor finds markdown or links, goes to the rich area, and everything else goes to the
 * text flow. The richMode flag records that choice and steers show and clear to the active child.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionClickRouter;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.SearchableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.HasMarkdownVisitor;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.fx.misc.textflow.SearchableTextFlow;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.PositionsMapping;
import io.olvid.windows.messenger.misc.Watches;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.text.TextAlignment;

/**
 * Unify {@link SearchableStyledArea} (rich) and {@link SearchableTextFlow} (fast).
 */
public class FancyTextArea implements SearchableTextArea {
  private static final AppLogger logger = new AppLogger(FancyTextArea.class);

  /**
   * True when the last replaceText chose the rich area. It starts false, so show and clear address
   * the text flow before any text has been set.
   */
  private final SimpleBooleanProperty richMode = new SimpleBooleanProperty(false);

  private final SearchableStyledArea richArea;
  private final SearchableTextFlow textFlow;

  public FancyTextArea(RichStyledConfiguration configuration) {
    this.richArea = new SearchableStyledArea(configuration);
    this.textFlow = new SearchableTextFlow();
  }

  /**
   * hide hides both children because either may be visible. show reads richMode, so only the child
   * holding the current text appears.
   */
  @Override public void hide() { richArea.hide(); textFlow.hide(); }
  @Override public void show() { if (richMode.get()) richArea.show(); else textFlow.show(); }
  /**
   * These setters go to both children, so a later mode switch in replaceText needs no settings
   * applied again.
   */
  @Override public void configure(List<Node> siblings) { richArea.configure(siblings); textFlow.configure(siblings); }
  @Override public void setEditable(boolean editable) { richArea.setEditable(editable); textFlow.setEditable(editable); }
  @Override public void bindSearchProperty(StringProperty search) { richArea.bindSearchProperty(search); textFlow.bindSearchProperty(search); }
  @Override public void setDisableSearch(boolean disableSearch) { richArea.setDisableSearch(disableSearch); textFlow.setDisableSearch(disableSearch); }
  @Override public void bindMaxWidthProperty(DoubleExpression maxWidthBinding) { richArea.bindMaxWidthProperty(maxWidthBinding); textFlow.bindMaxWidthProperty(maxWidthBinding); }
  @Override public void setStyleClass(String styleClass) { richArea.setStyleClass(styleClass); textFlow.setStyleClass(styleClass); }
  @Override public void setBackground(Background background) { richArea.setBackground(background); textFlow.setBackground(background); }
  @Override public void setMouseTransparent(boolean mouseTransparent) { richArea.setMouseTransparent(mouseTransparent); textFlow.setMouseTransparent(mouseTransparent); }
  @Override public void setTextAlignment(TextAlignment alignment) { richArea.setTextAlignment(alignment); textFlow.setTextAlignment(alignment); }

  @Override
  public boolean isVisible() {
    // Either child counts, since the mode decides which one is showing.
    return richArea.isVisible() || textFlow.isVisible();
  }

  @Override
  public void clear() {
    if (richMode.get()) {
      richArea.clear();
    } else {
      textFlow.clear();
    }
  }

  @Override
  public synchronized void replaceText(String text) {
    // An empty mention list leaves the mode to the markdown and link heuristic alone.
    replaceText(text, List.of());
  }

  /**
   * Replace the displayed text, optionally mark mention ranges with a
   * {@link SegmentStyle.Style.Mention} style. Mentions force rich mode.
   *
   * @param text     the body text
   * @param mentions ranges to tag, same coordinate system as {@code text}; pass empty
   *                 to keep the markdown / link-detection heuristic
   */
  public synchronized void replaceText(String text, List<JsonUserMention> mentions) {
    // Mention spans can only be styled in the rich area, so one mention forces rich mode; null or
    // empty leaves the choice to the parse below.
    boolean useRichContent = mentions != null && !mentions.isEmpty();

    var configuration = richArea.getConfiguration();
    // The parse runs only when rich mode is not already forced and the configuration would render
    // markdown or detect links; otherwise the text stays in the cheaper text flow without parsing.
    if (!useRichContent && (configuration.shouldProcessMarkdown() || configuration.enableLinkDetection())) {
      var hasMarkdownVisitor = new HasMarkdownVisitor(configuration);

      // The finally block stops the timing watch even when parsing throws.
      var watch = Watches.getInstance().start("FancyTextArea::hasMarkdownVisitor");
      try {
        RichStyledArea.getParser().parse(text).accept(hasMarkdownVisitor);
      } finally {
        watch.stop();
      }

      // For example, a body containing a link with link detection enabled makes this true, and the
      // body is sent to the rich area.
      if (hasMarkdownVisitor.canHaveMarkdown()) {
        useRichContent = true;
      }
    }

    if (useRichContent) {
      textFlow.hide();
      // mention spans are applied once the text has been replaced
      var bodyText = text;
      var bodyMentions = mentions;
      // The callback receives the same text and mentions, so the spans are mapped against the body
      // just placed in the area. With no mentions, applyMentionSpans returns at once.
      richArea.replaceTextThenApplyRawStyles(bodyText, () -> applyMentionSpans(bodyText, bodyMentions));
      richArea.show();
      richMode.set(true);
    } else {
      // The rich area is hidden before the text flow is filled and shown, so the two are not
      // visible together.
      richArea.hide();
      textFlow.replaceText(text);
      textFlow.show();
      richMode.set(false);
    }
  }

  /**
   * Map each {@link JsonUserMention} range to a document offset and add a
   * {@link SegmentStyle.Style.Mention} style covering the mention's rendered length.
   * Uses {@code EmojiAndNewlines} mapping so the resulting {@code [start, end)} span lines
   * up with the editor's view of the body.
   */
  private void applyMentionSpans(String body, List<JsonUserMention> mentions) {
    // A plain-text or markdown-only body brings no mentions and adds no styles.
    if (mentions == null || mentions.isEmpty()) return;
    // A null body maps as an empty string, so the mapping can still be built and every range then
    // clamps to the document.
    var positionsMapping = new PositionsMapping(
            body == null ? "" : body,
            EnumSet.of(PositionsMapping.Kind.EmojiAndNewlines)
    );
    // Document length in chars, used to clamp computed offsets
    int docLen = richArea.getLength();
    for (var mention : mentions) {
      try {
        int rs = positionsMapping.getIndex(mention.getRangeStart(), true);
        int re = positionsMapping.getIndex(mention.getRangeEnd(), false);
        // Example with docLen 10: start 12 becomes 10 and end 15 becomes 10, so the span is empty
        // and skipped; start -3 becomes 0.
        rs = Math.max(0, Math.min(rs, docLen));
        // The end is never below the start, so an inverted range collapses to empty rather than
        // passing a negative length.
        re = Math.max(rs, Math.min(re, docLen));
        if (re <= rs) continue;
        boolean isEveryone = JsonUserMention.isMentionEveryone(mention);
        // An everyone mention gets no click action; a user mention routes clicks to that user's
        // identifier.
        Runnable onClick = isEveryone
                ? null
                : MentionClickRouter.forUser(mention.getUserIdentifier());
        // The style records its rendered length, re - rs, in document characters.
        var style = new SegmentStyle.Style.Mention(mention.getUserIdentifier(), isEveryone, re - rs, onClick);
        richArea.addStyle(rs, re, Optional.of(style), Optional.empty());
      } catch (Exception e) {
        logger.error("Failed to apply mention span [" + mention.getRangeStart() + ", " + mention.getRangeEnd() + "] on body of length " + bodyLen(body) + " (doc length " + docLen + ") — skipping this mention", e);
      }
    }
  }

  /**
   * Null-safe length, used only in the log message.
   */
  private static int bodyLen(String body) {
    return body == null ? 0 : body.length();
  }

  /**
   * Filters go on both children so handlers keep working after replaceText switches modes.
   */
  @Override
  public <T extends Event> void addEventFilter(EventType<T> eventType, EventHandler<? super T> eventFilter) {
    richArea.addEventFilter(eventType, eventFilter);
    textFlow.addEventFilter(eventType, eventFilter);
  }
}
