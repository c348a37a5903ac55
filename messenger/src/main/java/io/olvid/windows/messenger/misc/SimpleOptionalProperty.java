/*
 * A JavaFX object property holding an Optional that starts as Optional.empty(), with a derived
 * isEmpty boolean property created on first request. Each time the main property fires, it also
 * fires isEmpty. Because isEmpty's get reads the current Optional, isEmpty keeps no state of its
 * own. orElse2 gives an observable of the wrapped value, or of the fallback when the Optional is
 * empty, that follows this property.
 */
package io.olvid.windows.messenger.misc;

import java.util.Optional;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanPropertyBase;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

public class SimpleOptionalProperty<T> extends SimpleObjectProperty<Optional<T>> {
    public SimpleOptionalProperty() {
        super(Optional.empty());
    }

    private class IsEmptyProperty extends ReadOnlyBooleanPropertyBase {
        @Override
        public boolean get() {
            return SimpleOptionalProperty.this.get().isEmpty();
        }

        @Override
        public Object getBean() {
            return SimpleOptionalProperty.this;
        }

        @Override
        public String getName() {
            return "isEmpty";
        }

        @Override
        protected void fireValueChangedEvent() {
            super.fireValueChangedEvent();
        }
    }

    private SimpleOptionalProperty<T>.IsEmptyProperty isEmpty;

    public ReadOnlyBooleanProperty isEmptyProperty() {
        if (isEmpty == null) {
            isEmpty = new IsEmptyProperty();
        }
        return isEmpty;
    }

    @Override
    protected void fireValueChangedEvent() {
        super.fireValueChangedEvent();
        // Until isEmptyProperty is first called, there is no isEmpty listener to notify.
        if (isEmpty != null) {
            isEmpty.fireValueChangedEvent();
        }
    }

    public ObservableValue<T> orElse2(T other) {
        return this.map(o -> o.orElse(other));
    }
}
