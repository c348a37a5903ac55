/*
 * A vertical box whose children track a list of Diffable items. update shows a fixed list after
 * dropping any live source, while plug follows one LiveData list at a time. Every change goes to
 * DiffUtils.applyChanges with this box's children, the node class and the factory that builds
 * nodes for new items.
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
import javafx.scene.layout.VBox;

public class VBoxList<T extends Diffable, N extends Node & DiffUtils.NodeController<T>> extends VBox implements LiveDataListener<List<T>> {

    private final Class<N> clazz;
    private final Function<T, N> makeNode;
    private LiveData<List<T>> currentSource;

    public VBoxList(Class<N> clazz, Function<T, N> makeNode) {
        this.clazz = clazz;
        this.makeNode = makeNode;
    }

    public void unplug() {
        if (this.currentSource == null)
            return;

        this.currentSource.removeListener(this);
        this.currentSource = null;
    }

    public void plug(LiveData<List<T>> liveData) {
        // Reference equality: re-plugging the same LiveData does nothing, and any other source
        // replaces the current one after unplug.
        if (this.currentSource == liveData)
            return;

        unplug();

        liveData.addListener(this);
        this.currentSource = liveData;
    }

    public void update(List<T> values) {
        unplug();
        // An empty old list is passed because applyChanges works only from newValue and the
        // existing child nodes.
        onChange(values, List.of());
    }

    @Override
    public void onChange(List<T> newValue, List<T> oldValue) {
        ViewControllerHelper.smartUIUpdate(() -> DiffUtils.applyChanges(newValue, this.clazz, getChildren(), this.makeNode));
    }
}
