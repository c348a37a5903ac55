/*
 * Runs a window that has no native decorations: it moves the stage while the title bar is dragged,
 * snaps or maximizes it on release, and maximizes, restores or snaps it from arrow keys, across
 * several screens. A single windowState property is the source of truth, and the maximized and
 * corner-rounding properties follow from it. The restore bounds are the geometry a window returns
 * to. They are recorded by stage position and size listeners only while the window is NORMAL, not
 * full screen, and not inside runProgrammatically, so the controller's own moves never overwrite
 * them. A drag sequence expects press, then drags, then release: the press sets the grab offsets
 * and clears draggedSincePress.
 */
package io.olvid.windows.messenger.fx.scenes_management;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Keeps mutable drag, snap and restore state for one Stage, so every title-bar and keyboard
 * handler of that stage must go through the same instance.
 */
public class FramelessWindowController {

    // Thresholds in pixels for drag-snapping when DRAG_SNAP is enabled.
    private static final double SIDE_SNAP_THRESHOLD = 42;   // left/right edge
    /**
     * Used in two ways: updatePendingSnap tests the pointer's Y against it, and
     * onTitleBarMouseReleased tests the window's top edge against it.
     */
    private static final double TOP_SNAP_THRESHOLD = 18;    // top edge
    private static final double BOTTOM_SNAP_THRESHOLD = 36; // bottom edge
    /**
     * Limits how far below the window top the pointer may sit when a maximized or snapped window
     * is pulled back to its restore size.
     */
    private static final double RESTORE_DRAG_TOP_OFFSET = 12;

    private final Stage stage;

    /**
     * Offset of the pointer from the stage's top-left corner, set on press. It is recomputed after
     * a managed window is restored mid-drag so later moves don't jump.
     */
    private double dragOffsetX;
    private double dragOffsetY;
    /**
     * Lets release tell a plain click from a drag, so a click on the title bar never triggers a
     * snap.
     */
    private boolean draggedSincePress = false;

    /**
     * Geometry to return to when leaving MAXIMIZED or a snapped state, in screen coordinates.
     */
    private double restoreX;
    private double restoreY;
    private double restoreWidth;
    private double restoreHeight;
    /**
     * Set once any restore field has been written and never set back to false. While it is false,
     * restore only flips the state and the drag and resize paths compute fallback bounds.
     */
    private boolean restoreBoundsInitialized = false;

    /**
     * Every geometry change made by this class sets this together with maximized. The
     * constructor's listener recomputes the corner flags whenever the value changes.
     */
    private final SimpleObjectProperty<WindowState> windowState =
            new SimpleObjectProperty<>(WindowState.NORMAL);

    /**
     * Mirrors windowState == MAXIMIZED as a bindable flag. Each place that writes windowState
     * writes this too.
     */
    private final SimpleBooleanProperty maximized =
            new SimpleBooleanProperty(false);

    /**
     * Starts true to match the initial NORMAL state, because the rounding listener only runs on
     * later changes.
     */
    private final SimpleBooleanProperty roundedTop =
            new SimpleBooleanProperty(true);

    private final SimpleBooleanProperty roundedBottom =
            new SimpleBooleanProperty(true);

    /**
     * Snap target computed on each drag event, applied on release, then reset to NONE.
     */
    private SnapType pendingSnap = SnapType.NONE;

    /**
     * True only while runProgrammatically runs an action. The bound listeners check it so that
     * programmatic layouts are not taken as user restore bounds.
     */
    private boolean updatingProgrammatically = false;

    public FramelessWindowController(Stage stage) {
        this.stage = stage;

        // Seeds the restore bounds before any listener fires. If the stage has no size yet, the
        // defaults in captureCurrentBoundsAsRestoreBounds apply.
        captureCurrentBoundsAsRestoreBounds();

        windowState.addListener((obs, oldState, newState) ->
                updateCornerRounding(newState)
        );

        // Each coordinate is tracked on its own, so a user move or resize in NORMAL keeps the
        // restore bounds current. Changes made while maximized, snapped, full screen or inside
        // runProgrammatically are ignored.
        stage.xProperty().addListener((obs, oldVal, newVal) -> {
            if (shouldTrackRestoreBounds()) {
                restoreX = newVal.doubleValue();
                restoreBoundsInitialized = true;
            }
        });

        stage.yProperty().addListener((obs, oldVal, newVal) -> {
            if (shouldTrackRestoreBounds()) {
                restoreY = newVal.doubleValue();
                restoreBoundsInitialized = true;
            }
        });

        stage.widthProperty().addListener((obs, oldVal, newVal) -> {
            if (shouldTrackRestoreBounds()) {
                restoreWidth = newVal.doubleValue();
                restoreBoundsInitialized = true;
            }
        });

        stage.heightProperty().addListener((obs, oldVal, newVal) -> {
            if (shouldTrackRestoreBounds()) {
                restoreHeight = newVal.doubleValue();
                restoreBoundsInitialized = true;
            }
        });
    }

    public void minimize() {
        // Only iconifies the stage. windowState, maximized and the restore bounds are left as they
        // are.
        stage.setIconified(true);
    }

    public void close() {
        stage.close();
    }

    /**
     * Only MAXIMIZED counts as maximized here, so a snapped window is maximized rather than
     * restored.
     */
    public void toggleMaximize() {
        if (isMaximized()) {
            restore();
        } else {
            maximize();
        }
    }

    public boolean isMaximized() {
        return windowState.get() == WindowState.MAXIMIZED;
    }

    /**
     * True for the six snapped states. False for NORMAL and MAXIMIZED.
     */
    public boolean isSnapped() {
        return windowState.get() == WindowState.SNAPPED_LEFT
                || windowState.get() == WindowState.SNAPPED_RIGHT
                || windowState.get() == WindowState.SNAPPED_TOP_LEFT
                || windowState.get() == WindowState.SNAPPED_TOP_RIGHT
                || windowState.get() == WindowState.SNAPPED_BOTTOM_LEFT
                || windowState.get() == WindowState.SNAPPED_BOTTOM_RIGHT;
    }

    public WindowState getWindowState() {
        return windowState.get();
    }

    public ReadOnlyObjectProperty<WindowState> windowStateProperty() {
        return windowState;
    }

    public ReadOnlyBooleanProperty maximizedProperty() {
        return maximized;
    }

    public ReadOnlyBooleanProperty roundedTopProperty() {
        return roundedTop;
    }

    public ReadOnlyBooleanProperty roundedBottomProperty() {
        return roundedBottom;
    }

    /**
     * A side is rounded only where the window does not touch the matching screen edge. For
     * example, SNAPPED_BOTTOM_LEFT keeps a rounded top and a square bottom. MAXIMIZED,
     * SNAPPED_LEFT and SNAPPED_RIGHT round neither side.
     */
    private void updateCornerRounding(WindowState state) {
        boolean top = state == WindowState.NORMAL
                || state == WindowState.SNAPPED_BOTTOM_LEFT
                || state == WindowState.SNAPPED_BOTTOM_RIGHT;

        boolean bottom = state == WindowState.NORMAL
                || state == WindowState.SNAPPED_TOP_LEFT
                || state == WindowState.SNAPPED_TOP_RIGHT;

        roundedTop.set(top);
        roundedBottom.set(bottom);
    }

    public void onTitleBarMousePressed(MouseEvent e) {
        // Example: a press at screen (500, 300) on a stage at (400, 280) gives offsets (100, 20),
        // and a plain drag keeps the pointer at that spot on the window.
        dragOffsetX = e.getScreenX() - stage.getX();
        dragOffsetY = e.getScreenY() - stage.getY();
        draggedSincePress = false;

        // Restore bounds are refreshed only in NORMAL, so pressing on a snapped or maximized
        // window keeps the geometry saved before it was snapped.
        if (windowState.get() == WindowState.NORMAL) {
            captureCurrentBoundsAsRestoreBounds();
        }
    }

    public void onTitleBarMouseDragged(MouseEvent e) {
        if (stage.isFullScreen()) {
            return;
        }
        draggedSincePress = true;

        // The first drag of a maximized window shrinks it to its restore size under the pointer
        // and sets NORMAL, so the drag events that follow take the plain move path below.
        if (windowState.get() == WindowState.MAXIMIZED) {
            restoreFromManagedStateDrag(e, true);
            updatePendingSnap(e.getScreenX(), e.getScreenY());
            return;
        }

        // A snapped window is restored the same way, except that the horizontal grab point comes
        // from the old window width rather than from the screen.
        if (isSnapped()) {
            restoreFromManagedStateDrag(e, false);
            updatePendingSnap(e.getScreenX(), e.getScreenY());
            return;
        }

        stage.setX(e.getScreenX() - dragOffsetX);
        stage.setY(e.getScreenY() - dragOffsetY);

        updatePendingSnap(e.getScreenX(), e.getScreenY());
    }

    /**
     * Ends a drag: it applies the pending snap, or maximizes if the window's top edge reached the
     * top of the screen.
     */
    public void onTitleBarMouseReleased(MouseEvent e) {
        // A click without movement, or any release while full screen, clears the pending snap and
        // changes nothing.
        if (stage.isFullScreen() || !draggedSincePress) {
            pendingSnap = SnapType.NONE;
            return;
        }

        // Recomputed from the release point, because the last drag event may have reported a
        // different position.
        updatePendingSnap(e.getScreenX(), e.getScreenY());

        Rectangle2D bounds = getCurrentScreenVisualBounds(e.getScreenX(), e.getScreenY());
        // Tests the window's top edge, not the pointer. A window whose top sits at minY + 10
        // counts as near the top even when it is grabbed 30 px lower, and this replaces a pending
        // LEFT_HALF or RIGHT_HALF with MAXIMIZE.
        boolean nearTop = stage.getY() <= bounds.getMinY() + TOP_SNAP_THRESHOLD;

        // If the window's top edge reached the top of the screen, maximize,
        // unless a top quarter snap is pending.
        if (isDragSnapEnabled() && nearTop && pendingSnap != SnapType.TOP_LEFT_QUARTER && pendingSnap != SnapType.TOP_RIGHT_QUARTER) {
            pendingSnap = SnapType.MAXIMIZE;
        }

        // Each snap picks its screen from the release point, so dropping on a second monitor snaps
        // there.
        switch (pendingSnap) {
            case MAXIMIZE -> maximize();
            case LEFT_HALF -> snapLeft(e.getScreenX(), e.getScreenY());
            case RIGHT_HALF -> snapRight(e.getScreenX(), e.getScreenY());
            case TOP_LEFT_QUARTER -> snapTopLeft(e.getScreenX(), e.getScreenY());
            case TOP_RIGHT_QUARTER -> snapTopRight(e.getScreenX(), e.getScreenY());
            case BOTTOM_LEFT_QUARTER -> snapBottomLeft(e.getScreenX(), e.getScreenY());
            case BOTTOM_RIGHT_QUARTER -> snapBottomRight(e.getScreenX(), e.getScreenY());
            case NONE -> {
                // Do nothing
            }
        }

        // Cleared so that a leftover value cannot apply to the next press.
        pendingSnap = SnapType.NONE;
    }

    public void onTitleBarDoubleClick(MouseEvent e) {
        // Only toggle on a double-click where the mouse did not move since the press.
        if (e.getClickCount() == 2 && e.isStillSincePress()) {
            toggleMaximize();
        }
    }

    /**
     * Returns early when already maximized. Restore bounds are captured only from NORMAL, so going
     * from snapped to maximized keeps the bounds saved before the snap.
     */
    public void maximize() {
        if (windowState.get() == WindowState.MAXIMIZED) {
            return;
        }

        if (windowState.get() == WindowState.NORMAL) {
            captureCurrentBoundsAsRestoreBounds();
        }

        // Chooses the screen under the stage's center. The Math.max(..., 1) keeps the probe point
        // at least 1 px inside the window when its size is still zero.
        Rectangle2D bounds = getCurrentScreenVisualBounds(
                stage.getX() + Math.max(stage.getWidth() / 2, 1),
                stage.getY() + Math.max(stage.getHeight() / 2, 1)
        );

        // Runs programmatically so that the full-screen geometry does not pass through the
        // listeners into the restore bounds.
        runProgrammatically(() -> {
            stage.setX(bounds.getMinX());
            stage.setY(bounds.getMinY());
            stage.setWidth(bounds.getWidth());
            stage.setHeight(bounds.getHeight());

            windowState.set(WindowState.MAXIMIZED);
            maximized.set(true);
        });
    }

    public void restore() {
        // With no saved bounds there is nothing to return to, so only the state flags change and
        // the stage keeps its current geometry.
        if (!restoreBoundsInitialized) {
            windowState.set(WindowState.NORMAL);
            maximized.set(false);
            return;
        }

        Rectangle2D bounds = getCurrentScreenVisualBounds(
                stage.getX() + Math.max(stage.getWidth() / 2, 1),
                stage.getY() + Math.max(stage.getHeight() / 2, 1)
        );

        // The size is clamped to the screen the window is on now. Example: restoreWidth 1600 on a
        // screen 1280 wide gives a width of 1280.
        double targetWidth = Math.min(restoreWidth, bounds.getWidth());
        double targetHeight = Math.min(restoreHeight, bounds.getHeight());

        double targetX = restoreX;
        double targetY = restoreY;

        // Each axis is centered if the saved position would leave the screen. Example: a screen
        // from 0 to 1920, restoreX 2000 and width 1200 give 2000 + 1200 > 1920, so targetX = (1920
        // - 1200) / 2 = 360.
        if (targetX < bounds.getMinX() || targetX + targetWidth > bounds.getMaxX()) {
            targetX = bounds.getMinX() + (bounds.getWidth() - targetWidth) / 2;
        }
        if (targetY < bounds.getMinY() || targetY + targetHeight > bounds.getMaxY()) {
            targetY = bounds.getMinY() + (bounds.getHeight() - targetHeight) / 2;
        }

        // Copies that the lambda can capture, since targetX and targetY were reassigned.
        double finalTargetX = targetX;
        double finalTargetY = targetY;

        runProgrammatically(() -> {
            stage.setX(finalTargetX);
            stage.setY(finalTargetY);
            stage.setWidth(targetWidth);
            stage.setHeight(targetHeight);

            windowState.set(WindowState.NORMAL);
            maximized.set(false);
        });
    }

    /**
     * Used by resize handlers: before resizing a snapped window,
     * restore it using the saved restore bounds without triggering drag-snapping.
     */
    public void restoreBeforeResize(double screenX, double screenY) {
        // MAXIMIZED is not a snapped state, so a maximized window passes through unchanged.
        if (!isSnapped()) {
            return;
        }

        if (!restoreBoundsInitialized) {
            captureFallbackRestoreBounds(screenX, screenY);
        }

        // The screen is chosen from the pointer position the resize handler passes in.
        Rectangle2D bounds = getCurrentScreenVisualBounds(screenX, screenY);

        double newX = stage.getX();
        double newY = stage.getY();

        // The window keeps its current top-left corner and is shifted only to fit the restore
        // size. Example: a screen from 0 to 1920, x at 960 and restoreWidth 1200 give 2160 > 1920,
        // so x becomes 720.
        if (newX + restoreWidth > bounds.getMaxX()) {
            newX = bounds.getMaxX() - restoreWidth;
        }
        if (newY + restoreHeight > bounds.getMaxY()) {
            newY = bounds.getMaxY() - restoreHeight;
        }
        // The min checks run after the max checks, so when the restore size is larger than the
        // screen, the window is pinned to the screen's left and top edges.
        if (newX < bounds.getMinX()) {
            newX = bounds.getMinX();
        }
        if (newY < bounds.getMinY()) {
            newY = bounds.getMinY();
        }

        double finalNewX = newX;
        double finalNewY = newY;

        runProgrammatically(() -> {
            stage.setX(finalNewX);
            stage.setY(finalNewY);

            stage.setWidth(restoreWidth);
            stage.setHeight(restoreHeight);

            windowState.set(WindowState.NORMAL);
            maximized.set(false);
        });
    }

    /**
     * Used when the title bar is dragged while the window is maximized or snapped.
     * This only restores the managed state during the drag.
     * The explicit snap/maximize behavior still depends on DRAG_SNAP.
     */
    private void restoreFromManagedStateDrag(MouseEvent e, boolean fromMaximized) {
        // Dragging out of a snapped or maximized state that has no saved bounds uses a window
        // centered at 75% of the screen size.
        if (!restoreBoundsInitialized) {
            captureFallbackRestoreBounds(e.getScreenX(), e.getScreenY());
        }

        double targetWidth = restoreWidth;
        double targetHeight = restoreHeight;

        Rectangle2D bounds = getCurrentScreenVisualBounds(e.getScreenX(), e.getScreenY());

        double mouseRatioX;
        // From MAXIMIZED, the pointer's share of the screen width becomes its share of the
        // restored width. Example: a pointer at 480 on a screen from 0 to 1920 gives 0.25, so a
        // restored width of 1200 gives newX = 480 - 300 = 180.
        if (fromMaximized) {
            mouseRatioX = (e.getScreenX() - bounds.getMinX()) / Math.max(bounds.getWidth(), 1);
            // The clamp to 0.10 to 0.90 keeps the pointer at least a tenth of the width away from
            // either edge of the restored window.
            mouseRatioX = clamp(mouseRatioX, 0.10, 0.90);
        } else {
            // Clamp the relative grab point to something visually sane if the restored window is much wider.
            double localRatio = dragOffsetX / Math.max(stage.getWidth(), 1);
            mouseRatioX = clamp(localRatio, 0.10, 0.90);
        }

        double newX = e.getScreenX() - (targetWidth * mouseRatioX);
        // Keeps the pointer no more than 12 px below the new top. Example: a dragOffsetY of 30
        // gives newY = screenY - 12.
        double newY = e.getScreenY() - Math.min(dragOffsetY, RESTORE_DRAG_TOP_OFFSET);

        if (newX < bounds.getMinX()) {
            newX = bounds.getMinX();
        }
        // The right-edge clamp runs last, so a window wider than the screen ends up aligned to the
        // right edge. Only the top is clamped vertically.
        if (newX + targetWidth > bounds.getMaxX()) {
            newX = bounds.getMaxX() - targetWidth;
        }

        if (newY < bounds.getMinY()) {
            newY = bounds.getMinY();
        }

        double finalNewX = newX;
        double finalNewY = newY;

        runProgrammatically(() -> {
            stage.setX(finalNewX);
            stage.setY(finalNewY);

            stage.setWidth(targetWidth);
            stage.setHeight(targetHeight);

            windowState.set(WindowState.NORMAL);
            maximized.set(false);
        });

        // Recomputed against the restored geometry so that the next plain drag event moves the
        // window without a jump.
        dragOffsetX = e.getScreenX() - newX;
        dragOffsetY = e.getScreenY() - newY;
    }

    /**
     * Drag-release version of the left snap: the screen comes from the pointer, and the window
     * takes the left half at full height.
     */
    private void snapLeft(double screenX, double screenY) {
        if (windowState.get() == WindowState.NORMAL) {
            captureCurrentBoundsAsRestoreBounds();
        }

        Rectangle2D bounds = getCurrentScreenVisualBounds(screenX, screenY);

        runProgrammatically(() -> {
            stage.setX(bounds.getMinX());
            stage.setY(bounds.getMinY());
            stage.setWidth(bounds.getWidth() / 2);
            stage.setHeight(bounds.getHeight());

            windowState.set(WindowState.SNAPPED_LEFT);
            maximized.set(false);
        });
    }

    /**
     * Same as snapLeft but takes the right half. Its X is minX plus half the width.
     */
    private void snapRight(double screenX, double screenY) {
        if (windowState.get() == WindowState.NORMAL) {
            captureCurrentBoundsAsRestoreBounds();
        }

        Rectangle2D bounds = getCurrentScreenVisualBounds(screenX, screenY);
        double halfWidth = bounds.getWidth() / 2;

        runProgrammatically(() -> {
            stage.setX(bounds.getMinX() + halfWidth);
            stage.setY(bounds.getMinY());
            stage.setWidth(halfWidth);
            stage.setHeight(bounds.getHeight());

            windowState.set(WindowState.SNAPPED_RIGHT);
            maximized.set(false);
        });
    }

    /**
     * Reads the setting on every call, so a change takes effect on the next drag event.
     */
    private boolean isDragSnapEnabled() {
        return ApplicationSettingsDatabaseCache.getInstance()
                .getAsBoolean(ApplicationSetting.GlobalAppSettings.WINDOW_DRAG_SNAP);
    }

    /**
     * Corners are checked before edges, so a pointer near both the top and the left gives a
     * quarter snap rather than MAXIMIZE. Example: on a screen of 1920 × 1040, (30, 10) gives
     * TOP_LEFT_QUARTER and (30, 500) gives LEFT_HALF.
     */
    private void updatePendingSnap(double screenX, double screenY) {
        if (!isDragSnapEnabled()) {
            pendingSnap = SnapType.NONE;
            return;
        }

        Rectangle2D bounds = getCurrentScreenVisualBounds(screenX, screenY);

        boolean nearLeft = screenX <= bounds.getMinX() + SIDE_SNAP_THRESHOLD;
        boolean nearRight = screenX >= bounds.getMaxX() - SIDE_SNAP_THRESHOLD;
        boolean nearTop = screenY <= bounds.getMinY() + TOP_SNAP_THRESHOLD;
        boolean nearBottom = screenY >= bounds.getMaxY() - BOTTOM_SNAP_THRESHOLD;

        if (nearTop && nearLeft) {
            pendingSnap = SnapType.TOP_LEFT_QUARTER;
        } else if (nearTop && nearRight) {
            pendingSnap = SnapType.TOP_RIGHT_QUARTER;
        } else if (nearBottom && nearLeft) {
            pendingSnap = SnapType.BOTTOM_LEFT_QUARTER;
        } else if (nearBottom && nearRight) {
            pendingSnap = SnapType.BOTTOM_RIGHT_QUARTER;
        } else if (nearTop) {
            pendingSnap = SnapType.MAXIMIZE;
        } else if (nearLeft) {
            pendingSnap = SnapType.LEFT_HALF;
        } else if (nearRight) {
            pendingSnap = SnapType.RIGHT_HALF;
        } else {
            pendingSnap = SnapType.NONE;
        }
    }

    /**
     * Takes the first screen that meets the 1×1 rectangle at the point, or the primary screen when
     * the point lies on no screen. Visual bounds leave out areas the system reserves.
     */
    private Rectangle2D getCurrentScreenVisualBounds(double screenX, double screenY) {
        return Screen.getScreensForRectangle(screenX, screenY, 1, 1)
                .stream()
                .findFirst()
                .orElse(Screen.getPrimary())
                .getVisualBounds();
    }

    private void captureCurrentBoundsAsRestoreBounds() {
        // Only NORMAL, non-full-screen geometry is recorded, which is why callers can invoke this
        // without checking the state themselves.
        if (windowState.get() != WindowState.NORMAL || stage.isFullScreen()) {
            return;
        }

        restoreX = stage.getX();
        restoreY = stage.getY();
        // A stage that has no size yet gets 1200 × 800, or its minimum size if that is larger.
        restoreWidth = stage.getWidth() > 0 ? stage.getWidth() : Math.max(stage.getMinWidth(), 1200);
        restoreHeight = stage.getHeight() > 0 ? stage.getHeight() : Math.max(stage.getMinHeight(), 800);
        restoreBoundsInitialized = true;
    }

    /**
     * Builds restore bounds centered on the pointer's screen at 75% of its size. Example: 1920 ×
     * 1040 gives 1440 × 780 at (240, 130), unless the stage's minimum size is larger.
     */
    private void captureFallbackRestoreBounds(double screenX, double screenY) {
        Rectangle2D bounds = getCurrentScreenVisualBounds(screenX, screenY);

        restoreWidth = Math.max(stage.getMinWidth(), bounds.getWidth() * 0.75);
        restoreHeight = Math.max(stage.getMinHeight(), bounds.getHeight() * 0.75);
        restoreX = bounds.getMinX() + (bounds.getWidth() - restoreWidth) / 2;
        restoreY = bounds.getMinY() + (bounds.getHeight() - restoreHeight) / 2;
        restoreBoundsInitialized = true;
    }

    /**
     * Restore bounds follow the stage only for changes the user makes in NORMAL outside full
     * screen.
     */
    private boolean shouldTrackRestoreBounds() {
        return !updatingProgrammatically
                && windowState.get() == WindowState.NORMAL
                && !stage.isFullScreen();
    }

    /**
     * The finally block clears the flag even if the action throws, so tracking resumes afterwards.
     */
    private void runProgrammatically(Runnable action) {
        updatingProgrammatically = true;
        try {
            action.run();
        } finally {
            updatingProgrammatically = false;
        }
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Any state other than NORMAL, snapped or maximized, is restored to the saved bounds.
     */
    public void restoreIfManaged() {
        if (windowState.get() != WindowState.NORMAL) {
            restore();
        }
    }

    private void snapTopLeft(double screenX, double screenY) {
        // Called without a state check, but it returns early unless the window is NORMAL, so the
        // effect matches the guarded calls in the other snap methods.
        captureCurrentBoundsAsRestoreBounds();

        Rectangle2D bounds = getCurrentScreenVisualBounds(screenX, screenY);
        double halfWidth = bounds.getWidth() / 2;
        double halfHeight = bounds.getHeight() / 2;

        runProgrammatically(() -> {
            // Explicitly clear the native maximized state
            stage.setMaximized(false);

            stage.setX(bounds.getMinX());
            stage.setY(bounds.getMinY());
            stage.setWidth(halfWidth);
            stage.setHeight(halfHeight);

            windowState.set(WindowState.SNAPPED_TOP_LEFT);
            maximized.set(false);
        });
    }

    private void snapTopRight(double screenX, double screenY) {
        captureCurrentBoundsAsRestoreBounds();

        Rectangle2D bounds = getCurrentScreenVisualBounds(screenX, screenY);
        double halfWidth = bounds.getWidth() / 2;
        double halfHeight = bounds.getHeight() / 2;

        runProgrammatically(() -> {
            stage.setMaximized(false);

            stage.setX(bounds.getMinX() + halfWidth);
            stage.setY(bounds.getMinY());
            stage.setWidth(halfWidth);
            stage.setHeight(halfHeight);

            windowState.set(WindowState.SNAPPED_TOP_RIGHT);
            maximized.set(false);
        });
    }

    private void snapBottomLeft(double screenX, double screenY) {
        captureCurrentBoundsAsRestoreBounds();

        Rectangle2D bounds = getCurrentScreenVisualBounds(screenX, screenY);
        double halfWidth = bounds.getWidth() / 2;
        double halfHeight = bounds.getHeight() / 2;

        runProgrammatically(() -> {
            stage.setMaximized(false);

            stage.setX(bounds.getMinX());
            stage.setY(bounds.getMinY() + halfHeight);
            stage.setWidth(halfWidth);
            stage.setHeight(halfHeight);

            windowState.set(WindowState.SNAPPED_BOTTOM_LEFT);
            maximized.set(false);
        });
    }

    private void snapBottomRight(double screenX, double screenY) {
        captureCurrentBoundsAsRestoreBounds();

        Rectangle2D bounds = getCurrentScreenVisualBounds(screenX, screenY);
        double halfWidth = bounds.getWidth() / 2;
        double halfHeight = bounds.getHeight() / 2;

        runProgrammatically(() -> {
            stage.setMaximized(false);

            stage.setX(bounds.getMinX() + halfWidth);
            stage.setY(bounds.getMinY() + halfHeight);
            stage.setWidth(halfWidth);
            stage.setHeight(halfHeight);

            windowState.set(WindowState.SNAPPED_BOTTOM_RIGHT);
            maximized.set(false);
        });
    }

    /**
     * The public snap methods choose the screen by how much of the window overlaps it, not by the
     * pointer position.
     */
    public void snapLeft() {
        snapLeftOnScreen(getOwningScreen());
    }

    public void snapRight() {
        snapRightOnScreen(getOwningScreen());
    }

    public void snapTopLeft() {
        snapTopLeftOnScreen(getOwningScreen());
    }

    public void snapTopRight() {
        snapTopRightOnScreen(getOwningScreen());
    }

    public void snapBottomLeft() {
        snapBottomLeftOnScreen(getOwningScreen());
    }

    public void snapBottomRight() {
        snapBottomRightOnScreen(getOwningScreen());
    }

    /**
     * Keys other than the four arrows are ignored.
     */
    public void handleMetaArrow(KeyCode keyCode) {
        switch (keyCode) {
            case LEFT -> handleMetaLeft();
            case RIGHT -> handleMetaRight();
            case UP -> handleMetaUp();
            case DOWN -> handleMetaDown();
            default -> { /* no-op */ }
        }
    }

    /**
     * From NORMAL, MAXIMIZED or a right-hand state, snaps to the left half of the current screen.
     * From a left-hand state, moves to the right half of the nearest screen to the left, and does
     * nothing if there is none.
     */
    private void handleMetaLeft() {
        switch (windowState.get()) {
            case NORMAL, MAXIMIZED, SNAPPED_RIGHT, SNAPPED_TOP_RIGHT, SNAPPED_BOTTOM_RIGHT -> {
                snapLeftOnScreen(getOwningScreen());
            }

            case SNAPPED_LEFT, SNAPPED_TOP_LEFT, SNAPPED_BOTTOM_LEFT -> {
                Screen previous = getAdjacentScreenLeft();
                if (previous != null) {
                    snapRightOnScreen(previous);
                }
            }
        }
    }

    /**
     * Mirrors handleMetaLeft: left-hand and unsnapped states go to the right half, and right-hand
     * states move to the left half of the next screen to the right.
     */
    private void handleMetaRight() {
        switch (windowState.get()) {
            case NORMAL, MAXIMIZED, SNAPPED_LEFT, SNAPPED_TOP_LEFT, SNAPPED_BOTTOM_LEFT -> {
                snapRightOnScreen(getOwningScreen());
            }

            case SNAPPED_RIGHT, SNAPPED_TOP_RIGHT, SNAPPED_BOTTOM_RIGHT -> {
                Screen next = getAdjacentScreenRight();
                if (next != null) {
                    snapLeftOnScreen(next);
                }
            }
        }
    }

    /**
     * Steps upward: NORMAL and the top quarters maximize, the left and bottom-left states go to
     * the top-left quarter, and the right ones to the top-right quarter. MAXIMIZED has no case and
     * stays as it is.
     */
    private void handleMetaUp() {
        Screen current = getOwningScreen();

        switch (windowState.get()) {
            case NORMAL -> {
                maximize();
            }

            case SNAPPED_LEFT, SNAPPED_BOTTOM_LEFT -> {
                snapTopLeftOnScreen(current);
            }

            case SNAPPED_RIGHT, SNAPPED_BOTTOM_RIGHT -> {
                snapTopRightOnScreen(current);
            }

            case SNAPPED_TOP_LEFT, SNAPPED_TOP_RIGHT -> {
                maximize();
            }
        }
    }

    /**
     * Steps downward: MAXIMIZED and the bottom quarters restore, and the half and top states move
     * to the bottom quarter on their side. NORMAL has no case and stays as it is.
     */
    private void handleMetaDown() {
        Screen current = getOwningScreen();

        switch (windowState.get()) {
            case MAXIMIZED -> {
                restore();
            }

            case SNAPPED_LEFT, SNAPPED_TOP_LEFT -> {
                snapBottomLeftOnScreen(current);
            }

            case SNAPPED_RIGHT, SNAPPED_TOP_RIGHT -> {
                snapBottomRightOnScreen(current);
            }

            case SNAPPED_BOTTOM_LEFT, SNAPPED_BOTTOM_RIGHT -> {
                restore();
            }
        }
    }

    /**
     * Picks the screen whose visual bounds overlap the window the most. Example: a stage at x 1800
     * and 400 wide over screens 0 to 1920 and 1920 to 3840 overlaps them by 120 and 280, so the
     * second is chosen.
     */
    private Screen getOwningScreen() {
        Screen bestScreen = Screen.getPrimary();
        // Starts at -1, so a window that overlaps no screen gets the first screen in the list, not
        // the primary. Because the comparison is strict, ties keep the earlier screen.
        double bestArea = -1;

        double stageX = stage.getX();
        double stageY = stage.getY();
        double stageW = Math.max(stage.getWidth(), 1);
        double stageH = Math.max(stage.getHeight(), 1);

        for (Screen screen : Screen.getScreens()) {
            Rectangle2D bounds = screen.getVisualBounds();

            double overlapX = Math.max(0, Math.min(stageX + stageW, bounds.getMaxX()) - Math.max(stageX, bounds.getMinX()));
            double overlapY = Math.max(0, Math.min(stageY + stageH, bounds.getMaxY()) - Math.max(stageY, bounds.getMinY()));
            double area = overlapX * overlapY;

            if (area > bestArea) {
                bestArea = area;
                bestScreen = screen;
            }
        }

        return bestScreen;
    }

    private Rectangle2D getOwningScreenVisualBounds() {
        return getOwningScreen().getVisualBounds();
    }

    /**
     * Considers only screens whose right edge lies at or left of the current screen's left edge,
     * with 1 px of tolerance, and picks the smallest horizontal gap. Vertical position is ignored.
     */
    private Screen getAdjacentScreenLeft() {
        Screen current = getOwningScreen();
        Rectangle2D currentBounds = current.getVisualBounds();

        Screen best = null;
        double bestDistance = Double.MAX_VALUE;

        for (Screen screen : Screen.getScreens()) {
            if (screen == current) {
                continue;
            }

            Rectangle2D bounds = screen.getVisualBounds();

            if (bounds.getMaxX() <= currentBounds.getMinX() + 1) {
                double distance = currentBounds.getMinX() - bounds.getMaxX();

                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = screen;
                }
            }
        }

        return best;
    }

    /**
     * Mirror of getAdjacentScreenLeft: screens whose left edge lies at or right of the current
     * right edge, with 1 px of tolerance.
     */
    private Screen getAdjacentScreenRight() {
        Screen current = getOwningScreen();
        Rectangle2D currentBounds = current.getVisualBounds();

        Screen best = null;
        double bestDistance = Double.MAX_VALUE;

        for (Screen screen : Screen.getScreens()) {
            if (screen == current) {
                continue;
            }

            Rectangle2D bounds = screen.getVisualBounds();

            if (bounds.getMinX() >= currentBounds.getMaxX() - 1) {
                double distance = bounds.getMinX() - currentBounds.getMaxX();

                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = screen;
                }
            }
        }

        return best;
    }

    /**
     * Unlike snapLeft, the target screen is passed in. Restore bounds are captured only from
     * NORMAL, so stepping between snap states or screens keeps the original NORMAL geometry.
     */
    private void snapLeftOnScreen(Screen screen) {
        Rectangle2D bounds = screen.getVisualBounds();

        if (windowState.get() == WindowState.NORMAL) {
            captureCurrentBoundsAsRestoreBounds();
        }

        runProgrammatically(() -> {
            stage.setX(bounds.getMinX());
            stage.setY(bounds.getMinY());
            stage.setWidth(bounds.getWidth() / 2);
            stage.setHeight(bounds.getHeight());

            windowState.set(WindowState.SNAPPED_LEFT);
            maximized.set(false);
        });
    }

    /**
     * Same pattern as snapLeftOnScreen, placing the window at minX plus half the width of the
     * given screen.
     */
    private void snapRightOnScreen(Screen screen) {
        Rectangle2D bounds = screen.getVisualBounds();
        double halfWidth = bounds.getWidth() / 2;

        if (windowState.get() == WindowState.NORMAL) {
            captureCurrentBoundsAsRestoreBounds();
        }

        runProgrammatically(() -> {
            stage.setX(bounds.getMinX() + halfWidth);
            stage.setY(bounds.getMinY());
            stage.setWidth(halfWidth);
            stage.setHeight(bounds.getHeight());

            windowState.set(WindowState.SNAPPED_RIGHT);
            maximized.set(false);
        });
    }

    /**
     * Unlike the drag-release quarter snaps, this does not clear the native maximized flag.
     */
    private void snapTopLeftOnScreen(Screen screen) {
        Rectangle2D bounds = screen.getVisualBounds();
        double halfWidth = bounds.getWidth() / 2;
        double halfHeight = bounds.getHeight() / 2;

        if (windowState.get() == WindowState.NORMAL) {
            captureCurrentBoundsAsRestoreBounds();
        }

        runProgrammatically(() -> {
            stage.setX(bounds.getMinX());
            stage.setY(bounds.getMinY());
            stage.setWidth(halfWidth);
            stage.setHeight(halfHeight);

            windowState.set(WindowState.SNAPPED_TOP_LEFT);
            maximized.set(false);
        });
    }

    private void snapTopRightOnScreen(Screen screen) {
        Rectangle2D bounds = screen.getVisualBounds();
        double halfWidth = bounds.getWidth() / 2;
        double halfHeight = bounds.getHeight() / 2;

        if (windowState.get() == WindowState.NORMAL) {
            captureCurrentBoundsAsRestoreBounds();
        }

        runProgrammatically(() -> {
            stage.setX(bounds.getMinX() + halfWidth);
            stage.setY(bounds.getMinY());
            stage.setWidth(halfWidth);
            stage.setHeight(halfHeight);

            windowState.set(WindowState.SNAPPED_TOP_RIGHT);
            maximized.set(false);
        });
    }

    private void snapBottomLeftOnScreen(Screen screen) {
        Rectangle2D bounds = screen.getVisualBounds();
        double halfWidth = bounds.getWidth() / 2;
        double halfHeight = bounds.getHeight() / 2;

        if (windowState.get() == WindowState.NORMAL) {
            captureCurrentBoundsAsRestoreBounds();
        }

        runProgrammatically(() -> {
            stage.setX(bounds.getMinX());
            stage.setY(bounds.getMinY() + halfHeight);
            stage.setWidth(halfWidth);
            stage.setHeight(halfHeight);

            windowState.set(WindowState.SNAPPED_BOTTOM_LEFT);
            maximized.set(false);
        });
    }

    private void snapBottomRightOnScreen(Screen screen) {
        Rectangle2D bounds = screen.getVisualBounds();
        double halfWidth = bounds.getWidth() / 2;
        double halfHeight = bounds.getHeight() / 2;

        if (windowState.get() == WindowState.NORMAL) {
            captureCurrentBoundsAsRestoreBounds();
        }

        runProgrammatically(() -> {
            stage.setX(bounds.getMinX() + halfWidth);
            stage.setY(bounds.getMinY() + halfHeight);
            stage.setWidth(halfWidth);
            stage.setHeight(halfHeight);

            windowState.set(WindowState.SNAPPED_BOTTOM_RIGHT);
            maximized.set(false);
        });
    }


    /**
     * The layout states callers can observe through windowStateProperty. NORMAL is the only state
     * in which restore bounds are recorded.
     */
    public enum WindowState {
        NORMAL,
        MAXIMIZED,
        SNAPPED_LEFT,
        SNAPPED_RIGHT,
        SNAPPED_TOP_LEFT,
        SNAPPED_TOP_RIGHT,
        SNAPPED_BOTTOM_LEFT,
        SNAPPED_BOTTOM_RIGHT
    }

    /**
     * A drop target computed during a drag. The release switch maps each value to maximize or to
     * one of the pointer-based snap methods.
     */
    private enum SnapType {
        NONE,

        // Whole-window and half-screen snaps.
        MAXIMIZE,
        LEFT_HALF,
        RIGHT_HALF,

        // Quarter snaps.
        TOP_LEFT_QUARTER,
        TOP_RIGHT_QUARTER,
        BOTTOM_LEFT_QUARTER,
        BOTTOM_RIGHT_QUARTER
    }
}
