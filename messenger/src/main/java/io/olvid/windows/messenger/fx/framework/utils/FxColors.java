/*
 * Shared constant paints parsed from hex strings: white, black and one named accent colour.
 */
package io.olvid.windows.messenger.fx.framework.utils;

import javafx.scene.paint.Paint;

public class FxColors {
	public static final Paint WHITE = Paint.valueOf("#FFFFFF");
	public static final Paint BLACK = Paint.valueOf("#000000");
	public static final Paint KEYCLOAK_COLOR = Paint.valueOf("#3871D5");
}
