/*
 * Keeps the rows of type T that fall inside a sort-index window of one discussion, as returned by
 * the subclass's fetch. The window comes from a SortIndexInfo live data. A new discussion or a
 * first window fetches the whole range. A wider window fetches only the newly covered slices and
 * splices them before or after the posted list. A second source built from the table class
 * refetches the whole current window when the database changes. Both sources share discussionId,
 * the two bounds and postedValue, and the database source does nothing until the first window has
 * set them.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public abstract class PaginatedLiveData<T extends Table> extends MediatorLiveData<List<T>> {
    // region FIELDS

    private static final AppLogger logger = new AppLogger(PaginatedLiveData.class);

    /**
     * Null together with null bounds means no window yet; the database source returns null in that
     * state.
     */
    private Id<Discussion> discussionId = null;

    private Double minSortIndex = null;
    private Double maxSortIndex = null;

    // Last list posted from either source, extended when the range grows
    private List<T> postedValue = List.of();

    // endregion

    // region CONSTRUCTOR

    public PaginatedLiveData(Class<T> clazz, LiveData<Optional<MessageItemLiveData.SortIndexInfo>> sortIndexInfoLiveData) {
        super(List.of());

        {
            // Observe sort index info live data
            this.addSource(sortIndexInfoLiveData, (sortIndexInfoOpt, oldValue) -> {
                // Empty info resets the list and all three fields, so the next non-empty info
                // takes the full-fetch path.
                if (sortIndexInfoOpt.isEmpty()) {
                    // Clean posted value
                    this.postedValue = List.of();
                    this.postValue(this.postedValue);

                    // Clean fields
                    this.minSortIndex = null;
                    this.maxSortIndex = null;
                    this.discussionId = null;
                    return;
                }

                try {
                    // Fetch data
                    MessageItemLiveData.SortIndexInfo sortIndexInfo = sortIndexInfoOpt.get();
                    double newMin = sortIndexInfo.min();
                    double newMax = sortIndexInfo.max();

                    // equals is called on the incoming id, so a null current discussionId always
                    // counts as a change.
                    boolean discussionChanged = !sortIndexInfo.discussionId().equals(this.discussionId);
                    this.discussionId = sortIndexInfo.discussionId();

                    // Full fetch with both bounds inclusive, replacing the posted list. The bounds
                    // are assigned before fetch, so they keep their new values if fetch throws.
                    if (discussionChanged || this.minSortIndex == null || this.maxSortIndex == null) {
                        this.minSortIndex = newMin;
                        this.maxSortIndex = newMax;

                        List<T> values = this.fetch(
                                this.discussionId,
                                this.minSortIndex, false,
                                this.maxSortIndex, false
                        );

                        this.postedValue = values;
                        this.postValue(this.postedValue);
                    } else {
                        // Incremental path: starts from the last posted list and adds only the
                        // rows outside the old bounds.
                        List<T> values = this.postedValue;
                        boolean modified = false;
                        {
                            // Before
                            if (newMin < this.minSortIndex) {
                                // Fetches from newMin up to the old minimum with that end
                                // excluded, since the row at the old minimum is already listed.
                                // For example, a window of 10..20 widened to 5..20 fetches 5 to
                                // 10, excluding 10, and prepends the result.
                                List<T> before = this.fetch(
                                        this.discussionId,
                                        newMin, false,
                                        this.minSortIndex, true
                                );

                                if (!before.isEmpty()) {
                                    modified = true;
                                    values = CollectionUtils.concat(before, values);
                                }
                            }

                            // The bound moves even when the window narrows, but no rows are
                            // removed then; those rows stay in postedValue until a full refetch.
                            this.minSortIndex = newMin;
                        }
                        {
                            // After
                            if (newMax > this.maxSortIndex) {
                                // Fetches from the old maximum, excluded, up to newMax; for
                                // example 10..20 widened to 10..25 appends rows above 20 up to 25.
                                List<T> after = this.fetch(
                                        this.discussionId,
                                        this.maxSortIndex, true,
                                        newMax, false
                                );

                                if (!after.isEmpty()) {
                                    modified = true;
                                    values = CollectionUtils.concat(values, after);
                                }
                            }

                            this.maxSortIndex = newMax;
                        }
                        // Posts only when a slice brought rows, so a narrower window or empty
                        // slices leave observers untouched.
                        if (modified) {
                            this.postedValue = values;
                            this.postValue(this.postedValue);
                        }
                    }
                } catch (SQLException e) {
                    // On failure the posted list stays as it was, while bounds assigned before the
                    // failing fetch keep their new values.
                    logger.error("Failed to fetch", e);
                }
            });
        }
        {
            // Observe db changes
            this.addSource(
                    LiveDataFactory.buildDbLiveDataList(clazz, () -> {
                        // Null means no window yet; the listener below ignores it instead of
                        // posting.
                        if (this.discussionId == null || this.minSortIndex == null || this.maxSortIndex == null) {
                            return null;
                        }

                        try {
                            // Refetches the whole window with inclusive bounds, so the result
                            // replaces any spliced list.
                            return this.fetch(this.discussionId, this.minSortIndex, false, this.maxSortIndex, false);
                        } catch (SQLException e) {
                            logger.error("Failed to fetch", e);
                            // An empty list is returned on failure, and the listener posts it as
                            // the new value.
                            return List.of();
                        }
                    }),
                    (newValue, oldValue) -> {
                        if (newValue == null) {
                            return;
                        }

                        // A database-driven refetch overwrites postedValue, so later incremental
                        // extensions build on it.
                        this.postedValue = newValue;
                        this.postValue(this.postedValue);
                    }
            );
        }
    }

    // endregion

    // region METHODS

    protected abstract List<T> fetch(Id<Discussion> discussionId, double minSortIndex, boolean minExclusive, double maxSortIndex, boolean maxExclusive) throws SQLException;

    // endregion
}
