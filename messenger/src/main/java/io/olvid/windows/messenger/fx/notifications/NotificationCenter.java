/*
 * Shows desktop tray notifications for incoming messages and invitations, and runs the timer that
 * ends discussion-level and app-wide mutes. The single lazily created instance sets up the tray
 * icon in its constructor, but only when background mode is supported. A left click opens the main
 * window, any other click shows a Swing popup menu, and a click on a notification balloon opens
 * the discussion whose id was stored as the icon's action command. The icon image follows the
 * unread-count cache and the global mute setting. As an expiration timer service, it reports the
 * earliest pending unmute time, clears expired mutes when that time fires, and reschedules when a
 * mute-change notification arrives. Without a tray icon, both post methods return at once.
 */
package io.olvid.windows.messenger.fx.notifications;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.ContactRefGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.AppSettingsHelper;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.ContactApi;
import io.olvid.windows.messenger.engine.service.AbstractExpirationTimerService;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;
import io.olvid.windows.messenger.fx.scenes_management.AppScenesManager;
import io.olvid.windows.messenger.fx.settings.misc.MuteDuration;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.cache.UnreadMessageCountCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.Watches;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.stage.Stage;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class NotificationCenter extends AbstractExpirationTimerService {

    /////////////
    // Singleton
    /////////////
    private static NotificationCenter instance = null;

    /**
     * Synchronized so that two threads calling this at the same time cannot both see null and
     * build two instances, each adding its own tray icon and its own set of subscriptions.
     */
    public static synchronized NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    /////////
    // Fields
    /////////
    // logger: the one AbstractExpirationTimerService sets before its first expirationAction runs

    private Optional<TrayIcon> trayIcon = Optional.empty();
    /**
     * Both Optionals stay empty when background mode is unsupported, and trayIcon also stays empty
     * when adding it to the tray fails, so trayIcon.isPresent() is the test every method uses for
     * "tray available".
     */
    private Optional<SystemTray> systemTray = Optional.empty();

    /**
     * Set only by configureTray and left null without background mode, which is harmless because
     * updateIcon returns early when there is no tray icon.
     */
    private Image icon;
    private Image unreadMessageIcon;
    private Image muteIcon;

    //////////
    // Inits
    /////////

    private NotificationCenter() {
        this.configureTray();

        // Each SCHEDULE_MUTE_NOTIFICATION makes the base service recompute its timer from
        // getNextExpiration, so a mute deadline stored since the last schedule is taken into
        // account.
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.SCHEDULE_MUTE_NOTIFICATION,
                n -> {
                    //unmute discussion or app
                    this.scheduleNextExpiration();
                });
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.MESSAGE_RECEIVED_IN_ARCHIVED_DISCUSSION, this::onMessageReceivedInArchivedDiscussion);
    }

    //////////
    // Subscriptions actions
    /////////

    private void onMessageReceivedInArchivedDiscussion(NotificationType notification) {
        // Notifications of any other type are ignored without logging.
        if (notification instanceof UtilityNC.MessageReceivedInArchivedDiscussionNotification messageReceivedInArchivedDiscussionNotification) {
            this.maybeUnarchiveOnNotification(messageReceivedInArchivedDiscussionNotification.discussionId());
        }
    }

    // region tray configurator

    private void configureTray() {
        // Returning here leaves both Optionals empty, registers no live-data listeners, and turns
        // every later post into a no-op.
        if (!AppRuntimeHelper.isBackgroundModeSupported()) {
            return;
        }

        this.systemTray = Optional.of(SystemTray.getSystemTray());

        // The three images are resolved through ViewControllerHelper's class loader, and
        // setImageAutoSize below scales whichever one is current to the tray's slot size.
        icon = Toolkit.getDefaultToolkit().createImage(ViewControllerHelper.class.getClassLoader().getResource("fx/icons/olvid/ic-launcher.png"));
        unreadMessageIcon = Toolkit.getDefaultToolkit().createImage(ViewControllerHelper.class.getClassLoader().getResource("fx/icons/olvid/ic-tray-notif.gif"));
        muteIcon = Toolkit.getDefaultToolkit().createImage(ViewControllerHelper.class.getClassLoader().getResource("fx/icons/olvid/ic-launcher-mute.png"));

        TrayIcon trayIcon = new TrayIcon(icon, "Olvid");
        trayIcon.setImageAutoSize(true);
        trayIcon.setToolTip("Olvid Desktop");

        // Listeners are attached before the icon is added, so the first click after it appears is
        // already handled.
        this.configureAction(trayIcon);
        this.configureNotificationsAction(trayIcon);

        try {
            this.systemTray.get().add(trayIcon);
            this.trayIcon = Optional.of(trayIcon);
        } catch (AWTException e) {
            // On failure the method returns before the live-data listeners are registered, so
            // updateIcon is never triggered and trayIcon stays empty.
            this.logger.error("Cannot add TrayIcon", e);
            this.trayIcon = Optional.empty();
            return;
        }

        // The listener ignores the values it is given; updateIcon re-reads both the mute setting
        // and the unread cache, so either change recomputes the image from the current state.
        UnreadMessageCountCache.getInstance().getUnreadCountLiveData().addListener((newValue, oldValue) -> {
            ViewControllerHelper.smartUIUpdate(this::updateIcon);
        });

        // This live data watches the MUTE_NOTIFICATION_TIMESTAMP setting row and refreshes on
        // ApplicationSetting table changes, so muting or unmuting swaps the icon without waiting
        // for new messages.
        LiveData<Optional<ApplicationSetting>> muteLiveData = LiveDataFactory.buildDbLiveDataItemField(() -> DbManager.getInstance().getApplicationSettingsDao().getAppConfigSettingItem(ApplicationSetting.GlobalAppSettings.MUTE_NOTIFICATION_TIMESTAMP), List.of(ApplicationSetting.class));
        muteLiveData.addListener((newValue, oldValue) -> ViewControllerHelper.smartUIUpdate(this::updateIcon));
    }

    private void updateIcon() {
        if (this.trayIcon.isEmpty()) {
            return;
        }

        // The mute icon takes priority over the unread indicator. Any non-null stored value counts
        // as muted here, whether or not its deadline has passed, unlike isGloballyMuted, which
        // compares against the clock.
        boolean isMute = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.MUTE_NOTIFICATION_TIMESTAMP) != null;
        if (isMute) {
            this.trayIcon.get().setImage(this.muteIcon);
            return;
        }

        UnreadMessageCountCache.Info value = UnreadMessageCountCache.getInstance().getUnreadCountLiveData().getValue();
        // The unread icon is shown as soon as at least one owned identity has unread messages, not
        // only the selected one.
        if (value.getOwnedIdentitiesWithUnreadMessages().isEmpty()) {
            this.trayIcon.get().setImage(this.icon);
        } else {
            this.trayIcon.get().setImage(this.unreadMessageIcon);
        }
    }

    private void configureAction(TrayIcon trayIcon) {

        trayIcon.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // BUTTON1 opens the app; every other button, the middle one included, builds the
                // popup menu.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    NotificationCenter.this.openApp();
                } else {
                    // TrayIcon is not a Swing component, so this zero-size, undecorated,
                    // always-on-top popup dialog serves as the JPopupMenu's invoker. A new dialog
                    // is created on every click and disposed when the menu hides.
                    JDialog hiddenDialog = new JDialog((Frame) null, "");
                    hiddenDialog.setUndecorated(true); // important
                    hiddenDialog.setAlwaysOnTop(true); // required
                    hiddenDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                    hiddenDialog.getContentPane().setLayout(null);
                    hiddenDialog.setType(Window.Type.POPUP); // important
                    hiddenDialog.pack();
                    hiddenDialog.setBounds(0, 0, 0, 0);
                    hiddenDialog.setVisible(true);

                    JPopupMenu menu = new JPopupMenu();
                    menu.setFocusable(true);

                    NotificationCenter.this.configureMenu(menu);

                    // JPopupMenu.setLocation takes screen coordinates, and the invoker dialog sits
                    // at the screen origin.
                    menu.setLocation(e.getX(), e.getY());
                    menu.setInvoker(hiddenDialog.getContentPane());
                    menu.setVisible(true);
                    menu.setBorder(BorderFactory.createEmptyBorder());

                    // The "setFocusable(true)" mostly does the trick since under macOS, we cannot close the modal unless
                    // we click on another app. This is a work around that seems to do the trick.
                    menu.requestFocusInWindow();  // call this AFTER setVisible, or use invokeLater

                    // Hiding, lowering and disposing the dialog when the menu closes keeps each
                    // right-click from leaving an invisible window behind.
                    menu.addPopupMenuListener(new PopupMenuListener() {
                        @Override
                        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                        }

                        @Override
                        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                            hiddenDialog.setVisible(false);
                            hiddenDialog.toBack();
                            hiddenDialog.dispose();
                        }

                        @Override
                        public void popupMenuCanceled(PopupMenuEvent e) {
                        }
                    });
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
    }

    private void configureNotificationsAction(TrayIcon trayIcon) {
        // On macOS no balloon-click action is wired, so clicking a notification there does not
        // open its discussion.
        if (AppRuntimeHelper.isMac()) {
            return;
        }

        // the action command carries the id of the discussion to open
        trayIcon.addActionListener((ActionEvent action) -> {
            // The app is brought forward on every balloon click, even when the command is missing
            // or cannot be parsed.
            this.openApp();

            String actionCommand = action.getActionCommand();
            // The command is null until a post method has set it; both post methods store the
            // discussion's numeric id before displaying.
            if (actionCommand == null) {
                return;
            }

            long discussionIdAsLong;
            try {
                // For example, the command "42" parses to 42; anything non-numeric is logged and
                // the click only opens the app.
                discussionIdAsLong = Long.parseLong(actionCommand);
            } catch (Exception e) {
                this.logger.error("configureNotificationsAction: cannot parse action command", e);
                return;
            }

            // The database lookup runs as an async task rather than on the AWT event thread that
            // delivers the click.
            AsyncTaskExecutor.submitTask(() -> {
                Id<Discussion> discussionId = new Id<>(Discussion.class, discussionIdAsLong);
                Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
                if (discussion == null)
                    return;

                Optional<Id<OwnedIdentity>> selectedOwnedIdentityId = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityId();
                if (selectedOwnedIdentityId.isEmpty()) {
                    return;
                }
                // A discussion that belongs to another owned identity is not selected; the app is
                // opened but the view is not switched.
                if (!selectedOwnedIdentityId.get().equals(discussion.getOwnedIdentityId()))
                    return;

                NCRegistry.getUIActionNC().postNotification(
                        GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, discussion.getItemId())
                );
            });
        });
    }

    private void openApp() {
        // All work happens inside smartUIUpdate because it reads and changes JavaFX state.
        ViewControllerHelper.smartUIUpdate(() -> {
            AppScenesManager.GlobalAppState currentState = AppScenesManager.globalAppStateContext.getCurrentState();
            if (currentState == null) {
                return;
            }

            // From background mode, pushing a foreground state leaves showing the window to the
            // scene manager. Otherwise an already showing stage is de-iconified and raised, and
            // nothing happens if the stage is missing or hidden.
            if (currentState.appStateType() == AppScenesManager.AppStateType.RUNNING_BACKGROUND) {
                AppScenesManager.globalAppStateContext.pushState(new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.RUNNING_FOREGROUND));
            } else {
                Stage mainStage = ViewControllerHelper.MAIN_STAGE;
                if (mainStage == null) {
                    return;
                }
                if (!mainStage.isShowing()) {
                    return;
                }

                if (mainStage.isIconified()) {
                    mainStage.setIconified(false);
                }
                mainStage.toFront();
                mainStage.requestFocus();
            }
        });
    }

    private void configureMenu(JPopupMenu menu) {
        // The "open" entry is offered only while running in background mode.
        if (AppScenesManager.globalAppStateContext.getCurrentState().appStateType() == AppScenesManager.AppStateType.RUNNING_BACKGROUND) {
            JMenuItem openItem = new JMenuItem(ViewControllerHelper.getString("tray_open"));
            openItem.addActionListener((e) -> {
                openApp();
            });
            menu.add(openItem);
        }

        // A null value means the app is not muted, so the menu offers every duration except NONE.
        // When muted, the single NONE item is the way to unmute. Each item's action comes from
        // MuteDuration.getJMenuItem.
        String timestampAsString = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.MUTE_NOTIFICATION_TIMESTAMP);
        if (timestampAsString == null) {
            JMenu muteMenu = new JMenu(ViewControllerHelper.getString("settings_disable_notifications_label"));
            for (MuteDuration muteDuration : MuteDuration.values()) {
                if (muteDuration == MuteDuration.NONE) {
                    continue;
                }
                muteMenu.add(muteDuration.getJMenuItem());
            }
            menu.add(muteMenu);
        } else {
            menu.add(MuteDuration.NONE.getJMenuItem());
        }
        menu.add(new JSeparator());

        JMenuItem exitItem = new JMenuItem(ViewControllerHelper.getString("tray_exit"));
        exitItem.addActionListener((e) -> {
            // When a watch-log delay is configured, the collected watches are printed before the
            // JavaFX platform shuts down.
            if (AppRuntimeHelper.watchLogDelay.isPresent()) {
                Watches.getInstance().print();
            }
            Platform.exit();
        });
        menu.add(exitItem);
    }

    // endregion

    /* logic mute app or mute discussion */

    @Override
    protected Optional<Long> getNextExpiration() {
        /*
         * We need to take in account 2 kind of mute notifications.
         * First, the options for each discussion
         * Then, the global option
         * And keep the earliest one
         */
        Optional<Long> prefMuteNotificationsTimestamp = DbManager.getInstance().getDiscussionCustomizationDao().getNextUnmuteTimestamp();
        // Only the limited global timestamp is taken here, and longMin keeps the earlier deadline:
        // for example, a discussion unmute at 1000 and a global unmute at 800 give 800.
        Optional<Long> muteNotificationsTimestamp = AppSettingsHelper.getMuteNotificationsTimestamp().getLimitedTimestamp();
        return OptionalUtils.longMin(prefMuteNotificationsTimestamp, muteNotificationsTimestamp);
    }

    @Override
    protected void expirationAction() {
        // One captured time is used for both the discussion reset and the global check, so both
        // decide against the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        //unmute all expired discussion
        int updatedDiscussionCount = DbManager.getInstance().getDiscussionCustomizationDao().resetExpiredMuteNotificationsTimestamp(currentTimeMillis);
        // Logged even when the count is zero.
        this.logger.info(String.format("Unmute %d discussion(s)", updatedDiscussionCount));

        //unmute all expired application
        Optional<Long> muteNotificationsTimestamp = AppSettingsHelper.getMuteNotificationsTimestamp().getLimitedTimestamp();
        if (muteNotificationsTimestamp.isPresent()) {
            // -1 is the "muted without end" marker, the same one isDiscussionMuted uses, so it
            // never expires here. Otherwise the mute ends once now reaches the deadline, and
            // passing NONE clears it.
            if (muteNotificationsTimestamp.get() != -1 && currentTimeMillis >= muteNotificationsTimestamp.get()) {
                AppSettingsHelper.updateMuteDuration(MuteDuration.NONE);
                this.logger.info("Unmute app " , updatedDiscussionCount);
            }
        }
    }

    // region notification display configurator

    private void postHiddenNotification(){
        // The neutral notification has a fixed title and no text, and it leaves the action command
        // as it was.
        if (this.trayIcon.isEmpty()) {
            return;
        }

        String notificationTitle = ViewControllerHelper.getString("text_neutral_notification");
        this.trayIcon.get().displayMessage(
                notificationTitle,
                null,
                TrayIcon.MessageType.NONE);
    }
    // endregion

    // region improve code readability
    private void maybeUnarchiveOnNotification(Id<Discussion> discussionId) {
        /*
         *      Check if the "unarchive discussion on message reception" setting is on.
         */
        if (!ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION)) {
            // With the setting off, messages never unarchive a discussion.
            return;
        }

        /*
         *      Check if the message was received in a muted discussion.
         */
        if (this.isDiscussionMuted(discussionId)) {
            // Only the per-discussion mute is checked here, so a global mute alone does not keep a
            // discussion archived.
            return;
        }

        /*
         *      Unarchive discussion
         */
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
        // A discussion that no longer exists, or is no longer archived, needs no change; false as
        // the second argument requests unarchiving.
        if (discussion != null && discussion.isArchived()) {
            AtomTasks.archiveDiscussions(List.of(discussionId), false, false);
        }
    }

    private boolean isNotificationMute(Id<Discussion> discussionId) {
        // Short-circuits: the per-discussion database read is skipped when a global mute is
        // active.
        return this.isGloballyMuted() || isDiscussionMuted(discussionId);
    }

    private boolean isGloballyMuted() {
        AppSettingsHelper.Timestamp muteNotificationsTimestamp = AppSettingsHelper.getMuteNotificationsTimestamp();
        // LIMITED is muted strictly before the deadline: with a deadline of 5000, now = 4999 is
        // muted and now = 5000 is not. UNLIMITED is always muted, and any other kind is never
        // muted.
        return switch (muteNotificationsTimestamp.kind()) {
            case LIMITED -> {
                // The assert only runs with assertions enabled; without them, an empty value would
                // make the get() below throw.
                assert muteNotificationsTimestamp.getLimitedTimestamp().isPresent();
                yield System.currentTimeMillis() < muteNotificationsTimestamp.getLimitedTimestamp().get();
            }
            case UNLIMITED -> true;
            default -> false;
        };
    }

    private boolean isDiscussionMuted(Id<Discussion> discussionId) {
        // The customization is used without a null check, so every discussion passed in is
        // expected to have one.
        DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussionId);
        Optional<Long> muteNotificationsTimestampOpt = discussionCustomization.getPrefMuteNotificationsTimestamp();
        if (muteNotificationsTimestampOpt.isPresent()) {
            long timestamp = muteNotificationsTimestampOpt.get();
            // A timestamp of -1 mutes without end; any other value mutes until that instant,
            // exclusive.
            return System.currentTimeMillis() < timestamp || timestamp == -1;
        }

        return false;
    }

    // endregion

    // region new inbound message notification

    /**
     * @apiNote
     * Must be run in a background thread
     */
    public void post(InboundMessage message) {
        // Enforces the background-thread rule, since the method performs several synchronous
        // database reads.
        ViewControllerHelper.checkNotUIThread();

        /*
         *      Check if the app is running with tray icon
         */
        if (this.trayIcon.isEmpty()) {
            // The checks run in a fixed order: tray present, then mute, then hidden content. A
            // muted message therefore shows nothing, not even the neutral notification.
            return;
        }

        /*
         *      Check if notification are mute
         */
        if (this.isNotificationMute(message.getDiscussionId())) {
            return;
        }

        /*
         *      Check if "hide notification" setting is on
         */
        boolean hideNotificationContent = ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.HIDE_NOTIFICATION_CONTENT);
        if (hideNotificationContent) {
            // With hidden content, a notification is still shown, but it carries no sender, text,
            // or discussion id.
            this.postHiddenNotification();
            return;
        }


        StringBuilder notificationTitle = new StringBuilder();
        StringBuilder notificationContent = new StringBuilder();
        Id<Discussion> discussionId = message.getDiscussionId();

        // if this is a group discussion, we prepend the discussion title to the message
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
        // The discussion is used without a null check. For a group named "Team" with text "hi" and
        // two attachments, the content becomes "Team", then "hi", then the formatted
        // multiple-attachment line, each on its own line.
        if (discussion.isGroupDiscussion()) {
            String title = DiscussionApi.computeTitle(discussion);
            notificationContent.append(title);
            notificationContent.append(System.lineSeparator());
        }

        Optional<String> contentOpt = MessageHelper.getStringContent(message);
        if (contentOpt.isPresent()) {
            notificationContent.append(contentOpt.get());
        }

        int attachmentCount = message.getTotalAttachmentCount();
        // Boxed messages skip the attachment line, and exactly one attachment uses its own
        // singular string instead of the formatted count.
        if (!message.isBoxed() && attachmentCount > 0) {
            notificationContent.append(System.lineSeparator());
            if (attachmentCount == 1) {
                notificationContent.append(ViewControllerHelper.getString("one_attachment_count"));
            } else {
                notificationContent.append(MessageFormat.format(ViewControllerHelper.getString("multiple_attachment_count"), attachmentCount));
            }
        }

        // this should never happen
        if (message.getSenderId().isEmpty()) {
            // The sender is checked only after the content has been built, so that work is
            // discarded when the sender is missing.
            this.logger.error("Cannot found SenderId from InboundMessage ");
            return;
        }

        Id<ContactRef> senderId = message.getSenderId().get();
        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(senderId);
        // A sender reference without a linked contact produces no notification at all, only a log
        // entry.
        if (contactRef.getContactId().isEmpty()) {
            this.logger.error("Cannot found ContactRef from InboundMessage ");
            return;
        }
        Id<Contact> contactId = contactRef.getContactId().get();

        String displayName = ContactApi.getDisplayName(contactId, IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY);
        notificationTitle.append(displayName);
        // The discussion id is stored before displayMessage, so the balloon-click listener opens
        // the discussion of the most recent message.
        this.trayIcon.get().setActionCommand(Long.toString(message.getDiscussionId().getId()));
        // ifEmptyThenNull turns empty strings into null, so an empty title or body is passed as
        // absent rather than as blank text.
        this.trayIcon.get().displayMessage(
                StringUtils.ifEmptyThenNull(notificationTitle.toString()),
                StringUtils.ifEmptyThenNull(notificationContent.toString()),
                TrayIcon.MessageType.NONE);
    }
    // endregion

    // region new received invitation notification
    @SuppressWarnings({"unused", "SwitchStatementWithTooFewBranches"})
    public void post(Invitation invitation) {
        ViewControllerHelper.checkNotUIThread();

        /*
         *      Check if the app is running with tray icon
         */
        if (this.trayIcon.isEmpty()) {
            return;
        }

        /*
         *      Check if notification are mute
         */
        if (this.isNotificationMute(invitation.getDiscussion().getItemId())) {
            return;
        }

        /*
         *      Check if "hide notification" setting is on
         */
        boolean hideNotificationContent = ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.HIDE_NOTIFICATION_CONTENT);
        if (hideNotificationContent) {
            this.postHiddenNotification();
            return;
        }

        StringBuilder notificationTitle = new StringBuilder();
        StringBuilder notificationContent = new StringBuilder();

        String discussionTitle = DiscussionApi.computeTitle(invitation.getDiscussion());

        // Each state that waits on the user maps to its own localized message, built around the
        // discussion title. States that wait on the other party, are in progress, or are finished
        // return without notifying.
        switch (invitation.getState()) {
            case INVITATION_WAIT_YOU_TO_ACCEPT:
                notificationContent.append(ViewControllerHelper.getString("new_invitation_message", discussionTitle));
                break;
            case INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE:
                notificationContent.append(ViewControllerHelper.getString("invitation_status_description_enter_their_sas_notification", discussionTitle));
                break;
            case INTRODUCTION_WAIT_YOU_TO_ACCEPT:
                // The chain mediator reference → contact id → cached contact info falls back to
                // the generic invitation text when any step is empty.
                Optional<ContactInfo> mediatorInfo = invitation.getMediatorRef().flatMap(ContactRefGenerated::getContactId).flatMap(id -> DbCache.getInstance().getContactInfo(id));
                if (mediatorInfo.isPresent()) {
                    notificationContent.append(ViewControllerHelper.getString("new_invitation_via_mediator_message", discussionTitle, mediatorInfo.get().getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY)));
                } else {
                    notificationContent.append(ViewControllerHelper.getString("new_invitation_message", discussionTitle));
                }
                break;
            case GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT:
            case GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT:
                String title = DiscussionApi.computeTitle(invitation.getDiscussion());
                notificationContent.append(ViewControllerHelper.getString("new_group_invitation_via_message_notification", title));
                break;
            case ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT:
                notificationContent.append(ViewControllerHelper.getString("new_one_to_one_invitation_message", discussionTitle));
                break;

            case GROUP_V2_INVITATION_FROZEN:
            case INVITATION_WAIT_IT_FOR_SAS_EXCHANGE:
            case INTRODUCTION_WAIT_IT_TO_ACCEPT:
            case INVITATION_STATUS_IN_PROGRESS:
            case INVITATION_WAIT_IT_TO_ACCEPT:
            case ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT:
            case GROUP_V2_INVITATION_ACCEPTED: {
                /*
                 * Do not post notification for the following invitation states
                 */
                return;
            }
            default:
                // Any state not listed reaches here with empty content: the action command is
                // still set below, but nothing is displayed.
                break;
        }
        this.trayIcon.get().setActionCommand(Long.toString(invitation.getDiscussion().getItemId().getId()));

        String title = StringUtils.ifEmptyThenNull(notificationTitle.toString());
        String content = StringUtils.ifEmptyThenNull(notificationContent.toString());

        // notificationTitle is never appended to in this method, so in practice the content alone
        // decides whether a balloon appears.
        if (title != null || content != null) {
            this.trayIcon.get().displayMessage(
                    StringUtils.ifEmptyThenNull(notificationTitle.toString()),
                    StringUtils.ifEmptyThenNull(notificationContent.toString()),
                    TrayIcon.MessageType.NONE);
        }
    }
    // endregion


    public void removeTrayIcon() {
        // The Optionals are not cleared afterwards, so later posts still find a tray icon and call
        // displayMessage on the removed icon.
        if (this.trayIcon.isPresent()
                && this.systemTray.isPresent()) {
            this.systemTray.get().remove(this.trayIcon.get());
        }
    }
}
