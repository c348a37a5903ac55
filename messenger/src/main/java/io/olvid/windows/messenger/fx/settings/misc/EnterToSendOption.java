/*
 * Enum of the key combinations that send a message, offered in a settings combo box. title() looks
 * up the localized label. update() saves the option's integer code as a string in the settings
 * cache, and of() turns a stored code back into an option.
 */
package io.olvid.windows.messenger.fx.settings.misc;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.components.ComboSettingItemView;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.util.Arrays;

public enum EnterToSendOption implements ComboSettingItemView.ComboItem {

    ENTER(0),
    SHIFT_ENTER(1),
    CTRL_ENTER(2);

    private String localizedLabelKey() {
        return switch (this){
            case ENTER -> "setting.enter_to_send.option.enter";
            case SHIFT_ENTER -> "setting.enter_to_send.option.shift_enter";
            case CTRL_ENTER -> "setting.enter_to_send.option.ctrl_enter";
        };
    }

    /**
     * Persisted code 0, 1 or 2. Renumbering the constants would change what already saved settings
     * mean.
     */
    public final int value;

    EnterToSendOption(int value) {
        this.value = value;
    }

    @Override
    public String title() {
        return ViewControllerHelper.getString(localizedLabelKey());
    }

    @Override
    public void update() {
        ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.ENTER_TO_SEND, Integer.toString(value));
    }

    /**
     * Unlike a strict lookup, an unknown code such as 5 falls back to ENTER instead of throwing.
     */
    public static EnterToSendOption of(int value) {
        return Arrays.stream(EnterToSendOption.values())
                .filter(v -> v.value == value)
                .findFirst()
                .orElse(ENTER);
    }
}
