/*
 * Draws a group's avatar as either one large bubble or up to three small overlapping member
 * bubbles with a "+N" count badge, inside a square of fixed size twice the outer radius. Two
 * layers are built once in the constructor and reused: the single bubble, and a composite pane
 * holding three ring-wrapped mini bubbles plus the badge. setMembers and setGroupPhoto choose the
 * visible layer through showSingle or showComposite and fill bubbles through BubbleUtils. Hidden
 * rings and the badge are also removed from layout and have their translation reset, so each
 * setMembers call positions them from scratch.
 */
package io.olvid.windows.messenger.fx.custom_components.bubbles;

import io.olvid.windows.messenger.fx.groups.group_management.GroupCardController;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

/**
 * Composite bubble that displays a group photo or up to 3 member bubbles.
 * <ul>
 *     <li>0 members — group photo (IdentityBubble with isGroup=true)</li>
 *     <li>1 member  — that member's bubble</li>
 *     <li>2 members — 2 smaller bubbles overlapping diagonally</li>
 *     <li>3+ members — 3 smaller bubbles fanned out, with a +N badge for extras</li>
 * </ul>
 */
public class GroupCompositeBubble extends StackPane {

    // --- Layout tuning ---

    private static final double TWO_MEMBERS_OFFSET_FACTOR = 0.34;// corner distance hors centre (0–1 rayon)
    /**
     * These factors scale outerRadius into ring offsets from the centre, while the badge factors
     * scale memberRadius; with the default radii two members sit 41 × 0.34 = 13.94 px off centre
     * on each axis.
     */
    private static final double THREE_MEMBERS_TOP_OFFSET_FACTOR = 0.39;
    private static final double THREE_MEMBERS_BOTTOM_OFFSET_FACTOR = 0.44;
    private static final double BADGE_OFFSET_X_FACTOR = 1.3;
    private static final double BADGE_OFFSET_Y_FACTOR = 0.2;
    private static final int MAX_VISIBLE_MEMBERS = 3;
    private static final double RING_GAP = 2.5;

    // --- Fields ---

    private final double outerRadius;
    private final double memberRadius;

    private final IdentityBubble singleBubble;

    private final StackPane compositePane;
    /**
     * Index-aligned with miniBubbles: ring i always wraps mini bubble i, and only the first count
     * of them are shown.
     */
    private final List<StackPane> ringWrappers; // background-ring + mini-bubble
    private final List<IdentityBubble> miniBubbles;
    private final StackPane badgeContainer;
    private final Label badgeLabel;

    public GroupCompositeBubble(double outerRadius, double memberRadius) {
        this.ringWrappers = new ArrayList<>(MAX_VISIBLE_MEMBERS);
        this.miniBubbles = new ArrayList<>(MAX_VISIBLE_MEMBERS);

        this.outerRadius = outerRadius;
        this.memberRadius = memberRadius;

        // Pref, min and max are all set so layout cannot stretch or shrink the pane from its 2 ×
        // outerRadius square.
        setPrefSize(outerRadius * 2, outerRadius * 2);
        setMinSize(outerRadius * 2, outerRadius * 2);
        setMaxSize(outerRadius * 2, outerRadius * 2);

        // --- Single bubble pour photo de groupe / groupe taille 0 ou 1
        this.singleBubble = new IdentityBubble(memberRadius + (outerRadius * TWO_MEMBERS_OFFSET_FACTOR));
        // With the default radii the single bubble's radius is 28 + 41 × 0.34 = 41.94, about the
        // outer radius.
        this.singleBubble.setGroup(true);

        // --- Composite pane for overlapping member bubbles
        this.compositePane = new StackPane();
        compositePane.setPrefSize(outerRadius * 2, outerRadius * 2);
        compositePane.setMinSize(outerRadius * 2, outerRadius * 2);
        compositePane.setMaxSize(outerRadius * 2, outerRadius * 2);
        compositePane.getStyleClass().add("o-container");

        // All three rings are created up front and hidden; setMembers only repositions and shows
        // them, never adds nodes.
        for (int i = 0; i < MAX_VISIBLE_MEMBERS; i++) {
            IdentityBubble mini = new IdentityBubble(memberRadius);
            mini.setGroup(false);

            // Ring wrapped with background colorized same as background to create empty space between two bubbles
            double ringSize = (memberRadius + RING_GAP) * 2;
            // With the default member radius of 28 the ring is (28 + 2.5) × 2 = 61 px square.
            StackPane ring = new StackPane(mini);
            ring.getStyleClass().addAll("o-container", "o-container--primary");
            ring.setPrefSize(ringSize, ringSize);
            ring.setMinSize(ringSize, ringSize);
            ring.setMaxSize(ringSize, ringSize);
            double ringRadius = memberRadius + RING_GAP;
            // A radius of half the ring size makes the square pane render as a circle.
            ring.setStyle("-fx-background-radius: " + ringRadius + "px;" + "-fx-border-radius: " + ringRadius + "px;");
            ring.setAlignment(Pos.CENTER);
            ring.setVisible(false);
            ring.setManaged(false);

            StackPane.setAlignment(ring, Pos.CENTER);
            ringWrappers.add(ring);
            miniBubbles.add(mini);
            compositePane.getChildren().add(ring);
        }

        this.badgeLabel = new Label();
        badgeLabel.getStyleClass().addAll("u-text-sm", "u-font-bold", "u-text-primary");
        this.badgeContainer = new StackPane(badgeLabel);
        badgeContainer.getStyleClass().addAll("o-pill", "o-container", "o-container--accent");
        badgeContainer.setMouseTransparent(true);
        badgeContainer.setPrefSize(memberRadius, memberRadius);
        badgeContainer.setMinSize(memberRadius, memberRadius);
        badgeContainer.setMaxSize(memberRadius, memberRadius);
        badgeContainer.setAlignment(Pos.CENTER);
        // Added after the rings so the badge paints on top of them.
        compositePane.getChildren().add(badgeContainer);

        getChildren().addAll(singleBubble, compositePane);

        // Default: show the single group photo
        showSingle();
    }

    public GroupCompositeBubble() {
        this(41.0, 28.0);
    }

    // --- Public API ---

    public void setGroupPhoto(String relPath) {
        // A null path clears the photo; the single layer is shown even if members were displayed
        // before.
        singleBubble.setPhotoUrlRelPath(relPath == null ? Optional.empty() : Optional.of(relPath));
        showSingle();
    }

    /**
     * Only the single bubble gets this flag; mini bubbles take theirs from their member data.
     */
    public void setKeycloakManaged(boolean keycloak) {
        singleBubble.setKeycloakManaged(keycloak);
    }

    /**
     * Set the member list to display. Members are sorted before being displayed.
     *
     * @param visibleMembers members to show as mini bubbles (at most 3 are shown)
     * @param totalMembers total number of members (used for the +N badge)
     */
    public void setMembers(List<GroupCardController.MemberInfo> visibleMembers, int totalMembers) {
        if (visibleMembers == null || visibleMembers.isEmpty()) {
            hideAllRings();
            hideBadge();
            showSingle();
            return;
        }

        // frontend de fausse robustesse, mais si jamais la fonction est appelée avec une liste > 3 les paramètres sont forcés
        List<GroupCardController.MemberInfo> sortedMembers = visibleMembers
                .stream()
                .sorted()
                .toList();
        // Members are put in their natural order before slots are filled, and at most three are
        // drawn.
        int count = Math.min(sortedMembers.size(), MAX_VISIBLE_MEMBERS);

        // One single member: display as regular bubble
        if (count == 1 && totalMembers == 1) {
            // A group of exactly one is shown large; the BubbleUtils overload writes this member's
            // data, group=false included, onto the single bubble.
            updateMiniBubble(singleBubble, sortedMembers.getFirst());
            hideAllRings();
            hideBadge();
            showSingle();
            return;
        }

        // One visible member with a larger total still takes this path, drawn centred with a
        // badge.
        showComposite();
        double[][] offsets = buildOffsets(count);

        // All three slots are visited so rings left from an earlier, larger call are hidden and
        // re-centred.
        for (int i = 0; i < MAX_VISIBLE_MEMBERS; i++) {
            StackPane ring = ringWrappers.get(i);
            IdentityBubble mini = miniBubbles.get(i);

            if (i < count) {
                updateMiniBubble(mini, sortedMembers.get(i));
                ring.setTranslateX(offsets[i][0]);
                ring.setTranslateY(offsets[i][1]);
                ring.setVisible(true);
                ring.setManaged(true);
            }
            else {
                ring.setVisible(false);
                ring.setManaged(false);
                ring.setTranslateX(0);
                ring.setTranslateY(0);
            }
        }

        // Overflow badge
        int overflow = totalMembers - count;
        // overflow counts members not drawn, e.g. 5 members with 3 shown gives "+2"; a total at or
        // below count hides the badge.
        if (overflow > 0) {
            // The badge is placed relative to the last visible ring, so the loop above must
            // position the rings first.
            StackPane anchorBubble = ringWrappers.get(count - 1);

            badgeLabel.setText("+" + overflow);
            // The default member radius of 28 gives min(15.4, 14) = 14 px.
            double fontSize = Math.min(memberRadius * 0.55, 14);
            badgeLabel.setStyle("-fx-font-size: " + fontSize + "px;");

            // Badge sized relative to member bubble, anchored bottom-left of the last member bubble
            badgeContainer.setTranslateX(anchorBubble.getTranslateX() - (memberRadius * BADGE_OFFSET_X_FACTOR));
            badgeContainer.setTranslateY(anchorBubble.getTranslateY() + (memberRadius * BADGE_OFFSET_Y_FACTOR));

            badgeContainer.setVisible(true);
            badgeContainer.setManaged(true);
        }
        else {
            hideBadge();
        }
    }

    // --- Internals ---

    private double[][] buildOffsets(int count) {
        // Returns one {x, y} translation per visible ring, relative to the pane's centre; count is
        // 1 to 3 here because the empty case returns earlier.
        return switch (count) {
            case 1 -> new double[][]{{0, 0}};
            case 2 -> {
                double off = outerRadius * TWO_MEMBERS_OFFSET_FACTOR;
                yield new double[][]{
                        {-off, -off},
                        {off, off}
                };
            }
            // One ring on the left at mid-height and two on the right above and below; with the
            // defaults (−15.99, 0), (15.99, −18.04), (15.99, 18.04).
            default -> // 3
                    new double[][]{
                            {-outerRadius * THREE_MEMBERS_TOP_OFFSET_FACTOR, 0},
                            {outerRadius * THREE_MEMBERS_TOP_OFFSET_FACTOR, -outerRadius * THREE_MEMBERS_BOTTOM_OFFSET_FACTOR},
                            {outerRadius * THREE_MEMBERS_TOP_OFFSET_FACTOR, outerRadius * THREE_MEMBERS_BOTTOM_OFFSET_FACTOR}
                    };
        };
    }

    private void updateMiniBubble(IdentityBubble mini, GroupCardController.MemberInfo member) {
        // A pattern switch with no default must cover every MemberInfo variant, and a null member
        // throws NullPointerException; each variant goes to the BubbleUtils overload for its
        // value.
        switch (member) {
            case GroupCardController.MemberInfo.Contact contact -> BubbleUtils.setBubbleData(contact.value(), mini);
            case GroupCardController.MemberInfo.Pending pending -> BubbleUtils.setBubbleData(pending.value(), mini);
            case GroupCardController.MemberInfo.Owned owned -> BubbleUtils.setBubbleData(owned.value(), mini);
        }
    }

    private void hideAllRings() {
        for (StackPane ring : ringWrappers) {
            ring.setVisible(false);
            ring.setManaged(false);
            ring.setTranslateX(0);
            ring.setTranslateY(0);
        }
    }

    private void hideBadge() {
        badgeContainer.setVisible(false);
        badgeContainer.setManaged(false);
        badgeContainer.setTranslateX(0);
        badgeContainer.setTranslateY(0);
    }

    /**
     * Visibility and managed state change together so the hidden layer neither paints nor takes
     * layout space.
     */
    private void showSingle() {
        singleBubble.setVisible(true);
        singleBubble.setManaged(true);
        compositePane.setVisible(false);
        compositePane.setManaged(false);
    }

    private void showComposite() {
        singleBubble.setVisible(false);
        singleBubble.setManaged(false);
        compositePane.setVisible(true);
        compositePane.setManaged(true);
    }

    public IdentityBubble getSingleBubble() {
        return singleBubble;
    }
}
