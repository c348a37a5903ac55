/*
 * Holds the ephemeral settings being edited for a draft and decides whether they are allowed. It
 * watches the selected discussion: each change clears the loaded draft info, reads the new draft's
 * ephemeral info on a background task, then sets draftLoaded to true. It also follows that
 * discussion's customization to keep the discussion-wide expiration limits. Every setter and each
 * customization change reruns checkValid, which publishes the result on valid.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MutableLiveData;

import java.util.Optional;

public class EphemeralSettingsViewModel {
    /**
     * Null until the first selection change, then empty until the background load for the current
     * selection finishes. The controller reads it only after draftLoaded becomes true.
     */
    private Optional<OutboundMessageEphemeralInfo> draftEphemeralInfo;
    /**
     * Discussion-wide limits taken from the customization; null means checkValid applies no
     * discussion constraint.
     */
    private JsonExpiration discussionJsonExpiration;
    private boolean readOnce = false;
    /**
     * Durations in seconds; null means no limit for that duration.
     */
    private Long visibility = null;
    private Long existence = null;
    private final MutableLiveData<Boolean> draftLoaded = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> valid = new MutableLiveData<>(false);

    /**
     * Captured once from the selection at construction; unlike loadingDiscussion it does not
     * follow later changes.
     */
    private final Discussion discussion;
    /**
     * Guarded by this. Holds the discussion whose draft load is current, so results from loads
     * started for an earlier selection can be dropped.
     */
    private Discussion loadingDiscussion;

    private final LiveDataListener<DiscussionCustomization> discussionCustomizationLiveDataListener = this::onDiscussionCustomizationChanged;
    private final LiveDataListener<Discussion> discussionLiveDataListener = this::selectedDiscussionChanged;
    private final LiveData<DiscussionCustomization> discussionCustomizationLiveData;

    public EphemeralSettingsViewModel(LiveData<Discussion> selectedDiscussion) {
        this.discussion = selectedDiscussion.getValue();
        // Rebuilds the customization query whenever the selection changes; a null selection maps
        // to no source.
        discussionCustomizationLiveData = LiveDataFactory.switchMap(
                selectedDiscussion,
                discussion -> {
                    if (discussion != null) {
                        return LiveDataFactory.buildDbLiveDataItem(DiscussionCustomization.class, () -> DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId()));
                    }
                    return null;
                }
        );
        discussionCustomizationLiveData.addListener(discussionCustomizationLiveDataListener);
        selectedDiscussion.addListener(discussionLiveDataListener);
    }

    public MutableLiveData<Boolean> getValid() {
        return valid;
    }

    public boolean isReadOnce() {
        return readOnce;
    }

    public void setReadOnce(boolean readOnce) {
        this.readOnce = readOnce;
        checkValid();
    }

    public Long getVisibility() {
        return visibility;
    }

    public void setVisibility(Long visibility) {
        this.visibility = visibility;
        checkValid();
    }

    public Long getExistence() {
        return existence;
    }

    public void setExistence(Long existence) {
        this.existence = existence;
        checkValid();
    }

    public Optional<OutboundMessageEphemeralInfo> getDraftEphemeralInfo() {
        return draftEphemeralInfo;
    }

    public JsonExpiration getDiscussionJsonExpiration() {
        return discussionJsonExpiration;
    }

    public MutableLiveData<Boolean> getDraftLoaded() {
        return draftLoaded;
    }

    public Discussion getDiscussion() {
        return discussion;
    }

    private void onDiscussionCustomizationChanged(DiscussionCustomization newValue, DiscussionCustomization oldValue) {
        if (newValue != null) {
            this.discussionJsonExpiration = newValue.getExpirationJson();
        } else {
            this.discussionJsonExpiration = null;
        }
        checkValid();
    }

    private void selectedDiscussionChanged(Discussion newValue, Discussion oldValue) {
        synchronized (this) {
            // State is reset under the lock before the load starts, so draftLoaded is false and
            // the previous draft info is gone while the new one is read.
            this.loadingDiscussion = newValue;
            this.draftLoaded.postValue(false);
            this.draftEphemeralInfo = Optional.empty();
        }
        if (newValue == null) {
            return;
        }
        // The database reads run on the executor, and only the result for the latest selection is
        // kept. Example: if A is selected and then B before A's read finishes, loadingDiscussion
        // is B and A's result is discarded.
        AsyncTaskExecutor.submitTask(() -> {
            Optional<OutboundMessage> draftMessage = DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(newValue.getItemId());
            Optional<OutboundMessageEphemeralInfo> ephemeralInfo = Optional.empty();
            if (draftMessage.isPresent()) {
                ephemeralInfo = DbManager.getInstance().getOutboundMessageDao().getEphemeralInfo(draftMessage.get());
            }
            synchronized (this) {
                if (loadingDiscussion != newValue) {
                    return;
                }
                this.draftEphemeralInfo = ephemeralInfo;
                draftLoaded.postValue(true);
            }
        });
    }

    /**
     * Any duration that is set must be positive. If the discussion has limits, read-once must be
     * on when the discussion forces it, and each limited duration must be present and no longer
     * than its limit. Example: with a limit of 3600, a visibility of 7200 or null is invalid and
     * 1800 is valid.
     */
    private void checkValid() {
        boolean valid = true;
        if (visibility != null && visibility <= 0) {
            valid = false;
        }
        if (existence != null && existence <= 0) {
            valid = false;
        }
        if (discussionJsonExpiration != null) {
            if (discussionJsonExpiration.getReadOnce() != null && discussionJsonExpiration.getReadOnce()) {
                valid &= readOnce;
            }
            if (discussionJsonExpiration.getVisibilityDuration() != null) {
                valid &= (visibility != null && visibility <= discussionJsonExpiration.getVisibilityDuration());
            }
            if (discussionJsonExpiration.getExistenceDuration() != null) {
                valid &= (existence != null && existence <= discussionJsonExpiration.getExistenceDuration());
            }
        }
        this.valid.postValue(valid);
    }

    /**
     * Sets the edited values to the discussion's limits, or clears them when there are none; it
     * does not rerun checkValid.
     */
    public void reset() {
        if (discussionJsonExpiration == null) {
            readOnce = false;
            visibility = null;
            existence = null;
        } else {
            readOnce = discussionJsonExpiration.getReadOnce() != null && discussionJsonExpiration.getReadOnce();
            visibility = discussionJsonExpiration.getVisibilityDuration();
            existence = discussionJsonExpiration.getExistenceDuration();
        }
    }
}
