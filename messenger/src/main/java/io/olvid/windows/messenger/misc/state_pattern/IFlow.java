package io.olvid.windows.messenger.misc.state_pattern;

import java.util.List;

/**
 * Interface to represent a flow, which is a collection (list) of different IFlowStates
 * @param <T> Represent the flow type
 */
public interface IFlow<T extends IFlow<T>>
{
    /**
     * Function to get the flow states
     * @return The state list [IFlowState]
     */
    List<IFlowState<T, ?>> getStates();
}
