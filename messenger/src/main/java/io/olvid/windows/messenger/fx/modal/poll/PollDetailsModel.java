/*
 * Builds the live state of a poll results screen by combining the poll's fixed choices with two
 * changing sources. The first is this poll's vote list, taken from a shared map keyed by poll id.
 * The second is the discussion's participant list, loaded from the database. The constructor
 * computes a first PollDetailsState right away, then registers both sources on a MediatorLiveData
 * so that each change reruns the static computeState and posts a fresh immutable snapshot.
 * computeState groups votes per choice, lets a nil-choice vote override that sender's other votes,
 * and lists the participants who have not voted. dispose detaches both sources.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.ContactGenerated;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.gen.pollMessage.PollMessageVoteGenerated;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Read-only "results screen" model: choices, live votes and participants in one
 * value object.
 */
public class PollDetailsModel {

    /**
     * Marker value: a choice whose external identifier equals this is the nil choice for
     * isNilChoice, and a vote on it overrides the voter's other votes.
     */
    private static final UUID UUID_NIL = new UUID(0L, 0L);
    private final PollMessage pollMessage;
    private final LiveData<List<PollMessageVote>> votesLiveData;
    private final LiveData<List<PollParticipantInfo>> participantsLiveData;
    private final MediatorLiveData<PollDetailsState> state;

    /**
     * Both listeners ignore the values they receive and rebuild from the current values of both
     * sources, so a change to either one yields a snapshot consistent with the other; kept as
     * fields so the same instances are the ones registered with addSource.
     */
    private final LiveDataListener<List<PollMessageVote>> votesSourceListener = (n, o) -> recompute();
    private final LiveDataListener<List<PollParticipantInfo>> participantsSourceListener = (n, o) -> recompute();

    public PollDetailsModel(PollMessage pollMessage,
                            Id<Discussion> discussionId,
                            MapLiveData<Id<PollMessage>, List<PollMessageVote>> pollVotesLiveData) {
        this.pollMessage = pollMessage;
        // Looks up this poll's vote list in the shared map by the poll's item id.
        this.votesLiveData = pollVotesLiveData.of(List.of(), pollMessage.getItemId());
        // Database-backed LiveData built from fetchParticipants together with the table classes
        // whose data the participant list is drawn from.
        this.participantsLiveData = LiveDataFactory.buildDbLiveDataItemField(
                () -> fetchParticipants(discussionId),
                List.of(Contact.class, IdentityDetails.class, ContactGroupJoin.class, OwnedIdentity.class));

        // The first state is computed immediately from whatever the sources hold now; currentVotes
        // and currentParticipants turn a null value into an empty list, so computeState never sees
        // null.
        this.state = new MediatorLiveData<>(computeState(getChoices(), currentVotes(), currentParticipants()));
        // Sources are added only after the initial value exists; from then on each emission of
        // either source calls recompute.
        this.state.addSource(votesLiveData, votesSourceListener);
        this.state.addSource(participantsLiveData, participantsSourceListener);
    }

    public LiveData<PollDetailsState> getState() {
        return state;
    }

    private List<PollMessageVote> currentVotes() {
        List<PollMessageVote> value = votesLiveData.getValue();
        return value == null ? List.of() : value;
    }

    private List<PollParticipantInfo> currentParticipants() {
        List<PollParticipantInfo> value = participantsLiveData.getValue();
        return value == null ? List.of() : value;
    }

    /**
     * Choices come from the poll object held since construction and are not re-read; only votes
     * and participants change between snapshots.
     */
    private void recompute() {
        state.postValue(computeState(getChoices(), currentVotes(), currentParticipants()));
    }

    /**
     * A null choices list is treated as no choices, which gives a state with empty maps and zero
     * votes.
     */
    private List<PollMessageChoice> getChoices() {
        if (pollMessage.choices == null) {
            return List.of();
        }
        return pollMessage.choices;
    }

    /**
     * Static and package-visible, depending only on its three arguments. The input order of
     * choices fixes the iteration order of the three choice-keyed maps and each color index, which
     * is the choice's position. Example: choices A, B, None; sender S voted A and None, sender T
     * voted B; S counts only under None, T under B, totalVotes is 2, and every other participant
     * is waiting.
     */
    static PollDetailsState computeState(List<PollMessageChoice> choices,
                                         List<PollMessageVote> votes,
                                         List<PollParticipantInfo> participants) {
        Map<Id<PollMessageChoice>, PollMessageChoice> choicesById = new LinkedHashMap<>();
        Map<Id<PollMessageChoice>, List<PollDetailsVoteInfo>> votesByChoice = new LinkedHashMap<>();
        Map<Id<PollMessageChoice>, Integer> choiceColorIndexById = new LinkedHashMap<>();
        // Each choice gets an empty list up front, so unvoted choices still appear in
        // votesByChoice, and addVote can reject votes for foreign choices by the missing key.
        for (int i = 0; i < choices.size(); i++) {
            PollMessageChoice choice = choices.get(i);
            choicesById.put(choice.getItemId(), choice);
            votesByChoice.put(choice.getItemId(), new ArrayList<>());
            choiceColorIndexById.put(choice.getItemId(), i);
        }

        // Group by sender; a NIL vote replaces all other votes of that sender.
        Map<Id<IdentityRef>, List<PollMessageVote>> votesBySender = votes.stream()
                .filter(v -> v.getIdentityRefId().isPresent())
                .collect(Collectors.groupingBy(
                        v -> v.getIdentityRefId().get(),
                        LinkedHashMap::new,
                        Collectors.toList()));

        // Votes without an identity ref id were already dropped. For one sender, the first nil
        // vote in input order is the only one kept even if ordinary votes exist. Otherwise every
        // vote flagged isVoted is kept, so a multiple-answer sender may appear under several
        // choices. Votes with isVoted false are never counted.
        for (Map.Entry<Id<IdentityRef>, List<PollMessageVote>> entry : votesBySender.entrySet()) {
            Id<IdentityRef> identityRefId = entry.getKey();
            List<PollMessageVote> senderVotes = entry.getValue();
            Optional<PollMessageVote> nilVote = senderVotes.stream()
                    .filter(PollDetailsModel::isNilVote)
                    .findFirst();
            if (nilVote.isPresent()) {
                addVote(votesByChoice, identityRefId, nilVote.get());
            } else {
                senderVotes.stream()
                        .filter(PollMessageVoteGenerated::isVoted)
                        .forEach(v -> addVote(votesByChoice, identityRefId, v));
            }
        }

        // Each choice's voters are listed newest first; equal timestamps keep their insertion
        // order because List.sort is stable.
        votesByChoice.values().forEach(list -> list.sort(
                Comparator.comparingLong(PollDetailsVoteInfo::timestamp).reversed()));

        // A repeated identity ref id keeps the last info in the map but appears twice in allIds;
        // the distinct below collapses it.
        Map<Id<IdentityRef>, IdentityInfo> identityInfos = new LinkedHashMap<>();
        List<Id<IdentityRef>> allIds = new ArrayList<>();
        for (PollParticipantInfo p : participants) {
            identityInfos.put(p.identityRefId(), p.identityInfo());
            allIds.add(p.identityRefId());
        }

        // A sender counts as voted only if a vote survived into votesByChoice. A sender whose
        // votes all point to unknown choices, or are not flagged voted, stays waiting.
        Set<Id<IdentityRef>> votedIdentityRefIds = votesByChoice.values().stream()
                .flatMap(Collection::stream)
                .map(PollDetailsVoteInfo::identityRefId)
                .collect(Collectors.toSet());
        // Keeps participant order: the owned identity first when fetchParticipants found it, then
        // contacts.
        List<Id<IdentityRef>> waitingIdentityRefIds = allIds.stream()
                .filter(id -> !votedIdentityRefIds.contains(id))
                .distinct()
                .toList();

        // Counts kept votes, not voters: one sender with two choices in a multiple-answer poll
        // adds 2.
        int totalVotes = votesByChoice.values().stream().mapToInt(List::size).sum();

        // Lists are copied and maps wrapped unmodifiable so the published state cannot change
        // through the working collections.
        Map<Id<PollMessageChoice>, List<PollDetailsVoteInfo>> frozenVotesByChoice = new LinkedHashMap<>();
        votesByChoice.forEach((choiceId, list) -> frozenVotesByChoice.put(choiceId, List.copyOf(list)));

        return new PollDetailsState(
                Collections.unmodifiableMap(choicesById),
                Collections.unmodifiableMap(frozenVotesByChoice),
                Collections.unmodifiableMap(choiceColorIndexById),
                Collections.unmodifiableMap(identityInfos),
                waitingIdentityRefIds,
                totalVotes);
    }

    /**
     * Drops, without error, a vote that has no choice or whose choice id is not among this poll's
     * choices.
     */
    private static void addVote(Map<Id<PollMessageChoice>, List<PollDetailsVoteInfo>> votesByChoice,
                                Id<IdentityRef> identityRefId,
                                PollMessageVote vote) {
        if (vote.getPollMessageChoice().isEmpty()) {
            return;
        }
        PollMessageChoice choice = vote.getPollMessageChoice().get();
        Id<PollMessageChoice> choiceId = choice.getItemId();
        List<PollDetailsVoteInfo> list = votesByChoice.get(choiceId);
        if (list == null) {
            return;
        }
        list.add(new PollDetailsVoteInfo(choiceId, identityRefId, vote.getTimestamp()));
    }

    /**
     * Package-visible so other code in this package can test a choice against the same marker.
     */
    static boolean isNilChoice(PollMessageChoice choice) {
        return UUID_NIL.equals(choice.getExternalIdentifier());
    }

    /**
     * Only an active vote on the nil choice counts as nil; an inactive one does not override the
     * sender's other votes.
     */
    private static boolean isNilVote(PollMessageVote vote) {
        return vote.isVoted()
                && vote.getPollMessageChoice().isPresent()
                && isNilChoice(vote.getPollMessageChoice().get());
    }

    /**
     * Called through the participants LiveData. Returns the discussion's owned identity, when it
     * and its details exist, followed by its contacts. Those are all group members for GROUP, the
     * single contact for CONTACT, and none for other kinds. A missing discussion gives an empty
     * list.
     */
    private List<PollParticipantInfo> fetchParticipants(Id<Discussion> discussionId) {
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
        if (discussion == null) {
            return List.of();
        }
        List<PollParticipantInfo> result = new ArrayList<>();

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
        if (ownedIdentity != null) {
            // The owned identity is resolved to an IdentityRef id, the same key votes are grouped
            // by, so its vote matches its participant entry.
            IdentityRef ownedRef = DbManager.getInstance().getIdentityRefDao()
                    .getOrCreateOwnedIdentityRef(ownedIdentity.getItemId());
            IdentityDetails ownedDetails = DbManager.getInstance().getIdentityDetailsDao()
                    .get(ownedIdentity.getIdentityDetailsId());
            // If the ref or the details is missing, the owned identity is left out, so it never
            // shows as waiting.
            if (ownedRef != null && ownedDetails != null) {
                result.add(new PollParticipantInfo(
                        ownedRef.getItemId(),
                        IdentityInfo.makeOwnedInfo(ownedRef.getItemId(),
                                new OwnedIdentityInfo(ownedIdentity, ownedDetails))));
            }
        }

        List<Id<Contact>> contactIds = switch (discussion.getKind()) {
            case GROUP -> discussion.getGroupId()
                    .map(groupId -> DbManager.getInstance().getContactGroupJoinDao()
                            .getGroupMembersContactIds(groupId))
                    .orElse(List.of());
            case CONTACT -> discussion.getContactId().map(List::of).orElse(List.of());
            default -> List.of();
        };
        // With no contacts, only the owned identity, if found, is returned.
        if (contactIds == null || contactIds.isEmpty()) {
            return result;
        }

        // Contacts, details, contact refs and identity refs are each loaded in one batch and then
        // joined in memory through the maps below.
        List<Contact> contacts = DbManager.getInstance().getContactDao().get(contactIds);
        List<Id<IdentityDetails>> detailsIds = contacts.stream()
                .map(ContactGenerated::getIdentityDetailsId)
                .toList();
        List<IdentityDetails> allDetails = DbManager.getInstance().getIdentityDetailsDao().get(detailsIds);
        // Indexes details by their own item id so each contact can find its details in the loop
        // below.
        Map<Id<IdentityDetails>, IdentityDetails> detailsById = allDetails.stream()
                .collect(Collectors.toMap(AbstractTableGenerated::getItemId, d -> d));

        List<ContactRef> contactRefs = DbManager.getInstance().getContactRefDao().getByContactIds(contactIds);
        // Refs without a contact id are skipped; if two refs name the same contact, the later one
        // wins.
        Map<Id<Contact>, ContactRef> contactRefsByContactId = new HashMap<>();
        for (ContactRef cr : contactRefs) {
            cr.getContactId().ifPresent(cid -> contactRefsByContactId.put(cid, cr));
        }
        List<Id<ContactRef>> contactRefIds = contactRefs.stream()
                .map(AbstractTableGenerated::getItemId).toList();
        List<IdentityRef> identityRefs = DbManager.getInstance().getIdentityRefDao()
                .getByContactRefIds(contactRefIds);
        // Same indexing one step further: identity refs without a contact ref id are skipped, and
        // the later duplicate wins.
        Map<Id<ContactRef>, IdentityRef> identityRefsByContactRefId = new HashMap<>();
        for (IdentityRef ir : identityRefs) {
            ir.getContactRefId().ifPresent(crid -> identityRefsByContactRefId.put(crid, ir));
        }

        // A contact missing any link in the chain (contact ref, identity ref, details) is skipped
        // entirely, so it gets neither display info nor a waiting entry. Order follows the contact
        // DAO's result.
        for (Contact contact : contacts) {
            ContactRef contactRef = contactRefsByContactId.get(contact.getItemId());
            if (contactRef == null) {
                continue;
            }
            IdentityRef identityRef = identityRefsByContactRefId.get(contactRef.getItemId());
            if (identityRef == null) {
                continue;
            }
            IdentityDetails details = detailsById.get(contact.getIdentityDetailsId());
            if (details == null) {
                continue;
            }
            result.add(new PollParticipantInfo(
                    identityRef.getItemId(),
                    IdentityInfo.makeContactInfo(identityRef.getItemId(),
                            Optional.of(new ContactInfo(contact, details)))));
        }

        return result;
    }

    /**
     * After this no source change reaches state, which keeps its last snapshot.
     */
    public void dispose() {
        state.clearSources();
    }
}
