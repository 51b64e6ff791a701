package cn.ralvonex.app;

import cn.ralvonex.account.LoginStore;
import cn.ralvonex.config.AppConfig;
import cn.ralvonex.session.SessionManager;
import cn.ralvonex.setting.AccessMode;
import cn.ralvonex.setting.ClientType;
import cn.ralvonex.setting.Orientation;
import cn.ralvonex.setting.ThemeMode;

/**
 * Keeps the general settings in fields. Each stored or saved value arrives through setValue and
 * onValueChanged; subclasses add their own keys.
 */
public abstract class BaseSettings extends AppSession implements AppConfig, Session {
    private Orientation orientation = Orientation.AUTO;
    private ThemeMode nightMode = ThemeMode.DAY;
    private boolean showOwnerOnly = false;
    private boolean autoVersionCheck = true;
    private AccessMode accessMode = AccessMode.AUTO;
    private ClientType clientType = ClientType.CLIENT;
    /** Server address ending in '/', or null for the default_server_url resource. */
    String serverUrl;

    @Override
    public final void setValue(final String name, final String value) {
        onValueChanged(name, value);
    }

    /**
     * key must not be null. Unknown keys change nothing.
     */
    public void onValueChanged(final String key, final String value) {
        if (key.equals("screenorientationmode")) {
            orientation = Orientation.parse(value);
        }
        if (key.equals("night_model")) {
            nightMode = ThemeMode.parse(value);
        }
        if (key.equals("showowneronly")) {
            showOwnerOnly = Boolean.valueOf(value);
        }
        if (key.equals("autoversioncheck")) {
            autoVersionCheck = Boolean.valueOf(value);
        }
        if (key.equals("accessmode")) {
            accessMode = AccessMode.parse(value);
        }
        if (key.equals("registertype")) {
            clientType = ClientType.fromCode(Integer.parseInt(value));
        }
        if (key.equals("server_url")) {
            serverUrl = value;
        }
    }

    @Override
    public final Orientation getOrientation() {
        return orientation;
    }

    public final ThemeMode getNightMode() {
        return nightMode;
    }

    public final boolean isShowOwnerOnly() {
        return showOwnerOnly;
    }

    public final boolean isAutoVersionCheck() {
        return autoVersionCheck;
    }

    @Override
    public final AccessMode getAccessMode() {
        return accessMode;
    }

    @Override
    public final void setClientType(final ClientType clientType) {
        this.clientType = clientType;
    }

    /**
     * True when a login user is stored, as SessionManager sees it.
     */
    @Override
    public final boolean isLoggedIn() {
        return SessionManager.hasUser(new LoginStore(context));
    }

    /** No setting turns loading on scroll off. */
    @Override
    public final boolean isAutoLoadEnabled() {
        return true;
    }

    /** No setting turns the crash log off. */
    @Override
    public final boolean isCrashLogEnabled() {
        return true;
    }
}
