/*
 * Declares an empty VBox subclass with no content or behavior of its own.
 */
package io.olvid.windows.messenger.fx.modal.confirmation.keycloak;

import javafx.scene.layout.VBox;

public class AuthenticationRequiredView extends VBox {
}
