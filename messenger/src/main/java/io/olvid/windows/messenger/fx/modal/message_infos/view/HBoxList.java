/*
 * A horizontal box whose child nodes mirror a list of Diffable items. The list comes either once
 * through update or continuously after plug registers the box as a listener on a LiveData list.
 * Each new list goes to DiffUtils.applyChanges together with the node class, the child list and
 * the node factory, which reconcile the children against the list.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.view;

import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;

import java.util.List;
import java.util.function.Function;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

public class HBoxList<T extends Diffable, N extends Node & DiffUtils.NodeController<T>> extends HBox implements LiveDataListener<List<T>> {
    
    private final Class<N> clazz;
    private final Function<T, N> makeNode;
    private LiveData<List<T>> currentSource;

    public HBoxList(Class<N> clazz, Function<T, N> makeNode) {
        this.clazz = clazz;
        this.makeNode = makeNode;
    }

    public void unplug() {
        if (this.currentSource == null)
            return;

        this.currentSource.removeListener(this);
        this.currentSource = null;
    }

    /**
     * Plugging the same source again is a no-op. A different source first detaches the previous
     * one, so at most one source is followed.
     */
    public void plug(LiveData<List<T>> liveData) {
        if (this.currentSource == liveData)
            return;

        unplug();

        liveData.addListener(this);
        this.currentSource = liveData;
    }

    /**
     * A one-shot list detaches any live source first, so a later change from that source cannot
     * replace these children.
     */
    public void update(List<T> values) {
        unplug();
        onChange(values, List.of());
    }

    @Override
    public void onChange(List<T> newValue, List<T> oldValue) {
        ViewControllerHelper.smartUIUpdate(() -> DiffUtils.applyChanges(newValue, this.clazz, getChildren(), this.makeNode));
    }
}
