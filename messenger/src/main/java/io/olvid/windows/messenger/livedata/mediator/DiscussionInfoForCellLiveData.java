/*
 * Builds the summary shown for one discussion in a list cell: discussion info, last message body
 * and timestamp, unread and mention counts, mute timestamp and archived flag. Several sources feed
 * private fields: the discussion row, the cached discussion info, the global unread counts, the
 * discussion's customization, a chain from the last user message ref id to its info and then to
 * its location, and the last system message. Every listener updates its fields and then calls
 * consolidate, which assembles and posts a new value, but only after the discussion info has
 * arrived. getMapLiveData creates one instance per discussion id, all sharing the given message
 * ref info map.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.database.tables.gen.LocationGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.cache.UnreadMessageCountCache;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoForCell;
import io.olvid.windows.messenger.livedata.info.MessageRefInfo;

import java.util.Optional;

public class DiscussionInfoForCellLiveData extends MediatorLiveData<Optional<DiscussionInfoForCell>> implements LiveDataListener<Optional<Discussion>> {

    private final Id<Discussion> id;
    /**
     * Stays empty until the cache first reports; while empty, consolidate posts nothing.
     */
    protected Optional<DiscussionInfo> discussionInfo = Optional.empty();

    /**
     * These id holders are the keys of derived live data; posting a new id switches the message
     * info, system message or location being followed.
     */
    private final MutableLiveData<Optional<Id<MessageRef>>> lastUserMessageRefId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    private final MutableLiveData<Optional<Id<SystemMessage>>> lastSystemMessageId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    private Optional<MessageRefInfo> messageRefInfo = Optional.empty();
    private Optional<String> lastSystemMessageBody = Optional.empty();
    private final MutableLiveData<Optional<Id<Location>>> locationId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    private Optional<Location> location = Optional.empty();
    /**
     * Set by whichever of the message, location and system message listeners last reported; it
     * becomes -1 in the posted value when empty.
     */
    private Optional<Long> lastTimestamp = Optional.empty();
    private long unreadMessageCount = 0;
    private Optional<Long> muteNotificationsTimestamp = Optional.empty();
    private boolean archived = false;

    public DiscussionInfoForCellLiveData(Id<Discussion> id, MapLiveData<Id<MessageRef>, Optional<MessageRefInfo>> messageRefInfoMapLiveData) {
        super(Optional.empty());
        this.id = id;
        this.addSource(id, DbManager.getInstance().getDiscussionDao().getContextLiveData(), this);
        this.addSource(id, DbCache.getInstance().discussionInfoMapLiveData, (newValue, oldValue) -> {
            discussionInfo = Optional.of(newValue);
            consolidate();
        });

        LiveData<UnreadMessageCountCache.Info> unreadCountLiveData = UnreadMessageCountCache.getInstance().getUnreadCountLiveData();
        this.addSource(unreadCountLiveData, (newValue, oldValue) -> {
            // Reads this discussion's count from the global unread info, so any change to the
            // global counts triggers a consolidate.
            unreadMessageCount = newValue.getUnreadMessageCount(id);
            consolidate();
        });
        
        this.addSource(
                LiveDataFactory.<DiscussionCustomization>buildDbLiveDataItem(
                        DiscussionCustomization.class, () -> DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(id)),
                (newValue, oldValue) -> {
                    muteNotificationsTimestamp = newValue.getPrefMuteNotificationsTimestamp();
                    consolidate();
                });
        LiveData<Optional<MessageRefInfo>> messageRefInfoLiveData = messageRefInfoMapLiveData.of(Optional.empty(), lastUserMessageRefId);
        messageRefInfoLiveData.addListener((newValue, oldValue) -> {
            messageRefInfo = newValue;
            // The location follows the latest message info; a message without a location posts an
            // empty id.
            locationId.postValue(newValue.flatMap(MessageRefInfo::getLocationId));
            // A present user message clears the system message body so that consolidate shows the
            // user message; an empty value leaves the body and timestamp as they were.
            if (newValue.isPresent()) {
                lastSystemMessageBody = Optional.empty();
                lastTimestamp = newValue.get().getTimestamp();
            }
            consolidate();
        });
        LiveData<Optional<Location>> locationLiveData = DbManager.getInstance().getLocationDao().getContextLiveData().of(Optional.empty(), locationId);
        locationLiveData.addListener((newValue, oldValue) -> {
            location = newValue;
            // A present location replaces the timestamp with the location's own timestamp.
            lastTimestamp = newValue.map(LocationGenerated::getTimestamp);
            consolidate();
        });
        LiveData<Optional<SystemMessage>> systemMessageLiveData = DbManager.getInstance().getSystemMessageDao().getContextLiveData().of(Optional.empty(), lastSystemMessageId);
        systemMessageLiveData.addListener((newValue, oldValue) -> {
            // The body is set even when empty. A present system message clears messageRefInfo, so
            // whichever message listener last reported a present value decides what consolidate
            // shows.
            lastSystemMessageBody = newValue.map(SystemMessage::getStringContent);
            if (newValue.isPresent()) {
                messageRefInfo = Optional.empty();
                lastTimestamp = newValue.map(AbstractMessageGenerated::getTimestamp);
            }
            consolidate();
        });
    }

    @Override
    public void onChange(Optional<Discussion> newValue, Optional<Discussion> oldValue) {
        if (DiffUtils.areContentTheSame(newValue, oldValue)) return;

        // A missing discussion row counts as not archived.
        archived = newValue.map(DiscussionGenerated::isArchived).orElse(false);

        // Posting these ids re-targets the derived live data, whose listeners later call
        // consolidate again with the new messages.
        lastUserMessageRefId.postValue(newValue.flatMap(DiscussionGenerated::getLastUserMessageRefId));
        lastSystemMessageId.postValue(newValue.flatMap(DiscussionGenerated::getLastSystemMessageId));
        consolidate();
    }

    private void consolidate() {
        if (this.discussionInfo.isEmpty()) return;

        Optional<String> lastMessageBody;
        // Body choice: a user message with a location shows text derived from the location type; a
        // user message without one shows its own body; otherwise the system message body is used.
        if (this.messageRefInfo.isPresent()) {
            if (this.location.isPresent()) {
                lastMessageBody = Optional.of(MessageHelper.getLocationContent(this.location.get().getType()));
            } else {
                lastMessageBody = this.messageRefInfo.get().getBody();
            }
        } else {
            lastMessageBody = this.lastSystemMessageBody;
        }
        // The unread mentions are queried from the database on every consolidate, but only when
        // the unread count is nonzero; zero unread gives zero mentions without a query.
        long unreadMentions = unreadMessageCount == 0 ? 0 : DbManager.getInstance().getInboundMessageDao().countUnreadMentioned(this.id);

        DiscussionInfoForCell discussionInfoForCell = new DiscussionInfoForCell(this.discussionInfo.get(), lastMessageBody, this.lastTimestamp.orElse(-1L), unreadMessageCount, unreadMentions, muteNotificationsTimestamp, archived);
        postValue(Optional.of(discussionInfoForCell));
    }

    public static MapLiveData<Id<Discussion>, Optional<DiscussionInfoForCell>> getMapLiveData(MapLiveData<Id<MessageRef>, Optional<MessageRefInfo>> messageRefInfoLiveData) {
        return MapLiveData.of(id -> new DiscussionInfoForCellLiveData(id, messageRefInfoLiveData));
    }

    @Override
    public String toString() {
        // The label says DiscussionInfoMediatorLiveData, not this class's name; it only shows the
        // discussion id.
        return String.format("DiscussionInfoMediatorLiveData[%s]", id);
    }

}
