/*
 * Tracks navigation through nested flows. flowHistory lists the flows in the order they were
 * entered, with the last as the current flow. contextMap keeps, for each flow, a StackContext
 * holding its current state and earlier states. pushState checks each move against the current
 * state's next steps, then pushes into the current flow or opens a new one. goToPreviousState
 * steps back within a flow and then out of it. Each change is posted to a live data as a
 * flow-and-state pair.
 */
package io.olvid.windows.messenger.misc.state_pattern;

import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.misc.Either;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * [FlowStackContext] is designed to manage a stack of flows and let the user to navigate through the stack.
 * A flow is just a collection of different states, a flow simply allows to be called from another one.
 */
public class FlowStackContext<F extends IFlow<F>>
{
    /**
     * Value posted to observers: the flow and the state now current in it.
     */
    public record State<F extends IFlow<F>>(F flow, IFlowState<F, ?> state)
    {

    }
    /**
     * Flows in entry order. getCurrentFlow reads the last element, so it throws
     * NoSuchElementException while the list is empty.
     */
    protected final LinkedList<F> flowHistory;

    /**
     * Used to save per-flow state contexts to navigate through each flow back and forth
     */
    protected final Map<F, StackContext<IFlowState<F, ?>>> contextMap;

    private final MutableLiveData<State<F>> currentSubFlowStateLiveData;

    public FlowStackContext()
    {
        flowHistory = new LinkedList<>();
        contextMap = new HashMap<>();

        currentSubFlowStateLiveData = new MutableLiveData<>();
    }

    /**
     * A move inside the current flow must go to a different state that the current state lists as
     * an Either.right next step.
     */
    private void checkTransition(IFlowState<F, ?> current, IFlowState<F, ?> nextState)
    {
        if (current.equals(nextState) || !current.getNextSteps().contains(Either.right(nextState))) {
            throw new IllegalStateException();
        }
    }

    /**
     * Entering another flow is allowed only when the current state lists that flow as an
     * Either.left next step.
     */
    private void checkTransition(IFlowState<F, ?> current, F nextFlow)
    {
        if (!current.getNextSteps().contains(Either.left(nextFlow))) {
            throw new IllegalStateException();
        }
    }

    private void checkState(F flow, IFlowState<F, ?> nextState)
    {
        if (!flow.getStates().contains(nextState)) {
            throw new IllegalStateException();
        }
    }

    private void newFlow(F flow, IFlowState<F, ?> state)
    {
        checkState(flow, state);

        // If the flow is already in the history, it is appended again and its earlier context is
        // replaced by this new one.
        flowHistory.add(flow);
        StackContext<IFlowState<F, ?>> context = new StackContext<>();
        contextMap.put(flow, context);
        context.pushState(state);
    }

    public synchronized void pushState(F flow, IFlowState<F, ?> state)
    {
        Objects.requireNonNull(flow);
        Objects.requireNonNull(state);
        // The very first push opens the first flow with no transition check; only membership of
        // the state in the flow is checked.
        if (flowHistory.isEmpty()) {
            newFlow(flow, state);
        } else {
            F currentFlow = getCurrentFlow();
            IFlowState<F, ?> currentState = getCurrentState();
            if (currentFlow.equals(flow)) {
                checkTransition(currentState, state);
                StackContext<IFlowState<F, ?>> currentContext = getCurrentContext();
                currentContext.pushState(state);
            } else {
                checkTransition(currentState, flow);
                newFlow(flow, state);
            }
        }

        // The update is posted only after the stacks have changed, so an invalid move throws and
        // posts nothing.
        currentSubFlowStateLiveData.postValue(new State<>(flow, state));
    }

    public synchronized boolean goToPreviousState()
    {
        if (flowHistory.isEmpty()) {
            return false;
        }
        StackContext<IFlowState<F, ?>> context = getCurrentContext();
        IFlowState<F, ?> state = context.getCurrentState();

        // A current state whose hasPrevious is false blocks going back, even when earlier states
        // exist.
        if (state == null || !state.hasPrevious()) {
            return false;
        }

        // A stack size of 0 means the current state is the first one of its flow. In that case the
        // whole flow is left, unless it is the only flow.
        if (context.getStackSize() == 0) {
            if (flowHistory.size() == 1) {
                return false;
            } else {
                F flow = flowHistory.pollLast();

                contextMap.remove(flow);
            }
        } else {
            if (!context.goToPreviousState()) {
                throw new IllegalStateException("Cannot go to previous state");
            }
        }

        currentSubFlowStateLiveData.postValue(new State<>(getCurrentFlow(), getCurrentState()));

        return true;
    }

    public synchronized int getCurrentPosition()
    {
        int position = 0;

        for (StackContext<IFlowState<F, ?>> context : contextMap.values()) {
            position += (context.getStackSize() + 1);
        }

        // Sums stack size plus one for each flow's current state, then returns a zero-based
        // position. For example, a flow with 2 past states and a flow with 0 give 3 + 1 - 1 = 3.
        // An empty context gives -1.
        return position - 1;
    }

    /**
     * Marks the current flow's past states and every entered flow as visited, so the count from
     * the current state never walks back into them.
     */
    public synchronized int getMaxRemainingSteps() {
        StackContext<IFlowState<F, ?>> currentFlowContext = contextMap.get(getCurrentFlow());
        final List<Either<F, ?>> list = new ArrayList<>();

        for (IFlowState<F, ?> pastState : currentFlowContext.statesHistory) {
            list.add(Either.right(pastState));
        }

        for (F iFlow : flowHistory) {
            list.add(Either.left(iFlow));
        }

        return getCurrentState().getMaxRemainingSteps(list);
    }

    public LiveData<State<F>> getCurrentStateLiveData()
    {
        return currentSubFlowStateLiveData;
    }

    public synchronized void clearContext()
    {
        flowHistory.clear();
        contextMap.clear();

        // Posting null tells observers that no flow or state is active.
        currentSubFlowStateLiveData.postValue(null);
    }

    public synchronized F getCurrentFlow()
    {
        return flowHistory.getLast();
    }

    private synchronized StackContext<IFlowState<F, ?>> getCurrentContext()
    {
        F currentFlow = getCurrentFlow();
        return contextMap.get(currentFlow);
    }

    public synchronized IFlowState<F, ?> getCurrentState()
    {
        return getCurrentContext().getCurrentState();
    }
}
