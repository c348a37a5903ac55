package io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.tabs_management;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.misc.Either;

import java.util.Optional;

import javafx.beans.binding.StringExpression;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;

/**
 * Base for nav bar tabs whose layout is a StandardTab. Subclasses call buildStandardTab to create
 * and fill tabContainer.
 */
public abstract class BaseNavBarTab extends BaseViewController implements NavBarTab {

    /**
     * Null until the first buildStandardTab call, and replaced by a new StandardTab on every call.
     */
    protected StandardTab tabContainer;

    /**
     * Build a tab to be displayed in the nav bar.
     * Returns nothing, use the parameters to update the layout
     *
     * @param tabTitle                   Title of the tab
     * @param titleRetreat               Retreat information next to title
     * @param svgFloatingButtonIcon      Icon for the floating button
     * @param floatingButtonActionHandler Action hanlder for the floating button
     * @param customMoreButtonSvg        If not empty, they will be used for More button Svg path
     * @param moreButtonHandler          EventHandler<MouseEvent> triggered by more button
     * @param backButton                 Represent the button which actionned the back Tab
     * @param children                   Layout elements
     */
    protected void buildStandardTab(Either<String, StringExpression> tabTitle,
                                    Optional<StringExpression> titleRetreat,
                                    Optional<Node> svgFloatingButtonIcon,
                                    Optional<EventHandler<MouseEvent>> floatingButtonActionHandler,
                                    Optional<Node> customMoreButtonSvg,
                                    Optional<EventHandler<MouseEvent>> moreButtonHandler,
                                    Optional<Button> backButton,
                                    Node... children) {

        // Preparing the standard container
        tabContainer = new StandardTab();

        // Handle title
        if (tabTitle.isLeft()) {
            tabContainer.setTitle(tabTitle.getLeft());
        } else {
            // Bound rather than set, so the title follows the expression. Calling setTitle on this
            // bound property afterwards would throw.
            tabContainer.titleProperty().bind(tabTitle.getRight());
        }

        // Handle title retreat
        if (titleRetreat.isPresent()) {
            // Bound when present. Otherwise it is set to an empty string, so StandardTab's "(1)"
            // placeholder does not show.
            tabContainer.titleRetreatProperty().bind(titleRetreat.get());
        }
        else tabContainer.setTitleRetreat("");

        // Handle floating button
        if (svgFloatingButtonIcon.isPresent() && floatingButtonActionHandler.isPresent()) {
            // The icon and the handler are both required. If either one is missing, the floating
            // button is hidden.
            tabContainer.setRoundButtonIcon(svgFloatingButtonIcon.get());
            tabContainer.setRoundHandler(floatingButtonActionHandler.get());
        } else {
            // Deactivate floating button
            tabContainer.disableFloatingButton();
        }

        // Handle more button
        if (customMoreButtonSvg.isPresent()) {
            tabContainer.setParameterIcon(customMoreButtonSvg.get());
        } else {
            // Set the default 'More vertical' button
            tabContainer.setParameterIcon(FxIcons.icon(FxIcons.MORE_VERTICAL(), 20, 20, 20, 20));
        }
        // The More icon is set in every case, but without a handler the button is hidden.
        if (moreButtonHandler.isPresent()) {
            tabContainer.setParameterHandler(moreButtonHandler.get());
        } else {
            tabContainer.hideParameterButton();
        }

        // Add back button if present
        backButton.ifPresent(btn -> tabContainer.title_hbox.getChildren().add(0,btn));

        // Replaces any previous content. Each child is given vertical grow inside the container.
        tabContainer.setChildren(children);
    }

    /**
     * Builds a square large nav bar button with icon as its graphic.
     */
    protected Button createButton(Node icon) {
        Button btn = new Button();

        btn.getStyleClass().addAll("c-nav-button");
        ButtonSizeHelper.applySquareWithPadding(btn, ButtonSizeHelper.Size.LG);
        btn.setGraphic(icon);

        return btn;
    }

    /**
     * Does nothing here. Subclasses override it to release what they hold.
     */
    @Override
    public void onLayoutDetached() {

    }

}
