/*
 * Handles a tap on an account list row. It reads the row's item by position and, when that item is
 * a Contact, passes it with the owning fragment to AccountListFragment.switchAccount.
 */
package cn.ralvonex.bbs.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvonex.model.Contact;

final class AccountItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {

    final AccountListFragment fragment;

    AccountItemClickListener(AccountListFragment accountlistfragment) {
        fragment = accountlistfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i,
                                  long l) {
        Object obj = adapterview.getItemAtPosition(i);
        // Any other item at that position, including null, is ignored.
        if (obj instanceof Contact) {
            Contact contact = (Contact) obj;
            AccountListFragment.switchAccount(fragment, contact);
        }
    }
}
