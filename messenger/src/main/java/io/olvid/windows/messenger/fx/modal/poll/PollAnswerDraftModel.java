/*
 * Holds one answer's text and whether it is the none-of-the-above entry, filled in on send.
 */
package io.olvid.windows.messenger.fx.modal.poll;

public final class PollAnswerDraftModel {

    private String text;
    private boolean noneOfAbove;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setNoneOfAbove(boolean noneOfAbove) {
        this.noneOfAbove = noneOfAbove;
    }
}
