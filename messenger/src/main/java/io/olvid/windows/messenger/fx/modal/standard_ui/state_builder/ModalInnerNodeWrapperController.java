/*
 * Turns the fields gathered by a ModalBuilder into one modal view: a title row, the inner node, an
 * optional row of bottom buttons, and an optional floating button layered over them. The whole
 * layout is built once in the constructor, and getLayout returns it unchanged. The builder's close
 * and previousStep runnables are only read inside click handlers, so they only need to be set by
 * the time a button is clicked.
 */
package io.olvid.windows.messenger.fx.modal.standard_ui.state_builder;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.modal.standard_ui.button.ModalButtonType;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.jetbrains.annotations.NotNull;

public class ModalInnerNodeWrapperController extends BaseViewController {
    /**
     * Holds either the StackPane, when there is a floating button, or the VBox itself.
     */
    private Region root;

    public ModalInnerNodeWrapperController(ModalBuilder modalBuilder) {
        createModalPanel(modalBuilder);
    }


    private void createModalPanel(ModalBuilder builder){
        var mainVbox = createVBox(builder);
        // The floating button is drawn on top of the VBox in a StackPane, 24 pixels in from the
        // bottom-right corner.
        if (builder.floatingButton != null) {
            final var mainStackPane = new StackPane();
            StackPane.setMargin(builder.floatingButton, new Insets(24.0));
            StackPane.setAlignment(builder.floatingButton, Pos.BOTTOM_RIGHT);
            mainStackPane.getChildren().setAll(mainVbox, builder.floatingButton);
            // Double.NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE marker, so the modal keeps its
            // preferred height and does not stretch vertically.
            mainStackPane.setMaxHeight(Double.NEGATIVE_INFINITY);
            root = mainStackPane;
        } else {
            mainVbox.setMaxHeight(Double.NEGATIVE_INFINITY);
            root = mainVbox;
        }

        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");
    }

    private VBox createVBox(ModalBuilder builder) {
        final var titleHBox = createTitleBox(builder);
        final var innerModalContainer = createInnerModalContainer(builder);
        var mainVBox = new VBox(titleHBox, innerModalContainer);
        // With bottom buttons the bottom padding is 32; without them it is 0, even when a floating
        // button is shown.
        if (builder.bottomButton.size() > 0) {
            //add button
            final var bottomHBox = createBottomButtonBox(builder);
            mainVBox.getChildren().add(bottomHBox);
            mainVBox.setPadding(new Insets(32.0, 24.0, 32.0, 24.0));
        } else {
            mainVBox.setPadding(new Insets(32.0, 24.0, 0.0, 24.0));
        }
        return mainVBox;
    }

    @NotNull
    private StackPane createInnerModalContainer(ModalBuilder builder) {
        var innerModalContainer = new StackPane(builder.innerNode);
        innerModalContainer.setAlignment(Pos.TOP_CENTER);
        // Lets the inner content take any extra vertical space left by the title and the button
        // rows.
        VBox.setVgrow(innerModalContainer, Priority.ALWAYS);
        return innerModalContainer;
    }

    @NotNull
    private HBox createBottomButtonBox(ModalBuilder builder) {
        // Buttons of type CANCEL get a close action here. This replaces any onAction set earlier,
        // but it leaves any click handler set with withAction, because that one uses
        // onMouseClicked.
        builder.bottomButton.stream().filter(it -> it.type().equals(ModalButtonType.CANCEL)).forEach(cancelButton ->
                cancelButton
                        .button()
                        .setOnAction(event -> builder.close.run())
        );
        // A square button doesn't grow, so a leading filler pushes the buttons to the right
        boolean hasSquareNext = builder.bottomButton.stream().anyMatch(it ->
                it.type() == ModalButtonType.NEXT_ARROW_SQUARE
        );

        HBox bottomHBox = new HBox();
        if (hasSquareNext) {
            //create a filler
            final var leadingSpacer = new Region();
            HBox.setHgrow(leadingSpacer, Priority.ALWAYS);
            bottomHBox.getChildren().add(leadingSpacer);
        }

        builder.bottomButton.forEach(data -> {
            Button button = data.button();
            // Buttons that are not square share the width. For example, with CANCEL and
            // TEXT_PRIMARY in a 491-pixel row, each gets about (491 - 12) / 2.
            if (data.type() != ModalButtonType.NEXT_ARROW_SQUARE) {
                button.setMaxWidth(Double.MAX_VALUE);
                HBox.setHgrow(button, Priority.ALWAYS);
            }
            bottomHBox.getChildren().add(button);
        });

        bottomHBox.setMaxWidth(Double.MAX_VALUE);
        bottomHBox.setAlignment(Pos.CENTER);
        bottomHBox.setSpacing(12.0);
        VBox.setMargin(bottomHBox, new Insets(12.0, 0.0, 0.0, 0.0));
        return bottomHBox;
    }

    @NotNull
    private HBox createTitleBox(ModalBuilder builder) {
        final var titleHBox = new HBox();
        titleHBox.setAlignment(Pos.CENTER);


        // The back arrow only appears when a previous step was set through withPreviousStep.
        if (builder.previousStep != null) {
            // Add the back button. If it's null, we do nothing
            var icon = FxIcons.icon(FxIcons.ARROW_LEFT(), 20.0, 20.0 ,20.0 , 20.0);
            final var previousButton = new Button("", icon);
            previousButton.getStyleClass().addAll("c-button");
            previousButton.setOnAction(event -> builder.previousStep.run());
            titleHBox.getChildren().add(previousButton);
        }

        builder.titleLabel.getStyleClass().add("u-title-xl");
        titleHBox.getChildren().add(builder.titleLabel);
        titleHBox.setPadding(new Insets(0.0, 0.0, 12.0, 0.0));


        // Takes all the spare width so the close cross sits at the far right.
        Region filler = new Region();
        HBox.setHgrow(filler, Priority.ALWAYS);
        titleHBox.getChildren().add(filler);

        // Unless withoutCancelButton() was used, a close cross is added at the top right
        if (builder.containCancelButton) {
            var closeIcon = FxIcons.icon(FxIcons.CLOSE(), 20.0, 20.0, 20.0 , 20.0);
            final var cancelCrossButton = new Button("", closeIcon);
            // Marking it as the cancel button lets Escape close the modal too.
            cancelCrossButton.setCancelButton(true);
            cancelCrossButton.setOnAction(event -> builder.close.run());
            cancelCrossButton.getStyleClass().addAll("c-button", "c-button--circle-sm");
            ButtonSizeHelper.applySquareWithPadding(cancelCrossButton, ButtonSizeHelper.Size.SM);
            titleHBox.getChildren().add(cancelCrossButton);
        }

        return titleHBox;
    }

    @Override
    public Region getLayout() {
        return root;
    }

    /**
     * Both layout hooks do nothing, because the layout does not change once it is built.
     */
    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }
}
