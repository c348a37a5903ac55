/*
 * Declares an empty public class with no fields or methods.
 */
package io.olvid.windows.messenger.fx.discussions.transfer_poc;

public class TransfertManager {
}
