package io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel;

import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakUserDetailsListItemData;

/**
 * Sealed interface representing all possible card states in the left panel stack navigation.
 * Using a sealed interface ensures type safety and prevents unauthorized implementations.
 */
public sealed interface LeftPanelCardState {
    /**
     * Enum representing the different types of cards that can be displayed in the left panel.
     */
    enum CardType {
        /**
         * Each constant is returned by exactly one record below; a new card record needs its own
         * constant.
         */
        GROUP_CARD,
        CONTACT_CARD,
        KEYCLOAK_CARD
    }

    /**
     * Gets the type of this card state.
     * @return the CardType of this state
     */
    CardType getCardType();

    /**
     * State for displaying group details.
     * @param group The group ID to display
     */
    record GroupCard(Id<Group> group) implements LeftPanelCardState {
        /**
         * The type is fixed per record, so callers can switch on getCardType instead of testing
         * the class.
         */
        @Override
        public CardType getCardType() {
            return CardType.GROUP_CARD;
        }
    }

    /**
     * State for displaying contact details.
     * @param contactId The contact ID to display
     */
    record ContactCard(Id<Contact> contactId) implements LeftPanelCardState {
        /**
         * Records compare by component, so two ContactCard values holding equal ids are equal.
         */
        @Override
        public CardType getCardType() {
            return CardType.CONTACT_CARD;
        }
    }

    /**
     * State for displaying keycloak user details.
     * @param data The keycloak user details data
     */
    record KeycloakCard(KeycloakUserDetailsListItemData data) implements LeftPanelCardState {
        /**
         * Equality of this card follows the equals of its data object.
         */
        @Override
        public CardType getCardType() {
            return CardType.KEYCLOAK_CARD;
        }
    }
}
