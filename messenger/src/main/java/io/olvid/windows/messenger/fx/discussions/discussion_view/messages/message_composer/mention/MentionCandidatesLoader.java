package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Loader direct BDD des candidats de mention. Pas de cache, pas de LiveData.
 * Retourne une liste triée par nom affiché (FIRST_LAST).
 */
public final class MentionCandidatesLoader {

    private static final Pattern WORD_SPLIT = Pattern.compile("\\s+");

    private MentionCandidatesLoader() {}

    /**
     * Null discussion gives an immutable empty list. Otherwise a group id wins over a contact id,
     * self is appended, and the result is sorted by display name. Any exception is logged and
     * whatever was collected before it is still sorted and returned.
     */
    public static List<MentionCandidate> load(Discussion discussion) {
        if (discussion == null) {
            return List.of();
        }
        List<MentionCandidate> candidates = new ArrayList<>();
        try {
            if (discussion.getGroupId().isPresent()) {
                addGroupCandidates(discussion.getGroupId().get(), candidates);
            } else if (discussion.getContactId().isPresent()) {
                addOneToOneCandidate(discussion.getContactId().get(), candidates);
            }
            // Self is added for group, 1:1 and discussions with neither id alike.
            addSelf(discussion.getOwnedIdentityId(), candidates);
        } catch (Exception e) {
            AppLogger.e("MentionCandidatesLoader: unable to load candidates", e);
        }
        candidates.sort(Comparator.comparing(
                MentionCandidate::displayName,
                StringUtils.DISPLAY_NAME_COMPARATOR));
        return candidates;
    }

    private static void addOneToOneCandidate(Id<Contact> contactId, List<MentionCandidate> sink) {
        addContactById(contactId, sink);
    }

    private static void addGroupCandidates(Id<Group> groupId, List<MentionCandidate> sink) {
        Group group = DbManager.getInstance().getGroupDao().get(groupId);
        if (group == null) {
            return;
        }
        // Group missing or without joins: no members are added, yet the caller still adds self.
        List<ContactGroupJoin> joins = DbManager.getInstance().getContactGroupJoinDao().getGroupContactGroupJoin(group);
        if (joins == null) {
            return;
        }
        for (ContactGroupJoin join : joins) {
            addContactById(join.getContactId(), sink);
        }
    }

    private static void addContactById(Id<Contact> contactId, List<MentionCandidate> sink) {
        Contact contact = DbManager.getInstance().getContactDao().get(contactId);
        // Contacts that no longer resolve are skipped silently.
        if (contact == null) {
            return;
        }
        ContactInfo info = new ContactInfo(contact, DbManager.getInstance().getIdentityDetailsDao().get(contact.getIdentityDetailsId()));
        sink.add(MentionCandidate.of(info, info.getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)));
    }

    private static void addSelf(Id<OwnedIdentity> ownedIdentityId, List<MentionCandidate> sink) {
        if (ownedIdentityId == null) {
            return;
        }
        // The live value may be null or an empty Optional; ofNullable plus flatMap folds both
        // cases into one empty Optional.
        Optional<OwnedIdentityInfo> selfOpt = Optional.ofNullable(
                SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.getValue())
                .flatMap(o -> o);
        // Self is offered only when the discussion belongs to the currently selected owned
        // identity.
        if (selfOpt.isPresent() && selfOpt.get().genId().equals(ownedIdentityId)) {
            OwnedIdentityInfo self = selfOpt.get();
            sink.add(MentionCandidate.ofSelf(self, self.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)));
        }
    }

    // ── Filtrage pur (hors BDD) ────────────────────────────────────────────

    /**
     * Filtre {@code source} selon {@code filter}. Le match porte sur
     * <em>n'importe quel</em> mot du nom affiché, donc taper le nom de famille
     * marche aussi. Tri final : par index du mot, un match en préfixe passant
     * avant un match en contains sur le même mot, puis par nom affiché.
     *
     * <p>Filtre vide : retourne {@code source} tel quel (déjà triée à l'import).
     */
    public static List<MentionCandidate> filter(List<MentionCandidate> source, String filter) {
        // Null or empty source gives a new immutable empty list; a blank filter returns the source
        // instance itself, not a copy.
        if (source == null || source.isEmpty()) {
            return List.of();
        }
        // Only trimmed and unaccented here; any case handling is whatever unAccent does.
        String f = StringUtils.unAccent(filter == null ? "" : filter.trim());
        if (f.isEmpty()) {
            return source;
        }
        // Score encodé en int : 0,1 = préfixe/contains mot0 ; 2,3 = préfixe/contains mot1 ;
        // Integer.MAX_VALUE = exclu. Encodage : wordIndex*2 + (prefix ? 0 : 1).
        record Scored(MentionCandidate candidate, int score) {}
        List<Scored> matches = new ArrayList<>();
        for (MentionCandidate c : source) {
            int s = firstWordMatchIndex(c.displayName(), f);
            if (s != Integer.MAX_VALUE) {
                matches.add(new Scored(c, s));
            }
        }
        // Lower score first, then display name. Across candidates, a prefix hit on the second word
        // (2) sorts after a contains hit on the first word (1) but before a contains hit on the
        // third word (5).
        matches.sort((a, b) -> {
            if (a.score != b.score) {
                return Integer.compare(a.score, b.score);
            }
            return StringUtils.compareDisplayNames(a.candidate.displayName(), b.candidate.displayName());
        });
        List<MentionCandidate> result = new ArrayList<>(matches.size());
        for (Scored s : matches) {
            result.add(s.candidate);
        }
        return result;
    }

    /** Encode la position du meilleur match comparée entre le {@code filterLower}
     *  saisi et les mots du {@code source} (accents neutralisés des deux côtés),
     *  ou {@link Integer#MAX_VALUE} si aucun mot ne match. */
    private static int firstWordMatchIndex(String source, String filterLower) {
        if (source == null) {
            return Integer.MAX_VALUE;
        }
        String normalized = StringUtils.unAccent(source);
        // A leading blank yields an empty word 0 that never matches a non-empty filter but pushes
        // the other words' indices up by one.
        String[] words = WORD_SPLIT.split(normalized);
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < words.length; i++) {
            if (words[i].startsWith(filterLower)) {
                return Math.min(best, i * 2);                                 // préfixe word0, word1, word2…
            }
            if (words[i].contains(filterLower)) {
                best = Math.min(best, i * 2 + 1);                              // contains word0, word1, word2…
            }
        }
        return best;
    }
}
