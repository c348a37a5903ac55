/*
 * Holds the optional contact name as an observable property a view can bind to; setContactName
 * replaces the whole optional at once.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer;

import io.olvid.windows.messenger.misc.SimpleOptionalProperty;

import java.util.Optional;

public class MoreModel {

    private final SimpleOptionalProperty<String> contactName = new SimpleOptionalProperty<>();

    public SimpleOptionalProperty<String> contactNameProperty() {
        return contactName;
    }

    public void setContactName(Optional<String> contactName) {
        this.contactName.set(contactName);
    }
}
