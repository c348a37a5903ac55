/*
 * Stand-in for the engine library's result of posting a message: whether any recipient got it,
 * and the message identifier used for each recipient.
 */
package io.olvid.engine.engine.types;

import java.util.HashMap;

public class ObvPostMessageOutput {
    private final boolean messagePostedForAtLeastOneContact;
    private final HashMap<ObvBytesKey, byte[]> messageIdentifierByContactIdentity;

    public ObvPostMessageOutput(boolean messagePostedForAtLeastOneContact, HashMap<ObvBytesKey, byte[]> messageIdentifierByContactIdentity) {
        this.messagePostedForAtLeastOneContact = messagePostedForAtLeastOneContact;
        this.messageIdentifierByContactIdentity = messageIdentifierByContactIdentity;
    }

    public boolean isMessagePostedForAtLeastOneContact() {
        return messagePostedForAtLeastOneContact;
    }

    public HashMap<ObvBytesKey, byte[]> getMessageIdentifierByContactIdentity() {
        return messageIdentifierByContactIdentity;
    }
}
