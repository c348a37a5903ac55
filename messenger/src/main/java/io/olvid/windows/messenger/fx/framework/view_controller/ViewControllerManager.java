/*
 * Swaps which child controller's layout sits in a parent pane, choosing it by key.
 * registerChildrenControllers stores the factories and, in EAGER mode, builds every controller at
 * once; in LAZY mode replaceView builds and caches each one on first use. replaceView attaches the
 * incoming layout, then either detaches the outgoing one right away or plays animations and swaps
 * keys in their end callback. Requests that arrive mid-animation are parked per parent id and
 * replayed from that callback, so the steps share the current key, the prepared key and the
 * parked-request map.
 */
package io.olvid.windows.messenger.fx.framework.view_controller;

import io.olvid.windows.messenger.fx.framework.animation.AnimationConfiguration;
import io.olvid.windows.messenger.fx.framework.animation.AnimationUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javafx.animation.Animation;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * Shows one child controller's layout at a time inside a parent pane. Key needs consistent equals
 * and hashCode because it indexes HashMaps. While an animated swap runs, preparedControllerKey
 * is set.
 */
public class ViewControllerManager<Key> {
    /**
     * Chooses when controllers are built: EAGER at registration, LAZY on the first replaceView
     * that needs one.
     */
    public enum ManagementMode {
        LAZY,
        EAGER
    }

    private final ManagementMode managementMode;
    private final AppLogger logger = new AppLogger(getClass());
    /**
     * Factories by key, copied at registration; LAZY preparation and prepareAllControllers call
     * them to build missing controllers.
     */
    private Map<Key, Callable<BaseViewController>> childrenControllerFactoriesPerId;
    /**
     * Built controllers by key, the only source of layouts in both modes; an entry stays cached
     * until detachChildView runs with destroy set or registration runs again.
     */
    private Map<Key, BaseViewController> childrenViewControllersPerId;
    /**
     * Holds at most one parked request per parent id, so a later request for the same parent
     * overwrites an earlier one and only the newest runs when the animation ends.
     */
    private final Map<String, InternalReplaceArgsStruct> fragmentParentIdPerLastAnimatedReplaceData = new ConcurrentHashMap<>();
    /**
     * Key whose layout is shown; null before the first replace and after clearViewControllers.
     */
    private Key currentViewControllerKey;
    /**
     * Non-null only between a successful prepare and the key swap, and while non-null it makes
     * replaceView park new requests instead of running them.
     */
    private Key preparedControllerKey;

    public ViewControllerManager(ManagementMode managementMode) {
        this.managementMode = managementMode;
    }

    /**
     * Must run before replaceView, whose preparation reads both maps. Calling it again drops every
     * cached controller. In EAGER mode a factory that is null, returns null or throws leaves its
     * key absent, and a later replaceView for that key fails to prepare and changes nothing.
     */
    public void registerChildrenControllers(Map<Key, Callable<BaseViewController>> controllerFactories) {
        this.childrenControllerFactoriesPerId = new HashMap<>(controllerFactories);
        this.childrenViewControllersPerId = new HashMap<>(this.childrenControllerFactoriesPerId.size());
        if (this.managementMode == ManagementMode.EAGER) {
            for (Key viewControllerName : controllerFactories.keySet()) {
                try {
                    Callable<BaseViewController> facto = controllerFactories.get(viewControllerName);
                    BaseViewController viewController = facto != null ? facto.call() : null;
                    if (viewController != null) {
                        childrenViewControllersPerId.put(viewControllerName, viewController);
                    }
                } catch (Exception e) {
                    logger.error("NEVER DISPLAYED...");
                }
            }
        }
    }

    /**
     * A null parent or id is logged and ignored. Example with A shown and replaceView(B, p,
     * someType, null): one animation is built for B's layout, B is attached and the animation
     * plays; when it ends A is detached and B becomes current. With both types null, the list
     * stays empty and A is detached at once.
     */
    public void replaceView(Key viewControllerId, Pane parent, AnimationConfiguration.AnimationEnumType addedNodeAnimationType, AnimationConfiguration.AnimationEnumType removedNodeAnimationType) {
        if (parent == null) {
            logger.error("ViewControllerManager::replaceView Provided null parent to attache layout handled by : " + viewControllerId, new Exception());
            return;
        }
        if (viewControllerId == null) {
            logger.error("ViewControllerManager::replaceView Provided null viewControllerId to attache layout handled by : " + viewControllerId, new Exception());
            return;
        }

        logger.debug("ViewControllerManager::replaceView controller id : " + viewControllerId + "\nParent id : " + parent.getId());

        //if there is an animation currently happening, add data to callback InternalReplaceArgsStruct
        if (preparedControllerKey != null) {
            // Only the arguments are stored. For example, with A shown and an animation to B
            // running, requests for C and then D leave only D parked for this parent.
            logger.debug("ViewControllerManager::replaceView Animation in progress, schedule new one for viewControllerId : " +viewControllerId );
            InternalReplaceArgsStruct internalReplaceArgsStruct = new InternalReplaceArgsStruct(viewControllerId, addedNodeAnimationType, removedNodeAnimationType);
            fragmentParentIdPerLastAnimatedReplaceData.put(parent.getId(), internalReplaceArgsStruct);
            return;
        }

        //prevent already current forwarded viewControllerId
        if (viewControllerId.equals(currentViewControllerKey)) {
            // This check runs only when nothing is animating, so a replayed request that names the
            // key just swapped in also stops here.
            logger.debug("ViewControllerManager::replaceView Request same controller id viewControllerId : " +viewControllerId  + " Nothing to do...");
            return;
        }

        // Sets preparedControllerKey only on success; on failure the shown view and keys stay as
        // they were.
        prepareViewController(viewControllerId);

        //Operation failed ...
        if (preparedControllerKey == null) {
            return;
        }

        // Holds zero, one or two animations: one for the incoming layout when
        // addedNodeAnimationType is non-null, and one for the outgoing layout when a current key
        // exists and removedNodeAnimationType is non-null.
        List<Animation> animationsToAssemble = new ArrayList<>(2);
        //animation for the incoming controller, if an animation type is given
        buildAndAddAnimationIfNeeded(addedNodeAnimationType, parent, childrenViewControllersPerId.get(preparedControllerKey).getLayout(), animationsToAssemble);
        logger.debug("ViewControllerManager::replaceView animation built for prepared controller");
        if (currentViewControllerKey != null) {
            buildAndAddAnimationIfNeeded(removedNodeAnimationType, parent, childrenViewControllersPerId.get(currentViewControllerKey).getLayout(), animationsToAssemble);
            logger.debug("ViewControllerManager::replaceView animation built for current controller");
        }

        // The incoming layout is attached on both paths before anything is removed, so during an
        // animation both layouts sit in parent until the callback detaches the old one.
        ViewControllerHelper.attachNodeToAnchorPane(childrenViewControllersPerId.get(preparedControllerKey).getLayout(), parent);

        // With animations, the key swap waits for the end callback, and the set prepared key marks
        // the swap as running. Without them, the swap happens at once.
        if (!animationsToAssemble.isEmpty()) {
            // The callback captures parent, so the swap and the replay of any parked request act
            // on the same pane.
            Animation parallelTransition = AnimationUtils.assembleAnimations(() -> defaultParallelTransitionCallback(parent), animationsToAssemble);

            logger.debug("ViewControllerManager::replaceView launching parallel transition \nAnimation count : " + animationsToAssemble.size());
            parallelTransition.play();
        } else {
            // No animation: the old layout is removed right away and the keys swap in the same
            // call.
            if (currentViewControllerKey != null) {
                detachChildView(currentViewControllerKey, parent, false);
            }
            currentViewControllerKey = preparedControllerKey;
            preparedControllerKey = null;
        }
    }

    /**
     * Removes the child's layout from parent without changing the current key. With destroy true
     * the cached instance is dropped: LAZY mode rebuilds it from its factory next time, while
     * EAGER mode can no longer prepare that key until prepareAllControllers or a new registration
     * rebuilds it.
     */
    public void detachChildView(Key childControllerId, Pane parent, boolean destroy) {
        if (parent == null) {
            logger.error("ViewControllerManager::detachChildView Can't detach view from null parent m8...");
            return;
        }

        logger.debug("ViewControllerManager::detachChildView parent id : " + parent.getId() + "\n child controller id : " + childControllerId);
        BaseViewController child = childrenViewControllersPerId.get(childControllerId);
        ViewControllerHelper.detachNodeFromAnchorPane(child.getLayout(), parent);
        if (destroy) {
            childrenViewControllersPerId.remove(childControllerId);
        }
    }

    /**
     * During an animation this reports the incoming key, so callers see the target view rather
     * than the one on its way out.
     */
    public Key getCurrentViewController() {
        if (preparedControllerKey == null) {
            return currentViewControllerKey;
        } else {
            return preparedControllerKey;
        }
    }

    /**
     * Clears every child of parent, not only managed layouts, and forgets the current key; cached
     * controllers and the prepared key are left as they are.
     */
    public void clearViewControllers(Pane parent) {
        if (parent != null) {
            logger.debug("ViewControllerManager::clearViewControllers parent id : " + parent.getId());
            parent.getChildren().clear();
            currentViewControllerKey = null;
        }
    }

    /**
     * The keys must be swapped and the prepared key cleared before the replay, or replaceView
     * would park the replayed request again. Continuing the C/D example: A is detached, B becomes
     * current, and replaceView(D) then runs normally.
     */
    private void defaultParallelTransitionCallback(Pane parent) {
        logger.debug("ViewControllerManager::defaultParallelTransitionCallback parent id : " + parent.getId());

        if (currentViewControllerKey != null) {
            detachChildView(currentViewControllerKey, parent, false);
        }
        currentViewControllerKey = preparedControllerKey;
        preparedControllerKey = null;

        //prepare next scheduled replace if any
        InternalReplaceArgsStruct internalReplaceArgsStruct = fragmentParentIdPerLastAnimatedReplaceData.remove(parent.getId());
        if (internalReplaceArgsStruct != null) {
            replaceView(internalReplaceArgsStruct.viewControllerId, parent, internalReplaceArgsStruct.addedNodeAnimationType, internalReplaceArgsStruct.removedNodeAnimationType);
        }
    }

    /**
     * A null type adds nothing; otherwise one animation is built from the parent's current width
     * and the child layout.
     */
    private void buildAndAddAnimationIfNeeded(AnimationConfiguration.AnimationEnumType animationType, Pane parent, Node childLayout, List<Animation> animationsToAssemble) {
        logger.debug("ViewControllerManager::buildAndAddAnimationIfNeeded parent id : " + parent.getId());

        if (animationType != null) {
            AnimationConfiguration animationConfiguration = new AnimationConfiguration(animationType, parent.getWidth(), childLayout, null);
            animationsToAssemble.add(AnimationUtils.buildAnimation(animationConfiguration));
        }
    }

    /**
     * LAZY reuses a cached controller or builds one from its factory; EAGER only accepts instances
     * already cached. Any failure is logged and leaves preparedControllerKey untouched, which is
     * null because replaceView only gets here when no animation is pending.
     */
    private void prepareViewController(Key viewControllerId) {
        if (viewControllerId == null) {
            logger.error("ViewControllerManager::prepareViewController Provided null child controller id ");
            return;
        }
        logger.debug("ViewControllerManager::prepareViewController controller id : " + viewControllerId);

        switch (managementMode) {
            case LAZY:
                //get view controller instance
                BaseViewController preparedController = this.childrenViewControllersPerId.get(viewControllerId);
                if (preparedController == null) {
                    try {
                        Callable<BaseViewController> facto = childrenControllerFactoriesPerId.get(viewControllerId);
                        preparedController = facto != null ? facto.call() : null;
                    } catch (Exception e) {
                        logger.error("NEVER DISPLAYED", e);
                    }
                }

                if (preparedController != null) {
                    // Caching means later replaceView calls reuse this same instance and whatever
                    // state it holds.
                    this.childrenViewControllersPerId.put(viewControllerId, preparedController);
                    preparedControllerKey = viewControllerId;
                } else {
                    logger.error("ViewControllerManager::prepareViewController Can't prepare controller with id : " + viewControllerId);
                }
                break;
            case EAGER:
                if (this.childrenViewControllersPerId.containsKey(viewControllerId)) {
                    preparedControllerKey = viewControllerId;
                } else {
                    logger.error("ViewControllerManager::prepareViewController Can't prepare controller with id : " + viewControllerId);
                }
                break;
            default:
                logger.error("ViewControllerManager::prepareViewController Unknown management mode --> " + managementMode.name());
                break;
        }
    }

    /**
     * Arguments of one parked replaceView call, replayed unchanged for the same parent.
     */
    private final class InternalReplaceArgsStruct {
        Key viewControllerId;
        AnimationConfiguration.AnimationEnumType addedNodeAnimationType;
        AnimationConfiguration.AnimationEnumType removedNodeAnimationType;

        public InternalReplaceArgsStruct(Key viewControllerId, AnimationConfiguration.AnimationEnumType addedNodeAnimationType, AnimationConfiguration.AnimationEnumType removedNodeAnimationType) {
            this.viewControllerId = viewControllerId;
            this.addedNodeAnimationType = addedNodeAnimationType;
            this.removedNodeAnimationType = removedNodeAnimationType;
        }
    }

    /**
     * Retourne le contrôleur actuellement affiché (ou en cours de préparation) dans le conteneur géré par ce manager.
     */
    public BaseViewController getCurrentController() {
        // Returns null when nothing is shown or when the key's instance was dropped by a
        // destroying detach.
        Key key = (preparedControllerKey != null) ? preparedControllerKey : currentViewControllerKey;
        return key == null ? null : childrenViewControllersPerId.get(key);
    }

    /**
     * Retourne l'ensemble des contrôleurs actuellement chargés en mémoire.
     */
    public Map<Key, BaseViewController> getControllers() {
        // Returns the live map, so caller changes alter what the manager caches and can show.
        return childrenViewControllersPerId;
    }

    /**
     * Charge en mémoire tous les contrôleurs déclarés sans les ajouter au pane.
     */
    public void prepareAllControllers() {
        // Does nothing before registration. Builds every missing controller whatever the mode,
        // quietly skipping any entry whose factory is null, throws or returns null; in EAGER mode
        // this retries keys that failed at registration.
        if (childrenControllerFactoriesPerId == null) return;
        for (Map.Entry<Key, Callable<BaseViewController>> entry : childrenControllerFactoriesPerId.entrySet()) {
            Key key = entry.getKey();
            if (!childrenViewControllersPerId.containsKey(key)) {
                try {
                    BaseViewController ctrl = entry.getValue().call();
                    if (ctrl != null) childrenViewControllersPerId.put(key, ctrl);
                } catch (Exception ignored) {}
            }
        }
    }
}
