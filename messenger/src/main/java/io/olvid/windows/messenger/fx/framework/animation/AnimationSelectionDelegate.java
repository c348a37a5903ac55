/*
 * Lets an implementation pick animations for a view change from the previous and next view names.
 * It returns one kind for the view being added and one for the view being removed.
 */
package io.olvid.windows.messenger.fx.framework.animation;

public interface AnimationSelectionDelegate {

    ComputedAnimationTypes computeAnimationType(String previousViewName, String nextViewName);

    /**
     * Holds that pair in two public final fields, each set once by the constructor.
     */
    class ComputedAnimationTypes {
        public final AnimationConfiguration.AnimationEnumType addedViewAnimationType;
        public final AnimationConfiguration.AnimationEnumType removedViewAnimationType;


        public ComputedAnimationTypes(AnimationConfiguration.AnimationEnumType addedViewAnimationType, AnimationConfiguration.AnimationEnumType removedViewAnimationType) {
            this.addedViewAnimationType = addedViewAnimationType;
            this.removedViewAnimationType = removedViewAnimationType;
        }
    }
}
