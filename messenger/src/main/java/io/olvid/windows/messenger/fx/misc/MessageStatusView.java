/*
 * Renders a message's delivery status as up to three stacked SVG icons: a main glyph, an inner
 * mark drawn over it, and an outer secondary mark. Each update maps its status to an Icon. The
 * private lookup methods turn that Icon into CSS style classes for symbol, color and size. The
 * icons are then shown or hidden and shifted sideways. The sizeClass and translate given at
 * construction are shared by every update, and static helpers give the same status mapping and a
 * localized description without an instance.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;

public class MessageStatusView extends StackPane {
    /**
     * Default size style class, used for each icon whose Size is NORMAL; the outer icon always
     * gets this value with "-wide" appended.
     */
    private final String sizeClass;
    /**
     * Horizontal offset, applied as translateX, that pulls the outer icon left and pushes the
     * other two right when an outer mark is shown.
     */
    private final double translate;

    public MessageStatusView(String sizeClass, double translate) {
        super();
        this.sizeClass = sizeClass;
        this.translate = translate;
        // The icon fields are declared further down, but as instance initializers they are already
        // built before this body runs. Child order sets stacking: main at the bottom, inner over
        // it, outer on top.
        getChildren().addAll(mainIcon, innerIcon, outerIcon);
        // The outer icon's offset is set only here; update changes only the offsets of the main
        // and inner icons.
        outerIcon.setTranslateX(-translate);
    }

    /**
     * NONE means nothing is drawn, and every private lookup below throws IllegalStateException for
     * it, so it must be handled before they are called.
     */
    public enum Icon {
        NONE,
        PROCESSING,
        SENT,
        SENT_FROM_OTHER_DEVICE,
        DELIVERED_TO_ONE,
        DELIVERED_TO_ALL,
        READ_BY_ONE,
        READ_PARTIALLY,
        READ_BY_ALL,
        DELETED,
        EDITED,
        WIPED,
        PENDING,
        DOWNLOADABLE
    }

    private String mainIconClass(Icon icon) {
        return switch (icon) {
            case NONE -> throw new IllegalStateException();
            case PROCESSING -> "svg-hare";
            case SENT -> "svg-checked";
            case SENT_FROM_OTHER_DEVICE -> "svg-sent-from-other-device";
            case DELIVERED_TO_ONE, DELIVERED_TO_ALL -> "svg-circle";
            case READ_BY_ONE, READ_PARTIALLY, READ_BY_ALL -> "svg-filled-circle";
            case DELETED -> "svg-trash1";
            case EDITED -> "svg-edit";
            case WIPED -> "svg-clock";
            case PENDING -> "svg-timer-2";
            case DOWNLOADABLE -> "svg-download";
        };
    }

    /**
     * NORMAL defers to the instance's sizeClass, while the other values name a fixed class.
     */
    private enum Size {
        NORMAL,
        WIDE,
        XSMALL,
        XXXSMALL;

        String get(String sizeClass) {
            return switch (this) {
                case NORMAL -> sizeClass;
                case WIDE -> "icon-wide";
                case XSMALL -> "icon-xsmall";
                case XXXSMALL -> "icon-xxxsmall";
            };
        }
    }

    private Size mainIconSize(Icon icon) {
        return switch (icon) {
            case NONE -> throw new IllegalStateException();
            case PROCESSING -> Size.WIDE;
            case SENT_FROM_OTHER_DEVICE -> Size.XSMALL;
            case EDITED -> Size.XXXSMALL;
            default -> Size.NORMAL;
        };
    }

    /**
     * Only the delivered and read states get the inner check, drawn over their circle or
     * filled-circle main glyph.
     */
    private Optional<String> innerIconClass(Icon icon) {
        return switch (icon) {
            case NONE -> throw new IllegalStateException();
            case DELIVERED_TO_ONE, DELIVERED_TO_ALL, READ_BY_ONE, READ_PARTIALLY, READ_BY_ALL -> Optional.of("svg-inner-checked");
            default -> Optional.empty();
        };
    }

    private Size innerIconSize(Icon icon) {
        return switch (icon) {
            case NONE -> throw new IllegalStateException();
            case PROCESSING -> Size.WIDE;
            default -> Size.NORMAL;
        };
    }

    /**
     * CUTOUT is used for the inner check on read states, where the main glyph is a filled circle.
     */
    private enum Color {
        WHITE,
        GREY,
        CUTOUT;

        String get() {
            return switch (this) {
                case WHITE -> "icon-white";
                case GREY -> "icon-grey";
                case CUTOUT -> "icon-inner-cutout";
            };
        }
    }

    private Color innerIconColor(Icon icon) {
        return switch (icon) {
            case NONE -> throw new IllegalStateException();
            case DELIVERED_TO_ONE, DELIVERED_TO_ALL -> Color.GREY;
            case READ_BY_ONE, READ_PARTIALLY, READ_BY_ALL -> Color.CUTOUT;
            default -> Color.WHITE;
        };
    }

    /**
     * Only DELIVERED_TO_ALL, READ_PARTIALLY and READ_BY_ALL get an outer mark, and its presence is
     * what triggers the side-by-side layout in update.
     */
    private Optional<String> outerIconClass(Icon icon) {
        return switch (icon) {
            case NONE -> throw new IllegalStateException();
            case DELIVERED_TO_ALL, READ_PARTIALLY -> Optional.of("svg-circle-checked-secondary");
            case READ_BY_ALL -> Optional.of("svg-fill-checked-secondary");
            default -> Optional.empty();
        };
    }

    private final SvgSizeable mainIcon = new SvgSizeable();
    private final SvgSizeable innerIcon = new SvgSizeable();
    private final SvgSizeable outerIcon = new SvgSizeable();

    public void update(Icon status) {
        // Returning early keeps NONE away from the lookups, which would throw for it.
        if (status == Icon.NONE) {
            ViewControllerHelper.hideNode(mainIcon);
            ViewControllerHelper.hideNode(innerIcon);
            ViewControllerHelper.hideNode(outerIcon);
            return;
        }
        // setAll replaces the whole style list, so classes from an earlier status never linger.
        // Example: READ_PARTIALLY gives "svg-filled-circle", "icon-grey" and the sizeClass.
        mainIcon.getStyleClass().setAll(
                mainIconClass(status),
                Color.GREY.get(),
                mainIconSize(status).get(sizeClass)
        );
        ViewControllerHelper.showNode(mainIcon);

        var innerIconClass = innerIconClass(status);
        if (innerIconClass.isPresent()) {
            innerIcon.getStyleClass().setAll(
                    innerIconClass.get(),
                    innerIconColor(status).get(),
                    innerIconSize(status).get(sizeClass)
            );
            ViewControllerHelper.showNode(innerIcon);
        } else {
            ViewControllerHelper.hideNode(innerIcon);
        }

        // Example READ_PARTIALLY: main and inner move right by translate while the outer icon
        // stays at minus translate, so the two groups sit twice translate apart.
        var outerIconClass = outerIconClass(status);
        if (outerIconClass.isPresent()) {
            mainIcon.setTranslateX(translate);
            innerIcon.setTranslateX(translate);
            outerIcon.getStyleClass().setAll(
                    outerIconClass.get(),
                    Color.GREY.get(),
                    sizeClass + "-wide"
            );
            ViewControllerHelper.showNode(outerIcon);
        } else {
            // Resetting to 0 undoes a shift left over from an earlier status that had an outer
            // mark.
            mainIcon.setTranslateX(0);
            innerIcon.setTranslateX(0);
            ViewControllerHelper.hideNode(outerIcon);
        }
    }

    /**
     * Failed, undelivered, no-recipient and draft statuses become NONE and hide all three icons;
     * the mapping is the same as in getIcon.
     */
    public void update(OutboundMessageGenerated.Status status) {
        update(
                switch (status) {
                    case FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT -> Icon.NONE;
                    case UNPROCESSED, PROCESSING -> Icon.PROCESSING;
                    case SENT -> Icon.SENT;
                    case DELIVERED, PARTIALLY_DELIVERED_NOT_READ -> Icon.DELIVERED_TO_ONE;
                    case DELIVERED_AND_READ, PARTIALLY_DELIVERED_PARTIALLY_READ -> Icon.READ_BY_ONE;
                    case FULLY_DELIVERED_NOT_READ -> Icon.DELIVERED_TO_ALL;
                    case FULLY_DELIVERED_PARTIALLY_READ -> Icon.READ_PARTIALLY;
                    case FULLY_DELIVERED_FULLY_READ -> Icon.READ_BY_ALL;
                }
        );
    }

    public static Icon getIcon(OutboundMessageGenerated.Status status) {
        return switch (status) {
            case FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT -> Icon.NONE;
            case UNPROCESSED, PROCESSING -> Icon.PROCESSING;
            case SENT -> Icon.SENT;
            case DELIVERED, PARTIALLY_DELIVERED_NOT_READ -> Icon.DELIVERED_TO_ONE;
            case DELIVERED_AND_READ, PARTIALLY_DELIVERED_PARTIALLY_READ -> Icon.READ_BY_ONE;
            case FULLY_DELIVERED_NOT_READ -> Icon.DELIVERED_TO_ALL;
            case FULLY_DELIVERED_PARTIALLY_READ -> Icon.READ_PARTIALLY;
            case FULLY_DELIVERED_FULLY_READ -> Icon.READ_BY_ALL;
        };
    }

    /**
     * Returns null for statuses with no text, which includes UNPROCESSED even though it maps to
     * the PROCESSING icon; every other status looks up a string key through
     * ViewControllerHelper.getString.
     */
    public static String getDescription(OutboundMessageGenerated.Status status) {
        return switch (status) {
            case FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED -> null;
            case PROCESSING -> ViewControllerHelper.getString("processing");
            case SENT -> ViewControllerHelper.getString("sent");
            case DELIVERED -> ViewControllerHelper.getString("delivered");
            case PARTIALLY_DELIVERED_NOT_READ -> ViewControllerHelper.getString("partially_delivered_not_read");
            case DELIVERED_AND_READ -> ViewControllerHelper.getString("delivered_and_read");
            case PARTIALLY_DELIVERED_PARTIALLY_READ -> ViewControllerHelper.getString("partially_delivered_partially_read");
            case FULLY_DELIVERED_NOT_READ -> ViewControllerHelper.getString("fully_delivered_not_read");
            case FULLY_DELIVERED_PARTIALLY_READ -> ViewControllerHelper.getString("fully_delivered_partially_read");
            case FULLY_DELIVERED_FULLY_READ -> ViewControllerHelper.getString("fully_delivered_fully_read");
        };
    }

}
