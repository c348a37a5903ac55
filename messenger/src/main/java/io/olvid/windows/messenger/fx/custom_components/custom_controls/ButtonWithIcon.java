package io.olvid.windows.messenger.fx.custom_components.custom_controls;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

/**
 * Custom control whose root is this HBox itself; the FXML fills in the label and image_view
 * fields.
 */
public class ButtonWithIcon extends HBox implements Initializable {
    @FXML
    public Label label;
    @FXML
    public ImageView image_view;

    public String url;
    public Double width;
    public Double height;

    /**
     * Loading the custom control from fxml
     * @throws Exception if it's impossible to load the fxml
     */
    public ButtonWithIcon() throws Exception {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fx/custom_ui_components/button_with_icon.fxml"));
        // The controller and root must be set before load(), so that the fx:root file binds its
        // @FXML fields to this instance.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        fxmlLoader.load();
    }

    /**
     * Initialisation of the control
     * @param location the url location of the Initializable object
     * @param resources the resources used to localize elements
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    /**
     * Base setters and getters
     * @param string the new value
     */
    public void setUrl(String string) {
        this.url = string;
        imageLoader();
    }
    public String getUrl() {
        return this.url;
    }
    public void setLabel(String string) {
        this.label.setText(string);
    }
    public String getLabel() {
        return this.label.getText();
    }

    public void setButtonWidth(Double width) {
        this.width = width;
        imageLoader();
    }
    public Double getButtonWidth() {
        return this.width;
    }

    public void setButtonHeight(Double height) {
        this.height = height;
        imageLoader();
    }
    public Double getButtonHeight() {
        return this.height;
    }

    /**
     * Load a image with an url
     */
    public void imageLoader() {

        // The image is built only once url, width and height are all set, so the setters can be
        // called in any order. Each later setter reloads the image.
        if(this.url != null && this.width != null && this.height != null) {
            // true keeps the aspect ratio within width x height; false selects faster,
            // lower-quality scaling.
            this.image_view.setImage(new Image(this.url, this.width, this.height, true, false));
        }
    }

    /**
     * Add an hover to transform the image
     * @param base_url the basic url of the image
     * @param hover_url the url to set on hover
     */
    public void addIconChangeOnHoverListener(String base_url, String hover_url) {
        // Each call adds another listener. Hovering switches to hover_url and leaving restores
        // base_url.
        this.hoverProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue){
                    setUrl(hover_url);
                } else {
                    setUrl(base_url);
                }
            }
        });
    }

}
