/*
 * Holds a single current state of type S and publishes each pushed state through live data. It
 * keeps no history and does no locking.
 */
package io.olvid.windows.messenger.misc.state_pattern;

import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;

public class SimpleContext<S>
{
    protected final MutableLiveData<S> currentStateLiveData;
    /**
     * Stays null until the first push.
     */
    protected S currentState;

    public SimpleContext()
    {
        currentStateLiveData = new MutableLiveData<>();
        currentState = null;
    }

    public void pushState(S currentState)
    {
        this.currentState = currentState;

        currentStateLiveData.postValue(currentState);
    }

    public LiveData<S> getCurrentStateLiveData()
    {
        return currentStateLiveData;
    }

    public S getCurrentState()
    {
        return currentState;
    }
}
