/*
 * Publishes the value of an inner live data that a function picks from each source value,
 * switching to a new inner live data whenever the source changes. Subscriptions to the source and
 * to the current inner live data exist only while at least one listener is registered. They are
 * attached on the first addListener and detached when the last listener goes away.
 */
package io.olvid.windows.messenger.livedata;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public class SwitchMapLiveData<SourceDataType, DestinationDataType> extends MutableLiveData<DestinationDataType> implements LiveDataListener<SourceDataType> {
    protected final LiveData<SourceDataType> sourceLiveData;
    private final Function<SourceDataType, LiveData<DestinationDataType>> switchMapFunction;
    private LiveData<DestinationDataType> currentLiveData;

    private final LiveDataListener<DestinationDataType> internalListener = this::internalOnChange;

    /**
     * True while this object listens to the source and to the current inner live data.
     */
    private boolean isPlugged = false;

    // The diff method may be provided, otherwise a simple equals is called on the object.
    private Optional<BiFunction<SourceDataType, SourceDataType, Boolean>> sourceDataDiffMethod = Optional.empty();

    /**
     * The diff function must return true when two source values count as the same, which keeps the
     * current inner live data.
     */
    public SwitchMapLiveData(LiveData<SourceDataType> sourceLiveData, Function<SourceDataType, LiveData<DestinationDataType>> switchMapFunction, BiFunction<SourceDataType, SourceDataType, Boolean> sourceDataDiffMethod) {
        this.sourceLiveData = sourceLiveData;
        this.switchMapFunction = switchMapFunction;
        this.currentLiveData = null;
        this.sourceDataDiffMethod = Optional.ofNullable(sourceDataDiffMethod);
    }

    /**
     * Without a diff function, Objects.equals decides whether the source changed.
     */
    public SwitchMapLiveData(LiveData<SourceDataType> sourceLiveData, Function<SourceDataType, LiveData<DestinationDataType>> switchMapFunction) {
        this.sourceLiveData = sourceLiveData;
        this.switchMapFunction = switchMapFunction;
        this.currentLiveData = null;
    }

    @Override
    public void addListener(LiveDataListener<DestinationDataType> listener) {
        // Locking on the inherited listener set keeps the plugged state consistent with listener
        // additions and removals.
        synchronized (this.registeredListeners) {
            if (!this.isPlugged) {
                // A null inner live data means no source change has been applied yet; on
                // replugging, the previously chosen inner live data is reattached.
                if (this.currentLiveData != null) {
                    this.currentLiveData.addListener(this.internalListener);
                }
                this.sourceLiveData.addListener(this);
                this.isPlugged = true;
            }
            super.addListener(listener);
        }
    }

    @Override
    public void removeListener(LiveDataListener<DestinationDataType> listener) {
        synchronized (this.registeredListeners) {
            super.removeListener(listener);
            // Dropping the last listener detaches from both source and inner live data, but keeps
            // currentLiveData for a later replug.
            if (this.registeredListeners.isEmpty()) {
                this.unplugSource();
            }
        }
    }

    @Override
    public void removeAllListeners() {
        synchronized (this.registeredListeners) {
            super.removeAllListeners();
            this.unplugSource();
        }
    }

    private void unplugSource() {
        if (this.isPlugged) {
            this.sourceLiveData.removeListener(this);
            if (this.currentLiveData != null) {
                this.currentLiveData.removeListener(this.internalListener);
            }
            this.isPlugged = false;
        }
    }

    @Override
    public void onChange(SourceDataType newValue, SourceDataType oldValue) {
        if (this.sourceDataDiffMethod.isPresent()) {
            this.applyChange(this.sourceDataDiffMethod.get().apply(newValue, oldValue), newValue);
        } else {
            this.applyChange(Objects.equals(newValue, oldValue), newValue);
        }
    }

    private void applyChange(boolean isSourceDataValueTheSame, SourceDataType newValue) {
        // An unchanged source re-posts the current inner value, or null when there is no inner
        // live data.
        if (isSourceDataValueTheSame) {
            // Source unchanged: re-post the value of the current inner live data
            if (this.currentLiveData == null) {
                this.postValue(null);
            } else {
                this.postValue(this.currentLiveData.getValue());
            }
        } else {
            // Detaching the old inner live data first stops its later updates from reaching this
            // object after the switch.
            if (this.currentLiveData != null) {
                this.currentLiveData.removeListener(this.internalListener);
                this.currentLiveData = null;
            }
            this.currentLiveData = this.switchMapFunction.apply(newValue);
            debug(this, "applyChange", "get %s", this.currentLiveData);
            // A null result from the function posts null at once, because no inner updates will
            // follow.
            if (this.currentLiveData != null) {
                this.currentLiveData.addListener(this.internalListener);
            } else {
                this.postValue(null);
            }
        }
    }

    // Forward updates of the current inner live data
    private void internalOnChange(DestinationDataType newValue, DestinationDataType oldValue) {
        this.postValue(newValue);
    }
}
