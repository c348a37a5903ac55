/*
 * Starts an endless spin of the loading icon once FXML loading has injected it.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.channel_creating;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.RotateTransition;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

public class ChannelCreatingController implements Initializable {

    /**
     * Injected by FXML under this field name, so it is set before initialize runs.
     */
    @FXML
    public ImageView loading_icon_view;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        rotateImageAnimation(loading_icon_view);
    }


    /**
     * Turns the node by -360 degrees, counter-clockwise, every 1.5 seconds. Linear interpolation
     * avoids easing at the cycle boundary, so the spin looks continuous.
     */
    public void rotateImageAnimation(ImageView imageView) {
        RotateTransition rotateTransition = new RotateTransition();
        rotateTransition.setDuration(Duration.seconds(1.5));
        // The spin runs until stopped.
        rotateTransition.setCycleCount(Animation.INDEFINITE);
        rotateTransition.setNode(imageView);
        rotateTransition.setByAngle(-360d);
        rotateTransition.setInterpolator(Interpolator.LINEAR);
        rotateTransition.play();
    }

}
