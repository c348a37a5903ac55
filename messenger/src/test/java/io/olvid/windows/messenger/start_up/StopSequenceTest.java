/*
 * Calls Launcher's private static stopSequence by reflection, after setting up what it shuts down:
 * the headless app, the NotificationCenter and a TCP server whose port is saved in a temporary
 * file. Afterwards the server must no longer take a message and the background executor must
 * reject new tasks.
 */
package io.olvid.windows.messenger.start_up;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.notifications.NotificationCenter;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.RejectedExecutionException;

import static org.junit.jupiter.api.Assertions.*;

/** Quit: the stop sequence Launcher runs once the window toolkit has ended. */
class StopSequenceTest {
    @Test
    void theStopSequenceClosesTheTcpServerAndTheBackgroundExecutor() throws Exception {
        TestApp.startHeadless();
        NotificationCenter.getInstance(); // the windowed start creates it during initialisation
        // A temporary file stands in for the data-directory port file; it is deleted when the JVM
        // exits.
        File portFile = File.createTempFile("port", null);
        portFile.deleteOnExit();
        assertTrue(AppRuntimeHelper.initiateTcpServerAndSavePort(FileChannel.open(portFile.toPath(), StandardOpenOption.WRITE)));
        short port = (short) NCRegistry.getTCPServerNC().getPort();
        // The NONE message carries no data; sending it before the stop shows the server answers,
        // so a later false comes from the stop.
        TcpServerNC.TcpMessage refocus = new TcpServerNC.TcpMessage(TcpServerNC.TcpMessageNotificationEnumType.NONE.messageId);
        assertTrue(AppRuntimeHelper.writeArgToClientSocket(port, refocus));

        Method stopSequence = Launcher.class.getDeclaredMethod("stopSequence");
        // setAccessible is needed because stopSequence is private; invoke gets null as its target
        // because the method is static.
        stopSequence.setAccessible(true);
        stopSequence.invoke(null);

        assertFalse(AppRuntimeHelper.writeArgToClientSocket(port, refocus), "a later start finds no running program");
        // An executor that has been shut down rejects new tasks with RejectedExecutionException.
        assertThrows(RejectedExecutionException.class, () -> AsyncTaskExecutor.submitTask(() -> {}));
    }
}
