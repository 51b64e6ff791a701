package cn.ralvonex.bbs.account;

import cn.ralvonex.account.AccountStore;

/**
 * AppConfigStore implements this. Callers read the current user through it.
 */
public interface LoginSession extends AccountStore {

    void setRemembered(boolean remembered);

    boolean isLoggedIn();

    /**
     * @return the account
     */
    String getAccount();

    /**
     * @param account
     *            the account to set
     */

    void setAccount(String account);

}
