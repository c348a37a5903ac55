package io.olvid.windows.messenger.fx.modal;

/**
 * Fluent settings for a modal; each setter returns this so calls can be chained. Defaults are
 * OUTSIDE, not transparent and SMALL.
 */
public class ModalConfiguration {

    public enum ModalSize {
        SMALL, MEDIUM, BIG, SELF_SIZE
    }

    public enum ExitLevel {
        OUTSIDE, NOWHERE
    }

    public ExitLevel exitLevel = ExitLevel.OUTSIDE;
    public boolean transparent = false;
    public ModalSize size = ModalSize.SMALL;

    /**
     * Sets the modal size
     *
     * @param size ModalSize
     * @return this
     */
    public ModalConfiguration setSize(ModalSize size) {
        this.size = size;
        return this;
    }

    /**
     * Sets where the modal can be exited from
     *
     * @param exitLevel ExitLevel
     * @return this
     */
    public ModalConfiguration setExitLevel(ExitLevel exitLevel) {
        this.exitLevel = exitLevel;
        return this;
    }

    /**
     * Sets whether the modal is transparent
     *
     * @param transparent boolean
     * @return this
     */
    public ModalConfiguration setTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }
}
