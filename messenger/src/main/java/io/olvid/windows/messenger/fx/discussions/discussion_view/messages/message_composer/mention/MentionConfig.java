package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention;

/**
 * Constantes qui gouvernent les options de mention.
 */
public final class MentionConfig {

    /** Active la mention « Tout le monde ». */
    public static final boolean MENTION_EVERYONE_ENABLED = false;

    /**
     * Constants holder only; never instantiated.
     */
    private MentionConfig() {}
}
