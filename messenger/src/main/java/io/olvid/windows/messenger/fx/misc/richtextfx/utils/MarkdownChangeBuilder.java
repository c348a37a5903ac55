/*
 * Collects the edits that Markdown parsing asks for on a RichStyledArea and applies them in one
 * batch. Ranges, given as absolute offsets or as paragraph and column, are mapped through a
 * PositionsMapping of the text as it was at construction. Inline styles and links are written to
 * the area at once. Delimiter deletions are queued in a MultiChangeBuilder and tracked per
 * paragraph in bit sets. Paragraph blocks, headings and code delimiters wait until commit(), which
 * first drops paragraphs left empty, then commits the text, then applies paragraph styles at the
 * shifted indices.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx.utils;

import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.PositionsMapping;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.scene.control.IndexRange;

import org.commonmark.node.SourceSpan;
import org.fxmisc.richtext.MultiChangeBuilder;
import org.fxmisc.richtext.model.TwoDimensional;
import org.reactfx.util.Either;

public class MarkdownChangeBuilder {

	private static final AppLogger logger = new AppLogger(MarkdownChangeBuilder.class);

	private final PositionsMapping positions;
	public final RichStyledArea area;

	private final MultiChangeBuilder<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> changeBuilder;
	private boolean hasStyles = false;
	private boolean hasLinks = false;
	/**
	 * Keyed by the paragraph index at construction, with one set bit per column still present;
	 * deletions clear bits, and a missing key means the whole paragraph is being removed.
	 */
	private final Map<Integer, BitSet> paragraphModifications = new HashMap<>();
	/**
	 * Paragraph-level state held until commit(), keyed by the original paragraph index and
	 * translated by correctedParagraph once the text changes are committed.
	 */
	private final Map<Integer, List<ParagraphStyle.BlockStyle>> paragraphBlocks = new HashMap<>();
	private final Set<Integer> codeDelimiter = new HashSet<>();
	private final Map<Integer, ParagraphStyle.Heading> headings = new HashMap<>();
	private final RichStyledConfiguration configuration;

	public MarkdownChangeBuilder(RichStyledArea area) {
		this.configuration = area.configuration;
		// The mapping is taken from the text at construction, so every Range resolves against that
		// snapshot and not against the partly edited document.
		this.positions = new PositionsMapping(area.getPlainText(), EnumSet.of(PositionsMapping.Kind.EmojiAndNewlines));
		this.area = area;
		this.changeBuilder = area.createMultiChange();
		for (int p = 0; p < area.getParagraphs().size(); p++) {
			final int len = area.getParagraphLength(p);
			final var bitSet = new BitSet(len);
			// Every bit starts set, so a paragraph of length 0 starts with cardinality 0 and
			// counts as emptied when cleanEmptyParagraphs runs.
			bitSet.set(0, len);
			paragraphModifications.put(p, bitSet);
		}
	}

	public RichStyledConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Positions are resolved only when a builder is given, so one Range can describe Markdown
	 * coordinates that are turned into corrected area offsets later.
	 */
	public interface Range {
		int start(MarkdownChangeBuilder builder);

		int end(MarkdownChangeBuilder builder);

		int paragraph(MarkdownChangeBuilder builder);

		int lineStart(MarkdownChangeBuilder builder);

		static Range absolute(int start, int end) {
			return new Absolute(start, end);
		}

		static Range relative(int paragraph, int startColumn, int endColumn) {
			return new Relative(paragraph, startColumn, endColumn);
		}

		static Range of(SourceSpan sourceSpan) {
			return new Relative(sourceSpan.getLineIndex(), sourceSpan.getColumnIndex(), sourceSpan.getColumnIndex() + sourceSpan.getLength());
		}

		static Range of(IndexRange indexRange) {
			return absolute(indexRange.getStart(), indexRange.getEnd());
		}

		class Absolute implements Range {
			private final int start;
			private final int end;

			public Absolute(int start, int end) {
				this.start = start;
				this.end = end;
			}

			@Override
			public int start(MarkdownChangeBuilder builder) {
				return builder.correctedStart(start);
			}

			@Override
			public int end(MarkdownChangeBuilder builder) {
				return builder.correctedEnd(end);
			}

			@Override
			public int paragraph(MarkdownChangeBuilder builder) {
				// The paragraph is looked up from the uncorrected start offset, while start() and
				// end() return corrected offsets.
				return builder.area.offsetToPosition(start, TwoDimensional.Bias.Backward).getMajor();
			}

			@Override
			public int lineStart(MarkdownChangeBuilder builder) {
				final var paragraph = paragraph(builder);
				final var absolute = builder.area.getAbsolutePlainPosition(paragraph, 0);
				// The paragraph's first offset goes through the same correction as start(), so
				// deleteText can subtract it to get a column.
				return builder.correctedStart(absolute);
			}

			@Override
			public String toString() {
				return "Absolute{" +
						"start=" + start +
						", end=" + end +
						'}';
			}
		}

		class Relative implements Range {
			private final int paragraph;
			private final int startColumn;
			private final int endColumn;

			public Relative(int paragraph, int startColumn, int endColumn) {
				this.paragraph = paragraph;
				this.startColumn = startColumn;
				this.endColumn = endColumn;
			}

			@Override
			public int start(MarkdownChangeBuilder builder) {
				var absolute = builder.area.getAbsolutePlainPosition(paragraph, startColumn);
				return builder.correctedStart(absolute);
			}

			@Override
			public int end(MarkdownChangeBuilder builder) {
				var absolute = builder.area.getAbsolutePlainPosition(paragraph, endColumn);

				return builder.correctedEnd(absolute);
			}

			@Override
			public int paragraph(MarkdownChangeBuilder builder) {
				return paragraph;
			}

			@Override
			public int lineStart(MarkdownChangeBuilder builder) {
				final var absolute = builder.area.getAbsolutePlainPosition(paragraph, 0);
				return builder.correctedStart(absolute);
			}

			@Override
			public String toString() {
				return "Relative{" +
						"paragraph=" + paragraph +
						", startColumn=" + startColumn +
						", endColumn=" + endColumn +
						'}';
			}
		}
	}

	/**
	 * The boolean passed to the mapping is true for a start and false for an end, so the two
	 * bounds of one range can be corrected differently.
	 */
	private int correctedStart(int start) {
		return this.positions.getIndex(start, true);
	}

	private int correctedEnd(int end) {
		return this.positions.getIndex(end, false);
	}

	private MarkdownChangeBuilder addStyle(Range range, Optional<SegmentStyle.Style> styles, Optional<String> url) {
		// Styles go straight to the area and not into changeBuilder; hasStyles makes commit() lay
		// the area out again.
		this.area.addStyle(range.start(this), range.end(this), styles, url);
		this.hasStyles = true;
		return this;
	}

	public MarkdownChangeBuilder addUrl(Range range, String url) {
		// In toggleable mode a link is skipped inside a code paragraph, across a range with more
		// than one style span, or inside a single span that holds inline code.
		if (configuration.processDelimiter() == RichStyledConfiguration.DelimiterProcessing.TOGGLEABLE) {
			if (this.area.getParagraph(range.paragraph(this)).getParagraphStyle().isCode()) {
				return this;
			}
			final var styleSpans = this.area.getDocument().getStyleSpans(range.start(this), range.end(this));
			if (styleSpans.getSpanCount() != 1) {
				return this;
			}
			final var styleSpan = styleSpans.getStyleSpan(0);
			if (styleSpan.getStyle().contains(SegmentStyle.Style.InlineCode.class)) {
				return this;
			}
		}

		if (configuration.applyStyle() || configuration.enableLinkDetection()) {
			// The underline is applied either way, but the URL is attached only when links are
			// clickable.
			final var urlOpt = configuration.clickableLinks() ? Optional.of(url) : Optional.<String>empty();
			addStyle(range, Optional.of(new SegmentStyle.Style.Underline()), urlOpt);
		}

		// Only the first link reports itself to the configuration; if none is found, commit()
		// reports an empty value instead.
		if (configuration.enableLinkDetection() && !hasLinks) {
			hasLinks = true;
			configuration.linkFound(Optional.of(url));
		}
		return this;
	}

	public MarkdownChangeBuilder addStyle(Optional<SegmentStyle.Style> styles, Range range) {
		if (!configuration.applyStyle()) {
			return this;
		}

		return addStyle(range, styles, Optional.empty());
	}

	public MarkdownChangeBuilder addCodeBlockStyle(Range range) {
		if (!configuration.applyBlockCodeStyle()) {
			return this;
		}

		return addStyle(range, Optional.of(new SegmentStyle.Style.BlockCode()), Optional.empty());
	}

	public enum DelimiterType {
		OPEN, CLOSE, NONE;

		SegmentStyle.Style toStyle() {
			return switch (this) {
				case OPEN -> new SegmentStyle.Style.OpenDelimiter();
				case CLOSE -> new SegmentStyle.Style.CloseDelimiter();
				case NONE -> new SegmentStyle.Style.Delimiter();
			};
		}
	}

	public MarkdownChangeBuilder addDelimiterStyle(Range range, DelimiterType type) {
		if (!configuration.applyStyle()) {
			return this;
		}

		SegmentStyle.Style style = type.toStyle();

		return addStyle(range, Optional.of(style), Optional.empty());
	}

	/**
	 * Returns true when the whole paragraph is already gone or any column in [startColumn,
	 * endColumn) is already cleared. With all five bits set and columns 0 to 2 cleared, a later
	 * request for 1 to 3 gets a set holding only column 2, cardinality 1, which is not 2, so the
	 * result is true.
	 */
	private boolean hasModificationText(final int paragraph, final int startColumn, final int endColumn) {
		final var modifications = paragraphModifications.get(paragraph);
		if (modifications == null) {
			// this corresponds to the deletion of an entire paragraph
			return true;
		}
		final var bitSet = modifications.get(startColumn, endColumn);
		if (bitSet.cardinality() != endColumn - startColumn) {
			return true;
		}
		return false;
	}

	// Note: since our plain text representation can be different of its markdown representation, for example:

	// "**A**"\n and "A\n" have the same plain text representation,
	// the ranges are corrected using the PositionsMapping helper

	private void deleteText(Range range) {
		// All three offsets are corrected, so the columns below are offsets from the corrected
		// line start; with lineStart 10, start 12 and end 14 they are columns 2 to 4.
		final int lineStart = range.lineStart(this);
		final int start = range.start(this);
		final int end = range.end(this);

		final int paragraph = range.paragraph(this);
		// An empty range queues nothing and leaves the bit set unchanged.
		if (start == end) {
			return;
		}
		changeBuilder.deleteText(start, end);
		final int startColumn = (start - lineStart);
		final int endColumn = (end - lineStart);
		BitSet modifications = paragraphModifications.get(paragraph);
		if (modifications == null) {
			// this corresponds to removing text from a paragraph that has already been deleted
			logger.error("Try to remove text from a paragraph that has been deleted");
			return;
		}

		if (hasModificationText(paragraph, startColumn, endColumn)) {
			logger.error("Try to remove text twice");
			return;
		}
		modifications.clear(startColumn, endColumn);
	}

	public MarkdownChangeBuilder processDelimiter(Range range, DelimiterType type) {
		var delimiterProcessing = configuration.processDelimiter();
		// DELETE_AND_RICH_REPLACE removes the delimiter text and STYLE only marks it; any other
		// mode leaves the delimiter alone.
		switch (delimiterProcessing) {
			case DELETE_AND_RICH_REPLACE -> {
				this.deleteText(range);
			}
			case STYLE -> {
				this.addDelimiterStyle(range, type);
			}
		}
		return this;
	}

	public MarkdownChangeBuilder addParagraphBlock(final int paragraph, final ParagraphStyle.BlockStyle blockStyle) {
		switch (configuration.processDelimiter()) {
			case DELETE_AND_RICH_REPLACE, STYLE -> {
				// addFirst puts each new block ahead of those already recorded for the paragraph,
				// so the list is in reverse order of the calls.
				this.paragraphBlocks.computeIfAbsent(paragraph, (p) -> new ArrayList<>()).addFirst(blockStyle);
				this.hasStyles = true;
			}
		}

		return this;
	}

	public MarkdownChangeBuilder addHeading(final int paragraph, final ParagraphStyle.Heading heading) {
		switch (configuration.processDelimiter()) {
			case DELETE_AND_RICH_REPLACE, STYLE -> {
				this.headings.put(paragraph, heading);
				this.hasStyles = true;
			}
		}

		return this;
	}

	public MarkdownChangeBuilder addCodeDelimiter(final int paragraph) {
		// Code delimiters are recorded whatever the delimiter mode, unlike blocks and headings.
		this.codeDelimiter.add(paragraph);
		this.hasStyles = true;
		return this;
	}

	// paragraphs removed before the given one shift its index,
	// so the index is decreased by the number of removed paragraphs before it
	private int correctedParagraph(int paragraph) {
		int p = paragraph;
		// Paragraphs 1 and 3 removed and paragraph 5 asked for gives 5 - 2 = 3.
		for (int i = 0; i < paragraph; i++) {
			if (!this.paragraphModifications.containsKey(i)) {
				p--;
			}
		}

		return p;
	}

	/**
	 * Decides whether a paragraph whose text is fully deleted also loses its line: always for a
	 * code-delimiter line, never for one with no recorded blocks or with a code, quote, ordinal or
	 * bullet block, and otherwise yes.
	 */
	private boolean removeEmptyParagraph(int paragraph) {
		final var hasCodeDelimiter = this.codeDelimiter.contains(paragraph);
		if (hasCodeDelimiter) {
			return true;
		}
		final var blockStyles = this.paragraphBlocks.get(paragraph);
		if (blockStyles == null) {
			return false;
		}
		boolean hasCode = false;
		boolean hasItem = false;
		boolean hasQuote = false;
		for (final var blockStyle : blockStyles) {
			hasItem |= blockStyle instanceof ParagraphStyle.Ordinal || blockStyle instanceof ParagraphStyle.Bullet;
			hasCode |= blockStyle instanceof ParagraphStyle.Code;
			hasQuote |= blockStyle instanceof ParagraphStyle.Quote;
		}
		if (hasCode) {
			return false;
		}
		if (hasQuote) {
			return false;
		}
		if (hasItem) {
			return false;
		}
		return true;
	}

	private void cleanEmptyParagraphs() {
		// The keys are copied because entries are removed during the loop.
		for (final int paragraph : Set.copyOf(this.paragraphModifications.keySet())) {
			final var modifications = this.paragraphModifications.get(paragraph);
			if (modifications.cardinality() == 0 && removeEmptyParagraph(paragraph)) {
				this.paragraphModifications.remove(paragraph);
				// When the last tracked paragraph is dropped, its line break is kept so the area
				// still holds one empty paragraph.
				if (this.paragraphModifications.isEmpty()) {
					// if all the paragraphs have been deleted, we keep one empty
					continue;
				}
				final boolean isFirst = paragraph == 0;
				final boolean isLast = paragraph == this.area.getParagraphs().size() - 1;
				if (isFirst && isLast) {
					continue;
				} else if (isLast) {
					// The last paragraph has no following line break, so the one ending the
					// previous paragraph is deleted; every other paragraph deletes its own
					// trailing break.
					this.changeBuilder.deleteText(paragraph - 1, this.area.getParagraphLength(paragraph - 1), paragraph, 0);
				} else {
					this.changeBuilder.deleteText(paragraph, this.area.getParagraphLength(paragraph), paragraph + 1, 0);
				}
			}
		}
	}

	private void applyParagraphStyles() {
		// Only paragraphs with a recorded block, heading or code delimiter are visited, and each
		// one's existing style is extended rather than replaced.
		final Set<Integer> paragraphs = new HashSet<>();
		paragraphs.addAll(this.paragraphBlocks.keySet());
		paragraphs.addAll(this.codeDelimiter);
		paragraphs.addAll(this.headings.keySet());
		for (final var idx : paragraphs) {
			// skip paragraphs that have been deleted
			if (!this.paragraphModifications.containsKey(idx)) {
				continue;
			}
			final int paragraphIndex = this.correctedParagraph(idx);
			// Guards against a translated index that falls past the end of the document after the
			// commit.
			if (paragraphIndex >= this.area.getParagraphs().size()) {
				continue;
			}
			final var p = this.area.getParagraph(paragraphIndex);
			var paragraphStyle = p.getParagraphStyle();
			final var blockStyles = this.paragraphBlocks.get(idx);
			if (blockStyles != null) {
				paragraphStyle = paragraphStyle.addBlocks(blockStyles);
			}

			final var heading = this.headings.get(idx);
			if (heading != null) {
				paragraphStyle = paragraphStyle.setHeading(Optional.of(heading));
			}
			if (this.codeDelimiter.contains(idx)) {
				paragraphStyle = paragraphStyle.setCodeDelimiter(true);
			}
			this.area.setParagraphStyle(paragraphIndex, paragraphStyle);
		}
	}

	public void commit() {
		// Empty paragraphs are cleaned only when text changes exist, because they add more
		// deletions to the same change before it is committed; paragraph styles come after the
		// commit, hence the corrected indices.
		if (this.hasStyles || this.changeBuilder.hasChanges()) {
			if (this.changeBuilder.hasChanges()) {
				this.cleanEmptyParagraphs();
				changeBuilder.commit();
			}
			this.applyParagraphStyles();
			area.layout();
		}
		// Tells link detection that no link was found, so the configuration gets an empty value on
		// each commit without a link.
		if (configuration.enableLinkDetection() && !hasLinks) {
			configuration.linkFound(Optional.empty());
		}
	}

	public String getParagraphText(int paragraph) {
		// The text comes from a one-element list holding that paragraph, at the index the area has
		// when this is called.
		return this.area.getText(List.of(area.getParagraph(paragraph)));
	}
}
