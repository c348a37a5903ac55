/*
 * Keycloak protocol notification center; it only passes a fixed notifier thread name to its base
 * class.
 */
package io.olvid.windows.messenger.keycloak.protocol;

import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.AbstractNotificationCenter;

public class KeycloakProtocolNC extends AbstractNotificationCenter {

	private static final String KEYCLOAK_NOTIFIER_THREAD_NAME = "App-KeycloakNotifier";
	
	public KeycloakProtocolNC() {
		super(KEYCLOAK_NOTIFIER_THREAD_NAME);
	}

}
