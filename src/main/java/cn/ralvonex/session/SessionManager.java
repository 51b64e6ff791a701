package cn.ralvonex.session;

import cn.ralvonex.account.AccountStore;
import cn.ralvonex.model.UserAccount;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionManager {

	private static AtomicReference userRef = new AtomicReference();

	public static synchronized UserAccount getUser(final AccountStore store) {
		UserAccount user = (UserAccount) userRef.get();
		// The stored account is loaded only when a user name was saved. A null load is not cached,
		// so later calls try again.
		if (user == null) {
			String userName = store.getUserName();
			if (userName != null) {
				user = store.loadUser();
				if (user != null) {
					userRef.set(user);
				}
			}
		}
		return user;
	}

	public static synchronized void setUser(final AccountStore store, final UserAccount user) {
		userRef.set(user);
		store.setUserName(user.getUserName());
		store.saveUser(user);
	}

	public static synchronized boolean hasUser(final AccountStore store) {
		// True when a name is stored, even if its account has not been loaded yet.
		return userRef.get() != null || store.getUserName() != null;
	}

	public static synchronized void clearUser(final AccountStore store) {
		userRef.set(null);
		store.saveUser(null);
	}
}
