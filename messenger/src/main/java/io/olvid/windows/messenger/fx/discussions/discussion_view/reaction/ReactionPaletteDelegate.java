package io.olvid.windows.messenger.fx.discussions.discussion_view.reaction;

import java.util.List;

/**
 * Data-source abstraction consumed by {@link ReactionPalette}. Implemented
 * by {@link ReactionViewController}.
 */
public interface ReactionPaletteDelegate {
    /** Add a new reaction. */
    void onAddReaction(String emoji);

    /** Remove the current reaction. */
    void onRemoveReaction();

    // --- Data accessors ---

    /** The quick-access repertoire shown on the first row. */
    List<String> getQuickAccessReactions();

    /** Full emoji catalog. */
    List<String> getCatalog();

    /** Maps a category index to the catalog offset of its first emoji. */
    int getCategoryStartIndex(int categoryIndex);
}
