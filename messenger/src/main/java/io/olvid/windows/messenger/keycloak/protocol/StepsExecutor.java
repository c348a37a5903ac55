/*
 * Runs a protocol's steps one after another on its own thread and reports to a delegate: once at
 * start, after each successful step, then one of interrupted, failed or succeeded. Steps come from
 * a StepIterator seeded with the first step. A step that returns FAILED or throws ends the run.
 * stopStepExecutor, called from another thread, also ends the run and interrupts the running step.
 * The context is cleared when run ends, whatever the outcome.
 */
package io.olvid.windows.messenger.keycloak.protocol;

import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.StepIterator;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public class StepsExecutor<C extends ProtocolContext, F extends ProtocolContext.FailReason> extends Thread {
	
	private final AppLogger logger = new AppLogger(this.getClass());

	private final C context;
	/**
	 * stopLoop is set both on failure and on stop; interrupted is set only by stopStepExecutor,
	 * which lets run tell the two apart.
	 */
	private final AtomicBoolean stopLoop = new AtomicBoolean(false);
	private final AtomicBoolean interrupted = new AtomicBoolean(false);
	/**
	 * Volatile because stopStepExecutor reads it from the caller's thread.
	 */
	private volatile Optional<AbstractStep<C, F>> currentStep = Optional.empty();
	private final AbstractStep<C, F> firstStep;
	private Optional<AbstractStep<C, F>> failedStep = Optional.empty();
	private final NotificationDelegate<C, F> notificationDelegate;

	public StepsExecutor(C context, AbstractStep<C, F> firstStep, NotificationDelegate<C, F> notificationDelegate) {
		this.context = context;
		this.firstStep = firstStep;
		this.notificationDelegate = notificationDelegate;
	}

	@Override
	public void run() {
		// This check sits outside the try, so a null first step throws before any callback and
		// before clear runs.
		Objects.requireNonNull(this.firstStep);

		try {
		// Construct the iterator with the entry point.
		StepIterator<C, F> stepIterator = new StepIterator<C, F>(this.firstStep);

		this.notificationDelegate.notifyProtocolStarted();

		// Loop over steps until last step is reached.
		stepLoop:
		while (stepIterator.hasNext()) {
			AbstractStep<C, F> step = stepIterator.next();

			// Set before the stop check so that a stop arriving while this step runs can still
			// interrupt it.
			this.currentStep = Optional.of(step);

			if (this.stopLoop.get()) {
				break;
			}

			AbstractStep.Result result;
			try {
				result = step.execute(this.context);
			} catch (Exception e) {
				logger.error("StepsExecutor::run step " + step.getClass() + " threw -- treating as FAILED", e);
				this.stopLoop.set(true);
				this.failedStep = Optional.of(step);
				break;
			}

			/*
			 * Handling loop break or notifications here.
			 */
			switch (result) {
				case FAILED -> {
					this.stopLoop.set(true);
					this.failedStep = Optional.of(step);
					// The label is needed because a plain break inside this switch block would
					// leave only the switch, not the loop.
					break stepLoop;
				}
				case SUCCESS -> {
					this.notificationDelegate.postStepNotification(step);
					continue;
				}
			}

		}

		// Checked before failedStep, so a step that fails because it was interrupted is reported
		// as an interruption, not a failure.
		if (this.interrupted.get()) {
			logger.debug("StepsExecutor::run protocol interrupted context --> %s", this.context.getClass());
			this.notificationDelegate.protocolInterrupted();
			return;
		}

		if (this.failedStep.isPresent()) {
			this.notificationDelegate.stepFailed(this.failedStep.get());
			return;
		}

		this.notificationDelegate.protocolSucceeded();
		} finally {
			// Always wipe sensitive context fields once the protocol has stopped
			// (success, failure, or thrown exception).
			try {
				// In the finally block, clear runs on success, failure and interruption, and even
				// when a delegate callback throws; an error from clear is logged, not rethrown.
				this.context.clear();
			} catch (Exception e) {
				logger.error("StepsExecutor::run context.clear() threw", e);
			}
		}
	}

	public void stopStepExecutor() {
		// interrupted is set before stopLoop, so once the loop sees stopLoop, the interrupted
		// check after the loop already holds.
		this.interrupted.set(true);
		this.stopLoop.set(true);
		this.currentStep.ifPresent(e-> e.interrupt());
	}
}
