/*
 * Central place for opening the app's screens from any context. Most targets are reached by
 * implicit intents whose action strings come from string resources, and data travels as extras
 * under "contant_data" or the picture-view keys, which the receiving screens must read by the same
 * names. Every method does nothing when given a null context or activity. It also keeps a
 * process-wide reference to the current Activity, which callers set and read themselves.
 */
package cn.ralvonex.bbs.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ralvonex.bbs.ForgetPasswordActivity;
import cn.ralvonex.bbs.LoginActivity;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.model.ValueWrapper;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.data.HistoryWriteLauncher;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.session.SessionManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 
 * <b>功能：</b>导航类<br>
 */
public final class Navigator {

	/**
	 * The AtomicReference makes set and get visible across threads; it holds the Activity strongly
	 * until it is replaced or set to null.
	 */
	private static final AtomicReference currentActivity = new AtomicReference();

	public static Activity getCurrentActivity() {
		return (Activity) currentActivity.get();
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity.set(activity);
	}

	public static void openLogin(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, LoginActivity.class);
			// The login screen gets false for this flag from both places in this class that open
			// it.
			intent.putExtra("login to new page", false);
			context.startActivity(intent);
		}
	}

	public static void openContentWithAction(Context context, int tag, String action) {
		if (context != null) {
			// The id and name are packed into a UserAccount used only as a carrier, so the
			// receiving screen reads them back as userId and userName.
			UserAccount account = new UserAccount();
			account.setUserId(tag);
			account.setUserName(action);
			String s = context.getString(R.string.action_content);
			Intent intent = new Intent(s);
			intent.putExtra("contant_data", account);
			context.startActivity(intent);
		}
	}

	/**
	 * The profile of the user with this id and name: the same intent as openContentWithAction.
	 */
	public static void openUserProfile(Context context, int userId, String userName) {
		openContentWithAction(context, userId, userName);
	}

	/**
	 * Opens the link in whatever app views it.
	 */
	public static void openLink(Context context, String link) {
		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			context.startActivity(intent);
		}
	}

	public static void openPostData(Context context, UserAccount account) {
		if (context != null) {
			String s = context.getString(R.string.action_post);
			Intent intent = new Intent(s);
			intent.putExtra("contant_data", account);
			context.startActivity(intent);
		}
	}

	public static void openProfile(Context context, BaseEntity entry) {
		if (context != null) {
			// A viewing-history write is started before the screen opens, tagged with the
			// logged-in user's id or 0 when nobody is logged in.
			UserAccount user = SessionManager.getUser(new AppConfigStore(context));
			HistoryWriteLauncher.start(context, entry, user == null ? 0 : user.getUserId());
			String s = context.getString(R.string.action_profile);
			Intent intent = new Intent(s);
			// A null entry is left out of the intent, so the profile screen must cope with a
			// missing extra.
			if (entry != null) {
				intent.putExtra("contant_data", entry);
			}
			context.startActivity(intent);
		}
	}

	public static void openPictureView(Context context, String data) {
		if (context != null) {
			String s = context.getString(R.string.action_pictureview);
			Intent intent = new Intent(s);
			intent.putExtra("pictureview_data", data);
			context.startActivity(intent);
		}
	}

	/**
	 * Same action and data key as openPictureView, with the list added under a second key.
	 */
	public static void openPictureList(Context context, String data, ValueWrapper list) {
		if (context != null) {
			String s = context.getString(R.string.action_pictureview);
			Intent intent = new Intent(s);
			intent.putExtra("pictureview_data", data);
			intent.putExtra("pictureview_list_data", list);
			context.startActivity(intent);
		}
	}

	public static void openPickerForResult(Activity activity) {
		if (activity != null) {
			String s = activity.getString(R.string.action_picker);
			Intent intent = new Intent(s);
			// Request code 1 is what onActivityResult receives for this picker's result.
			activity.startActivityForResult(intent, 1);
		}
	}

	public static void openNotifications(Context context) {
		if (context != null) {
			String s = context.getString(R.string.action_notifications);
			Intent intent = new Intent(s);
			context.startActivity(intent);
		}
	}

	public static void openComposeOrLogin(Context context, BaseEntity entry) {
		if (context != null) {
			// Without a saved user the login screen opens instead and receives the entry as an
			// extra; with one, the compose screen opens directly.
			if (!SessionManager.hasUser(new AppConfigStore(context))) {
				Context c = context;
				if (c != null) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("login to new page", false);
					intent.putExtra("contant_data", entry);
					c.startActivity(intent);
				}
			} else {
				String s = context.getString(R.string.action_compose);
				Intent intent = new Intent(s);
				intent.putExtra("contant_data", entry);
				context.startActivity(intent);
			}
		}
	}

	public static void openForgetPassword(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, ForgetPasswordActivity.class);
			context.startActivity(intent);
		}
	}

	public static void openEditor(Context context, BaseEntity entry) {
		if (context != null) {
			String s = context.getString(R.string.action_editor);
			Intent intent = new Intent(s);
			intent.putExtra("contant_data", entry);
			context.startActivity(intent);
		}
	}

	public static void openMessages(Context context) {
		if (context != null) {
			String s = context.getString(R.string.action_messages);
			Intent intent = new Intent(s);
			context.startActivity(intent);
		}
	}

	public static void openMyPosts(Context context) {
		if (context != null) {
			String s = context.getString(R.string.action_myposts);
			Intent intent = new Intent(s);
			context.startActivity(intent);
		}
	}
	
	public static void openDrafts(Context context) {
	   	if (context != null) {
		    String s = context.getString(R.string.action_drafts);
		    Intent intent = new Intent(s);
		    context.startActivity(intent);
	    }
	}
}
