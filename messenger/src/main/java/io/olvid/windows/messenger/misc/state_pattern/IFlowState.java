package io.olvid.windows.messenger.misc.state_pattern;

import io.olvid.windows.messenger.misc.Either;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface to represent a FlowState, a state is a point in flow context.
 * A state has next steps to go to.
 * @param <F> Represent the flow type
 * @param <T> Represent the state type
 */
public interface IFlowState<F extends IFlow<F>, T extends IFlowState<F, T>>
{

    /**
     * Function to get all possible next steps
     * @return The possible next steps
     */
    List<Either<F, T>> getNextSteps();

    /**
     * Function to check if the current state has a previous step
     * @return True if the current state has a previous step
     */
    boolean hasPrevious();


    /**
     * Return true if the other flows should be counted as Remaining steps or not
     * @return True if the other flows should be counted as Remaining steps or not
     */
    default boolean countSubFlowsAsRemainingSteps()
    {
        return true;
    }

    /**
     * Function that returns the maximum number of steps possible to go through the flow
     * The given [visitedSteps] is used to avoid looping.
     * @param visitedSteps the already visited steps
     * @return The maximum number of steps possible to go through the flow
     */
    default int getMaxRemainingSteps(List<Either<F, ?>> visitedSteps)
    {
        // Length of the longest path through unvisited states. A next flow counts 1, or 0 if
        // countSubFlowsAsRemainingSteps is false, and is not followed. Each branch gets its own
        // copy of visited, so cycles stop without hiding siblings' paths. For example, A→B→C with
        // nothing after C gives 2 from A.
        return getNonLoopingNextSteps(visitedSteps)
                .stream()
                .map((e) -> {
                    if (e.isLeft()) {
                        return countSubFlowsAsRemainingSteps() ? 1 : 0;
                    } else {
                        if (!visitedSteps.contains(e)) {
                            List<Either<F, ?>> branchVisitedSteps = new ArrayList<>(visitedSteps);
                            branchVisitedSteps.add(e);
                            return 1 + e.getRight().getMaxRemainingSteps(branchVisitedSteps);
                        } else {
                            return 0;
                        }
                    }
                }).max(Integer::compareTo)
                .orElse(0);
    }

    /**
     * Keeps the order of getNextSteps. Matching against visited relies on Either equality.
     */
    default List<Either<F, T>> getNonLoopingNextSteps(List<Either<F, ?>> visitedSteps)
    {
        List<Either<F, T>> nextSteps = getNextSteps();

        List<Either<F, T>> list = new ArrayList<>();

        for (Either<F, T> nextStep : nextSteps) {
            if (!visitedSteps.contains(nextStep)) {
                list.add(nextStep);
            }
        }

        return list;
    }
}
