/*
 * Defines the closed set of states that the right panel's stack can hold: a group card, a contact
 * card or a Keycloak user card. Each state is a record that wraps the value its card shows.
 * getCardType lets the header pick a title without pattern matching. Record equality on the
 * wrapped value is what the controllers use to skip a state that repeats the previous one.
 */
package io.olvid.windows.messenger.fx.main_stack.main_layer.right_panel;

import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakUserDetailsListItemData;

public sealed interface RightPanelContextState permits RightPanelContextState.GroupCard,
        RightPanelContextState.ContactCard,
        RightPanelContextState.KeycloakCard {

    enum CardType {
        GROUP_CARD,
        CONTACT_CARD,
        KEYCLOAK_CARD
    }

    CardType getCardType();

    // Cards
    record GroupCard(Id<Group> group) implements RightPanelContextState {
        @Override
        public CardType getCardType() {
            return CardType.GROUP_CARD;
        }
    }

    record ContactCard(Id<Contact> contactId) implements RightPanelContextState {
        @Override
        public CardType getCardType() {
            return RightPanelContextState.CardType.CONTACT_CARD;
        }
    }

    record KeycloakCard(KeycloakUserDetailsListItemData data) implements RightPanelContextState {
        @Override
        public CardType getCardType() {
            return CardType.KEYCLOAK_CARD;
        }
    }
}
