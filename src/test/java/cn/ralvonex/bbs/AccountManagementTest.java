package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import cn.ralvonex.data.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Saved accounts: listed, added through login and registration, switched to, deleted after the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest {

    private static List<String> rows(final ListView list) {
        final List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            final Object item = list.getItemAtPosition(i);
            if (item != null) {
                names.add(((cn.ralvonex.model.Contact) item).getName());
            }
        }
        return names;
    }

    private static int row(final ListView list, final String name) {
        return rows(list).indexOf(name);
    }

    @Test
    public void accountsAreListedAddedSwitchedAndDeleted() {
        final Activity main = AppRun.launch();
        Ui.login(main, "林间小溪", "xiaoxi123");

        // settings: the account row shows the login name and opens the account list
        final OptionActivity options = SettingsTest.openSettings(main);
        final ListView optionList = options.findViewById(R.id.option_list);
        assertTrue(AppRun.texts(optionList).contains("林间小溪"));
        SettingsTest.clickRow(optionList, "帐号");
        final Intent picker = shadowOf(options).getNextStartedActivityForResult().intent;
        assertEquals(AccountManagementActivity.class.getName(),
                options.getPackageManager().resolveActivity(picker, 0).activityInfo.name);
        final ActivityController<AccountManagementActivity> screen = Robolectric.buildActivity(
                AccountManagementActivity.class, picker).setup();
        final Activity accounts = screen.get();
        final ListView list = (ListView) accounts.findViewById(R.id.account_list);
        assertEquals(List.of("林间小溪"), rows(list));

        // add one through login; back on the list it is the current account
        accounts.findViewById(R.id.button_ok).performClick();
        final Activity login = AppRun.start(shadowOf(accounts).getNextStartedActivity());
        AccountsTest.loginOn(login, "老周说股", "laozhou123");
        assertEquals(2, rows(list).size());
        assertEquals(2, AccountsTest.user(main).getUserId());

        // register one from the list's login screen; the main screen that registration opens
        // refreshes the user from its own thread, and the list under it shows the new account
        accounts.findViewById(R.id.button_ok).performClick();
        final Activity login2 = AppRun.start(shadowOf(accounts).getNextStartedActivity());
        login2.findViewById(R.id.btnNotification).performClick();
        final Activity page = AppRun.start(shadowOf(login2).getNextStartedActivity());
        final View root = page.getWindow().getDecorView();
        AccountsTest.type(root, R.id.username, "新用户_02");
        AccountsTest.type(root, R.id.password, "qiuqiu88");
        AccountsTest.type(root, R.id.phone, "13900000002");
        page.findViewById(R.id.cancel_button).performClick();
        AppRun.waitFor(() -> AppRun.server().getCaptcha("13900000002") != null);
        AccountsTest.type(root, R.id.captcha, AppRun.server().getCaptcha("13900000002"));
        page.findViewById(R.id.agree_checkbox).performClick();
        page.findViewById(R.id.register_button).performClick();
        AppRun.waitFor(page::isFinishing);
        AppRun.start(shadowOf(page).getNextStartedActivity());
        AppRun.waitFor(() -> rows(list).contains("新用户_02"));
        assertEquals(3, rows(list).size());

        // switch: the saved password logs in again
        Ui.click(list, row(list, "林间小溪"));
        AppRun.waitFor(() -> AccountsTest.user(main).getUserId() == 1);

        // delete after the confirm dialog (the list's long-press handler, called as a long press does)
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "老周说股"), 0);
        AppRun.idle();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        AppRun.idle();
        assertEquals(List.of("新用户_02", "林间小溪"), rows(list));
        assertEquals(2, UserDao.listUsers(main).size());
        assertEquals(1, AccountsTest.user(main).getUserId());

        // the screen re-made with the confirm dialog open (a rotation): the dialog closes unasked
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "林间小溪"), 0);
        AppRun.idle();
        screen.recreate();
        AppRun.idle();
        final FragmentActivity remade = screen.get();
        assertNull(remade.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(2, UserDao.listUsers(main).size());

        // closed with the upbar's back button; a screen left open would still hear refreshes, such
        // as the one the main screen's start-up sends from its own thread
        remade.findViewById(R.id.action_item_login).performClick();
        assertTrue(remade.isFinishing());
        screen.pause().stop().destroy();
    }
}
