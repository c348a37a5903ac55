/*
 * Loads its layout from an FXML resource with itself as the root. Once the annotated nodes are
 * injected, it binds the text container's preferred height to the first-line label's height plus
 * the text flow's height.
 */
package io.olvid.windows.messenger.fx.custom_components.cards;

import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class OlvidCard extends AnchorPane implements Initializable {

    @FXML
    public IdentityBubble bubble;
    @FXML
    public Label card_text_first_line;
    @FXML
    public Text card_text_second_line;
    @FXML
    public VBox text_container;
    @FXML
    public TextFlow text_flow;

    public OlvidCard() {
        // The @FXML fields stay null until this load has injected them, so nothing may use them
        // earlier in the constructor.
        ViewControllerHelper.loadNodeWithExplicitRoot(this, "fx/custom_ui_components/cards/olvid_card.fxml");
    }

    /**
     * The sum is a live binding, so it follows wrapping changes. For example, a 20-high label and
     * a 36-high flow give a preferred height of 56.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // size the container to fit both text lines
        text_container.prefHeightProperty().bind(text_flow.heightProperty().add(card_text_first_line.heightProperty()));
    }
}
