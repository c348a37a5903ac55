package io.olvid.windows.messenger.misc.state_pattern;

import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;

import java.util.LinkedList;

public class StackContext<S> extends SimpleContext<S>
{
    /**
     * Used as a stack: push and pop work at index 0, so index 0 is the most recent past state.
     */
    protected final LinkedList<S> statesHistory;
    protected final MutableLiveData<Boolean> isStatesHistoryEmpty;

    public StackContext()
    {
        statesHistory = new LinkedList<>();
        isStatesHistoryEmpty = new MutableLiveData<>(true);
    }

    @Override
    public void pushState(S newState)
    {
        synchronized (statesHistory) {
            // The outgoing state goes onto the history. Null is never stored, so the first push
            // leaves the history empty.
            if (this.currentState != null) {
                statesHistory.push(this.currentState);
                isStatesHistoryEmpty.postValue(false);
            }

            // Revisiting a state rewinds instead of looping. For example, current D with history
            // [C,B,A]: pushing B gives [D,C,B,A], then drops down to B, leaving [A] with B
            // current.
            int idx = statesHistory.indexOf(newState);
            if (idx != -1) {
                statesHistory.subList(0, idx + 1).clear();
            }

            this.currentState = newState;
            currentStateLiveData.postValue(newState);
        }
    }

    /**
     * Try to go to the previous state (the last state that has been pushed)
     * @return true if it's possible to go to the previous state
     */
    public boolean goToPreviousState()
    {
        synchronized (statesHistory) {
            if (!statesHistory.isEmpty()) {
                this.currentState = statesHistory.pop();
                isStatesHistoryEmpty.postValue(statesHistory.isEmpty());
                currentStateLiveData.postValue(this.currentState);
                return true;
            }
            return false;
        }
    }

    /**
     * Push the given state and drop the previous one from the history
     */
    public void replacePreviousState(S newState)
    {
        // The state just moved into history is popped again, so going back skips it.
        synchronized (statesHistory) {
            int sizeBefore = statesHistory.size();
            pushState(newState);
            if (statesHistory.size() > sizeBefore) {
                statesHistory.pop();
                isStatesHistoryEmpty.postValue(statesHistory.isEmpty());
            }
        }
    }

    /**
     * Pops up to and including the target, which becomes current. For example, history [C,B,A]
     * with target B leaves B current and [A] as history.
     */
    public boolean goToPreviousState(S targetState)
    {
        synchronized (statesHistory) {
            int pos = statesHistory.indexOf(targetState);
            if (pos != -1) {
                while (pos >= 0) {
                    this.currentState = statesHistory.pop();
                    pos--;
                }
                isStatesHistoryEmpty.postValue(statesHistory.isEmpty());
                currentStateLiveData.postValue(this.currentState);

                return true;
            }
            return false;
        }
    }

    public int indexOf(S state)
    {
        return statesHistory.indexOf(state);
    }

    public LiveData<Boolean> getIsStatesHistoryEmpty()
    {
        return isStatesHistoryEmpty;
    }

    /**
     * Update the local context state.
     *
     * @param state        The target state to go to
     * @param clearContext If true, and if the target state is not present, clear the context before pushing the target state.
     */
    public void updateLocalContext(S state, boolean clearContext)
    {
        final S current = getCurrentState();

        // Targeting the current state keeps it and its history as they are.
        if (current != null && current.equals(state)) {
            return;
        } else if (!goToPreviousState(state)) {
            if (clearContext) {
                clearContext();
            }

            pushState(state);
        }
    }

    /**
     * Return the history states size
     *
     * @return The history states size
     */
    public int getStackSize()
    {
        return statesHistory.size();
    }

    public void clearContext()
    {
        synchronized (statesHistory) {
            statesHistory.clear();
        }

        currentState = null;
        currentStateLiveData.postValue(null);
        isStatesHistoryEmpty.postValue(true);
    }
}
