/*
 * Sends or removes the user's reaction on a message as async tasks and tracks which emoji the user
 * has on the current message. The own emoji is found by subscribing to the cached identity info of
 * each reaction sender. When an identity that reports itself as the user arrives for a reaction
 * with an emoji, that emoji is posted to emojiLiveData. identityListeners holds those
 * subscriptions until clearIdentityListeners removes them. The emoji catalog is cached in a static
 * field that the instance method and the static warm-up share, followed by a fixed quick row and
 * fixed category offsets.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.reaction;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.misc.GeneratedNotoEmojisConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * ViewModel for managing reactions in discussions
 */
public class ReactionViewModel  {

    /**
     * Holds one listener per sender id. Keeping the instance lets the same listener be removed
     * later, and it prevents duplicate subscriptions for a sender.
     */
    private final Map<Id<IdentityRef>, LiveDataListener<Optional<IdentityInfo>>> identityListeners = new HashMap<>();

    public void addReaction(MessageItem message, String emoji) {
        AsyncTaskExecutor.submitTask(() -> {
            AbstractMessageGenerated weakenedMessage = message.getWeakenedMessage();
            // Only user messages can receive a reaction; any other message type is ignored and
            // nothing is sent.
            if (weakenedMessage instanceof AbstractUserMessageGenerated<?> userMessage)
                Api.getMessageApi().reactToMessageDbTask( userMessage, Optional.of(emoji));
        });
    }

    public void removeReaction(MessageItem message) {
        AsyncTaskExecutor.submitTask(() -> {
            AbstractMessageGenerated weakenedMessage = message.getWeakenedMessage();
            if (weakenedMessage instanceof AbstractUserMessageGenerated<?> userMessage) {
                // The own-emoji value is cleared before the removal is sent, so the palette drops
                // its selection without waiting for identity updates.
                emojiLiveData.postValue(null);
                Api.getMessageApi().reactToMessageDbTask( userMessage, Optional.empty());
            }
        });
    }

    private final MutableLiveData<String> emojiLiveData = new MutableLiveData<>();
    public LiveData<String> getMyEmojiLiveData () {
        return emojiLiveData;
    }

    public <R extends AbstractReactionGenerated<?>> void loadIdentitiesForReactions (List<R> list) {
        // Senders are deduplicated. For example, reactions from A, B and A give [A, B]; if A is
        // already subscribed, only B gets a listener.
        List<Id<IdentityRef>> identityRefIds = list.stream()
                .map(AbstractReactionGenerated::getSenderId)
                .distinct()
                .toList();

        identityRefIds.forEach(identityRefId -> {
            if (identityListeners.containsKey(identityRefId))
                return;

            // The listener is bound to the first reaction from that sender in this list, captured
            // now. Later lists for an already-subscribed sender do not replace it.
            R reaction = list.stream().filter(r -> r.getSenderId().equals(identityRefId)).findFirst().orElse(null);
            LiveDataListener<Optional<IdentityInfo>> listener = (newV, oldV) -> onIdentityLoadedForReaction(reaction, newV, oldV);
            identityListeners.put(identityRefId, listener);
            DbCache.getInstance().identityInfoMapLiveData.addListener(identityRefId, listener);
        });
    }

    private void onIdentityLoadedForReaction(
            AbstractReactionGenerated<?> reaction,
            Optional<IdentityInfo> newIdentityInfo,
            Optional<IdentityInfo> oldIdentityInfo
    ) {
        if (reaction == null) return;
        // The value is posted only when the identity is the user and the reaction has an emoji.
        // Absent identities and other senders leave it unchanged.
        if (newIdentityInfo.isPresent() && newIdentityInfo.get().isMe() &&
                reaction.getEmoji().isPresent()) {
            emojiLiveData.postValue(reaction.getEmoji().get());
        }
    }


    public void clearIdentityListeners() {
        // Each subscription is removed with its stored listener instance before the map is
        // emptied, and then the own emoji is reset to null.
        identityListeners.forEach((k,v) -> DbCache.getInstance().identityInfoMapLiveData.removeListener(k,v));
        identityListeners.clear();
        emojiLiveData.postValue(null);
    }

    // ── Emoji catalog ──────────────────────────────────────────────────
    // Built from the keys of GeneratedNotoEmojisConverter.emojiNotoConverter,
    // in the map's iteration order.

    private static List<String> cachedEmojiCatalog = null;

    /**
     * The first successful call builds an unmodifiable list of the converter map's keys in
     * iteration order and caches it statically. A null or empty map, or an exception, returns the
     * default list without caching, so the next call tries again.
     */
    public List<String> emojiCatalog() {
        if (cachedEmojiCatalog != null) {
            return cachedEmojiCatalog;
        }

        try {
            Map<String, String> allEmojis = GeneratedNotoEmojisConverter.emojiNotoConverter;
            if (allEmojis == null || allEmojis.isEmpty()) {
                return defaultEmojiCatalog();
            }

            List<String> filteredEmojis = allEmojis.entrySet().stream()
                                                   .map(Map.Entry::getKey)
                                                   .collect(Collectors.toList());

            cachedEmojiCatalog = Collections.unmodifiableList(filteredEmojis);
            return cachedEmojiCatalog;

        } catch (Exception e) {
            System.err.println("Erreur lors du chargement du catalogue d'emojis: " + e.getMessage());
            return defaultEmojiCatalog();
        }
    }

    public List<String> defaultEmojiCatalog() {
        // A new fixed-size list is returned on each call; elements cannot be added to it or
        // removed from it.
        return Arrays.asList(
                "👍", "👎", "👏", "✌️", "👋", "☝️", "🙏", "👌", "👊", "💪",
                "❤️", "💙", "💚", "💛", "💜", "🖤", "🤍", "💖", "💗", "💘",
                "😀", "😁", "😂", "😃", "😄", "😆", "😊", "😇", "🙂", "🙃",
                "😉", "😌", "😍", "😘", "😗", "😙", "😚", "😋", "😜", "🤪",
                "😏", "😒", "😞", "😔", "😢", "😭", "😡", "😠", "🤬", "🤯",
                "😳", "😱", "😨", "😰", "😥", "😓", "🤔", "🤨", "🤗", "🤝",
                "🙈", "🙉", "🙊", "👀", "👅", "😴", "🤤", "😷", "🤒", "🤕",
                "🔥", "✨", "🎉", "⭐", "🌟", "⚡", "💥", "🌈", "☀️", "🌙",
                "🚀", "⚽", "🏆", "🎁", "🎨", "🍕", "🍔", "🍣", "🍩", "☕"
        );
    }

    public List<String> getQuickReactions() {
        return Arrays.asList(
                "❤️", "👍", "👎", "😂", "😮", "😢"
        );
    }

    public static void initializeEmojiCache() {
        // Warms the shared static cache on a separate thread, so later emojiCatalog calls return
        // it without building it again.
        new Thread(() -> {
            System.out.println("Amorçage du catalogue d'emojis...");
            emojiCatalogStatic();
        }).start();
    }

    /**
     * Builds the same cached list as emojiCatalog, but a missing or empty map, or a failure,
     * returns an empty list and caches nothing.
     */
    public static List<String> emojiCatalogStatic() {
        if (cachedEmojiCatalog != null) {
            return cachedEmojiCatalog;
        }

        try {
            Map<String, String> allEmojis = GeneratedNotoEmojisConverter.emojiNotoConverter;
            if (allEmojis == null || allEmojis.isEmpty()) {
                return Collections.emptyList();
            }

            cachedEmojiCatalog = Collections.unmodifiableList(
                    new ArrayList<>(allEmojis.keySet())
            );

            return cachedEmojiCatalog;

        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    // Catalog offset of the first emoji of each palette category.
    public int getCategoryStartIndex(int categoryIndex) {
        // Fixed catalog offsets for categories 0 to 7. Any index outside that range returns 0, the
        // same as category 0.
        return switch (categoryIndex) {
            case 0 -> 0;
            case 1 -> 171;
            case 2 -> 575;
            case 3 -> 736;
            case 4 -> 934;
            case 5 -> 1101;
            case 6 -> 1268;
            case 7 -> 1542;
            default -> 0;
        };
    }
}
