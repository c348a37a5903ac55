/*
 * Provides a search input made of a styled text field, a clear button and a search icon, where the
 * clear button shows only while text is present and the icon only while it is empty. Filtering
 * works in one of two ways: bindFilter binds a FilteredList predicate that is rebuilt on every
 * text change and matches items against whitespace-separated literal patterns, or
 * addCustomSearchListener forwards each new text to a single consumer. The public static
 * buildSearchPatterns does the tokenizing for the predicate and for any outside caller.
 */
package io.olvid.windows.messenger.fx.generic_types.list_view.controller;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.TextFieldStyledArea;
import io.olvid.windows.messenger.fx.modal.standard_ui.button.ButtonBuilder;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.transformation.FilteredList;
import javafx.css.PseudoClass;
import javafx.geometry.Pos;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

public class SearchBarController extends BaseViewController {

    public final TextFieldStyledArea textField;
    public final HBox root;
    /**
     * Non-null while a custom search listener is registered; being non-null is also what blocks a
     * second registration.
     */
    private Consumer<String> customSearch;


    public SearchBarController() {

        textField = new TextFieldStyledArea();

        root = new HBox();
        root.getStyleClass().add("c-input");
        root.setFillHeight(false)
        ;
        root.getChildren().add(textField);

        Text placeholder =  new Text(ViewControllerHelper.getString("left.panel.discussion.search"));
        placeholder.getStyleClass().add("c-input__placeholder");
        textField.setPlaceholder(placeholder, Pos.CENTER_LEFT);
        textField.getStyleClass().add("c-input__field");

        // Mirrors the field's focus onto the container as the "focused" pseudo-class, so CSS can
        // style the whole bar, icons included.
        textField.focusedProperty().addListener((observable, oldValue, newValue) ->
                root.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), newValue));
        // Pressing anywhere in the bar, such as the icon area, moves focus to the field.
        root.setOnMousePressed(event -> textField.requestFocus());

        HBox.setHgrow(textField, Priority.ALWAYS);


        var closeIcon = FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20);
        var searchIcon = FxIcons.icon(FxIcons.SEARCH(), 20, 20, 20, 20);

        var clearButton = new ButtonBuilder().withAction((MouseEvent event) -> {
            textField.clear();
            textField.requestFocus();
        }).withGraphic(closeIcon).build().button();
        clearButton.getStyleClass().addAll("c-button");
        ButtonSizeHelper.applyWithPadding(clearButton, ButtonSizeHelper.Size.MD);

        // Visible only while the plain text is non-empty; managed follows visible, so the hidden
        // button takes no layout space.
        clearButton.visibleProperty().bind(textField.plainTextProperty().map(s -> !s.isEmpty()));
        clearButton.managedProperty().bind(clearButton.visibleProperty());


        StackPane searchPane = new StackPane();

        searchPane.getChildren().add(searchIcon);

        // Opposite condition to the clear button, so exactly one of the two occupies the right
        // side at any time.
        searchPane.visibleProperty().bind(textField.plainTextProperty().map(String::isEmpty));
        searchPane.managedProperty().bind(searchPane.visibleProperty());

        searchPane.setAlignment(Pos.CENTER);
        // NEGATIVE_INFINITY equals Region.USE_PREF_SIZE, pinning min and max to the 40 by 40
        // preferred size.
        searchPane.setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        searchPane.setPrefSize(40, 40);
        searchPane.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);


        root.getChildren().addAll(clearButton, searchPane);
    }


    public Region getLayout() {
        return root;
    }

    public void onLayoutAttached() {
        // do nothing
    }

    public void onLayoutDetached() {
        // do nothing
    }


    public <DataType extends Diffable> void bindFilter(BiFunction<DataType, List<Pattern>, Boolean> searchPredicate, FilteredList<DataType> filteredList, Optional<Predicate<DataType>> additionalPredicate) {
        // Null or empty text accepts every item; otherwise the patterns are rebuilt from the
        // current text on each test, and null items are kept.
        Predicate<DataType> textPredicate = (DataType dataType) -> {
            if (textField.getText() == null || textField.getText().isEmpty()) {
                return true;
            }
            ArrayList<Pattern> filterPatterns = buildSearchPatterns(textField.getText());

            if (dataType == null) {
                return true;
            }

            return searchPredicate.apply(dataType, filterPatterns);
        };

        // The binding depends on textProperty, so each text change yields a new predicate object,
        // which makes the FilteredList refilter even though the predicate reads the text itself.
        // The additional predicate is ANDed after the text test, so it is evaluated only for items
        // the text accepts.
        filteredList.predicateProperty()
                .bind(Bindings.createObjectBinding(
                        () -> {
                            var predicate = textPredicate;
                            if (additionalPredicate.isEmpty()) {
                                return predicate;
                            } else {
                                predicate = predicate.and(additionalPredicate.get());
                            }
                            return predicate;
                        }, textField.textProperty()
                )
        );
    }


    /**
     * Kept as one instance so removeCustomSearchListener can detach exactly the listener that was
     * added.
     */
    private final ChangeListener<String> inputChangeListener = (observable, oldValue, newValue) -> {
        customSearchTextListener(observable, oldValue, newValue);
    };


    /**
     * Only the first consumer is registered; later calls are ignored until
     * removeCustomSearchListener clears it.
     */
    public void addCustomSearchListener(Consumer<String> customSearchTextConsumer) {
        if (customSearch == null) {
            customSearch = customSearchTextConsumer;
            textField.textProperty().addListener(inputChangeListener);
        }
    }

    public void removeCustomSearchListener() {
        customSearch = null;
        textField.textProperty().removeListener(inputChangeListener);
    }

    private void customSearchTextListener(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        // A null new value is not forwarded; an empty string is.
        if (newValue != null) {
            customSearch.accept(newValue);
        }
    }

    /**
     * Example: "  Café   noir " trims to "Café   noir" and splits into "Café" and "noir"; each
     * becomes a quoted, literal pattern of its StringUtils.unAccent form, so regex characters in
     * the prompt match as plain text. Blank input splits into one empty string, which is skipped,
     * giving an empty list. Patterns are compiled without flags.
     */
    public static ArrayList<Pattern> buildSearchPatterns(String prompt) {
        String[] parts = prompt.trim().split("\\s+");

        ArrayList<Pattern> filterPatterns = new ArrayList<>(parts.length);
        for (String part : parts) {
            if (!part.isEmpty()) {
                filterPatterns.add(Pattern.compile(Pattern.quote(StringUtils.unAccent(part))));
            }
        }
        return filterPatterns;
    }

    public ObservableValue<String> getTextProperty() {
        return textField.textProperty();
    }

    public void focus() {
        textField.requestFocus();
    }
}
