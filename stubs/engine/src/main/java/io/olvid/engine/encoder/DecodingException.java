/*
 * Stand-in for the engine library's decoding error: thrown when bytes are not a valid Encoded value
 * of the expected kind.
 */
package io.olvid.engine.encoder;

public class DecodingException extends Exception {
    public DecodingException(String message) {
        super(message);
    }
}
