/*
 * Walks a commonmark node tree and sets a single flag when it meets a formatting node: emphasis,
 * strong emphasis, strikethrough, heading, inline or fenced code, quote, list or list item. When
 * the configuration enables link detection or style application, text or a link destination
 * holding an autolinkable URL also sets it. Once the flag is set, visitChildren stops descending,
 * so the walk ends early. The flag is never reset, so canHaveMarkdown answers for everything the
 * instance has visited so far.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx.utils;

import org.commonmark.ext.gfm.strikethrough.Strikethrough;
import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.CustomNode;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.nibor.autolink.LinkSpan;
import org.nibor.autolink.Span;

/**
 * This class is used to check if a node has markdown elements.
 */
public class HasMarkdownVisitor extends AbstractVisitor {

    private boolean canHaveMarkdown = false;

    private final RichStyledConfiguration configuration;


    public HasMarkdownVisitor(RichStyledConfiguration configuration) {
        super();
        this.configuration = configuration;
    }
    /**
     * @return true if node or any of its children has markdown.
     */
    public boolean canHaveMarkdown() {
        return canHaveMarkdown;
    }

    @Override
    public void visit(Emphasis emphasis) {
        canHaveMarkdown = true;

        super.visit(emphasis);
    }

    @Override
    public void visit(StrongEmphasis strongEmphasis) {
        canHaveMarkdown = true;

        super.visit(strongEmphasis);
    }

    /**
     * Only the Strikethrough extension node counts; other custom nodes are just traversed.
     */
    @Override
    public void visit(CustomNode customNode) {
        if (customNode instanceof Strikethrough) {
            canHaveMarkdown = true;
        }

        super.visit(customNode);
    }

    @Override
    public void visit(Heading heading) {
        canHaveMarkdown = true;

        super.visit(heading);
    }

    @Override
    public void visit(Code code) {
        canHaveMarkdown = true;

        super.visit(code);
    }

    @Override
    public void visit(FencedCodeBlock fencedCodeBlock) {
        canHaveMarkdown = true;

        super.visit(fencedCodeBlock);
    }


    @Override
    public void visit(BlockQuote blockQuote) {
        canHaveMarkdown = true;

        super.visit(blockQuote);
    }

    @Override
    public void visit(OrderedList orderedList) {
        canHaveMarkdown = true;

        super.visit(orderedList);
    }

    @Override
    public void visit(BulletList bulletList) {
        canHaveMarkdown = true;

        super.visit(bulletList);
    }

    @Override
    public void visit(ListItem listItem) {
        canHaveMarkdown = true;

        super.visit(listItem);
    }

    /**
     * Uses the extractor shared with MarkdownVisitor. The first LinkSpan found sets the flag and
     * stops the scan; other span kinds are skipped.
     */
    private void visitLink(String s) {
        for (Span span : MarkdownVisitor.linkExtractor.extractSpans(s)) {
            if (!(span instanceof LinkSpan)) {
                continue;
            }
            canHaveMarkdown = true;
            return;
        }
    }

    /**
     * Link checks run when either setting is on, so applyStyle alone also turns them on.
     */
    private boolean enableLinkDetection() {
        if (configuration.enableLinkDetection()) {
            return true;
        }
        if (configuration.applyStyle()) {
            return true;
        }
        return false;
    }

    @Override
    public void visit(Text text) {
        // With detection off, plain text never sets the flag, so a tree holding only plain text
        // yields false.
        if (!enableLinkDetection()) return;

        String literal = text.getLiteral();
        visitLink(literal);

        super.visit(text);
    }

    @Override
    public void visit(Link link) {
        if (!enableLinkDetection()) return;

        String destination = link.getDestination();
        // Only the destination is checked, so a link whose target the extractor does not see as a
        // URL leaves the flag unchanged.
        visitLink(destination);

        // do not visit the text of the link
    }

    /**
     * Once anything is found, this cuts off the rest of the traversal, since the base visitor
     * descends through visitChildren.
     */
    @Override
    protected void visitChildren(Node parent) {
        if (canHaveMarkdown) return;
        super.visitChildren(parent);
    }
}
