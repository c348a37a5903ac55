/*
 * Drives the right-hand card panel by turning selection notifications into states on a
 * StackContext and animating the matching card into a StackPane. A group, contact or Keycloak
 * selection notification is wrapped in its record and handed to the context. The context's
 * current-state LiveData then calls rightPanelContextStateListener, which picks open, close, push
 * or pop, builds the card's controller and runs the transition. The panel's width is the
 * container's width times horizontalVisibleProportion, which animationSliding moves between 0 and
 * 1 to slide the whole panel in or out. Selecting a different owned identity clears the context.
 */
package io.olvid.windows.messenger.fx.main_stack.main_layer.right_panel;

import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.contacts.contact_details.ContactCardController;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakCardController;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakUserDetailsListItemData;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.groups.group_management.GroupCardController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ElementDisplayConfirmationNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.RequestCardDisplayNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.Optional;
import java.util.function.Function;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.Timeline;
import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class RightPanelController
{
    /**
     * Length of both the whole-panel slide and the card-to-card transitions.
     */
    public static final Duration DURATION = Duration.millis(200);
    /**
     * One timeline serves both directions: rate 1 runs the proportion from 0.0 to 1.0 to open, and
     * rate -1 runs the same keyframes backward to close. Its onFinished handler is replaced on
     * each use.
     */
    private Timeline animationSliding;


    /**
     * container holds the card nodes, while wrapper is the node placed in the layout and is sized
     * and clipped to show part or all of container.
     */
    public final StackPane container = new StackPane();
    public final Pane wrapper = new Pane(container);

    /**
     * The fraction of container's width that the wrapper shows, where 1 means fully open; for
     * example, a 400 px container at 0.5 gives a 200 px wrapper.
     */
    private final DoubleProperty horizontalVisibleProportion = new SimpleDoubleProperty(1);


    // EXTERNAL REQUEST
    private final RightPanelContextHolder rightPanelContextHolder;

    /**
     * Each listener handles one notification type by passing the record constructor that wraps
     * that notification's payload.
     */
    final NotificationListener<RequestCardDisplayNotification<Id<Group>>> externalGroupSelectionListener = notification -> externalSelectionListener(notification, RightPanelContextState.GroupCard::new);
    final NotificationListener<RequestCardDisplayNotification<Id<Contact>>> externalContactSelectionListener = notification -> externalSelectionListener(notification, RightPanelContextState.ContactCard::new);
    final NotificationListener<RequestCardDisplayNotification<KeycloakUserDetailsListItemData>> externalKeycloakSelectionListener = notification -> externalSelectionListener(notification, RightPanelContextState.KeycloakCard::new);

    /**
     * Stack of card states whose current-state LiveData is the one trigger for card changes,
     * whether they come from notifications, the back or close buttons, or an identity change.
     */
    public final StackContext<RightPanelContextState> rightPanelContext = new StackContext<>();
    public final LiveDataListener<RightPanelContextState> rightPanelContextStateLiveDataListener = this::rightPanelContextStateListener;


    public final LiveDataListener<Optional<OwnedIdentityInfo>> ownedIdentitySelectedLiveDataListener = this::ownedIdentitySelectedLiveDataListener;


    public RightPanelController() {
        AppLogger.d("RightPanelController::RightPanelController()");

        // INTERNAL OBSERVER
        rightPanelContext.getCurrentStateLiveData().addListener(rightPanelContextStateLiveDataListener);


        // OWNED IDENTITY OBSERVER
        SelectedOwnedIdentitySingleton.getInstance().addListener(ownedIdentitySelectedLiveDataListener);


        // EXTERNAL SELECTION
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.GROUP_SELECTED, externalGroupSelectionListener);
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.CONTACT_SELECTED, externalContactSelectionListener);
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.KEYCLOAK_SELECTED, externalKeycloakSelectionListener);


        // Shares rightPanelContext and is handed to each card controller so that cards can close
        // the panel or go back.
        rightPanelContextHolder = new RightPanelContextHolder(rightPanelContext);

        // At proportion 0.0 the wrapper collapses to zero width while container keeps its own
        // width, which produces the slide-in effect.
        wrapper.prefWidthProperty().bind(container.widthProperty().multiply(horizontalVisibleProportion));
        container.prefHeightProperty().bind(wrapper.heightProperty());

        initTimeLine();

        // The wrapper is hidden whenever container has no children, and it is unmanaged while
        // hidden, so an empty panel takes no layout space.
        wrapper.managedProperty().bind(wrapper.visibleProperty());
        wrapper.visibleProperty().bind(Bindings.isNotEmpty(container.getChildren()));

        // The clip follows the wrapper's layout bounds, so the part of container outside a
        // narrowed wrapper, and any card translated off to the side, is not drawn.
        Rectangle outputClip = new Rectangle();
        wrapper.setClip(outputClip);
        wrapper.layoutBoundsProperty().addListener((observable, oldValue, newValue) -> {
            outputClip.setWidth(newValue.getWidth());
            outputClip.setHeight(newValue.getHeight());
        });
        // A panel that shows a card is at least 200 px wide, while an empty one may shrink to 0.
        container.minWidthProperty().bind(Bindings.when(Bindings.isEmpty(container.getChildren())).then(0).otherwise(200));
    }

    private void initTimeLine() {
        animationSliding = new Timeline();
        animationSliding.setCycleCount(1);
        animationSliding.getKeyFrames().add(new KeyFrame(Duration.millis(0), new KeyValue(horizontalVisibleProportion, 0.0)));
        animationSliding.getKeyFrames().add(new KeyFrame(DURATION, new KeyValue(horizontalVisibleProportion, 1.0)));
    }


    /**
     * Builds the state from the notification's payload and puts it on the context, passing the
     * notification's clear-context flag along unchanged.
     */
    private <T> void externalSelectionListener(RequestCardDisplayNotification<T> notification, Function<T, RightPanelContextState> buildState) {
        RightPanelContextState newRightPanelContextState = buildState.apply(notification.getIncomingValue());

        rightPanelContext.updateLocalContext(newRightPanelContextState, notification.getHasContextToBeCleared());
    }


    /**
     * Clears the panel only when a selected identity differs from the previous one. For example,
     * going from no identity to A clears it, A to A with the same content keeps the cards, A to B
     * clears it, and a change to empty is ignored.
     */
    private void ownedIdentitySelectedLiveDataListener(Optional<OwnedIdentityInfo> newValue, Optional<OwnedIdentityInfo> oldValue) {
        if (newValue == null || newValue.isEmpty()) {
            return;
        }

        if (oldValue == null || ! oldValue.isPresent()) {
        } else if (!newValue.get().areContentTheSame(oldValue.get())) {
        } else {
            return;

        }

        // OWNED IDENTITY CHANGED
        rightPanelContext.clearContext();
    }


    /**
     * CLOSE and OPEN slide the whole panel, while PUSH and POP slide one card over another inside
     * it.
     */
    private enum AnimationType {
        CLOSE,
        OPEN,
        POP,
        PUSH,
    }

    /**
     * Equal consecutive states and null-to-null changes are ignored. Otherwise the animation is
     * chosen from which value is null and from the stack positions. The card controller, the
     * transition and the display notifications all run inside smartUIUpdate.
     */
    private void rightPanelContextStateListener(RightPanelContextState newValue, RightPanelContextState oldValue) {
        AppLogger.t("RightPanelController::rightPanelContextStateListener()");

        if (newValue != null && newValue.equals(oldValue)) {
            return;
        }
        if (newValue == null && oldValue == null) {
            return;
        }

        AnimationType animationType;
        if (newValue == null) {
            animationType = AnimationType.CLOSE;
        } else if (oldValue == null) {
            animationType = AnimationType.OPEN;
        } else {
            // Stack depth sets the direction: for example, old at index 0 and new at index 1 gives
            // PUSH, and going from 1 back to 0 gives POP. If either state is no longer in the
            // stack, the change is logged and no card is touched.
            int indexOfNew = rightPanelContext.indexOf(newValue);
            int indexOfOld = rightPanelContext.indexOf(oldValue);
            if (indexOfOld == -1 || indexOfNew == -1) {
                AppLogger.w(String.format("Cannot find animation from %s to %s", oldValue, newValue));
                return;
            }
            animationType = indexOfNew > indexOfOld ? AnimationType.PUSH : AnimationType.POP;
        }

        // The first child is read before the UI update is queued and is taken as the card on
        // screen; only OPEN expects there to be none.
        Node oldCard;
        if (!container.getChildren().isEmpty()) {
            oldCard = container.getChildren().get(0);
        } else {
            if (animationType != AnimationType.OPEN) {
                AppLogger.w("No OldCard for animation type : " + animationType);
            }
            oldCard = null;
        }


        ViewControllerHelper.smartUIUpdate(() -> {
            Node futureCard = null;
            if (newValue != null) {
                // Each state type gets its own card controller with the shared holder. A record
                // with a null payload is logged and the update stops, which leaves the current
                // card and animation untouched.
                BaseViewController baseViewController = null;
                if (newValue instanceof RightPanelContextState.ContactCard _contactCard && _contactCard.contactId() != null) {
                    baseViewController = new ContactCardController(_contactCard.contactId(), rightPanelContextHolder);
                } else if (newValue instanceof RightPanelContextState.GroupCard _groupCard && _groupCard.group() != null) {
                    baseViewController = new GroupCardController(_groupCard.group(), rightPanelContextHolder);
                } else if (newValue instanceof RightPanelContextState.KeycloakCard _keycloakCard && _keycloakCard.data() != null) {
                    baseViewController = new KeycloakCardController(_keycloakCard.data(), rightPanelContextHolder);
                } else {
                    AppLogger.e(String.format("Should handle the case %s on the right panel controller", newValue));
                    return;
                }
                futureCard = baseViewController.getLayout();
            }
            switch (animationType) {
                case CLOSE -> {
                    if (oldCard != null) {
                        AppLogger.w("CLOSING");
                        // Playing backward lowers the proportion to 0.0, and the card is removed
                        // only once the panel has fully collapsed.
                        animationSliding.setRate(-1);

                        animationSliding.setOnFinished(event -> {
                            AppLogger.i("CLOSED");
                            container.getChildren().clear();
                        });
                        animationSliding.play();
                        // Closing confirms that neither a contact card nor a group card is shown,
                        // and the return skips the confirmation block at the end.
                        ElementDisplayConfirmationNotification.fireContactCardDisplayNotification(null);
                        ElementDisplayConfirmationNotification.fireGroupCardDisplayNotification(null);
                        return;
                    }
                }
                case OPEN -> {
                    if (futureCard != null) {
                        Node finalFutureCard = futureCard;
                        // onFinished is reset so that an earlier close handler cannot clear the
                        // card that was just added.
                        Runnable open = () -> {
                            AppLogger.i("OPENING");
                            container.getChildren().add(finalFutureCard);
                            animationSliding.setRate(1);
                            animationSliding.setOnFinished(null);
                            animationSliding.play();
                        };
                        // If a slide is still running, the open waits for it to finish, clears
                        // whatever cards remain, and then slides the new card in.
                        if (animationSliding.getStatus() == Animation.Status.RUNNING) {
                            animationSliding.setOnFinished(event -> {
                                container.getChildren().clear();
                                open.run();
                            });
                        } else {
                            open.run();
                        }
                    }
                }
                case POP -> {
                    if (oldCard != null && futureCard != null) {
                        // For POP, the earlier card is inserted at index 0, behind the current
                        // card, and enters from the left while the current card leaves to the
                        // right. For example, a width of 300 moves the new card from -300 to 0 and
                        // the old card from its current offset to 300.
                        double range = container.getWidth();
                        container.getChildren().add(0, futureCard);
                        KeyFrame kf = new KeyFrame(DURATION, new KeyValue(oldCard.translateXProperty(), range));
                        Timeline oldCardDisparition = new Timeline(kf);

                        KeyFrame kf0 = new KeyFrame(Duration.ZERO, new KeyValue(futureCard.translateXProperty(), -range));
                        KeyFrame kf1 = new KeyFrame(DURATION, new KeyValue(futureCard.translateXProperty(), 0));
                        Timeline newCardApparition = new Timeline(kf0, kf1);

                        ParallelTransition transition = new ParallelTransition(oldCardDisparition, newCardApparition);
                        transition.setOnFinished(event -> container.getChildren().remove(oldCard));
                        transition.play();
                    }
                }
                case PUSH -> {
                    if (oldCard != null && futureCard != null) {
                        double range = container.getWidth();
                        // For PUSH, the new card is added on top, already offset by the full
                        // width, and slides from range to 0 while the old card goes from 0 to
                        // -range.
                        futureCard.setVisible(false);
                        container.getChildren().add(futureCard);
                        futureCard.setTranslateX(range);
                        futureCard.setVisible(true);
                        KeyFrame kf = new KeyFrame(DURATION, new KeyValue(futureCard.translateXProperty(), 0));
                        Timeline newCardApparition = new Timeline(kf);

                        KeyFrame kf0 = new KeyFrame(Duration.ZERO, new KeyValue(oldCard.translateXProperty(), 0));
                        KeyFrame kf1 = new KeyFrame(DURATION, new KeyValue(oldCard.translateXProperty(), -range));
                        Timeline oldCardDisparition = new Timeline(kf0, kf1);

                        ParallelTransition transition = new ParallelTransition(newCardApparition, oldCardDisparition);
                        // The old card is removed only after both timelines finish, so container
                        // holds two cards during the transition.
                        transition.setOnFinished(event -> container.getChildren().remove(oldCard));
                        transition.play();
                    }
                }
            }

            // On close newValue is null, so oldValue decides what is confirmed. A contact card
            // clears the group confirmation and a group card clears the contact one, while a
            // Keycloak card fires neither.
            RightPanelContextState state = (newValue == null) ? oldValue: newValue;
            if (state instanceof RightPanelContextState.ContactCard _contactCard) {
                ElementDisplayConfirmationNotification.fireContactCardDisplayNotification(_contactCard.contactId());
                ElementDisplayConfirmationNotification.fireGroupCardDisplayNotification(null);
            } else if (state instanceof RightPanelContextState.GroupCard _groupCard) {
                ElementDisplayConfirmationNotification.fireGroupCardDisplayNotification(_groupCard.group());
                ElementDisplayConfirmationNotification.fireContactCardDisplayNotification(null);
            }
        });

    }
}
