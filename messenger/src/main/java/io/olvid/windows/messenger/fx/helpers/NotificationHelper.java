package io.olvid.windows.messenger.fx.helpers;

import io.olvid.windows.messenger.fx.notifications.NotificationControllerInterface;
import io.olvid.windows.messenger.fx.notifications.TextNotification;
import io.olvid.windows.messenger.logger.AppLogger;

import javafx.animation.FadeTransition;
import javafx.animation.TranslateTransition;
import javafx.scene.Node;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class NotificationHelper {

	public static void addTextNotification(String text){
		addNotification(new TextNotification(text));
	}

	public static void addNotification(NotificationControllerInterface controller) {
		ViewControllerHelper.smartUIUpdate(() -> {
			// The notification node gets this style class before it is added to the box.
			controller.getNode().getStyleClass().add("notification"); // do not remove
			controller.getNode().setPickOnBounds(true);
			//Call the attach to the notification box method
			NotificationHelper.attachNotification(controller.getNode(), (VBox) ViewControllerHelper.MAIN_STAGE.getScene().lookup("#notification_vbox"));

			// The node fades in from opacity 0 to 1 over 800 ms.
			NotificationHelper.setInTransition(controller);

			// Launching the secondary back transition thread
			BackTransitionThread backThread = new BackTransitionThread(System.currentTimeMillis() + 3000, controller);
			// Without hovering, the notification starts leaving 3 seconds after it is shown.
			backThread.start();

			// while hovered, the notification stays; once the mouse leaves, it goes away after 2 seconds
			controller.getNode().hoverProperty().addListener((observable, oldValue, newValue) -> {
				if(!newValue){
					// Leaving restarts a 2-second countdown. For example, leaving at t=10 s starts
					// the exit at about t=12 s.
					backThread.endTimestamp = System.currentTimeMillis() + 2000;
				}else{
					// -1 holds the polling loop for as long as the pointer stays over the node.
					backThread.endTimestamp = -1;
				}
			});

			controller.getNode().setOnMouseClicked(controller::onClickHandler);
		});
	}


	private static void setInTransition(NotificationControllerInterface controller) {
		TranslateTransition translateTransition = new TranslateTransition();
		translateTransition.setDuration(Duration.millis(1000));
		translateTransition.setNode(controller.getNode());
		translateTransition.setCycleCount(1);
		translateTransition.setAutoReverse(false);
		if(controller.getNotifWidth() == 0){
			translateTransition.setFromX(200); // fallback when the notification width is not known yet
		}else{
			translateTransition.setFromX(controller.getNotifWidth());
		}
		translateTransition.setToX(0);


		FadeTransition fadeTransition = new FadeTransition();
		fadeTransition.setDuration(Duration.millis(800));
		fadeTransition.setNode(controller.getNode());
		fadeTransition.setCycleCount(1);
		fadeTransition.setAutoReverse(false);
		fadeTransition.setFromValue(0);
		fadeTransition.setToValue(1);
		fadeTransition.play();

		//Pause both transitions whenever the cycle count changes
		translateTransition.cycleCountProperty().addListener((observable, oldValue, newValue) -> {
			translateTransition.pause();
			fadeTransition.pause();
		});
	}


	private static void attachNotification(Node node, VBox notificationBox) {
		if (node == null || notificationBox == null) {
			// Also thrown when the "#notification_vbox" lookup finds nothing.
			throw new IllegalStateException("invalid params : attachNodeToAnchorPane");
		}

		// Index 0 puts the newest notification at the top of the box.
		notificationBox.getChildren().add(0, node);
	}


	/**
	 * Waits for endTimestamp, then slides and fades the notification out and detaches it.
	 */
	private static class BackTransitionThread extends Thread {

		long endTimestamp;
		NotificationControllerInterface controller;
		BackTransitionThread(long endTimestamp, NotificationControllerInterface controller){
			this.endTimestamp = endTimestamp;
			this.controller = controller;
		}
		public void run(){
			super.run();

			// -1 means the notification is hovered and must stay
			while (endTimestamp == -1 || System.currentTimeMillis() < endTimestamp) {
				try {
					// The deadline is checked every 500 ms, so the exit starts up to half a second
					// late. A hover change is seen at the next check.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The animations are built and played on the UI thread, which also owns the node.
			ViewControllerHelper.smartUIUpdate(() -> {
				//Instantiation of both object responsible for back transition
				TranslateTransition translateTransition = new TranslateTransition();
				translateTransition.setDuration(Duration.millis(1000));
				translateTransition.setNode(controller.getNode());
				translateTransition.setCycleCount(1);
				translateTransition.setFromX(0);
				// Slides out by the notification's own width.
				translateTransition.setToX(controller.getNotifWidth());

				FadeTransition fadeTransition = new FadeTransition();
				fadeTransition.setDuration(Duration.millis(800));
				fadeTransition.setNode(controller.getNode());
				fadeTransition.setCycleCount(1);
				fadeTransition.setAutoReverse(false);
				fadeTransition.setFromValue(1);
				fadeTransition.setToValue(0);
				fadeTransition.play();
				//Starting the back transition
				//When the back transition is finished, we are calling the detach method to free the node from the notification box
				translateTransition.setOnFinished(event -> detachNotification(controller.getNode()));

				// The node is removed from the box only when the slide-out finishes.
				translateTransition.play();
			});

		}
	}


	public static void detachNotification(Node node) {

		if (node == null) {
			AppLogger.e("Unable to detach notification: notification is null");
			return;
		}

		VBox notificationVbox = (VBox) ViewControllerHelper.MAIN_STAGE.getScene().lookup("#notification_vbox");
		// A node that is no longer in the box is only logged.
		if(notificationVbox.getChildren().contains(node)) {
			notificationVbox.getChildren().remove(node);
		}else{
			AppLogger.e("Unable to detach notification: node not found");
		}

	}
}
