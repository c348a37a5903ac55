/*
 * Lists the three tabs the contact list filter toggle can select.
 */
package io.olvid.windows.messenger.fx.contacts.contacts_list.toggle;

public enum ContactTab {
    CONTACT,
    DIRECTORY,
    OTHER
}
