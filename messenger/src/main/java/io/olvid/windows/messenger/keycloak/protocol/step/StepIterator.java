/*
 * Walks a step chain lazily: each call to next asks the current step for its successor, so
 * successors are read only when they are needed.
 */
package io.olvid.windows.messenger.keycloak.protocol.step;

import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;

import java.util.Iterator;

public class StepIterator<Context extends ProtocolContext, FailReason extends ProtocolContext.FailReason> implements Iterator<AbstractStep<Context, FailReason>> {

    /**
     * Null means iteration has not started; if next throws, it is null again and a later walk
     * restarts at firstStep.
     */
    AbstractStep<Context, FailReason> currentStep;

    final AbstractStep<Context, FailReason> firstStep;

    public StepIterator (AbstractStep<Context, FailReason> initialStep) {
        this.firstStep = initialStep;
    }

    @Override
    public boolean hasNext() {
        if (this.currentStep == null) {
            return this.firstStep != null;
        } else {
            // next calls getNextStep again instead of reusing this answer, so a step must return
            // the same successor both times.
            return this.currentStep.getNextStep() != null;
        }
    }

    @Override
    public AbstractStep<Context, FailReason> next() {
        if (this.currentStep == null) {
            this.currentStep = this.firstStep;
        } else {
            this.currentStep = this.currentStep.getNextStep();
        }
        if (this.currentStep == null) {
            // Raised instead of NoSuchElementException; for a chain A→B→null, a third call to next
            // throws.
            throw new IllegalStateException("StepIterator::next no steps to execute left");
        }
        return this.currentStep;
    }
}
