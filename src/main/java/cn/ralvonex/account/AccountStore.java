package cn.ralvonex.account;

import cn.ralvonex.model.UserAccount;

/**
 * The stored login state; LoginStore keeps it in the "configuration" preferences.
 */
public interface AccountStore {

    /**
     * Stores the user and its name; null removes both.
     */
    void saveLoginUser(UserAccount account);

    void saveLastLoginUser(String userName);

    boolean isFirstRun();

    void setNotFirstRun();

    String getLastLoginUser();

    String getLoginUsername();

    UserAccount getLoginUser();
}
