package io.olvid.windows.messenger.fx.settings.history_transfer.common;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Terminal-state body for the history transfer dialog. Renders the shared
 * pattern used on both success and failure screens:
 *
 * <ul>
 *     <li>a bubble at the top with a glyph in the center: a check for
 *         success, an X for failure</li>
 *     <li>a bold title underneath (success vs. failure variants share the
 *         same structure) — title says <i>what</i> happened</li>
 *     <li>a muted subtext line <i>why</i> it happened (failure variant
 *         only)</li>
 *     <li>a single primary close button at the bottom</li>
 * </ul>
 *
 * <p>The caller wires the close button's action by passing the
 * {@code onClose} runnable; the view itself doesn't know how closing
 * works.
 */
public class OutcomeView extends VBox {

    /**
     * Each constant picks a glyph, a bubble style class and a title key through exhaustive
     * switches, so a new constant will not compile until all three switches handle it.
     */
    public enum Variant { SUCCESS, FAILURE }

    private static final double BUBBLE_SIZE = 60;
    private static final double GLYPH_SIZE = 28;

    /**
     * Only reachable through success() and failure(). A null subtextKey means no subtext row, and
     * a null onClose leaves a close button that does nothing.
     */
    private OutcomeView(Variant variant, String subtextKey, Runnable onClose) {
        // 16 is the vertical gap between bubble, title, subtext and button.
        super(16);
        setAlignment(Pos.CENTER);
        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);

        var glyphDef = switch (variant) {
            case SUCCESS -> FxIcons.CHECK();
            case FAILURE -> FxIcons.CLOSE();
        };
        var bubbleStyle = switch (variant) {
            case SUCCESS -> "o-pill--bubble-success";
            case FAILURE -> "o-pill--bubble-danger";
        };
        var titleKey = switch (variant) {
            case SUCCESS -> "history_transfer_success_title_label";
            case FAILURE -> "history_transfer_fail_title_label";
        };

        // Glyph — shared on-primary styling so it stays readable against
        // the bubble background.
        var glyph = FxIcons.icon(glyphDef, GLYPH_SIZE, GLYPH_SIZE, GLYPH_SIZE, GLYPH_SIZE);
        glyph.getStyleClass().add("fx-icon--on-primary");

        // Bubble — holds the glyph; the variant style class tints it.
        var bubble = new StackPane(glyph);
        bubble.getStyleClass().addAll("o-pill", "o-pill--bubble", bubbleStyle);

        // Bold title describing the outcome
        var titleLabel = new Label(ViewControllerHelper.getString(titleKey));
        titleLabel.getStyleClass().addAll("u-title-lg", "u-font-bold");
        titleLabel.setWrapText(true);
        titleLabel.setTextAlignment(TextAlignment.CENTER);
        titleLabel.setMaxWidth(Double.MAX_VALUE);
        // Keeps the label from shrinking below the height its wrapped lines need, so a long title
        // is not cut short when vertical space is tight.
        titleLabel.setMinHeight(Region.USE_PREF_SIZE);
        titleLabel.setAlignment(Pos.CENTER);

        // Child order is fixed as bubble, title, optional subtext, then the close button appended
        // last.
        getChildren().addAll(bubble, titleLabel);

        // Always skipped for success, which passes null, and for failure() called with a null key.
        if (subtextKey != null) {
            // Muted subtext carrying the human-readable failure reason.
            var subtextLabel = new Label(ViewControllerHelper.getString(subtextKey));
            subtextLabel.getStyleClass().addAll("u-body", "u-text-secondary");
            subtextLabel.setWrapText(true);
            subtextLabel.setAlignment(Pos.CENTER);
            subtextLabel.setTextAlignment(TextAlignment.CENTER);
            subtextLabel.setMaxWidth(Double.MAX_VALUE);
            subtextLabel.setMinHeight(Region.USE_PREF_SIZE);
            getChildren().add(subtextLabel);
        }

        // A null onClose is swapped for a no-op so the builder never receives null. Exceptions
        // thrown by onClose are not caught here.
        var closeButton = FxButtons.create(onClose == null ? () -> {} : onClose)
                .label(ViewControllerHelper.getString("history_transfer_close_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();
        // Added to the 16 spacing, this puts 24 above the button.
        VBox.setMargin(closeButton, new Insets(8, 0, 0, 0));
        getChildren().add(closeButton);
    }

    public static OutcomeView success(Runnable onClose) {
        return new OutcomeView(Variant.SUCCESS, null, onClose);
    }

    public static OutcomeView failure(String subtextKey, Runnable onClose) {
        return new OutcomeView(Variant.FAILURE, subtextKey, onClose);
    }

    /**
     * Map a protocol failure reason to the translation key displayed on
     * the failure screen. Never returns {@code null} — falls back to a
     * generic message for anything unexpected.
     */
    public static String subtextKeyFor(ProtocolContext.FailReason reason) {
        // Source-side reasons are checked first, then destination-side, then common. Each switch
        // is exhaustive over its enum, so a new constant breaks compilation here until it gets a
        // key. Reasons found in several enums map to the same keys.
        if (reason instanceof HistoryTransferProtocolNC.HTPFailReason htpFailReason) {
            return switch (htpFailReason) {
                case GENERAL_ERROR -> "history_transfer_fail_reason_general_error_label";
                case CONNECTION_LOST -> "history_transfer_fail_reason_connection_lost_label";
                case TIMEOUT -> "history_transfer_fail_reason_timeout_label";
                case WEBRTC_FAIL -> "history_transfer_fail_reason_webrtc_fail_label";
                case TRANSFER_REJECTED_BY_PEER -> "history_transfer_fail_reason_rejected_by_peer_label";
                case NO_TURN_CREDENTIALS -> "history_transfer_fail_reason_no_turn_credentials_label";
                case NO_DISCUSSIONS_TO_TRANSFER -> "history_transfer_fail_reason_no_discussions_label";
                case DISCUSSION_LIST_SEND_FAILURE -> "history_transfer_fail_reason_discussion_list_label";
                case MESSAGE_SEND_FAILURE -> "history_transfer_fail_reason_message_send_label";
                case SHA256_SEND_FAILURE -> "history_transfer_fail_reason_sha256_send_label";
            };
        }
        if (reason instanceof DstHistoryTransferProtocolNC.DHTPFailReason dhtpFailReason) {
            return switch (dhtpFailReason) {
                case GENERAL_ERROR -> "history_transfer_fail_reason_general_error_label";
                case CONNECTION_LOST -> "history_transfer_fail_reason_connection_lost_label";
                case TIMEOUT -> "history_transfer_fail_reason_timeout_label";
                case WEBRTC_FAIL -> "history_transfer_fail_reason_webrtc_fail_label";
                case NO_TURN_CREDENTIALS -> "history_transfer_fail_reason_no_turn_credentials_label";
                case REJECTED_BY_USER -> "history_transfer_fail_reason_rejected_by_user_label";
                case OFFER_NEVER_RECEIVED -> "history_transfer_fail_reason_offer_never_received_label";
                case DISCUSSION_LIST_NEVER_RECEIVED -> "history_transfer_fail_reason_discussion_list_never_received_label";
                case RANGES_NEGOTIATION_FAILURE -> "history_transfer_fail_reason_ranges_negotiation_failure_label";
                case MESSAGE_INSERTION_FAILURE -> "history_transfer_fail_reason_message_insertion_failure_label";
                case ATTACHMENT_VERIFICATION_FAILURE -> "history_transfer_fail_reason_attachment_verification_failure_label";
            };
        }
        if (reason instanceof AbstractHistoryTransferProtocolNC.CommonFailReason commonFailReason) {
            return switch (commonFailReason) {
                case GENERAL_ERROR -> "history_transfer_fail_reason_general_error_label";
                case CONNECTION_LOST -> "history_transfer_fail_reason_connection_lost_label";
                case TIMEOUT -> "history_transfer_fail_reason_timeout_label";
                case WEBRTC_FAIL -> "history_transfer_fail_reason_webrtc_fail_label";
            };
        }
        // Reached for null, since instanceof is false for null, and for any FailReason type not
        // matched above.
        return "history_transfer_fail_reason_generic_label";
    }
}
