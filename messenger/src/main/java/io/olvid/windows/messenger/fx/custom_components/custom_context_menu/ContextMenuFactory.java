/*
 * Shows one custom-styled context menu at a time on the main stage, plus at most one flyout menu
 * opened beside a hovered row of it. All state is static: the root menu, the open flyout and its
 * owner row, and two hover flags, one for the owner row and one for the flyout. Owner rows report
 * hover through onOwnerHoverChanged and request the flyout through showPseudoSubMenu. When neither
 * the owner row nor the flyout is hovered, a shared 140 ms pause fires and closes the flyout, and
 * any renewed hover stops it. Hiding the root also closes the flyout and clears every flag.
 */
package io.olvid.windows.messenger.fx.custom_components.custom_context_menu;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

public final class ContextMenuFactory {

    /**
     * Set when a root menu opens and cleared by its hidden handler; a flyout is only shown while
     * this menu is showing.
     */
    private static ContextMenu openedRootMenu;
    private static ContextMenu openedSubMenu;
    private static ContextMenuItemView openedSubMenuOwner;

    /**
     * Hover flags; the flyout is scheduled to close only when both are false.
     */
    private static boolean hoverOwner = false;
    private static boolean hoverSubMenu = false;

    /**
     * Offsets applied to the owner row's screen bounds: the flyout starts at the row's right edge
     * and 2 px above its top.
     */
    private static final double SUBMENU_X_GAP = 0;
    private static final double SUBMENU_Y_ADJUST = -2;

    /**
     * One shared timer, so restarting or stopping it always acts on the single pending close.
     */
    private static final PauseTransition HIDE_DELAY = new PauseTransition(Duration.millis(140));

    static {
        HIDE_DELAY.setOnFinished(e -> hideOpenedSubMenuNow());
    }

    private ContextMenuFactory() {
    }

    public static void loadContextMenuWithScreenCoordinates(double screenX, double screenY, Collection<MenuItem> actions) {
        ContextMenu root = new ContextMenu();
        root.getStyleClass().add("c-context-menu");
        root.setAutoHide(true);
        openedRootMenu = root;

        // A List is used as is; any other collection is copied so that getFirst and getLast are
        // available.
        List<MenuItem> actionList = actions instanceof List<MenuItem> l ? l : new ArrayList<>(actions);
        // Rounds the outer corners through style classes: a single item gets all corners,
        // otherwise the first item gets the top and the last gets the bottom; an empty list gets
        // none.
        if (actionList.size() == 1) {
            actionList.getFirst().getStyleClass().add("u-cr--md");
        } else if (actionList.size() > 1) {
            actionList.getFirst().getStyleClass().add("u-cr--t-md");
            actionList.getLast().getStyleClass().add("u-cr--b-md");
        }
        root.getItems().setAll(actionList
        );

        // Resets the shared state so that a later flyout request sees no root and stale hover
        // flags do not carry over.
        root.setOnHidden(e -> {
            hideOpenedSubMenuNow();
            openedRootMenu = null;
            openedSubMenuOwner = null;
            hoverOwner = false;
            hoverSubMenu = false;
        });

        root.show(ViewControllerHelper.MAIN_STAGE, screenX, screenY);
    }

    public static void showPseudoSubMenu(ContextMenuItemView ownerView, List<MenuItem> actions) {
        if (!isRootShowing()) return;

        // Hovering the same row again keeps its open flyout and only stops a pending close.
        if (openedSubMenu != null && openedSubMenu.isShowing() && openedSubMenuOwner == ownerView) {
            cancelHidePseudoSubMenu();
            return;
        }

        cancelHidePseudoSubMenu();
        // Closes any other row's flyout first, which keeps at most one flyout open.
        hideOpenedSubMenuNow();

        Bounds b = ownerView.getScreenBounds();
        // Null when the row is not in a window; nothing is shown then.
        if (b == null) return;

        // Example: owner bounds with maxX 300 and minY 120 give an anchor at (300, 118).
        double anchorX = b.getMaxX() + SUBMENU_X_GAP;
        double anchorY = b.getMinY() + SUBMENU_Y_ADJUST;

        ContextMenu sub = new ContextMenu();
        sub.getStyleClass().add("c-context-menu");
        sub.getItems().setAll(actions);

        openedSubMenu = sub;
        openedSubMenuOwner = ownerView;

        attachSubMenuHoverTracking(sub);

        // Removes the scene filters once the flyout hides, whatever closed it.
        sub.addEventHandler(WindowEvent.WINDOW_HIDDEN, e -> detachSubMenuHoverTracking(sub));

        sub.show(ViewControllerHelper.MAIN_STAGE, anchorX, anchorY);
    }

    public static void onOwnerHoverChanged(boolean isHover) {
        hoverOwner = isHover;
        maybeHideSubMenu();
    }

    /**
     * Kept so the same handlers can be removed again; only the latest flyout's handlers are held.
     */
    private static EventHandler<MouseEvent> enterSub;
    private static EventHandler<MouseEvent> moveSub;
    private static EventHandler<MouseEvent> exitSub;

    /**
     * Scene filters mark the flyout hovered on enter or move and unhovered on exit; the root-node
     * filters only stop the pending close or re-evaluate it.
     */
    private static void attachSubMenuHoverTracking(ContextMenu sub) {
        Scene scene = sub.getScene();
        if (scene == null) return;

        enterSub = e -> {
            hoverSubMenu = true;
            cancelHidePseudoSubMenu();
        };
        moveSub = e -> {
            hoverSubMenu = true;
            cancelHidePseudoSubMenu();
        };
        exitSub = e -> {
            hoverSubMenu = false;
            maybeHideSubMenu();
        };

        scene.addEventFilter(MouseEvent.MOUSE_ENTERED_TARGET, enterSub);
        scene.addEventFilter(MouseEvent.MOUSE_MOVED, moveSub);
        scene.addEventFilter(MouseEvent.MOUSE_EXITED_TARGET, exitSub);

        Node rootNode = scene.getRoot();
        if (rootNode != null) {
            rootNode.addEventFilter(MouseEvent.MOUSE_ENTERED, e -> cancelHidePseudoSubMenu());
            rootNode.addEventFilter(MouseEvent.MOUSE_EXITED, e -> maybeHideSubMenu());
        }
    }

    private static void detachSubMenuHoverTracking(ContextMenu sub) {
        Scene scene = sub.getScene();
        if (scene != null) {
            if (enterSub != null) scene.removeEventFilter(MouseEvent.MOUSE_ENTERED_TARGET, enterSub);
            if (moveSub != null) scene.removeEventFilter(MouseEvent.MOUSE_MOVED, moveSub);
            if (exitSub != null) scene.removeEventFilter(MouseEvent.MOUSE_EXITED_TARGET, exitSub);
        }
        enterSub = null;
        moveSub = null;
        exitSub = null;
        // Clears the flyout flag so that a closed flyout does not leave it stuck at true.
        hoverSubMenu = false;
        maybeHideSubMenu();
    }

    /**
     * Closes after the delay only when neither the owner row nor the flyout is hovered; any hover
     * stops a pending close.
     */
    private static void maybeHideSubMenu() {
        if (!hoverOwner && !hoverSubMenu) {
            scheduleHidePseudoSubMenu();
        } else {
            cancelHidePseudoSubMenu();
        }
    }

    public static void scheduleHidePseudoSubMenu() {
        // playFromStart restarts the full 140 ms even if a close was already pending.
        HIDE_DELAY.playFromStart();
    }

    public static void cancelHidePseudoSubMenu() {
        HIDE_DELAY.stop();
    }

    /**
     * Immediate close used by the timer, by a new flyout request and by root hiding; it stops the
     * timer first so it cannot fire later against a newer flyout.
     */
    private static void hideOpenedSubMenuNow() {
        cancelHidePseudoSubMenu();
        if (openedSubMenu != null) {
            openedSubMenu.hide();
            openedSubMenu = null;
            openedSubMenuOwner = null;
        }
    }

    private static boolean isRootShowing() {
        return openedRootMenu != null && openedRootMenu.isShowing();
    }
}
