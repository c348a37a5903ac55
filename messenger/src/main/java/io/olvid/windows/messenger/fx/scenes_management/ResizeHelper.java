/*
 * Adds edge and corner resizing to an undecorated stage through five scene event filters. The
 * filters share three small arrays: the cursor chosen for the current hover position, whether a
 * resize drag is under way, and the drag origin in screen coordinates together with the stage
 * position at that moment. Moving the mouse picks a resize cursor when the pointer is inside the
 * border band. A press on such a cursor starts a drag, each drag step resizes from the matching
 * edges and clamps to a minimum size, and release ends the drag. Being full screen or maximized
 * turns all of this off.
 */
package io.olvid.windows.messenger.fx.scenes_management;

import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

/**
 * Lets the user resize a frameless window by dragging its borders.
 */
public final class ResizeHelper {

    /**
     * Width, in scene pixels, of the band along each edge that counts as a resize handle.
     */
    private static final double BORDER = 6;

    private ResizeHelper() {
    }

    public static void install(Stage stage, Scene scene, FramelessWindowController windowController) {
        // One-element arrays give the lambdas mutable state that all filters of this install call
        // share.
        Cursor[] cursor = {Cursor.DEFAULT};
        boolean[] resizing = {false};
        // Indexes 0 and 1 hold the pointer's screen X and Y; indexes 2 and 3 hold the stage X and
        // Y at the moment they were recorded.
        double[] dragStart = new double[4];

        scene.addEventFilter(MouseEvent.MOUSE_MOVED, e -> {
            if (isResizeDisabled(stage, windowController)) {
                resetResizeState(scene, resizing, cursor);
                return;
            }
            cursor[0] = computeCursor(scene, e.getSceneX(), e.getSceneY());
            // During a drag the shown cursor is left alone, so it does not flicker when the
            // pointer leaves the band.
            if (!resizing[0]) scene.setCursor(cursor[0]);
        });

        scene.addEventFilter(MouseEvent.MOUSE_EXITED, e -> {
            if (!resizing[0]) {
                cursor[0] = Cursor.DEFAULT;
                scene.setCursor(Cursor.DEFAULT);
            }
        });

        scene.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
            if (isResizeDisabled(stage, windowController)) {
                resetResizeState(scene, resizing, cursor);
                return;
            }
            // A press outside the border band is left for the scene's own nodes.
            if (cursor[0] == Cursor.DEFAULT) {
                return;
            }
            // A snapped window is restored first, so the origin recorded below uses the restored
            // stage position.
            if (windowController.isSnapped()) {
                windowController.restoreBeforeResize(e.getScreenX(), e.getScreenY());
            }
            resizing[0] = true;
            dragStart[0] = e.getScreenX();
            dragStart[1] = e.getScreenY();
            dragStart[2] = stage.getX();
            dragStart[3] = stage.getY();
            // Consuming the press in the filter keeps it from reaching nodes below, such as the
            // title bar's mouse handlers.
            e.consume();
        });

        scene.addEventFilter(MouseEvent.MOUSE_DRAGGED, e -> {
            if (!resizing[0] || cursor[0] == Cursor.DEFAULT) {
                return;
            }
            if (isResizeDisabled(stage, windowController)) {
                resetResizeState(scene, resizing, cursor);
                return;
            }

            double dx = e.getScreenX() - dragStart[0];
            double dy = e.getScreenY() - dragStart[1];

            double x = dragStart[2];
            double y = dragStart[3];
            double w = stage.getWidth();
            double h = stage.getHeight();

            // The minimum is the larger of the stage's own minimum and the app-wide one.
            double minW = Math.max(stage.getMinWidth(), AppScenesManager.WINDOW_MIN_WIDTH);
            double minH = Math.max(stage.getMinHeight(), AppScenesManager.WINDOW_MIN_HEIGHT);

            Cursor c = cursor[0];
            if (c == Cursor.E_RESIZE) {
                w = Math.max(minW, w + dx);
            } else if (c == Cursor.W_RESIZE) {
                // Dragging a west or north edge changes size and position together, so the
                // opposite edge stays put. For example, with w 800 and dx -20, newW is 820 and x
                // moves 20 to the left. With minW 400, w 410 and dx 30, newW clamps to 400 and x
                // moves only 10.
                double newW = Math.max(minW, w - dx);
                x += w - newW;
                w = newW;
            } else if (c == Cursor.S_RESIZE) {
                h = Math.max(minH, h + dy);
            } else if (c == Cursor.N_RESIZE) {
                double newH = Math.max(minH, h - dy);
                y += h - newH;
                h = newH;
            } else if (c == Cursor.SE_RESIZE) {
                // Corner cursors combine the two matching edge rules independently, each with its
                // own clamp.
                w = Math.max(minW, w + dx);
                h = Math.max(minH, h + dy);
            } else if (c == Cursor.SW_RESIZE) {
                double newW = Math.max(minW, w - dx);
                x += w - newW;
                w = newW;
                h = Math.max(minH, h + dy);
            } else if (c == Cursor.NE_RESIZE) {
                w = Math.max(minW, w + dx);
                double newH = Math.max(minH, h - dy);
                y += h - newH;
                h = newH;
            } else if (c == Cursor.NW_RESIZE) {
                double newW = Math.max(minW, w - dx);
                x += w - newW;
                w = newW;
                double newH = Math.max(minH, h - dy);
                y += h - newH;
                h = newH;
            } else {
                // Any other cursor leaves the stage unchanged and the event unconsumed.
                return;
            }

            stage.setX(x);
            stage.setY(y);
            stage.setWidth(w);
            stage.setHeight(h);

            // Reset drag origin after each grow so the delta is always incremental
            dragStart[0] = e.getScreenX();
            dragStart[1] = e.getScreenY();
            // Stage X and Y are read again after the setters, so the next step starts from where
            // the stage actually is.
            dragStart[2] = stage.getX();
            dragStart[3] = stage.getY();

            e.consume();
        });

        scene.addEventFilter(MouseEvent.MOUSE_RELEASED, e -> {
            resizing[0] = false;
            // On release the cursor is recomputed from the pointer, so an edge cursor stays only
            // if the pointer is still inside the band.
            cursor[0] = computeCursor(scene, e.getSceneX(), e.getSceneY());
            scene.setCursor(cursor[0]);
        });
    }


    private static boolean isResizeDisabled(Stage stage, FramelessWindowController windowController) {
        // Resizing is off while the stage is full screen or while the controller reports it
        // maximized.
        return stage.isFullScreen() || windowController.isMaximized();
    }

    private static void resetResizeState(Scene scene, boolean[] resizing, Cursor[] cursor) {
        resizing[0] = false;
        cursor[0] = Cursor.DEFAULT;
        scene.setCursor(Cursor.DEFAULT);
    }

    /**
     * Corners take precedence over edges because they are tested first. In an 800 by 600 scene, a
     * pointer at 797, 2 is within 6 of both the right and top edges and gets NE_RESIZE; a pointer
     * at 400, 300 is in no band and gets DEFAULT.
     */
    private static Cursor computeCursor(Scene scene, double mX, double mY) {
        double w = scene.getWidth();
        double h = scene.getHeight();

        // The bands are half-open, so the left band runs from 0 up to but not including 6, and the
        // right band covers above 794 up to 800. Points outside the scene match no band.
        boolean l = mX >= 0 && mX < BORDER;
        boolean r = mX > w - BORDER && mX <= w;
        boolean t = mY >= 0 && mY < BORDER;
        boolean b = mY > h - BORDER && mY <= h;

        if (l && t) {
            return Cursor.NW_RESIZE;
        }
        if (l && b) {
            return Cursor.SW_RESIZE;
        }
        if (r && t) {
            return Cursor.NE_RESIZE;
        }
        if (r && b) {
            return Cursor.SE_RESIZE;
        }
        if (l) {
            return Cursor.W_RESIZE;
        }
        if (r) {
            return Cursor.E_RESIZE;
        }
        if (t) {
            return Cursor.N_RESIZE;
        }
        if (b) {
            return Cursor.S_RESIZE;
        }
        return Cursor.DEFAULT;
    }

}
