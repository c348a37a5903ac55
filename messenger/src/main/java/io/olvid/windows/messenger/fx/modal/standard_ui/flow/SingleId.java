package io.olvid.windows.messenger.fx.modal.standard_ui.flow;

/**
 * The state id of a modal flow that contains a single view
 */
public enum SingleId {
    /**
     * The only state of a flow built by createSingleStateModalPanel, which registers and shows it
     * at once.
     */
    SINGLE_STATE
}
