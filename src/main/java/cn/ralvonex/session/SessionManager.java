/*
 * Keeps the logged-in user in a static cache backed by an AccountStore. getUser fills the cache
 * from the store on first need, setUser writes to both, and clearUser empties both. All methods
 * lock the class, so the cache and the store change together.
 */
package cn.ralvonex.session;

import cn.ralvonex.account.AccountStore;
import cn.ralvonex.model.UserAccount;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionManager {

	private static AtomicReference userRef = new AtomicReference();

	public static synchronized UserAccount getUser(final AccountStore store) {
		UserAccount user = (UserAccount) userRef.get();
		if (user == null) {
			String userName = store.getLoginUsername();
			if (userName != null) {
				user = store.getLoginUser();
				if (user != null) {
					userRef.set(user);
				}
			}
		}
		return user;
	}

	public static synchronized void setUser(final AccountStore store, final UserAccount user) {
		userRef.set(user);
		store.saveLastLoginUser(user.getUserName());
		store.saveLoginUser(user);
	}

	public static synchronized boolean hasUser(final AccountStore store) {
		// This can be true while getUser returns null, when the store has a username but no stored
		// user.
		return userRef.get() != null || store.getLoginUsername() != null;
	}

	public static synchronized void clearUser(final AccountStore store) {
		userRef.set(null);
		store.saveLoginUser(null);
	}
}
