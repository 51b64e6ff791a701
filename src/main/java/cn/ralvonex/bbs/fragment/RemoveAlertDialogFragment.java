/*
 * Confirmation dialog for deleting one account, built on MessageDialog with default yes and no
 * buttons, with its answer going to RemoveAccountCallback. It needs both the AccountListFragment
 * and the Contact from the two-argument constructor; when recreated without them it closes itself
 * in onCreate.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.widget.MessageDialog;
import cn.ralvonex.model.Contact;

public class RemoveAlertDialogFragment extends DialogFragment {
    /**
     * Package-private so other classes in this package can read the account and the fragment.
     */
    final Contact contact;
    final AccountListFragment listFragment;


    public RemoveAlertDialogFragment(AccountListFragment fragment, Contact contact) {
        this.listFragment = fragment;
        this.contact = contact;
    }

    /**
     * The system re-makes the dialog with this after a state restore, such as a rotation. It then
     * holds no account, so onCreate closes it.
     */
    public RemoveAlertDialogFragment() {
        this(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contact == null) {
            // Turning off showsDialog before dismissing keeps onCreateDialog from running with a
            // null listFragment.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list fragment's activity is the dialog's context.
        MessageDialog dialog = new MessageDialog(listFragment.getActivity());
        dialog.setTitleRes(R.string.bar_accounts);
        dialog.setShowDetail(false);
        dialog.setMessageRes(R.string.delete_account_confirm);
        //设置yes
        dialog.setDefaultPositiveText();
        //设置no
        dialog.setDefaultNegativeText();
        //设置监听
        dialog.setListener(new RemoveAccountCallback(this));
        return dialog;
    }


}
