/*
 * Drives the account flows end to end under Robolectric. Each test starts the app with
 * AppRun.launch, which points it at the forum server that AppRun.server runs. It then clicks
 * through the inline login form, the LoginActivity screen or the register page. Results are read
 * back from the latest toast, from the intents the activities started, and from the user that
 * SessionManager keeps in an AppConfigStore. Server replies come from background work, so any
 * check that depends on one first goes through AppRun.waitFor, which idles the main looper until
 * the condition holds.
 */
package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import cn.ralvonex.bbs.data.ModuleSyncHelper;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.data.UserDao;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and the forgotten-password page, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Casts to EditText, so an id naming another kind of view throws ClassCastException; an id
     * absent from root's tree makes findViewById return null and the call throws
     * NullPointerException.
     */
    static void type(final View root, final int id, final String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh AppConfigStore over the activity on each call and reads the session user from
     * it; it is null while no one is logged in, which the assertNull after the failed login relies
     * on.
     */
    static UserAccount user(final Activity activity) {
        return SessionManager.getUser(new AppConfigStore(activity));
    }

    /** Whether the app's last toast (it reuses one) shows this text. */
    static boolean shown(final Activity activity, final int text) {
        // getTextOfLatestToast gives null before any toast, and equals(null) is false, so this
        // returns false rather than throwing.
        return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inlineLoginSavesTheAccountAndSyncsItsBoards() {
        final Activity main = AppRun.launch();
        final View form = Ui.loginForm(main);

        // Only the name is filled, so the form refuses the click itself: the login_info_error
        // toast is checked right after the click, with no wait.
        type(form, R.id.username_edit, "林间小溪");
        form.findViewById(R.id.login).performClick();
        assertTrue(shown(main, R.string.login_info_error));

        // A wrong password goes to the server, so err_auth only shows once the reply arrives and
        // has to be awaited; no user may be stored after it.
        type(form, R.id.password_edit, "wrong-password");
        form.findViewById(R.id.login).performClick();
        AppRun.waitFor(() -> shown(main, R.string.err_auth));
        assertNull(user(main));

        type(form, R.id.password_edit, "xiaoxi123");
        form.findViewById(R.id.login).performClick();
        // Success is detected by the pager becoming visible; only then are the session user (id 1)
        // and the account row in UserDao checked.
        AppRun.waitFor(() -> main.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE);
        assertEquals(1, user(main).getUserId());
        assertNotNull(UserDao.findUser(main, "林间小溪"));
        final List<String> boards = new ArrayList<String>();
        // queryCategoryIds fills boards for user id 1 and returns a count. The wait holds until
        // "cars" is among them, so the board sync has run before "travel" is asserted. Passing
        // boards.toString() as the message shows the list if that assertion fails.
        AppRun.waitFor(() -> ModuleSyncHelper.queryCategoryIds(main, boards, 1) > 0 && boards.contains("cars"));
        assertTrue(boards.toString(), boards.contains("travel"));
    }

    @Test
    public void forgottenPasswordLinkShowsItsPage() {
        final Activity main = AppRun.launch();
        Ui.loginForm(main).findViewById(R.id.forget_pwd).performClick();
        // getNextStartedActivity takes the intent the click recorded; AppRun.start resolves its
        // class through the package manager and sets it up.
        final Activity page = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(ForgetPasswordActivity.class, page.getClass());
        // texts collects only visible, non-empty TextViews, so the contains check means the page's
        // title text is really on screen.
        final String texts = AppRun.texts(page.getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("找回密码"));
    }

    /** Logs in on a LoginActivity and returns the activities it starts. */
    static List<Intent> loginOn(final Activity login, final String name, final String password) {
        // The login activity finishes once the login succeeds, so waiting for isFinishing is the
        // signal that the session user is stored.
        Ui.typeLogin(login.getWindow().getDecorView(), name, password);
        AppRun.waitFor(login::isFinishing);
        final List<Intent> started = new ArrayList<Intent>();
        // getNextStartedActivity returns null once the queue of recorded intents is empty, which
        // ends the loop. An empty result means the login screen only closed back to its caller.
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null;) {
            started.add(i);
        }
        return started;
    }

    @Test
    public void loginScreenOpensComposeOrMainAsAsked() {
        final Activity main = AppRun.launch();
        Ui.click(main, R.id.btn_visit);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);

        // compose on a board page without a user: log in, then the compose screen only
        pager.setCurrentItem(2);
        AppRun.idle();
        // With no user, the collect (compose) button opens LoginActivity instead of the editor, as
        // the class check below confirms.
        main.findViewById(R.id.action_item_collect).performClick();
        Activity login = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(LoginActivity.class, login.getClass());
        List<Intent> started = loginOn(login, "老周说股", "laozhou123");
        // Exactly one activity follows the login, the compose screen, and the session now holds
        // user id 2.
        assertEquals(1, started.size());
        assertEquals(PostActivity.class, AppRun.start(started.get(0)).getClass());
        assertEquals(2, user(main).getUserId());

        // favourites page refreshed without a user: log in, then back to the main screen
        SessionManager.clearUser(new AppConfigStore(main));
        pager.setCurrentItem(0);
        AppRun.idle();
        main.findViewById(R.id.action_item_refresh).performClick();
        login = AppRun.start(shadowOf(main).getNextStartedActivity());
        // A login asked for by refresh on page 0 starts nothing afterwards, so the list is empty;
        // the session switches to user id 3.
        assertTrue(loginOn(login, "球场边的风", "feng123").isEmpty());
        assertEquals(3, user(main).getUserId());
    }

    @Test
    public void registerChecksInputThenRegistersAUserWhoCanLogIn() {
        final Activity main = AppRun.launch();
        // On the login form, the btnNotification view is the one that opens the register page.
        Ui.loginForm(main).findViewById(R.id.btnNotification).performClick();
        final Activity page = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(RegisterPageActivity.class, page.getClass());
        final View root = page.getWindow().getDecorView();
        final View register = page.findViewById(R.id.register_button);
        // Each row holds the user name, password, phone and the name of the string resource
        // expected as the toast. All three fields are retyped per row, so each click sees only
        // that row's values. The row order follows the page's checks: for example "ab12" passes
        // the empty and same-as-name checks and is refused as password_too_short, and "1380000000"
        // has ten digits where the accepted phone has eleven.
        final String[][] refused = {
            {"", "", "", "username_empty"},
            {"新 用户", "", "", "invalid_nickname_content"},
            {"新用户_01", "", "", "password_empty"},
            {"新用户_01", "新用户_01", "", "password_username_same"},
            {"新用户_01", "ab12", "", "password_too_short"},
            {"新用户_01", "aaaaaaa", "", "password_too_simple"},
            {"新用户_01", "3456789", "", "password_too_simple_continue"},
            {"新用户_01", "qiuqiu88", "1380000000", "invalid_phone_number"},
            {"新用户_01", "qiuqiu88", "13900000009", "invalid_captcha"},
        };
        for (String[] r : refused) {
            type(root, R.id.username, r[0]);
            type(root, R.id.password, r[1]);
            type(root, R.id.phone, r[2]);
            register.performClick();
            // getIdentifier turns the resource name into its id at run time; r[3] as the message
            // names the failing row.
            assertTrue(r[3], shown(page, page.getResources().getIdentifier(r[3], "string", page.getPackageName())));
        }

        // Clicking cancel_button is what requests the captcha here; the wait is for the
        // toast_captch_sent toast, which shows once the server has replied.
        page.findViewById(R.id.cancel_button).performClick();
        AppRun.waitFor(() -> shown(page, R.string.toast_captch_sent));
        // Reads back the code the server issued for this phone number.
        final String code = AppRun.server().getCaptcha("13900000009");
        // Picks a code guaranteed to differ from the real one: if the server issued "00000" it
        // types "00001", otherwise "00000".
        type(root, R.id.captcha, code.equals("00000") ? "00001" : "00000");
        register.performClick();
        // With the agreement unchecked, the wrong code is refused at once with
        // agreed_agreement_hit, before any request; only after checking the box does it reach the
        // server and fail with register_failed.
        assertTrue(shown(page, R.string.agreed_agreement_hit));
        page.findViewById(R.id.agree_checkbox).performClick();
        register.performClick();
        AppRun.waitFor(() -> shown(page, R.string.register_failed));

        // With the right code the page finishes, shows register_succeed and starts MainActivity,
        // and the session user is the new name.
        type(root, R.id.captcha, code);
        register.performClick();
        AppRun.waitFor(page::isFinishing);
        assertTrue(shown(page, R.string.register_succeed));
        assertEquals(MainActivity.class, AppRun.start(shadowOf(page).getNextStartedActivity()).getClass());
        final int id = user(page).getUserId();
        assertEquals("新用户_01", user(page).getUserName());

        // The session is cleared and the login screen opened again, so logging in with the new
        // name and password proves the account exists on the server: it must yield the same user
        // id.
        SessionManager.clearUser(new AppConfigStore(main));
        cn.ralvonex.bbs.photo.Navigator.openLogin(main);
        loginOn(AppRun.start(shadowOf(main).getNextStartedActivity()), "新用户_01", "qiuqiu88");
        assertEquals(id, user(main).getUserId());
    }
}
