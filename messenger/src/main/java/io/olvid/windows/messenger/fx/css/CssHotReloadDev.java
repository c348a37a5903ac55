/*
 * Keeps a development copy of one stylesheet live on a JavaFX scene or on a single view root.
 * start spawns a background thread that copies the source file to the hot file and installs the
 * hot file's URL. The thread then watches the source's directory, and on each event for that file
 * name it waits for the file to settle, copies it again and re-adds the URL on the JavaFX thread
 * so the sheet is parsed again. Each call to start spawns a separate watcher thread.
 * lastReloadAtMs is the only state shared between iterations.
 */
package io.olvid.windows.messenger.fx.css;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.FileTime;
import java.time.LocalTime;
import java.util.concurrent.atomic.AtomicLong;

import javafx.scene.Parent;
import javafx.scene.Scene;

/**
 * Dev-only CSS hot-reloader:
 * Watches a SOURCE css file in src/main/resources, copies it to a HOT css file,
 * then reloads stylesheets on a Scene or on a specific root view.
 */
public final class CssHotReloadDev {

    private final Path srcCssFile;
    private final Path hotCssFile;
    private final Scene scene;
    /**
     * Chooses the mode for the whole lifetime: null installs the sheet on the scene, non-null
     * installs it only on this root.
     */
    private final Parent viewRoot; // null => global scene CSS

    /**
     * Starts at 0, so the first matching event always passes the debounce check unless debounceMs
     * is larger than the current epoch time.
     */
    private final AtomicLong lastReloadAtMs = new AtomicLong(0);
    private final long debounceMs;

    private CssHotReloadDev(Path srcCssFile, Path hotCssFile, Scene scene, Parent viewRoot, long debounceMs) {
        // Absolute normalized paths keep getParent non-null for a bare name such as "styles.css",
        // which the directory watch depends on.
        this.srcCssFile = srcCssFile.toAbsolutePath().normalize();
        this.hotCssFile = hotCssFile.toAbsolutePath().normalize();
        this.scene = scene;
        this.viewRoot = viewRoot;
        this.debounceMs = debounceMs;
    }

    public static CssHotReloadDev forScene(Path srcCssFile, Path hotCssFile, Scene scene, long debounceMs) {
        return new CssHotReloadDev(srcCssFile, hotCssFile, scene, null, debounceMs);
    }

    public static CssHotReloadDev forView(Path srcCssFile, Path hotCssFile, Scene scene, Parent viewRoot, long debounceMs) {
        return new CssHotReloadDev(srcCssFile, hotCssFile, scene, viewRoot, debounceMs);
    }

    public void start() {
        Thread t = new Thread(() -> {
            log("Starting CSS hot reload");
            log("user.dir     = " + System.getProperty("user.dir"));
            log("srcCssFile   = " + srcCssFile);
            log("hotCssFile   = " + hotCssFile);

            if (!Files.exists(srcCssFile)) {
                logErr("Source CSS not found, aborting: " + srcCssFile);
                return;
            }

            // A WatchService can only watch directories, so events for the whole folder arrive and
            // are filtered by file name below.
            Path dir = srcCssFile.getParent();
            if (dir == null || !Files.isDirectory(dir)) {
                logErr("Source CSS parent dir not found, aborting: " + dir);
                return;
            }

            try {
                // The hot file must exist before its URL is installed, or the first stylesheet
                // load would find nothing.
                copyToHotFile();
            } catch (IOException | InterruptedException e) {
                logErr("Initial copy failed: " + e.getMessage());
                return;
            }

            // IMPORTANT: en mode Scene, retire l'URL styles.css du Scene et y installe la hot CSS;
            // en mode vue, installe la hot CSS sur la racine de la vue uniquement
            if (viewRoot == null) {
                CssReloader.ensureUsingOnly(scene, hotCssFile);
            } else {
                CssReloader.reloadOnRoot(scene, viewRoot, hotCssFile);
            }

            try (WatchService ws = FileSystems.getDefault().newWatchService()) {
                dir.register(ws,
                        StandardWatchEventKinds.ENTRY_CREATE,
                        StandardWatchEventKinds.ENTRY_MODIFY,
                        StandardWatchEventKinds.ENTRY_DELETE);

                log("Watching dir = " + dir);

                while (!Thread.currentThread().isInterrupted()) {
                    // Blocks until events arrive; an interrupt here exits through the outer
                    // InterruptedException handler, and try-with-resources closes the service.
                    WatchKey key = ws.take();

                    boolean shouldReload = false;

                    for (WatchEvent<?> evt : key.pollEvents()) {
                        WatchEvent.Kind<?> kind = evt.kind();
                        if (kind == StandardWatchEventKinds.OVERFLOW) {
                            log("OVERFLOW event received");
                            continue;
                        }

                        // The context is relative to the watched directory, so only the file name
                        // can be compared.
                        Path rel = (Path) evt.context();
                        if (rel == null) continue;

                        String fileName = rel.getFileName().toString();
                        // Writes to the hot file raise events in the same folder when both files
                        // share it; this name check keeps those writes from triggering another
                        // reload.
                        if (!fileName.equals(srcCssFile.getFileName().toString())) continue;

                        log("Event: " + kind.name() + " -> " + rel);
                        // Several matching events in one key collapse into a single reload.
                        shouldReload = true;
                    }

                    if (shouldReload) {
                        long now = System.currentTimeMillis();
                        long prev = lastReloadAtMs.get();

                        // With debounceMs 250, a previous reload at 1000 and now 1200, the gap of
                        // 200 is under 250, so the event is dropped and no later reload is
                        // scheduled for it.
                        if (now - prev < debounceMs || !lastReloadAtMs.compareAndSet(prev, now)) {
                            log("Debounced reload");
                        } else {
                            try {
                                // Polls every 60 ms for up to 800 ms so an editor's partial write
                                // is not copied.
                                waitUntilStable(srcCssFile, 800, 60);
                                copyToHotFile();

                                byte[] bytes = Files.readAllBytes(hotCssFile);
                                // The size and hash in the log show whether the copied content
                                // actually changed.
                                log("Hot CSS bytes=" + bytes.length + ", hash=" + shortHash(bytes));

                                if (viewRoot == null) {
                                    CssReloader.reloadOnScene(scene, hotCssFile);
                                } else {
                                    CssReloader.reloadOnRoot(scene, viewRoot, hotCssFile);
                                }

                                log("Reload done");
                            } catch (InterruptedException ie) {
                                log("Interrupted, stopping watcher");
                                break;
                            } catch (IOException ioe) {
                                logErr("Copy/reload failed: " + ioe.getMessage());
                            }
                        }
                    }

                    // Re-arms the key for the next events; false means the directory can no longer
                    // be watched.
                    if (!key.reset()) {
                        logErr("WatchKey invalid, stopping watcher");
                        break;
                    }
                }
            } catch (InterruptedException e) {
                log("Watcher interrupted, exiting");
            } catch (IOException e) {
                logErr("IOException: " + e.getMessage());
            }
        }, "css-hot-reload-dev");

        // Daemon, so the watcher never keeps the JVM alive at exit.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Reads the source once, then tries the write up to 12 times with sleeps of 30, 60, …, 360 ms
     * (2340 ms in all). After the twelfth failure it rethrows the last error. A failed read
     * propagates at once.
     */
    private void copyToHotFile() throws IOException, InterruptedException {
        Path parent = hotCssFile.getParent();
        if (parent != null) Files.createDirectories(parent);

        byte[] data = Files.readAllBytes(srcCssFile);

        IOException last = null;
        for (int attempt = 1; attempt <= 12; attempt++) {
            try {
                Files.write(
                        hotCssFile,
                        data,
                        StandardOpenOption.CREATE,
                        StandardOpenOption.TRUNCATE_EXISTING,
                        StandardOpenOption.WRITE
                );
                return;
            } catch (IOException ex) {
                last = ex;
                try {
                    Thread.sleep(30L * attempt);
                } catch (InterruptedException ie) {
                    throw ie;
                }
            }
        }
        throw last;
    }

    /**
     * Returns once two consecutive polls see the same non-zero size and modification time.
     * Otherwise it returns quietly after maxWaitMs. Sizes 120 then 120 with an equal time return
     * on the second poll. An empty file never counts as stable. Read errors are skipped, since the
     * file can briefly vanish while it is being saved.
     */
    private static void waitUntilStable(Path file, int maxWaitMs, int pollMs) throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastSize = -1;
        FileTime lastTime = null;

        while ((System.currentTimeMillis() - start) < maxWaitMs) {
            try {
                long size = Files.size(file);
                FileTime time = Files.getLastModifiedTime(file);

                if (size > 0 && size == lastSize && time.equals(lastTime)) {
                    return;
                }

                lastSize = size;
                lastTime = time;
            } catch (IOException ignored) {}

            Thread.sleep(pollMs);
        }
    }

    private static String shortHash(byte[] bytes) {
        int h = 1;
        // Seed 1 and factor 31, the same formula as Arrays.hashCode, give a short hex tag for
        // telling versions apart in the log.
        for (byte b : bytes) h = 31 * h + b;
        return Integer.toHexString(h);
    }

    private static void log(String msg) {
        System.out.println("[CSS][DEV][" + LocalTime.now() + "] " + msg);
    }

    private static void logErr(String msg) {
        System.err.println("[CSS][DEV][" + LocalTime.now() + "] " + msg);
    }
}
