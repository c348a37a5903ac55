package io.olvid.windows.messenger.fx.scenes_management;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.input.KeyCode;

/**
 * Windows low-level keyboard hook via JNA User32.
 * Intercepts Win + arrow keys before the OS processes them,
 * so the app can handle them without triggering Aero Snap.
 */
public class WindowsKeyboardHook {

    /** WH_KEYBOARD_LL — low-level keyboard hook (global, intercepts before OS). */
    private static final int WH_KEYBOARD_LL = 13;

    // Keyboard message identifiers
    private static final int WM_KEYDOWN    = 0x0100;
    private static final int WM_SYSKEYDOWN = 0x0104;
    private static final int WM_KEYUP      = 0x0101;
    private static final int WM_SYSKEYUP   = 0x0105;

    // Virtual key codes
    private static final int VK_LWIN  = 0x5B;
    private static final int VK_RWIN  = 0x5C;
    private static final int VK_LEFT  = 0x25;
    private static final int VK_UP    = 0x26;
    private static final int VK_RIGHT = 0x27;
    private static final int VK_DOWN  = 0x28;

    public interface Callback {
        void onMetaArrow(KeyCode arrowKey);
    }

    private final Callback callback;

    /** Checked on the hook thread when a Win + arrow combination is seen. */
    private final BooleanSupplier isFocused;

    /**
     * Checked before forwarding an intercepted Win+Arrow combination
     * to the callback.
     */
    private final BooleanSupplier isEnabled;

    private WinUser.HHOOK hook;
    /**
     * Kept in a field so the JNA callback stays reachable. If it were collected, the native hook
     * would call into freed memory.
     */
    private WinUser.HOOKPROC proc;

    /** Native id of the thread running the message loop. */
    private volatile int hookThreadId;

    /** True while a Win key (left or right) is held. */
    private volatile boolean winKeyDown = false;

    /**
     * @param callback  receives the arrow direction on {@link Platform#runLater}
     * @param isFocused returns {@code true} when the app window is focused;
     *                  checked on the hook thread
     * @param isEnabled returns {@code true} when the Win+Arrow handling is enabled
     */
    public WindowsKeyboardHook(Callback callback, BooleanSupplier isFocused, BooleanSupplier isEnabled) {
        this.callback  = callback;
        this.isFocused = isFocused;
        this.isEnabled = isEnabled;
    }

    public void install() {
        // The hook procedure and its message loop run on the same thread:
        // Windows calls the callback on the installing thread, which must pump messages.
        Thread hookThread = new Thread(() -> {
            hookThreadId = Kernel32.INSTANCE.GetCurrentThreadId();
            // Runs on hookThread for every key event system-wide, so it should return quickly.
            proc = new WinUser.LowLevelKeyboardProc() {
                @Override
                public WinDef.LRESULT callback(int nCode, WinDef.WPARAM wParam, WinUser.KBDLLHOOKSTRUCT lParam) {
                    // Negative codes must go straight to CallNextHookEx without processing.
                    if (nCode >= 0) {
                        // lParam is the KBDLLHOOKSTRUCT holding the virtual key code.
                        int vkCode = lParam.vkCode;
                        int msg    = wParam.intValue();
                        boolean isDown = (msg == WM_KEYDOWN || msg == WM_SYSKEYDOWN);
                        boolean isUp   = (msg == WM_KEYUP   || msg == WM_SYSKEYUP);

                        // Win key events themselves are never swallowed here. Only their down and
                        // up state is recorded.
                        if (vkCode == VK_LWIN || vkCode == VK_RWIN) {
                            // Track whether a Win key is held.
                            if (isDown) winKeyDown = true;
                            if (isUp)   winKeyDown = false;
                        } else if (winKeyDown && isDown) {
                            KeyCode direction = switch (vkCode) {
                                case VK_LEFT  -> KeyCode.LEFT;
                                case VK_RIGHT -> KeyCode.RIGHT;
                                case VK_UP    -> KeyCode.UP;
                                case VK_DOWN  -> KeyCode.DOWN;
                                default       -> null;
                            };
                            // Only the four arrows are taken, and only while the app is focused.
                            // Other Win combinations pass through.
                            if (direction != null && isFocused.getAsBoolean()) {
                                // Intercept even when disabled: prevents Aero Snap when the
                                // feature is off and the app has focus.
                                if (isEnabled.getAsBoolean()) {
                                    Platform.runLater(() -> callback.onMetaArrow(direction));
                                }
                                // A non-zero result swallows the key so the OS never sees it.
                                return new WinDef.LRESULT(1);
                            }
                        }
                    }
                    return User32.INSTANCE.CallNextHookEx(hook, nCode, wParam, new WinDef.LPARAM(Pointer.nativeValue(lParam.getPointer())));
                }
            };
            // A null module and thread id 0 install a global low-level hook that is served by this
            // thread.
            hook = User32.INSTANCE.SetWindowsHookEx(WH_KEYBOARD_LL, proc, null, 0);

            WinUser.MSG msg = new WinUser.MSG();
            // GetMessage returns 0 only on WM_QUIT, which ends the loop.
            while (User32.INSTANCE.GetMessage(msg, null, 0, 0) != 0) {
                User32.INSTANCE.TranslateMessage(msg);
                User32.INSTANCE.DispatchMessage(msg);
            }
        });
        hookThread.setDaemon(true);
        hookThread.setName("olvid-keyboard-hook");
        hookThread.start();
    }

    /**
     * Clears the handle and the callback, so a second call does nothing.
     */
    public void uninstall() {
        if (hook != null) {
            User32.INSTANCE.UnhookWindowsHookEx(hook);
            User32.INSTANCE.PostThreadMessage(hookThreadId, WinUser.WM_QUIT, new WinDef.WPARAM(0), new WinDef.LPARAM(0));
            hook = null;
            proc = null;
        }
    }

}
