/*
 * Fluent builder for JavaFX buttons whose whole face is a graphic row built from a label, optional
 * side nodes and an optional chevron. The setters only record choices. build() creates the button,
 * applies heights, padding, style classes and visibility, installs the row from buildRow, and
 * finally applies any ButtonSizeHelper sizing. Icons come from replaceable hooks, an icon resolver
 * and a chevron supplier, so callers can swap the default SVG icon and chevron.
 */
package io.olvid.windows.messenger.fx.framework.utils;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

public class FxButtons {

	private FxButtons() {}

	public static Builder create() { return new Builder(null); }
	public static Builder create(Runnable onClick) { return new Builder(onClick); }

	public static final class Builder {
		/* Content */
		private Runnable onClick;
		private String labelText = "";
		private ObservableValue<String> labelBinding;
		private Node leftNode;
		private Node rightNode;
		private String leftIconKey;
		private String rightIconKey;
		private boolean showChevron = false;
		private boolean centerIfNoSideNodes = true;
		private boolean fullWidth = false;

		/* Layout & style */
		private double minHeight = 44.0;
		/**
		 * A null prefHeight leaves the button's preferred height unset.
		 */
		private Double prefHeight = 50.0;
		private double spacing = 8.0;
		private Insets padding = new Insets(0.0);
		private final List<String> styleClasses = new ArrayList<>();
		private final List<String> textStyleClasses = new ArrayList<>(List.of("u-title-lg"));
		private final List<String> iconStyleClasses = new ArrayList<>();

		/* Logic */
		private boolean visible = true;
		private boolean managed = true;
		private boolean centerContent = false;
		private ButtonSizeHelper.Size buttonSize;
		private boolean square;
		private boolean applySizePadding;

		/* Hooks */
		private Function<String, Node> iconResolver = Builder::defaultIconForKey;
		private Supplier<Node> chevronSupplier = Builder::defaultChevron;

		/**
		 * A null click action is replaced by a no-op, so the action handler never sees null.
		 */
		private Builder(Runnable onClick) { this.onClick = (onClick != null) ? onClick : () -> {}; }

		public Builder onClick(Runnable r) { this.onClick = (r != null) ? r : () -> {}; return this; }

		public Builder label(String text) { this.labelText = (text != null) ? text : ""; return this; }
		public Builder labelBinding(ObservableValue<String> binding) { this.labelBinding = binding; return this; }

		/**
		 * A side takes either a node or an icon key: each setter clears the other, so the last
		 * call wins.
		 */
		public Builder leftNode(Node n) { this.leftNode = n; this.leftIconKey = null; return this; }
		public Builder rightNode(Node n) { this.rightNode = n; this.rightIconKey = null; return this; }
		public Builder leftIcon(String key) { this.leftIconKey = key; this.leftNode = null; return this; }
		public Builder rightIcon(String key) { this.rightIconKey = key; this.rightNode = null; return this; }

		public Builder chevron(boolean show) { this.showChevron = show; return this; }
		public Builder centerIfNoSideNodes(boolean v) { this.centerIfNoSideNodes = v; return this; }
		public Builder fullWidth() { this.fullWidth = true; return this; }
		public Builder fixedWidth() { this.fullWidth = false; return this; }

		public Builder minHeight(double h) { this.minHeight = h; return this; }
		public Builder prefHeight(Double h) { this.prefHeight = h; return this; }
		public Builder spacing(double s) { this.spacing = s; return this; }
		public Builder padding(Insets p) { this.padding = p; return this; }
		public Builder addStyleClasses(String... css) { if (css != null) this.styleClasses.addAll(Arrays.asList(css)); return this; }

		public Builder iconResolver(Function<String, Node> resolver) { if (resolver != null) this.iconResolver = resolver; return this; }
		public Builder chevronSupplier(Supplier<Node> supplier) { if (supplier != null) this.chevronSupplier = supplier; return this; }

		public Builder addLabelStyleClasses(String... css) { if (css != null) this.textStyleClasses.addAll(Arrays.asList(css)); return this; }
		public Builder addIconStyleClasses(String... css) { if (css != null) this.iconStyleClasses.addAll(Arrays.asList(css)); return this; }

		public Builder visible(boolean value) { this.visible = value; return this; }
		public Builder managed(boolean value) { this.managed = value; return this; }

		/**
		 * Each size variant overwrites all three sizing fields, so only the last one called takes
		 * effect.
		 */
		public Builder size(ButtonSizeHelper.Size size) { this.buttonSize = size; this.square = false; this.applySizePadding = false; return this; }
		public Builder squareSize(ButtonSizeHelper.Size size) { this.buttonSize = size; this.square = true; this.applySizePadding = false; return this; }
		public Builder sizeWithPadding(ButtonSizeHelper.Size size) { this.buttonSize = size; this.square = false; this.applySizePadding = true; return this; }
		public Builder squareSizeWithPadding(ButtonSizeHelper.Size size) { this.buttonSize = size; this.square = true; this.applySizePadding = true; return this; }

		public Button build() {
			final var btn = new Button();
			// GRAPHIC_ONLY makes the button show only the row built below, and the label lives
			// inside that row.
			btn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

			if (fullWidth)
				btn.setMaxWidth(Double.MAX_VALUE);
			btn.setMinHeight(minHeight);

			if (prefHeight != null)
				btn.setPrefHeight(prefHeight);

			btn.setOnAction(event -> this.onClick.run());

			if (!styleClasses.isEmpty())
				btn.getStyleClass().addAll(styleClasses);

			btn.setPadding(padding);

			final var content = buildRow();
			btn.setGraphic(content);

			btn.setVisible(visible);
			btn.setManaged(managed);

			// Sizing runs last, after heights and padding, so any property the helper sets
			// replaces the values set earlier in build.
			if (buttonSize != null) {
				if (square) {
					if (applySizePadding)
						ButtonSizeHelper.applySquareWithPadding(btn, buttonSize);
					else
						ButtonSizeHelper.applySquare(btn, buttonSize);
				}
				else {
					if (applySizePadding)
						ButtonSizeHelper.applyWithPadding(btn, buttonSize);
					else
						ButtonSizeHelper.apply(btn, buttonSize);
				}
			}

			return btn;
		}

		public Builder centerContent(boolean center) { this.centerContent = center; return this; }

		private Node buildRow() {
			final var text = new Label();
			// A label binding takes priority over the plain text.
			if (labelBinding != null)
				text.textProperty().bind(labelBinding);
			else
				text.setText(labelText);

			text.getStyleClass().addAll(textStyleClasses);

			// A left icon key is resolved and then given the icon style classes. The right side is
			// resolved without them.
			Node left = (leftNode != null) ? leftNode : (leftIconKey != null ? buildStyledIcon(leftIconKey) : null);
			Node right = resolveRightNode();

			// The row is centred when no side nodes exist and centerIfNoSideNodes is set, or
			// whenever centerContent is set.
			if ((left == null && right == null && centerIfNoSideNodes) || centerContent) {
				final var row = new HBox(spacing);
				row.setAlignment(Pos.CENTER);
				row.setPadding(Insets.EMPTY);

				if (centerContent) {
					if (left != null) row.getChildren().add(left);
					row.getChildren().add(text);
					if (right != null) row.getChildren().add(right);
				}
				else {
					// Two regions that both grow equally split the spare width, which keeps the
					// lone label in the middle.
					final var l = new Region();
					final var r = new Region();
					HBox.setHgrow(l, Priority.ALWAYS);
					HBox.setHgrow(r, Priority.ALWAYS);
					row.getChildren().addAll(l, text, r);
				}

				return row;
			}
			else {
				final var row = new HBox(spacing);
				row.setAlignment(Pos.CENTER_LEFT);
				row.setPadding(Insets.EMPTY);

				if (left != null)
					row.getChildren().add(left);

				row.getChildren().add(text);

				// The growing spacer pushes any right node to the far edge while the left node and
				// label stay left-aligned.
				final var spacer = new Region();
				HBox.setHgrow(spacer, Priority.ALWAYS);
				row.getChildren().add(spacer);

				if (right != null)
					row.getChildren().add(right);

				return row;
			}
		}

		/**
		 * Order of choice: an explicit right node, then a right icon key, then the chevron when
		 * enabled, otherwise nothing.
		 */
		private Node resolveRightNode() {
			if (rightNode != null)
				return rightNode;

			if (rightIconKey != null)
				return iconResolver.apply(rightIconKey);

			if (showChevron)
				return chevronSupplier.get();

			return null;
		}

		/**
		 * The key is used directly as a CSS style class on an SvgSizeable, alongside icon-medium.
		 */
		private static Node defaultIconForKey(String key) {
			final var s = new SvgSizeable();
			s.getStyleClass().addAll(key, "icon-medium");
			return s;
		}

		private static Node defaultChevron() {
			return FxIcons.icon(FxIcons.CHEVRON(), 20.0, 20.0, 20.0, 20.0);
		}

		/**
		 * A null result from the resolver is passed through unchanged, and the icon style classes
		 * are skipped.
		 */
		private Node buildStyledIcon(String key) {
			final var icon = iconResolver.apply(key);

			if (icon != null && !iconStyleClasses.isEmpty())
				icon.getStyleClass().addAll(iconStyleClasses);

			return icon;
		}
	}
}
