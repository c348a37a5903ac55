/*
 * Jackson bean holding the single "signature" string of a key response, bound explicitly on both
 * accessors.
 */
package io.olvid.windows.messenger.keycloak;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetKeyResponsePojo {

	/**
	 * Read from the JSON key "signature".
	 */
	private String signature;

	@JsonProperty("signature")
	public String getSignature() {
		return signature;
	}

	@JsonProperty("signature")
	public void setSignature(String signature) {
		this.signature = signature;
	}
}
