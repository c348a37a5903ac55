package io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.fx.contacts.ContactsTabController;
import io.olvid.windows.messenger.fx.contacts.contact_details.ContactCardController;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakCardController;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakUserDetailsListItemData;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionTabController;
import io.olvid.windows.messenger.fx.framework.animation.AnimationConfiguration;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.framework.view_controller.ViewControllerManager;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.groups.GroupTabController;
import io.olvid.windows.messenger.fx.groups.group_management.GroupCardController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.tabs_management.BaseNavBarTab;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.tabs_management.NavBarTab;
import io.olvid.windows.messenger.fx.owned_identities.OwnedIdentityCardController;
import io.olvid.windows.messenger.fx.settings.SettingsModalController;
import io.olvid.windows.messenger.fx.settings.misc.MuteDuration;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.UnreadMessageCountCache;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.RequestCardDisplayNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.misc.state_pattern.SimpleContext;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Function;

import javafx.animation.Interpolator;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

/**
 * Controller for the left sidebar panel that handles:
 * - Navigation between main tabs (Discussions, Contacts, Groups)
 * - Card stack navigation for detail views (contact details, group details)
 * - Owned identity display and selection
 * - Settings dialog and modal management
 * - User interaction via notification centers
 * <p>
 * The left panel uses a stack-based card navigation system where detail views
 * replace the current tab content. Cards can be pushed/popped to maintain
 * a navigation history.
 */
public class LeftPanelController extends BaseViewController {

    /** Duration of the nav bar button transition in milliseconds */
    public static final double ANIMATION_DURATION = 150;

    /** Default grey color for UI elements */
    public static final Color GREY = Color.rgb(139, 141, 151, 1);

    /** Default black color for UI elements */
    public static final Color BLACK = Color.BLACK;

    /** CSS class applied to selected navigation buttons */
    public static final String NAV_BUTTON_SELECTED_CLASS = "is-selected";
    /** Slide duration for the main-panel card stack (push/pop animation). */
    public static final Duration CARD_ANIMATION_DURATION = Duration.millis(200);

    /** Maximum number of card nodes kept in the cache. */
    private static final int MAX_CARD_NODE_CACHE_SIZE = 10;

    /** Context holder managing the currently selected navigation tab */
    private final SimpleContext<NavBarTab> tabSelectionContext = new SimpleContext<>();

    /** Listener for handling navigation tab changes */
    LiveDataListener<NavBarTab> navBarTabChangeHandler = this::navBarTabChangeHandler;

    /** Listener for handling application version updates */
    LiveDataListener<AppRuntimeHelper.AppVersionInfo> appVersionInfoListener = this::appVersionInfoLiveDataListener;

    /** Observable property tracking if an application update is available */
    final BooleanProperty updateNeeded = new SimpleBooleanProperty(false);

    /** Stack of cards for navigating between detail views in the left panel */
    private final StackContext<LeftPanelCardState> cardStackContext = new StackContext<>();

    /** Listener for card state changes (push/pop animations) */
    private final LiveDataListener<LeftPanelCardState> cardStateListener = this::onCardStateChanged;

    /** Holder passed to card view controllers so they can drive stack operations. */
    private final LeftPanelContextHolder contextHolder;

    /** Listens for external requests to display a group card */
    final NotificationListener<RequestCardDisplayNotification<Id<Group>>> externalGroupSelectionListener = notification ->
            externalSelectionListener(notification, LeftPanelCardState.GroupCard::new);

    /** Listens for external requests to display a contact card */
    final NotificationListener<RequestCardDisplayNotification<Id<Contact>>> externalContactSelectionListener = notification ->
            externalSelectionListener(notification, LeftPanelCardState.ContactCard::new);

    /** Listens for external requests to display a keycloak user card */
    final NotificationListener<RequestCardDisplayNotification<KeycloakUserDetailsListItemData>> externalKeycloakSelectionListener = notification ->
            externalSelectionListener(notification, LeftPanelCardState.KeycloakCard::new);

    /** Listens for changes to the selected owned identity */
    private final LiveDataListener<Optional<OwnedIdentityInfo>> ownedIdentityChangedListener = this::onOwnedIdentityChanged;

    /** Manager for view controllers in this component */
    private final ViewControllerManager<String> viewManager = new ViewControllerManager<>(ViewControllerManager.ManagementMode.LAZY);


    /** Button for accessing settings */
    private Button settingTabButton;
    VBox tab_icon_container;
    ToggleButton profile_toggle;
    StackPane tab_container;
    private Region root;
    /** Mute button for notifications */
    private Button mute = new Button();

    /** LiveData and listener tracking the mute notification setting */
    private LiveData<Optional<ApplicationSetting>> muteLiveData;
    private LiveDataListener<Optional<ApplicationSetting>> muteListener;

    /** Bubble displaying the current owned identity */
    private IdentityBubble ownedIdentityBubble;

    /** Listens for changes to the selected owned identity */
    private final LiveDataListener<Optional<OwnedIdentityInfo>> ownedIdentityLiveDataListener = this::onChange;

    /** Whether other owned identities have unread messages */
    private final BooleanProperty otherOwnedIdentityUnreadMessages = new SimpleBooleanProperty(false);

    /** LiveData tracking which owned identities have unread messages */
    private final LiveData<Set<Id<OwnedIdentity>>> ownedIdentitiesWithUnreadMessagesLiveData =
            LiveDataFactory.map(UnreadMessageCountCache.getInstance().getUnreadCountLiveData(), Set.of(), UnreadMessageCountCache.Info::getOwnedIdentitiesWithUnreadMessages);

    /** Listens for changes to owned identities with unread messages */
    private final LiveDataListener<Set<Id<OwnedIdentity>>> ownedIdentitiesWithUnreadMessagesListener = this::onOwnedIdentitiesWithUnreadMessagesChanged;

    /** Sliding background rectangle for the nav bar button transition */
    private Rectangle iconBackground;

    /** Model managing the list of owned identities for the navigation bar */
    private final NavBarModel navBarModel = new NavBarModel(ownedIdentityLiveDataListener);

    /** Animation for navigation bar button transitions */
    private TranslateTransition navBarButtonTransition;

    /** The view component for the left panel */
    private final LeftPanelView view;

    /**
     * LRU-ordered cache of card nodes keyed by state. Re-entering a
     * recently visited contact / group / keycloak card reuses the previously
     * built node instead of rebuilding it.
     * <p>
     * Cache size is capped at {@link #MAX_CARD_NODE_CACHE_SIZE}; once full, the
     * least-recently-used entry is evicted (and its view controller detached).
     */
    private final LinkedHashMap<LeftPanelCardState, CachedCard> cardNodeCache = new LinkedHashMap<>(16, 0.75f, true);

    /**
     * Creates the left panel controller and initializes the view.
     */
    public LeftPanelController() {
        view = AppRuntimeHelper.viewRuntime.attach(new LeftPanelView());
        this.tab_icon_container = view.tabIconContainer;
        this.profile_toggle = view.profileToggle;
        this.tab_container = view.tabContainer;
        this.root = view.root;

        // Clip the main-panel tab container so animated card slides
        // can't bleed pixels into the sidebar width.
        javafx.scene.shape.Rectangle tabContainerClip = new javafx.scene.shape.Rectangle();
        tabContainerClip.widthProperty().bind(tab_container.widthProperty());
        tabContainerClip.heightProperty().bind(tab_container.heightProperty());
        tab_container.setClip(tabContainerClip);

        this.contextHolder = new LeftPanelContextHolder(cardStackContext);

        initialize(null, null);
    }

    /**
     * Initializes the controller and sets up the navigation bar tabs.
     *
     * @param location  The location used to resolve relative paths
     * @param resources The resources used to localize the root object
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        AppLogger.d("LeftPanelController::initialize()");
        super.initialize(location, resources);

        initBubble();

        initializeNavBarTab();

        // Constrain the panel width.
        root.minWidthProperty().set(400.);
        root.maxWidthProperty().set(568.);

        // Animate card transitions whenever the card stack changes
        cardStackContext.getCurrentStateLiveData().addListener(cardStateListener);
    }

    @Override
    public Region getLayout() {
        return view.root;
    }

    @Override
    public void onLayoutAttached() {
        mute.getStyleClass().addAll("c-nav-button");
        ButtonSizeHelper.applySquareWithPadding(mute, ButtonSizeHelper.Size.LG);
        mute.setGraphic(FxIcons.icon(FxIcons.BELL_OFF(), 20.0,20.0,20.0,20.0));
        muteLiveData = LiveDataFactory.buildDbLiveDataItemField(() -> DbManager.getInstance().getApplicationSettingsDao().getAppConfigSettingItem(ApplicationSetting.GlobalAppSettings.MUTE_NOTIFICATION_TIMESTAMP), List.of(ApplicationSetting.class));
        muteListener = (newValue, oldValue) -> ViewControllerHelper.smartUIUpdate(() -> {
                    if (newValue.isEmpty()) {
                        ViewControllerHelper.hideNode(mute);
                    } else {
                        ViewControllerHelper.showNode(mute);
                    }
                }
        );
        muteLiveData.addListener(muteListener);

        mute.setOnContextMenuRequested(event -> {
            ContextMenuFactory.loadContextMenuWithScreenCoordinates(event.getScreenX(), event.getScreenY(), List.of(MuteDuration.NONE.getFxMenuItem()));
        });


        AppRuntimeHelper.appVersionInfo.addListener(appVersionInfoListener);
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.GROUP_SELECTED, externalGroupSelectionListener);
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.CONTACT_SELECTED, externalContactSelectionListener);
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.KEYCLOAK_SELECTED, externalKeycloakSelectionListener);
        SelectedOwnedIdentitySingleton.getInstance().addListener(ownedIdentityChangedListener);
        ownedIdentitiesWithUnreadMessagesLiveData.addListener(ownedIdentitiesWithUnreadMessagesListener);
        refreshOtherOwnedIdentityUnreadMessages();
    }

    @Override
    public void onLayoutDetached() {
        muteLiveData.removeListener(muteListener);
        AppRuntimeHelper.appVersionInfo.removeListener(appVersionInfoListener);
        NCRegistry.getUIActionNC().unSubscribe(UIActionNC.UserInteractionNotificationEnumType.GROUP_SELECTED, externalGroupSelectionListener);
        NCRegistry.getUIActionNC().unSubscribe(UIActionNC.UserInteractionNotificationEnumType.CONTACT_SELECTED, externalContactSelectionListener);
        NCRegistry.getUIActionNC().unSubscribe(UIActionNC.UserInteractionNotificationEnumType.KEYCLOAK_SELECTED, externalKeycloakSelectionListener);
        SelectedOwnedIdentitySingleton.getInstance().removeListener(ownedIdentityChangedListener);
        ownedIdentitiesWithUnreadMessagesLiveData.removeListener(ownedIdentitiesWithUnreadMessagesListener);
        clearCardNodeCache();
        contextHolder.dispose();
    }

    // ==================== NC-driven external selection ====================

    /**
     * Generic handler for external selection requests.
     * Converts incoming notification value to a card state and updates the context.
     *
     * @param notification The notification containing the selected item
     * @param buildState   Function to create the card state from the item ID
     * @param <T>          The type of item being selected (Contact, Group, etc.)
     */
    private <T> void externalSelectionListener(
            RequestCardDisplayNotification<T> notification,
            Function<T, LeftPanelCardState> buildState
    ) {
        LeftPanelCardState newCardState = buildState.apply(notification.getIncomingValue());
        this.cardStackContext.updateLocalContext(newCardState, notification.getHasContextToBeCleared());
    }

    /**
     * Called when the selected owned identity changes.
     * Clears the card stack unless the new identity has the same content as the old one.
     *
     * @param newValue The newly selected owned identity (if any)
     * @param oldValue The previously selected owned identity (if any)
     */
    private void onOwnedIdentityChanged(Optional<OwnedIdentityInfo> newValue, Optional<OwnedIdentityInfo> oldValue) {
        updateOtherOwnedIdentityUnreadMessages(ownedIdentitiesWithUnreadMessagesLiveData.getValue(), newValue);
        if (newValue == null || newValue.isEmpty()) {
            return;
        }
        // Keep the card stack when the content is unchanged
        if (oldValue != null && oldValue.isPresent()) {
            if (newValue.get().areContentTheSame(oldValue.get())) {
                return;
            }
        }
        this.cardStackContext.clearContext();
    }

    /**
     * Handles card stack state changes with animations.
     * Determines whether to push (navigate deeper), pop (navigate back), or clear.
     *
     * @param newValue The new card state (null to clear)
     * @param oldValue The previous card state (null if nothing was open)
     */
    private void onCardStateChanged(
            LeftPanelCardState newValue,
            LeftPanelCardState oldValue
    ) {
        AppLogger.t("LeftPanelController::onCardStateChanged()");

        if (newValue != null && newValue.equals(oldValue)) {
            return;
        }
        if (newValue == null && oldValue == null){
            return;
        }

        ViewControllerHelper.smartUIUpdate(() -> {
            if (newValue == null) {
                // A card is closing
                animateCardOut(oldValue);
            } else {
                if (oldValue == null) {
                    // A card was not open before
                    animateCardIn(newValue);
                } else {
                    int indexOfNew = cardStackContext.indexOf(newValue);
                    int indexOfOld = cardStackContext.indexOf(oldValue);
                    if (indexOfNew > indexOfOld) {
                        // This is a regular push action
                        animateCardPush(oldValue, newValue);
                    } else {
                        // This is a pop action
                        animateCardPop(oldValue, newValue);
                    }
                }

            }
        });
    }

    // ==================== Card View Management ====================

    /**
     * Returns the cached node for {@code cardState}, building and caching it on
     * first access. Cached nodes are kept attached to their view controller's
     * lifecycle so subscriptions stay active while the card is parked behind
     * other cards in the stack.
     */
    private Node getOrCreateCardNode(LeftPanelCardState cardState) {
        CachedCard cachedCard = cardNodeCache.get(cardState);
        if (cachedCard != null) {
            return cachedCard.node();
        }
        CachedCard createdCard = createCachedCard(cardState);
        if (createdCard == null) {
            return null;
        }
        createdCard.node().setUserData(cardState);
        createdCard.controller().dispatchLayoutAttached();
        cardNodeCache.put(cardState, createdCard);
        evictOldestCardNodesIfNeeded();
        return createdCard.node();
    }

    /**
     * Evicts least-recently-used cached card nodes (and detaches their view
     * controllers) when the cache exceeds {@link #MAX_CARD_NODE_CACHE_SIZE}.
     * <p>
     * Eviction stops as soon as the oldest entry is still mounted inside
     * {@link #tab_container}.
     */
    private void evictOldestCardNodesIfNeeded() {
        while (cardNodeCache.size() > MAX_CARD_NODE_CACHE_SIZE) {
            LeftPanelCardState oldestState = cardNodeCache.keySet().iterator().next();
            Node oldestNode = cardNodeCache.get(oldestState).node();
            if (tab_container.getChildren().contains(oldestNode)) {
                // The oldest entry is still mounted. Stop evicting to avoid
                // detaching a controller whose node we still render.
                return;
            }
            evictCardNode(oldestState);
        }
    }

    private Node findNodeByState(LeftPanelCardState cardState){
        Node target = null;
        for (Node n : tab_container.getChildren()) {
            if (cardState.equals(n.getUserData())) {
                target = n;
                break;
            }
        }
        return target;
    }

    /** Removes a cached entry and detaches its view controller's lifecycle. */
    private void evictCardNode(LeftPanelCardState cardState) {
        CachedCard cachedCard = cardNodeCache.remove(cardState);
        if (cachedCard != null) {
            cachedCard.controller().dispatchLayoutDetached();
        }
    }

    /** Detaches every cached card's controller (used on teardown and tab switches). */
    private void clearCardNodeCache() {
        for (CachedCard cachedCard : cardNodeCache.values()) {
            cachedCard.controller().dispatchLayoutDetached();
        }
        cardNodeCache.clear();
    }

    /**
     * Adds the card to the tab container and slides it in from the right edge.
     * Leaves the underlying tab panel untouched so the card appears on top of
     * the discussion list on first open.
     */
    private void animateCardIn(LeftPanelCardState cardState) {
        Node cardNode = getOrCreateCardNode(cardState);
        if (cardNode == null) return;

        cardNode.setTranslateX(tab_container.getWidth());
        tab_container.getChildren().add(cardNode);

        TranslateTransition slideIn = new TranslateTransition(CARD_ANIMATION_DURATION, cardNode);
        slideIn.setFromX(tab_container.getWidth());
        slideIn.setToX(0);
        slideIn.setInterpolator(Interpolator.EASE_BOTH);
        slideIn.play();
    }

    /**
     * Slides the card out to the right and detaches it from the tab container.
     * The tab panel below becomes visible again once the card finishes hiding.
     */
    private void animateCardOut(LeftPanelCardState cardState) {
        Node target = findNodeByState(cardState);
        if (target == null) return;

        TranslateTransition slideOut = new TranslateTransition(CARD_ANIMATION_DURATION, target);
        slideOut.setFromX(0);
        slideOut.setToX(tab_container.getWidth());
        slideOut.setInterpolator(Interpolator.EASE_BOTH);
        // Remove the closed card from the container and drop it from the cache.
        slideOut.setOnFinished(event -> {
            tab_container.getChildren().remove(target);
            evictCardNode(cardState);
        });
        slideOut.play();
    }

    /**
     * Push transition: the new card slides in on top from the right while the
     * current card slides SLIGHTLY to the left (creating the "deeper in
     * navigation" parallax feel) and stays cached so it can be popped back later.
     */
    private void animateCardPush(LeftPanelCardState oldState, LeftPanelCardState newState) {
        Node oldCardNode = findNodeByState(oldState);
        Node newCardNode = getOrCreateCardNode(newState);
        if (newCardNode == null || oldCardNode == null) return;

        newCardNode.setTranslateX(tab_container.getWidth());
        tab_container.getChildren().add(newCardNode);

        TranslateTransition newCardIn = new TranslateTransition(CARD_ANIMATION_DURATION, newCardNode);
        newCardIn.setFromX(tab_container.getWidth());
        newCardIn.setToX(0);
        newCardIn.setInterpolator(Interpolator.EASE_BOTH);

        TranslateTransition oldCardOut = new TranslateTransition(CARD_ANIMATION_DURATION, oldCardNode);
        oldCardOut.setFromX(0);
        oldCardOut.setToX(-tab_container.getWidth()/3.0);
        oldCardOut.setInterpolator(Interpolator.EASE_BOTH);

        ParallelTransition transition = new ParallelTransition(newCardIn, oldCardOut);
        // Remove the parked old node from the container; it stays in the cache.
        transition.setOnFinished(event -> tab_container.getChildren().remove(oldCardNode));
        transition.play();

    }

    /**
     * Pop transition: the previous card slides SLIGHTLY in from the left while
     * the popped card slides off to the right, then detaches.
     */
    private void animateCardPop(LeftPanelCardState oldState, LeftPanelCardState newState) {
        Node oldCardNode = findNodeByState(oldState);
        Node newCardNode = getOrCreateCardNode(newState);
        if (newCardNode == null || oldCardNode == null) return;

        // Insert the previous card below the popped one so it sits underneath while sliding in
        int insertIndex = tab_container.getChildren().indexOf(oldCardNode);
        tab_container.getChildren().add(insertIndex, newCardNode);
        newCardNode.setTranslateX(-tab_container.getWidth()/3.0);

        TranslateTransition newCardIn = new TranslateTransition(CARD_ANIMATION_DURATION, newCardNode);
        newCardIn.setFromX(-tab_container.getWidth()/3.0);
        newCardIn.setToX(0);
        newCardIn.setInterpolator(Interpolator.EASE_BOTH);

        TranslateTransition oldCardOut = new TranslateTransition(CARD_ANIMATION_DURATION, oldCardNode);
        oldCardOut.setFromX(0);
        oldCardOut.setToX(tab_container.getWidth());
        oldCardOut.setInterpolator(Interpolator.EASE_BOTH);

        ParallelTransition transition = new ParallelTransition(newCardIn, oldCardOut);
        // Remove the just-popped card node and drop it from the cache.
        transition.setOnFinished(event -> {
            tab_container.getChildren().remove(oldCardNode);
            evictCardNode(oldState);
        });
        transition.play();

    }

    /**
     * Creates a new card view based on the card state.
     * Routes to the appropriate card type (Contact, Group, or Keycloak).
     *
     * @param cardState The state containing the item to display
     * @return The created card's node and controller, or null if the state is not handled
     */
    private CachedCard createCachedCard(LeftPanelCardState cardState) {
        BaseViewController controller;
        if (cardState instanceof LeftPanelCardState.ContactCard(Id<Contact> contactId) && contactId != null) {
            controller = new ContactCardController(contactId, contextHolder);
        } else if (cardState instanceof LeftPanelCardState.GroupCard(Id<Group> groupId) && groupId != null) {
            controller = new GroupCardController(groupId, contextHolder);
        } else if (cardState instanceof LeftPanelCardState.KeycloakCard(KeycloakUserDetailsListItemData data) && data != null) {
            controller = new KeycloakCardController(data, contextHolder);
        } else {
            AppLogger.e(String.format("Unhandled card state: %s", cardState));
            return null;
        }
        return new CachedCard(controller.getLayout(), controller);
    }

    // ==================== Navigation Tab Management ====================

    /**
     * Sets up the navigation bar with all tabs and the settings button.
     * Registers event handlers and initializes the view controller manager.
     */
    private void initializeNavBarTab() {
        BaseNavBarTab[] navBarTabList = initTab();

        this.tabSelectionContext.getCurrentStateLiveData().addListener(navBarTabChangeHandler);
        Map<String, Callable<BaseViewController>> controllerFactories = new HashMap<>(2);
        Arrays.stream(navBarTabList).forEach(baseNavBarTab -> {
            baseNavBarTab.getNavBarButton().setOnAction(event -> {
                if (this.tabSelectionContext.getCurrentState() == baseNavBarTab) {
                    return;
                }
                this.tabSelectionContext.pushState(baseNavBarTab);
            });
            controllerFactories.put(baseNavBarTab.getClass().getName(), () -> baseNavBarTab);
            tab_icon_container.getChildren().add(baseNavBarTab.getNavBarButton());
        });

        // Add a flexible spacer so the mute button sits near the bottom.
        Region spacer = new Region();
        VBox.setVgrow(spacer, Priority.ALWAYS);
        tab_icon_container.getChildren().add(spacer);

        tab_icon_container.getChildren().add(mute);

        initSettingTab();

        this.viewManager.registerChildrenControllers(controllerFactories);

        // Select the first tab (Discussions) by default
        this.tabSelectionContext.pushState(navBarTabList[0]);
    }

    // ==================== Version Update Handling ====================

    /**
     * Handles application version info changes.
     * Sets the update needed flag if a new version is available.
     *
     * @param newVal The new version info
     * @param oldVal The previous version info
     */
    private void appVersionInfoLiveDataListener(AppRuntimeHelper.AppVersionInfo newVal, AppRuntimeHelper.AppVersionInfo oldVal) {
        if (newVal == null) {
            return;
        }
        if (AppRuntimeHelper.notifyNewVersion && newVal.updateNeeded()) {
            this.updateNeeded.set(true);
        }
    }

    // ==================== Settings Initialization ====================

    /**
     * Initializes the settings button with a notification badge.
     * Opens the settings modal when clicked.
     */
    private void initSettingTab() {
        settingTabButton = new Button();
        settingTabButton.getStyleClass().addAll("c-nav-button");
        ButtonSizeHelper.applySquareWithPadding(settingTabButton, ButtonSizeHelper.Size.LG);
        StackPane stackPane = new StackPane();
        Circle redCircle = new Circle(5);
        redCircle.getStyleClass().addAll("c-shape", "c-shape--danger");
        redCircle.visibleProperty().bind(this.updateNeeded);
        redCircle.setTranslateX(10);
        redCircle.setTranslateY(-7);
        Node settingIcon = FxIcons.icon(FxIcons.SETTINGS(),20.0,20.0,20.0,20.0);
        stackPane.getChildren().addAll(settingIcon, redCircle);
        settingTabButton.setGraphic(stackPane);
        settingTabButton.setOnMouseClicked(event -> {
            NCRegistry.getUIActionNC().postNotification(
                    ModalNotification.of(new SettingsModalController(), true)
            );
        });
        tab_icon_container.getChildren().add(settingTabButton);
    }

    // ==================== Tab Change Handling ====================

    /**
     * Handles navigation tab changes.
     * Updates visual selection state and clears any open cards.
     *
     * @param newNavBarTab The newly selected tab
     * @param oldNavBarTab The previously selected tab
     */
    private void navBarTabChangeHandler(NavBarTab newNavBarTab, NavBarTab oldNavBarTab) {
        ViewControllerHelper.smartUIUpdate(() -> {
            if (newNavBarTab != null) {
                newNavBarTab.getNavBarButton().getStyleClass().add(NAV_BUTTON_SELECTED_CLASS);
            }
            if (oldNavBarTab != null) {
                oldNavBarTab.getNavBarButton().getStyleClass().remove(NAV_BUTTON_SELECTED_CLASS);
            }
            if (newNavBarTab == oldNavBarTab && tab_container.getChildren().size() > 1) {
                cardStackContext.clearContext();
            } else {
                boolean hadCards = tab_container.getChildren().size() > 1;
                if (hadCards) {
                    // Detach the listener so clearing the stack doesn't
                    // trigger card animations while the container is reset.
                    cardStackContext.getCurrentStateLiveData().removeListener(cardStateListener);
                    cardStackContext.clearContext();
                    cardStackContext.getCurrentStateLiveData().addListener(cardStateListener);
                }
                tab_container.getChildren().clear();
                clearCardNodeCache();
                switchTab(newNavBarTab);
            }
        });

    }

    // ==================== Tab Animation ====================

    /**
     * Sets up the animation for navbar tab transitions.
     * Creates a rectangle that slides between highlighted buttons (currently unused).
     */
    private void initTransitionAnimation() {
        iconBackground = new Rectangle(63,63);
        iconBackground.setArcHeight( 32);
        iconBackground.setArcWidth( 32);
        iconBackground.getStyleClass().add("c-nav-button");
        iconBackground.setManaged(false);
        navBarButtonTransition = new TranslateTransition(Duration.millis(ANIMATION_DURATION), iconBackground);
    }

    /**
     * Switches to the specified navigation tab by loading its view.
     *
     * @param navBarTab The tab to switch to
     */
    private void switchTab(NavBarTab navBarTab) {
        if (navBarTab == null) {
            return;
        }
        this.viewManager.replaceView(navBarTab.getClass().getName(), tab_container, AnimationConfiguration.AnimationEnumType.FADE_IN, null);
    }

    public BaseNavBarTab[] initTab() {
        BaseNavBarTab discussion = new DiscussionTabController();
        BaseNavBarTab contact = new ContactsTabController();
        BaseNavBarTab group = new GroupTabController();

        return new BaseNavBarTab[]{discussion, contact, group};
    }


    // ==================== Owned Identity Bubble ====================

    /**
     * Initializes the owned identity bubble in the top-left corner.
     * Displays the current user's avatar and opens the owned identity card when clicked.
     */
    private void initBubble() {

        ownedIdentityBubble = new IdentityBubble(25);
        ownedIdentityBubble.bindUnreadVisibility(otherOwnedIdentityUnreadMessages);
        ownedIdentityBubble.setOnMouseClicked(event -> this.onOwnedIdentityClicked(event));
        profile_toggle.setGraphic(ownedIdentityBubble);
        VBox.setMargin(profile_toggle, new Insets(0,0,0,4));
    }

    /**
     * Handles click on the owned identity bubble.
     * Opens the owned identity card modal.
     *
     * @param mouseEvent The mouse event that triggered the click
     */
    private void onOwnedIdentityClicked(MouseEvent mouseEvent) {
            OwnedIdentityCardController ownedIdentityCardController = new OwnedIdentityCardController();
            NCRegistry.getUIActionNC().postNotification(ModalNotification.of(ownedIdentityCardController, true));
    }

    /**
     * Called when the set of owned identities with unread messages changes.
     */
    private void onOwnedIdentitiesWithUnreadMessagesChanged(Set<Id<OwnedIdentity>> newValue, Set<Id<OwnedIdentity>> oldValue) {
        updateOtherOwnedIdentityUnreadMessages(newValue, SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo());
    }

    /**
     * Refreshes the visual indicator for unread messages on non-selected owned identities.
     */
    private void refreshOtherOwnedIdentityUnreadMessages() {
        updateOtherOwnedIdentityUnreadMessages(ownedIdentitiesWithUnreadMessagesLiveData.getValue(), SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo());
    }

    /**
     * Updates whether another owned identity has unread messages.
     *
     * @param ownedIdentitiesWithUnreadMessages The set of identities with unread messages
     * @param currentIdentity                   The currently selected owned identity
     */
    private void updateOtherOwnedIdentityUnreadMessages(Set<Id<OwnedIdentity>> ownedIdentitiesWithUnreadMessages, Optional<OwnedIdentityInfo> currentIdentity) {
        boolean hasUnreadMessagesForAnotherIdentity = currentIdentity != null
                && currentIdentity.isPresent()
                && ownedIdentitiesWithUnreadMessages != null
                && ownedIdentitiesWithUnreadMessages.stream().anyMatch(id -> !id.equals(currentIdentity.get().getItemId()));
        ViewControllerHelper.smartUIUpdate(() -> otherOwnedIdentityUnreadMessages.set(hasUnreadMessagesForAnotherIdentity));
    }


    /**
     * Called when the currently selected owned identity changes.
     * Updates the identity bubble (color, initials, avatar) in the top-left corner.
     *
     * @param newValue The newly selected owned identity info
     * @param oldValue The previously selected owned identity info
     */
    private void onChange(Optional<OwnedIdentityInfo> newValue, Optional<OwnedIdentityInfo> oldValue) {
        if (DiffUtils.areContentTheSame(newValue, oldValue)) {
            return;
        }
        if (newValue.isPresent()) {
            ViewControllerHelper.smartUIUpdate(() -> BubbleUtils.setBubbleData(newValue.get(), ownedIdentityBubble));
        }
    }

    /**
     * Internal holder for a cached card node paired with its view controller.
     *
     * @param node the root JavaFX node of the card view
     * @param controller the view controller whose lifecycle is dispatched
     *                   when the card is cached and evicted
     */
    private record CachedCard(Node node, BaseViewController controller) {
    }
}
