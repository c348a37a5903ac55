package io.olvid.windows.messenger.keycloak.protocol;

public interface ProtocolContext {
	
	/**
	 * Used by executor after stop to wipe sensible fields. <br>
	 * e.g. : private String clientSecret; In protocol context, should be cleaned up.
	 */
	void clear();
	
	/**
	 * Marker type; each protocol chooses its own fail reason type.
	 */
	public interface FailReason {}
}
