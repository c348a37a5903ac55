/*
 * Extends TitleAndSubtitle with a left-hand icon, a circle of radius 16 with an SVG stacked on it,
 * and uses a plain Label as the subtitle.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.misc.textflow.EmojiTextFlow;
import io.olvid.windows.messenger.misc.Either;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;

public class IconAndDescription extends TitleAndSubtitle {

	public final Circle iconCircle = new Circle(16);
	public final SvgSizeable iconSvg;
	public final StackPane icon;

	public IconAndDescription() {
		super();

		this.iconCircle.getStyleClass().addAll("c-shape" );
		this.iconCircle.setStroke(Paint.valueOf("RED"));
		this.iconCircle.setStrokeWidth(1.0);
		// An inside stroke is drawn within the circle, so its 1-pixel red ring does not enlarge
		// the icon beyond radius 16.
		this.iconCircle.setStrokeType(StrokeType.INSIDE);

		this.iconSvg = new SvgSizeable();
		this.iconSvg.getStyleClass().add("icon-small");

		this.icon = new StackPane();
		this.icon.getChildren().addAll(this.iconCircle, this.iconSvg);
		// 4 pixels of margin on the left and 16 on the right separate the icon from the border and
		// the text.
		BorderPane.setMargin(this.icon, new Insets(0, 16, 0, 4));

		this.setLeft(this.icon);
	}

	@Override
	protected Either<EmojiTextFlow, Label> makeSubtitle() {
		return Either.right(new Label());
	}

}
