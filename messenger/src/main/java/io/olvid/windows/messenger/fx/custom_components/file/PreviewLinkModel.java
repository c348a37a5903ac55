/*
 * Holds the two inputs of a link preview card: the inbound flag, which configureStyle reads to
 * pick the inbound or outbound style classes, and the Fyle, whose changes start the controller's
 * cache lookup.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.database.tables.Fyle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

public class PreviewLinkModel {

	public boolean isInbound() {
		return inbound.get();
	}

	public BooleanProperty inboundProperty() {
		return inbound;
	}

	public void setInbound(boolean inbound) {
		this.inbound.set(inbound);
	}

	private final BooleanProperty inbound = new SimpleBooleanProperty();

	public Fyle getFyle() {
		return fyle.get();
	}

	public ObjectProperty<Fyle> fyleProperty() {
		return fyle;
	}

	public void setFyle(Fyle fyle) {
		this.fyle.set(fyle);
	}

	private final ObjectProperty<Fyle> fyle = new SimpleObjectProperty<>();
}
