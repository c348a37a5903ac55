/*
 * Makes the vertical scroll bar of a ListView or ScrollPane appear only while the user scrolls or
 * hovers, then fade it out after a delay. Each setup method registers a skin listener, because the
 * scroll bar can only be found by lookup once a skin exists. Setup does nothing until the skin
 * property changes after the call. On each new skin, the previous listeners are detached through
 * the shared maps, and fresh transitions and listeners are built and stored. A later skin change,
 * or an explicit removeListeners call, detaches them again.
 */
package io.olvid.windows.messenger.fx.helpers;

import io.olvid.windows.messenger.misc.Watches;

import java.util.Map;
import java.util.WeakHashMap;

import javafx.animation.FadeTransition;
import javafx.animation.PauseTransition;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.util.Duration;

public class ScrollbarOverlayHelper {
    /**
     * Toggled on the control itself so stylesheets can restyle it while the overlay bar is shown.
     */
    private static final PseudoClass SCROLLBAR_VISIBLE = PseudoClass.getPseudoClass("scrollbar-visible");
    private static final Duration HIDE_DELAY = Duration.millis(1000);
    private static final Duration FADE_IN_DUR = Duration.millis(300);
    private static final Duration FADE_OUT_DUR = Duration.millis(300);

    /**
     * Holds the listeners currently attached for each control, so a skin change or removeListeners
     * can detach exactly those instances.
     */
    private static final Map<ListView<?>, Listeners> LISTENERS_MAP = new WeakHashMap<>();
    private static final Map<ScrollPane, Listeners> SCROLL_PANE_LISTENERS_MAP = new WeakHashMap<>();



    public static void setupOverlayScrollbar(ListView<?> listView) {
        setupOverlayScrollbar(listView, HIDE_DELAY);
    }

    public static void setupOverlayScrollbar(ScrollPane scrollPane) {
        setupOverlayScrollbar(scrollPane, HIDE_DELAY);
    }

    /**
     * The fade-in and fade-out transitions share one node and one opacity, so every show path
     * stops fade-out before playing fade-in, and the hide path does the reverse. For example, with
     * a 1000 ms delay and a scroll event every 500 ms, the pause restarts each time and never
     * finishes, so the bar stays visible.
     */
    public static void setupOverlayScrollbar(ListView<?> listView, Duration hideDelay) {
        listView.skinProperty().addListener((observable, oldSkin, newSkin) -> {
            // Runs before the null check so that losing the skin also detaches the old listeners.
            removeListeners(listView);
            if (newSkin == null)
                return;

            Watches.Watch wSkin = Watches.getInstance().start("listViewScrollbarSkinReady");

            ScrollBar scrollBar = (ScrollBar) listView.lookup(".scroll-bar:vertical");

            wSkin.stop();

            if (scrollBar == null)
                return;

            // The bar starts invisible and only appears on the first scroll or hover.
            scrollBar.setOpacity(0);

            FadeTransition fadeIn = new FadeTransition(FADE_IN_DUR, scrollBar);
            fadeIn.setToValue(1);
            FadeTransition fadeOut = new FadeTransition(FADE_OUT_DUR, scrollBar);
            fadeOut.setToValue(0);
            // The pseudo-class is cleared only after the fade completes, so styling stays in place
            // while the bar is still visible.
            fadeOut.setOnFinished(e -> listView.pseudoClassStateChanged(SCROLLBAR_VISIBLE, false));
            PauseTransition hideTransition = new PauseTransition(hideDelay);
            hideTransition.setOnFinished(e -> {
                Watches.Watch w = Watches.getInstance().start("listViewScrollBarHide");

                fadeIn.stop();
                fadeOut.play();

                w.stop();
            });

            ChangeListener<Number> scrollValueListener = (o, oldVal, newVal) -> {
                Watches.Watch w = Watches.getInstance().start("listViewScrollbarOnScroll");

                listView.pseudoClassStateChanged(SCROLLBAR_VISIBLE, true);
                fadeOut.stop();
                fadeIn.play();
                // playFromStart restarts the countdown, so the bar hides only after hideDelay
                // passes with no further scrolling.
                hideTransition.playFromStart();

                w.stop();
            };
            ChangeListener<Boolean> listHoverListener = (o, wasHover, isHover) -> {
                Watches.Watch w = Watches.getInstance().start("listViewScrollBarListHover");

                if (isHover) {
                    listView.pseudoClassStateChanged(SCROLLBAR_VISIBLE, true);
                    fadeOut.stop();
                    fadeIn.play();
                    // While the pointer is over the list, the hide timer is stopped outright, so
                    // the bar never fades under the pointer; leaving restarts the full delay.
                    hideTransition.stop();
                } else
                    hideTransition.playFromStart();

                w.stop();
            };
            ChangeListener<Boolean> barHoverListener = (o, wasHover, isHover) -> {
                Watches.Watch w = Watches.getInstance().start("listViewScrollBarSelfHover");

                if (isHover) {
                    listView.pseudoClassStateChanged(SCROLLBAR_VISIBLE, true);
                    fadeOut.stop();
                    fadeIn.play();
                    hideTransition.stop();
                } else
                    hideTransition.playFromStart();

                w.stop();
            };
            scrollBar.valueProperty().addListener(scrollValueListener);
            listView.hoverProperty().addListener(listHoverListener);
            scrollBar.hoverProperty().addListener(barHoverListener);

            // put replaces any earlier entry for this control, but removeListeners at the top of
            // this handler has already removed it.
            LISTENERS_MAP.put(listView, new Listeners(scrollValueListener, listHoverListener, barHoverListener));
        });
    }

    public static void setupOverlayScrollbar(ScrollPane scrollPane, Duration hideDelay) {
        scrollPane.skinProperty().addListener((observable, oldSkin, newSkin) -> {
            removeListeners(scrollPane);
            if (newSkin == null)
                return;

            Watches.Watch wSkin = Watches.getInstance().start("scrollPaneScrollbarSkinReady");

            ScrollBar scrollBar = (ScrollBar) scrollPane.lookup(".scroll-bar:vertical");

            wSkin.stop();

            if (scrollBar == null)
                return;

            // Unlike the ListView variant, the initial opacity is not set to zero and fade-out has
            // no finish handler, so the pseudo-class stays set once it has been shown.
            FadeTransition fadeIn = new FadeTransition(FADE_IN_DUR, scrollBar);
            fadeIn.setToValue(1);
            FadeTransition fadeOut = new FadeTransition(FADE_OUT_DUR, scrollBar);
            fadeOut.setToValue(0);
            PauseTransition hideTransition = new PauseTransition(hideDelay);
            hideTransition.setOnFinished(e -> {
                Watches.Watch w = Watches.getInstance().start("scrollPaneScrollBarHide");

                fadeIn.stop();
                fadeOut.play();

                w.stop();
            });

            ChangeListener<Number> scrollValueListener = (o, oldVal, newVal) -> {
                Watches.Watch w = Watches.getInstance().start("scrollPaneScrollbarOnScroll");

                scrollPane.pseudoClassStateChanged(SCROLLBAR_VISIBLE, true);
                fadeOut.stop();
                fadeIn.play();
                hideTransition.playFromStart();

                w.stop();
            };
            ChangeListener<Boolean> listHoverListener = (o, wasHover, isHover) -> {
                Watches.Watch w = Watches.getInstance().start("scrollPaneScrollBarListHover");

                if (isHover) {
                    scrollPane.pseudoClassStateChanged(SCROLLBAR_VISIBLE, true);
                    fadeOut.stop();
                    fadeIn.play();
                    hideTransition.stop();
                } else
                    hideTransition.playFromStart();

                w.stop();
            };
            ChangeListener<Boolean> barHoverListener = (o, wasHover, isHover) -> {
                Watches.Watch w = Watches.getInstance().start("scrollPaneScrollBarSelfHover");

                if (isHover) {
                    scrollPane.pseudoClassStateChanged(SCROLLBAR_VISIBLE, true);
                    fadeOut.stop();
                    fadeIn.play();
                    hideTransition.stop();
                } else
                    hideTransition.playFromStart();

                w.stop();
            };
            scrollBar.valueProperty().addListener(scrollValueListener);
            scrollPane.hoverProperty().addListener(listHoverListener);
            scrollBar.hoverProperty().addListener(barHoverListener);

            SCROLL_PANE_LISTENERS_MAP.put(scrollPane, new Listeners(scrollValueListener, listHoverListener, barHoverListener));
        });
    }

    /**
     * The scroll bar is not stored, so it is looked up again here; if the lookup finds none, the
     * map entry is still dropped but nothing is detached.
     */
    public static void removeListeners(ListView<?> listView) {
        Listeners listeners = LISTENERS_MAP.remove(listView);

        if (listeners == null)
            return;

        ScrollBar scrollBar = (ScrollBar) listView.lookup(".scroll-bar:vertical");

        if (scrollBar == null)
            return;

        scrollBar.valueProperty().removeListener(listeners.scrollValueListener);
        listView.hoverProperty().removeListener(listeners.listHoverListener);
        scrollBar.hoverProperty().removeListener(listeners.barHoverListener);
    }

    public static void removeListeners(ScrollPane scrollPane) {
        Listeners listeners = SCROLL_PANE_LISTENERS_MAP.remove(scrollPane);

        if (listeners == null)
            return;

        ScrollBar scrollBar = (ScrollBar) scrollPane.lookup(".scroll-bar:vertical");

        if (scrollBar == null)
            return;

        scrollBar.valueProperty().removeListener(listeners.scrollValueListener);
        scrollPane.hoverProperty().removeListener(listeners.listHoverListener);
        scrollBar.hoverProperty().removeListener(listeners.barHoverListener);
    }


    /**
     * Keeps the exact listener instances, since removeListener only detaches the same object that
     * was added.
     */
    private record Listeners(ChangeListener<Number> scrollValueListener, ChangeListener<Boolean> listHoverListener,
                             ChangeListener<Boolean> barHoverListener) {
    }
}
