/*
 * Watches for Super plus an arrow key on X11 and hands the direction to a callback on the JavaFX
 * thread. install starts one daemon thread that opens its own display connection and then polls.
 * On each pass it reads the enabled and focused suppliers, grabs or releases the arrow keys on the
 * root window when that answer changes, and then either handles one pending event or sleeps
 * briefly. uninstall only clears the running flag; the thread notices this on its next pass,
 * releases any grab and closes the display. The grab state lives only inside that thread.
 */
package io.olvid.windows.messenger.fx.scenes_management;

import com.sun.jna.platform.unix.X11;

import io.olvid.windows.messenger.logger.AppLogger;

import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.input.KeyCode;

/**
 * Linux (X11) global keyboard hook using X11 XGrabKey.
 *
 * <p>Grabs Super + arrow keys on the root window while the app is focused and the
 * feature is enabled, with all lock-key combinations (NumLock, CapsLock).
 */
public class LinuxKeyboardHook {

    /**
     * These are bits of the X11 modifier state: 1<<6 is Mod4Mask, 1<<4 is Mod2Mask and 1<<1 is
     * LockMask. A grab matches only the exact mask it was made with.
     */
    private static final int MOD_SUPER    = 1 << 6;   // 64
    private static final int MOD_NUMLOCK  = 1 << 4;   // 16
    private static final int MOD_CAPSLOCK = 1 << 1;   // 2

    /** X11 GrabModeAsync: pointer/keyboard events are delivered as normal. */
    private static final int GRAB_ASYNC   = 1;

    /** X11 event type for a key press. */
    private static final int KEY_PRESS    = 2;

    /**
     * Keysyms for the four arrow keys. They are turned into this server's keycodes once the
     * display is open.
     */
    private static final long XK_LEFT     = 0xff51;
    private static final long XK_UP       = 0xff52;
    private static final long XK_RIGHT    = 0xff53;
    private static final long XK_DOWN     = 0xff54;

    /**
     * All four lock-key modifier combinations to grab.
     * NumLock (Mod2) and CapsLock (Lock) are grabbed separately because X11
     * does not match them automatically.
     */
    private static final int[] MOD_COMBOS = {
            MOD_SUPER,
            MOD_SUPER | MOD_NUMLOCK,
            MOD_SUPER | MOD_CAPSLOCK,
            MOD_SUPER | MOD_NUMLOCK | MOD_CAPSLOCK
    };

    public interface Callback {
        void onMetaArrow(KeyCode arrowKey);
    }

    private final Callback callback;
    private final BooleanSupplier isFocused;
    private final BooleanSupplier isEnabled;

    /**
     * Written by uninstall on another thread and read by the loop on each pass, hence volatile.
     */
    private volatile boolean running;

    public LinuxKeyboardHook(Callback callback, BooleanSupplier isFocused, BooleanSupplier isEnabled) {
        this.callback   = callback;
        this.isFocused  = isFocused;
        this.isEnabled  = isEnabled;
    }

    public void install() {
        Thread t = new Thread(() -> {
            // A null name opens the display given by the environment. If that fails, the thread
            // ends and no keys are ever grabbed.
            X11.Display display = X11.INSTANCE.XOpenDisplay(null);
            if (display == null) {
                return;
            }

            try {
                X11.Window root = X11.INSTANCE.XDefaultRootWindow(display);

                // The keycode comes back as a signed byte. Masking it gives a value from 0 to 255,
                // so keycodes above 127 still compare equal to the event's keycode.
                int kcLeft  = X11.INSTANCE.XKeysymToKeycode(display, new X11.KeySym(XK_LEFT))  & 0xFF;
                int kcRight = X11.INSTANCE.XKeysymToKeycode(display, new X11.KeySym(XK_RIGHT)) & 0xFF;
                int kcUp    = X11.INSTANCE.XKeysymToKeycode(display, new X11.KeySym(XK_UP))    & 0xFF;
                int kcDown  = X11.INSTANCE.XKeysymToKeycode(display, new X11.KeySym(XK_DOWN))  & 0xFF;

                int[] keycodes = {kcLeft, kcRight, kcUp, kcDown};
                boolean grabbed = false;
                // running is set only after the display has opened, and the loop starts in the
                // not-grabbed state.
                running = true;

                X11.XEvent event = new X11.XEvent();

                while (running) {
                    boolean wantGrab = false;
                    try {
                        wantGrab = isEnabled.getAsBoolean() && isFocused.getAsBoolean();
                    } catch (Exception ignored) {
                        // If a supplier throws, the current grab state is kept rather than
                        // toggled.
                        wantGrab = grabbed;
                    }

                    // Grabs change only on a transition, so the sixteen grab calls happen once per
                    // focus or enable change rather than on every 10 ms pass.
                    if (wantGrab != grabbed) {
                        if (wantGrab) {
                            grabKeys(display, root, keycodes);
                        } else {
                            ungrabKeys(display, root, keycodes);
                        }
                        grabbed = wantGrab;
                    }

                    // XPending does not block, so the loop keeps checking the flag and the
                    // suppliers; when it reports an event, XNextEvent returns that event at once.
                    if (X11.INSTANCE.XPending(display) != 0) {
                        X11.INSTANCE.XNextEvent(display, event);
                        if (event.type == KEY_PRESS) {
                            // The event is a union; setType and read reinterpret its memory as a
                            // key event before the keycode is read.
                            event.setType(X11.XKeyEvent.class);
                            event.read();
                            int kc = event.xkey.keycode;
                            KeyCode dir = null;
                            if      (kc == kcLeft)  dir = KeyCode.LEFT;
                            else if (kc == kcRight) dir = KeyCode.RIGHT;
                            else if (kc == kcUp)    dir = KeyCode.UP;
                            else if (kc == kcDown)  dir = KeyCode.DOWN;

                            // The conditions are checked again at event time, since a press may
                            // have been queued before the grab state caught up.
                            if (dir != null && isFocused.getAsBoolean() && isEnabled.getAsBoolean()) {
                                KeyCode finalDir = dir;
                                Platform.runLater(() -> callback.onMetaArrow(finalDir));
                            }
                        }
                    } else {
                        try {
                            // This is the polling interval when no event is pending. An interrupt
                            // ends the loop and still runs the cleanup below.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }

                // The grab is released here, before the display closes, whether the loop ended
                // through the flag or through an interrupt.
                if (grabbed) {
                    ungrabKeys(display, root, keycodes);
                }
            } catch (Exception ex) {
                AppLogger.e("LinuxKeyboardHook thread terminated unexpectedly", ex);
            } finally {
                // Runs on any exit after the display opened, including the errors logged above.
                X11.INSTANCE.XCloseDisplay(display);
            }
        });

        t.setDaemon(true);
        t.setName("olvid-keyboard-hook");
        t.start();
    }

    /**
     * Grabs every keycode under each of the four modifier masks on the root window, with
     * owner_events 0 and both modes async. XFlush then sends the requests to the server.
     */
    private static void grabKeys(X11.Display display, X11.Window root, int[] keycodes) {
        for (int mods : MOD_COMBOS) {
            for (int kc : keycodes) {
                X11.INSTANCE.XGrabKey(display, kc, mods, root, 0, GRAB_ASYNC, GRAB_ASYNC);
            }
        }
        X11.INSTANCE.XFlush(display);
    }

    private static void ungrabKeys(X11.Display display, X11.Window root, int[] keycodes) {
        for (int mods : MOD_COMBOS) {
            for (int kc : keycodes) {
                X11.INSTANCE.XUngrabKey(display, kc, mods, root);
            }
        }
        X11.INSTANCE.XFlush(display);
    }

    /**
     * Returns at once without waiting for the hook thread, which stops on its next pass.
     */
    public void uninstall() {
        running = false;
    }

}
