package io.olvid.windows.messenger.database.tables.message;

import java.util.Objects;

/**
 * An utility class allowing to represent several possible types of messages in one Type whenever needed
 *
 * @param <Inbound>  a type implementing {@link InboundMessageGenerated.Interface}
 * @param <Outbound> a type implementing {@link OutboundMessageGenerated.Interface}
 * @param <Owned>    a type implementing {@link OwnedMessageGenerated.Interface}
 * @param <System>   a type implementing {@link SystemMessageGenerated.Interface}
 */
public class MessageChoice<Inbound, Outbound, Owned, System> {
    public final Inbound inbound;
    public final Outbound outbound;
    public final Owned owned;
    public final System system;
    public final MessageKind kind;

    /**
     * The kind comes from the first non-null argument, checked in the order inbound, outbound,
     * owned, system. If several are set, the earlier one decides. If all four are null, the kind
     * is DISCLAIMER.
     */
    protected MessageChoice(Inbound inbound, Outbound outbound, Owned owned, System system) {
        this.inbound = inbound;
        this.outbound = outbound;
        this.owned = owned;
        this.system = system;
        if (this.inbound != null) {
            this.kind = MessageKind.INBOUND;
        } else if (this.outbound != null) {
            this.kind = MessageKind.OUTBOUND;
        } else if (this.owned != null) {
            this.kind = MessageKind.OWNED;
        } else if (this.system != null) {
            this.kind = MessageKind.SYSTEM;
        } else {
            // should only happen with disclaimer
            this.kind = MessageKind.DISCLAIMER;
        }
    }

    public MessageKind getKind() {
        return kind;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageChoice<?, ?, ?, ?> that = (MessageChoice<?, ?, ?, ?>) o;
        // Compares the kind and all four slots. The getClass check means instances of different
        // subclasses are never equal, even with the same contents.
        return kind == that.kind && Objects.equals(inbound, that.inbound) && Objects.equals(outbound, that.outbound) && Objects.equals(owned, that.owned) && Objects.equals(system, that.system);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, inbound, outbound, owned, system);
    }
}
