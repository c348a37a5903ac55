/*
 * An Executor that queues Runnables and runs them in batches on the next JavaFX animation frame,
 * starting its AnimationTimer when work arrives and stopping it once a frame leaves the queue
 * empty.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

import javafx.animation.AnimationTimer;

import org.jetbrains.annotations.NotNull;

public class UIUpdater implements Executor {
    final Queue<Runnable> updateTasks = new LinkedList<>();
    final AnimationTimer animationTimer = new AnimationTimer() {
        @Override
        public void handle(long now) {
            AppLogger.t("UIUpdater::handle");
            final List<Runnable> tmp;
            synchronized (updateTasks) {
                // Snapshot and clear under the lock, then run outside it, so a task may call
                // addTask without blocking; such tasks wait for the next frame.
                tmp = new ArrayList<>(updateTasks);
                updateTasks.clear();
            }
            for (Runnable task : tmp) {
                // A failing task is logged and the rest of the batch still runs.
                try {
                    task.run();
                } catch (Exception e) {
                    AppLogger.e("Something went wrong while performing UI update....", e);
                }
            }
            // Shares the lock with addTask, so a task queued during the batch keeps the timer
            // running instead of being stranded.
            synchronized (updateTasks) {
                if (updateTasks.isEmpty()) {
                    this.stop();
                }
            }
            AppLogger.t("UIUpdater::end");
        }
    };

    public void addTask(Runnable task) {
        synchronized (updateTasks) {
            updateTasks.add(task);
            animationTimer.start();
        }
    }

    @Override
    public void execute(@NotNull Runnable command) {
        this.addTask(command);
    }
}
