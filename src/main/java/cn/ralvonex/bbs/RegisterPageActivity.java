/*
 * Registers a new account from the username, password, phone and captcha fields. The register
 * button runs validateInput, then checks the captcha and the agreed flag, and only then starts an
 * AsyncLoadTask. Its background step calls UserApi.register and, on success, stores the
 * hex-encoded password on the returned account and runs an offline sync. The completion callback
 * either opens the main screen and broadcasts a refresh, or shows a failure message chosen by the
 * result code. validateInput fills the userName, password and phone fields that the background
 * step later sends.
 */
package cn.ralvonex.bbs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.ralvonex.api.UserApi;
import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.sync.OfflineSync;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.net.DataCodec;
import cn.ralvonex.util.UiUtils;

import java.util.regex.Pattern;

public class RegisterPageActivity extends MiniFragmentActivityBase implements View.OnClickListener,
        AsyncLoadDataListener {
    private Button registerButton;
    private Button cancelButton;
    private EditText userNameEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private EditText captchaEdit;
    // “同意协议并注册“复选框
    CheckBox agreeCheckBox;
    // 用户名
    String userName;
    // 密码
    private String password;
    // 手机号
    String phone;
    // 验证码
    private String captcha;
    // 是否同意协议
    boolean agreed;

    @Override
    protected final int getLayoutId() {
        return R.layout.register_layout;
    }

    @Override
    public final void onBarItemSelected(BarItem item) {
        // do nothing.
    }

    @Override
    public final void onOptionsChanged(PageOptions options) {
        options.setTitleId(R.string.register_title);
        options.setShowHeader(false);
        options.setShowMenu(false);
    }

    @Override
    protected final void initContent() {
        userNameEdit = (EditText) findViewById(R.id.username);
        passwordEdit = (EditText) findViewById(R.id.password);
        phoneEdit = (EditText) findViewById(R.id.phone);
        captchaEdit = (EditText) findViewById(R.id.captcha);
        registerButton = (Button) findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new RegisterClickListener(this));
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
        agreeCheckBox.setOnClickListener(new AgreementCheckListener(this));
    }

    @Override
    public final void onItemAction(int itemId) {
        if (itemId == 7) {
            finish();
        }
    }

    // 显示结果在UI上
    protected final void showResultOnUi(ResultCode resultCode) {
        runOnUiThread(new ShowResultRunnable(this, resultCode));
    }

    /**
     * 校验用户输入的注册信息
     *
     * @return 校验是否通过
     */
    final boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure, so only one message shows;
        // password and phone are read only after the earlier fields pass.
        boolean validateSucceed = true;

        // 获取字段值
        userName = userNameEdit.getText().toString();
        // The 1–16 length test comes before the character test, so an overlong name gets the
        // length message; the character class allows ASCII letters and digits, CJK ideographs
        // U+4E00–U+9FA5 and underscore.
        if (TextUtils.isEmpty(userName)) {
            showMessage(R.string.username_empty);
            validateSucceed = false;
        } else if (!Pattern.compile("^.{1,16}$").matcher(userName).matches()) {
            // 用户名长度为1-16个字符
            showMessage(R.string.invalid_username);
            validateSucceed = false;
        } else if (!Pattern.compile("^[0-9a-zA-Z\\u4E00-\\u9FA5\\_]{1,16}$").matcher(userName).matches()) {
            // 用户名只能由字母、数字、汉字或下划线组成
            showMessage(R.string.invalid_nickname_content);
            validateSucceed = false;
        } else {
            password = passwordEdit.getText().toString();
            // Whitespace-only passwords count as empty, but the length check below counts spaces,
            // so e.g. "abc def" (7 characters) passes it.
            if (password == null || password.trim().length() == 0) {
                showMessage(R.string.password_empty);
                validateSucceed = false;
            } else if (userName.equals(password)) {
                showMessage(R.string.password_username_same);
                validateSucceed = false;
            } else if (!Pattern.compile("^.{7,}$").matcher(password).matches()) {

                showMessage(R.string.password_too_short);
                validateSucceed = false;

            } else {
                // 其中0:正常；1:全部字符相同；2:连续的字符序列
                int n = 0x0000;
                // Compares each later character with the first one; n ends as 1 only if all of
                // them match, e.g. "aaaaaaa", and drops to 0 at the first difference.
                String temp = password.substring(0, 1);
                for (int i = 1; i < password.length(); i++) {
                    String temp2 = (i + 1 >= password.length()) ? password.substring(i) : password
                            .substring(i, i + 1);
                    if (temp.equals(temp2)) {
                        n = 0x0001;
                    } else {
                        n = 0x0000;
                        break;
                    }
                }
                boolean isOk = n == 0x0001;

                // The two simplicity checks exclude each other: the sequence test runs only when
                // the characters are not all the same.
                if (n != 0x0001) {
                    // Flags a password that is one contiguous run of a digit or letter sequence;
                    // e.g. "3456789" is found in "0123456789" and gives 2, while "1357913" gives
                    // 0.
                    n = "0123456789".indexOf(password) >= 0 || "9876543210".indexOf(password) >= 0
                            || "abcdefghijklmnopqrstuvwxyz".indexOf(password) >= 0
                            || "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(password) >= 0 ? 0x0002 : 0x0000;
                }
                if (n == 0x0002) {
                    showMessage(R.string.password_too_simple_continue);
                    return false;
                }

                if (isOk) {
                    showMessage(R.string.password_too_simple);
                    return false;
                }
                phone = phoneEdit.getText().toString();

                // The phone must be 11 digits: a 1, then 3, 4, 5 or 8, then nine digits; e.g.
                // 13812345678 matches and 12812345678 does not.
                if (!Pattern.compile("^[1](3|4|5|8)[0-9]{9}$").matcher(phone).matches()) {
                    showMessage(R.string.invalid_phone_number);
                    validateSucceed = false;
                }
            }
        }

        return validateSucceed;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.register_button) { // 处理注册
            if (!validateInput()) { // 校验输入信息
                return;
            }
            // The captcha is read only after the other fields pass, and it must be exactly five
            // digits.
            captcha = captchaEdit.getText().toString(); // 获取输入 captcha

            String regex = "^[0-9]{5}$";
            if (!Pattern.compile(regex).matcher(captcha).matches()) {
                showMessage(R.string.invalid_captcha);
                return;
            }

            // agreed is package-visible and is not assigned within this class, so registration
            // goes ahead only once other code sets it to true.
            if (!agreed) {

                showMessage(R.string.agreed_agreement_hit);
                return;

            }

            // The task key is null; onGetAsyncLoadData ignores the key because this screen has a
            // single background job.
            new AsyncLoadTask(this, this, null, getResources().getString(
                    R.string.registering)).execute();
        }
    }

    // 在UI线程上显示提示信息
    final void showMessage(final int message) {
        runOnUiThread(new ShowMessageRunnable(this, message));
    }

    @Override
    public Object onGetAsyncLoadData(AsyncLoadTask asyncLoadTask, Object key) {
        // Runs on the task's background thread and uses the fields captured by validateInput and
        // onClick.
        ResultCode resultCode = UserApi.register(this, userName, password, phone, captcha);
        if (resultCode != null && resultCode.isSuccess()) {
            UserAccount userAccount = (UserAccount) resultCode.getData();
            // The plain password is encoded with DataCodec.encryptToHex and stored on the returned
            // account before the offline sync receives it.
            userAccount.setPassword(DataCodec.encryptToHex(password));
            OfflineSync.syncAll(this, userAccount);
        }
        return resultCode;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(Object key, Object data) {
        ResultCode resultCode = (ResultCode) data;
        // On success the main screen opens with the MAIN action, listeners are told to refresh,
        // and this screen closes.
        if (resultCode != null && resultCode.isSuccess()) {
            UiUtils.showToast(this, R.string.register_succeed);
            final Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("cn.ralvonex.mini.action.MAIN");
            startActivity(intent);
            // 通知刷新
            EventDispatcher.getInstance().dispatchRefresh();
            finish();
        } else if (resultCode != null && resultCode.getCode() != 101
                && resultCode.getCode() != 10001 && resultCode.getCode() != 10000) {
            // Any result code other than 101, 10001 and 10000 gets the generic failure message;
            // those three codes and a null result get the credentials-or-network message.
            showMessage(R.string.register_failed);
        } else {
            showMessage(R.string.username_password_error_or_network_out);
        }
    }
}
