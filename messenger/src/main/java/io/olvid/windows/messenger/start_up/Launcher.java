/*
 * Keeps to one running instance per data directory by using a port file in the data directory and
 * locks on it as the signal that an instance is live. When no other process holds a lock on the
 * file, this process passes the channel to AppRuntimeHelper.initiateTcpServerAndSavePort, keeps a
 * shared lock for its whole lifetime and launches the JavaFX application. Otherwise it sends its
 * link, or a bare NONE message, to the port read from the file and exits without a UI. Once the UI
 * returns, stopSequence shuts background services down before System.exit.
 */
package io.olvid.windows.messenger.start_up;

import io.olvid.windows.messenger.FXApp;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.fx.notifications.NotificationCenter;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.io.IOUtils;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.OpenOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Application;

public class Launcher {

    /**
     * Shared lock held for the life of this instance; while it is held, another launcher's
     * exclusive tryLock on the port file returns null, which is how that launcher detects a
     * running instance.
     */
    static FileLock longTermLock;
    /**
     * READ is required to take a shared lock on the channel and WRITE to take an exclusive one,
     * and both kinds are taken below.
     */
    static OpenOption[] rwOpt = new OpenOption[]{StandardOpenOption.READ, StandardOpenOption.WRITE};

    public static void main(String[] args) {

        // Runs before any AppRuntimeHelper constant is read below, including the data directory
        // path used for the port file.
        AppRuntimeHelper.initializeStaticConstants();
        final AppLogger appLogger = new AppLogger(Launcher.class);

        appLogger.info("Launcher::main() args : " + Arrays.toString(args));

        final OlvidArgs olvidArgs = PicocliArgsParser.parse(args);

        final String linkArg = olvidArgs.link().orElse(null);
        // NONE when no link was given, otherwise whatever getArgType returns for the link.
        final TcpServerNC.TcpMessageNotificationEnumType argType = olvidArgs.link()
                .map(AppRuntimeHelper::getArgType)
                .orElse(TcpServerNC.TcpMessageNotificationEnumType.NONE);

        boolean startNeeded = true;

        File portFile = new File(AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH + File.separator + AppRuntimeHelper.PORT_FILE);

        if (!portFile.exists()){
            appLogger.debug("Launcher::main() port file doesn't exist");
            portFile = IOUtils.createFileIfNotExist(portFile);
            // If the file cannot be created, no lock is taken and startNeeded stays true, so the
            // UI still starts.
            if (portFile != null){
                try {
                    FileChannel fc = FileChannel.open(portFile.toPath(), rwOpt);
                    // The exclusive lock covers starting the server and storing the port; it is
                    // released and downgraded to the shared long-term lock just below.
                    FileLock fileLock = fc.tryLock(0L, Long.MAX_VALUE, false);
                    if (fileLock != null) {
                        if (! AppRuntimeHelper.initiateTcpServerAndSavePort(fc)){
                            appLogger.warning("Couldn't start tcp server.....");
                        }
                        fileLock.close();
                    }
                    longTermLock = fc.tryLock(0L, Long.MAX_VALUE, true);
                    if (longTermLock == null){
                        // Caught below, which logs and returns from main without launching the UI
                        // or calling System.exit.
                        throw new IOException("can't get Long term lock");
                    }
                } catch (IOException ioException) {
                    AppLogger.e("Can't open newly created file...this is bad", ioException);
                    return;
                }
            }
        } else {
            appLogger.info("Launcher::main() PORT FILE EXISTS");
            startNeeded = readPortAndWriteArgsToSocket(portFile, linkArg,argType);
        }

        appLogger.info("CHECK IF WE NEED TO START UI startNeeded  --> " + startNeeded);

        if (startNeeded) {
            appLogger.info("Starting UI....");
            final List<String> cleanArgsList = new ArrayList<>();
            if (olvidArgs.background()) {
                cleanArgsList.add("--background");
            }
            // UNKNOWN links are dropped, so FXApp receives at most the background flag and a link
            // of a recognised or NONE type.
            if (argType != TcpServerNC.TcpMessageNotificationEnumType.UNKNOWN) {
                olvidArgs.link().ifPresent(cleanArgsList::add);
            }
            // Blocks until the JavaFX application exits, so stopSequence runs only after the UI
            // has closed.
            Application.launch(FXApp.class, cleanArgsList.toArray(new String[0]));
            stopSequence();
        }
        // Reached by a launcher that handed its link to a running instance as well as by one whose
        // UI has closed.
        System.exit(0);
    }


    private static void stopSequence() {
        AppLogger.i("Start stop sequence");

        AppRuntimeHelper.closeBackgroundComponents();

        // Checked for null because the TCP server may never have been started, for example when
        // this process failed to create the port file.
        if (NCRegistry.getTCPServerNC() != null) {
            NCRegistry.getTCPServerNC().stopCenter();
            AppLogger.i("Stopped TCP Server");
        }
        EngineWrapper.getInstance().clearEngine();
        DbManager.clearConnections();
        KeycloakManager.stop();
        AsyncTaskExecutor.shutdownNow();
        NotificationCenter.getInstance().removeTrayIcon();

        AppLogger.i("Stopped UI background services");
    }


    /**
     * Returns true only when no process held any lock on the file and this process started the TCP
     * server itself. Otherwise it forwards the link to the running instance and returns false; an
     * IOException also yields false.
     */
    private static boolean readPortAndWriteArgsToSocket(File portFile, String linkArg,
                                                        TcpServerNC.TcpMessageNotificationEnumType argType) {
        boolean startNeeded = false;
        try {
            FileChannel fc = FileChannel.open(portFile.toPath(), rwOpt);
            FileLock fileLock = fc.tryLock(0L, Long.MAX_VALUE, false);
            // The exclusive lock fails while any other process holds a lock, normally a running
            // instance's shared long-term lock.
            if (fileLock == null){
                fileLock = fc.tryLock(0L, Long.MAX_VALUE, true);
                // A null here means another process holds an exclusive lock; nothing is sent and
                // false is returned.
                if (fileLock != null){
                    byte[] portBytes  = new byte[2];
                    // The port is stored as two bytes; ByteBuffer reads them big-endian, so 0x1F
                    // 0x90 becomes 8080.
                    if (IOUtils.bulletProofRead(fc, portBytes, 0, portBytes.length) == portBytes.length) {
                        ByteBuffer byteBuffer = ByteBuffer.wrap(portBytes);
                        fileLock.close();
                        TcpServerNC.TcpMessage tcpMessage = null;

                        // Any other type, such as UNKNOWN, leaves tcpMessage null; nothing is
                        // sent, yet false is still returned, so no second UI starts.
                        switch (argType) {
                            case NONE -> tcpMessage = new TcpServerNC.TcpMessage(argType.messageId);
                            case CONFIGURATION_URI, KEYCLOAK_AUTHENTICATION_REDIRECT_URI, INVITATION_URI ->
                                    tcpMessage = new TcpServerNC.TcpMessage(argType.messageId, linkArg);
                        }
                        if (tcpMessage != null){
                            if (!AppRuntimeHelper.writeArgToClientSocket(byteBuffer.getShort(), tcpMessage)) {
                                AppLogger.w("Launcher::readPortAndWriteArgsToSocket Couldn't write arg with tcp client...");
                            }
                        }
                    } else {
                        throw new IOException("Something went wrong reading port file");
                    }
                }
            } else {
                // The file exists but nobody holds it, as when it was left behind by an instance
                // that has exited.
                AppLogger.w("Launcher::readPortAndWriteArgsToSocket Application is not running... start up needed....");
                if (AppRuntimeHelper.initiateTcpServerAndSavePort(fc)){
                    fileLock.close();
                    longTermLock = fc.tryLock(0L, Long.MAX_VALUE, true);
                    startNeeded = true;
                }
                else {
                    AppLogger.w("Couldn't start tcp server...");
                }
            }
        } catch (IOException ioException) {
            AppLogger.e("Couldn't create port file accessor even though it exists...this is bad", ioException);
        }
        return startNeeded;
    }


}
