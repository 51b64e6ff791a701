/*
 * Compose screen for new forum topics and for replies or private messages. onCreate reads the
 * entity from "contant_data": a Binding selects reply mode -2, anything else keeps topic mode -1.
 * initContent loads the logged-in user, finishing if there is none, and sets up the editors and
 * the PhotoPicker. Menu action 2 validates the input and starts an AsyncLoadTask with either a
 * PostParams for a topic or the content String for a reply. onGetAsyncLoadData builds an
 * MD5-signed request and sends it, and onGetAsyncLoadDataCompleted closes the screen on success.
 */
package cn.ralvonex.bbs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.ralvonex.api.ApiClient;
import cn.ralvonex.async.AsyncLoadDataListenerEx;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.bbs.misc.ApiErrorMessages;
import cn.ralvonex.bbs.misc.PhotoUploader;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.photo.PhotoPicker;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.Binding;
import cn.ralvonex.model.CategoryDraft;
import cn.ralvonex.model.NoteDetail2;
import cn.ralvonex.model.NoteKey;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.net.Md5Util;
import cn.ralvonex.session.SessionManager;
import cn.ralvonex.session.UserCipher;
import cn.ralvonex.util.StringUtils;
import cn.ralvonex.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发帖界面
 * 
 */
public class PostActivity extends MiniFragmentActivityBase implements View.OnClickListener, AsyncLoadDataListenerEx {
    protected CategoryDraft forumInfo; // 论坛信息，如编号，可发贴的栏目等。
    protected ImageButton attachButton;
    /**
     * onCreate sets this to -2 when the entity is a Binding; the send path, labels and completion
     * handling all branch on it.
     */
    private int mode = -1; // 模式，-1代表发帖，-2代表私信
    protected PhotoPicker attachmentManager = null;
    protected EditText titleEdit, contentEdit;
    protected ImageView imageView;
    protected BaseEntity contentData; // 内容
    protected Binding draftData; // 私信内容
    protected AsyncLoadTask sendTask;
    private LoginSession userStore = null;
    private UserAccount loginInfo = null;
    private DialogInterface.OnClickListener exitListener = new PostDialogListener(this);
    private static final String TAG = PostActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; a successful new topic resets it to null.
     */
    protected static String pendingText;

    // 退出前，检查内容是否为空，有则提示
    private boolean canExit() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        // With unsaved title or content, a confirm dialog using exitListener is shown and false is
        // returned, so the caller does not finish yet. If showing the dialog throws, the code
        // falls through and allows the exit.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
            try {
                UiUtils.showConfirmDialog(this, exitListener);
                UiUtils.hideKeyboard(this, titleEdit);
                UiUtils.hideKeyboard(this, contentEdit);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UiUtils.hideKeyboard(this, titleEdit);
        UiUtils.hideKeyboard(this, contentEdit);
        return true;
    }

    // 点击BarItem事件
    @Override
    public final void onBarItemSelected(BarItem item) {
    }

    // 设置页面选项
    @Override
    public final void onOptionsChanged(PageOptions pageOptions) {
        pageOptions.setShowHeader(false);
        if (mode == -2) {
            pageOptions.setLabel(getString(R.string.title_send_msg));
        } else {
            pageOptions.setLabel(getString(R.string.new_article));
        }
        pageOptions.enablePrint();
        pageOptions.setShowMenu(false);
    }

    // 插入图片标签
    @Override
    public final void onGetAsyncLoadProgress(Object type, Object... params) {
        // Only a String type is handled; its first param is appended as an image tag on a new
        // line. For example, the value x becomes \r\n[imgstart]x;[imgend].
        if (type instanceof String) {
            String value = (String) params[0];
            contentEdit.append("\r\n[imgstart]" + value + ";[imgend]");
        }
    }

    // 菜单项：7 关闭，2 发送或者回复
    @Override
    public final void onItemAction(int menuItemId) {
        // Item 7 finishes only when canExit allows it. Item 2 is checked separately and first
        // refuses to send without a network connection.
        if (menuItemId == 7 && canExit()) {
            finish();
        }
        if (menuItemId == 2) {
            if (!UiUtils.isNetworkAvailable(this)) {
                UiUtils.showToast(this, R.string.networkUnavailable);
                return;
            }
            String title, content, strongCipher;
            if (mode == -1) { // 发贴
                title = titleEdit.getText().toString();
                // A new topic needs a title. Blank content is allowed only when a photo is
                // attached, and is then replaced by the default post text.
                if (StringUtils.isBlank(title)) {
                    UiUtils.showToast(this, getString(R.string.post_null_title_msg));
                    return;
                }
                content = contentEdit.getText().toString();
                if (StringUtils.isBlank(content)) {
                    if (attachmentManager.getPhotoPath() == null) { // 没有附件
                        UiUtils.showToast(this, R.string.post_null_content_msg);
                        return;
                    }
                    content = getResources().getString(R.string.post_default_content);
                }
                strongCipher = null;
                if (forumInfo != null) {
                    // A positive limit is a minimum content length. For example, a limit of 10
                    // with 6 characters of content shows a toast formatted with 10 and aborts; the
                    // forum id becomes the request's category id.
                    if ((forumInfo.getLimitLen() > 0) && content.length() < forumInfo.getLimitLen()) {
                        UiUtils.showFormattedToast(this, new Object[]{Integer.valueOf(forumInfo.getLimitLen())});
                        return;
                    }
                    strongCipher = forumInfo.getId();
                }
                // tag, title and content are set here, and initKind and initSource fill page and
                // source. onGetAsyncLoadData later sends page as "kind" and source as "subitem".
                PostParams data = new PostParams(this);
                data.tag = strongCipher;
                data.title = title;
                data.content = content;
                PostParams.initKind(data);
                PostParams.initSource(data);
                sendTask = new AsyncLoadTask(this, this, data, getString(R.string.progress_sending_msg));
                sendTask.execute();
            } else if (mode == -2) { // 发送私信，回复
                content = contentEdit.getText().toString();
                if (StringUtils.isBlank(content)) {
                    UiUtils.showToast(this, R.string.null_msg);
                    return;
                }
                // In reply mode, a previous send task is cancelled before a new one starts; the
                // topic path starts a new task without this step.
                if (sendTask != null) {
                    sendTask.cancel(true);
                }
                sendTask = new AsyncLoadTask(this, this, content, getString(R.string.progress_sending_msg));
                sendTask.execute();
            }
        }
    }

    // 初始化内容
    @Override
    protected final void initContent() {
        // AppConfigStore serves as the LoginSession used to look up the current user. Without a
        // user the activity finishes, and every view field stays null.
        userStore = new AppConfigStore(this);
        loginInfo = SessionManager.getUser(userStore);
        if (loginInfo == null) {
            finish();
        } else {
            attachmentManager = new PhotoPicker(this, loginInfo);
            attachButton = findViewById(R.id.attachButton);
            imageView = findViewById(R.id.image);
            titleEdit = findViewById(R.id.titleEdit);
            contentEdit = findViewById(R.id.articelEdit);
            titleEdit.setVisibility(View.VISIBLE);
            attachButton.setOnClickListener(this);
            imageView.setOnClickListener(this);
            attachmentManager.setImageView(imageView);
            BaseEntity entity = this.contentData;
            // A Binding pre-fills the content with its label, puts the cursor at the end and hides
            // the title; a CategoryDraft becomes forumInfo and keeps the title visible.
            if (entity instanceof Binding) {
                draftData = (Binding) entity;
                String text = draftData.getLabel();
                if (TextUtils.isEmpty(text)) {
                    contentEdit.setText("");
                } else {
                    contentEdit.setText(text);
                    int length = text.length();
                    contentEdit.setSelection(length);
                }
                titleEdit.setVisibility(View.GONE); // 隐藏主题栏
            } else if (entity instanceof CategoryDraft) {
                forumInfo = (CategoryDraft) entity;
                titleEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.forum_compose;
    }

    // 取消发送并关闭界面
    protected final void closeActivity() {
        // Clears the preview image, cancels any send task, hides the keyboard and finishes.
        imageView.setImageBitmap(null);
        if (sendTask != null) {
            sendTask.cancel(true);
        }
        UiUtils.hideKeyboard(this, contentEdit);
        finish();
    }

    // 图片回传
    @Override
    protected void onActivityResult(int myRequestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the PhotoPicker, so a cancelled pick leaves the current
        // attachment untouched.
        if (resultCode == Activity.RESULT_OK) {
            attachmentManager.onActivityResult(myRequestCode, resultCode, data);
        }
    }

    // 附件点击
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.attachButton) {
            attachmentManager.showPickerDialog();
        } else if (view.getId() == R.id.image) {
            attachmentManager.showPickerDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entity extra is required, and a missing one throws. contentData and mode are
        // assigned before super.onCreate, so they are already set if the base class calls back
        // into initContent or onOptionsChanged from there.
        this.contentData = (BaseEntity) getIntent().getSerializableExtra("contant_data");
        if (contentData == null) {
            throw new IllegalArgumentException("entity cannot be null");
        }
        if (contentData instanceof Binding) { // 私信
            mode = -2; // 发送短信的模式
        }
        super.onCreate(savedInstanceState);
    }

    // 获取异步数据
    @Override
    public Object onGetAsyncLoadData(AsyncLoadTask asyncTask, Object value) {
        // Runs the send for the task. A String value means a reply and a PostParams means a new
        // topic; any other value returns null.
        ResultCode result = null;
        if (value instanceof String) {
            String assertText = (String) value;
            // Without draftData there is no reply target, so null is returned and nothing is sent.
            if (draftData == null) {
                return result;
            }
            String localPath = attachmentManager.getPhotoPath();
            String pickedPath = attachmentManager.getPickedPath();
            StringBuilder builder = new StringBuilder();
            builder.append("localFilePath").append("=").append(pickedPath);
            String photoUrl = null;
            // With a photo attached, its URL comes from findCachedPhotoUrl. A null URL counts as a
            // network error, and networkErrorResult is returned before any request is made.
            if (localPath != null) {
                photoUrl = attachmentManager.findCachedPhotoUrl();
                if (photoUrl == null) { // 网络错误
                    return PhotoUploader.networkErrorResult;
                }
            }
            String categoryId = null;
            int noteId = -1;
            // The target is read as NoteDetail2 when it is one and as NoteKey otherwise; both
            // supply the category and note ids.
            if (draftData.getTarget() instanceof NoteDetail2) {
                NoteDetail2 note = (NoteDetail2) draftData.getTarget();
                categoryId = note.getCategoryId();
                noteId = note.getNoteId();
            } else {
                NoteKey note = (NoteKey) draftData.getTarget();
                categoryId = note.getCategoryId();
                noteId = note.getNoteId();
            }
            UserAccount account = loginInfo;
            StringBuilder urlBuilder = new StringBuilder(ServerConfig.getInstance(this).getBaseUrl());
            urlBuilder.append("forumStand/reply");
            // The signature is the concatenation, with no separators, of categoryId, noteId,
            // userId, key, the cookie when it is not null, and the default key, hashed to MD5 hex
            // and sent as "cstr". For example, categoryId "12", noteId 34 and userId 5 start the
            // string as "12345".
            StringBuilder cipherBuilder = new StringBuilder();
            cipherBuilder.append(categoryId);
            cipherBuilder.append(noteId);
            cipherBuilder.append(account.getUserId());
            cipherBuilder.append(account.getKey());
            if (account.getCookie() != null) {
                cipherBuilder.append(account.getCookie());
            }
            cipherBuilder.append(UserCipher.getDefaultKey());
            String strongCipher = Md5Util.md5Hex(cipherBuilder.toString().getBytes());
            Map requestParams = new HashMap();
            requestParams.put("categoryId", categoryId);
            requestParams.put("noteId", String.valueOf(noteId));
            requestParams.put("userId", String.valueOf(account.getUserId()));
            requestParams.put("userName", account.getUserName());
            requestParams.put("key", account.getKey());
            // The photo URL is sent as part of the content, after a CRLF, rather than as its own
            // parameter.
            if (photoUrl != null && !TextUtils.isEmpty(photoUrl)) {
                // 内容后带上了
                requestParams.put("content", assertText + "\r\n" + photoUrl);
            } else {
                requestParams.put("content", assertText);
            }
            // The "loginip" parameter carries the account's cookie value.
            requestParams.put("loginip", account.getCookie());
            requestParams.put("cstr", strongCipher); // 强加密串
            String url = urlBuilder.toString();
            // 提交数据
            result = ApiClient.fetchWithCookieAndParams(this, url, account.getCookie(), requestParams, null);
            if (result != null) {
                if (this != null && !result.isSuccess() && result.getCode() != 1) {
                    result.getCode();
                }
            }
            // Only a successful reply with a photo reports progress, passing the photo URL and the
            // picked path.
            if (!TextUtils.isEmpty(photoUrl) && result != null && result.isSuccess()) {
                asyncTask.reportProgress(photoUrl, pickedPath);
            }
        } else if (value instanceof PostParams) {
            PostParams params = (PostParams) value;
            String photoUrl = null;
            if (attachmentManager.getPhotoPath() != null) {
                photoUrl = attachmentManager.findCachedPhotoUrl();
                if (photoUrl == null) { // 表示网络错误
                    return PhotoUploader.networkErrorResult;
                }
            }
            UserAccount account = loginInfo;
            // The PostParams fields map to request fields: tag to categoryId, source to subitem
            // and page to kind.
            String categoryId = params.tag;
            String source = params.source;
            String title = params.title;
            String description = params.content;
            int kind = params.page;
            StringBuilder builder = new StringBuilder(ServerConfig.getInstance(this).getBaseUrl());
            builder.append("forumStand/compose");
            StringBuilder cipherBuilder = new StringBuilder();
            // 获取强加密串
            cipherBuilder.append(categoryId);
            cipherBuilder.append(account.getUserId());
            cipherBuilder.append(account.getKey());
            if (account.getCookie() != null) {
                cipherBuilder.append(account.getCookie());
            }
            cipherBuilder.append(UserCipher.getDefaultKey());
            String strongCipher = Md5Util.md5Hex(cipherBuilder.toString().getBytes());
            Map requestParams = new HashMap();
            requestParams.put("categoryId", categoryId);
            requestParams.put("userId", String.valueOf(account.getUserId()));
            requestParams.put("userName", account.getUserName());
            requestParams.put("key", account.getKey());
            if (photoUrl != null && !TextUtils.isEmpty(photoUrl)) {
                // 内容后带上了
                requestParams.put("content", description + "\r\n" + photoUrl);
            } else {
                requestParams.put("content", description);
            }
            requestParams.put("subitem", source);
            requestParams.put("title", title);
            requestParams.put("kind", String.valueOf(kind));
            requestParams.put("loginip", account.getCookie());
            requestParams.put("cstr", strongCipher); // 强加密串
            String sourceUrl = "";
            if (StringUtils.isNotEmpty("")) {
                requestParams.put("sourceAddress", sourceUrl);
            }
            String url = builder.toString();
            result = ApiClient.fetchWithCookieAndParams(this, url, account.getCookie(), requestParams, null);
            if (result != null) {
                if (this != null && !result.isSuccess() && result.getCode() != 1) {
                    result.getCode();
                }
            }
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(Object value, Object data) {
        // A successful topic closes the screen, clears pendingText and toasts the server message
        // or a default. A failed or null result, including the network-error result, goes to
        // ApiErrorMessages.
        if (value instanceof PostParams) { // 发贴
            ResultCode result = (ResultCode) data;
            if (result != null && result.isSuccess()) {
                closeActivity();
                pendingText = null;
                if (result.getMessage() != null && !TextUtils.isEmpty(result.getMessage())) {
                    UiUtils.showToast(this, result.getMessage());
                } else {
                    UiUtils.showToast(this, R.string.send_success);
                }
            } else {
                ApiErrorMessages.showApiError(getApplicationContext(), result);
            }
        } else if (value instanceof String) { // 回复、或者私信发送
            // The text is read before closeActivity. On success it is returned to the caller as
            // "forum_reply_note" with RESULT_OK; a failed reply shows nothing here.
            ResultCode result = (ResultCode) data;
            String text = contentEdit.getText().toString();
            if (result != null && result.isSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("forum_reply_note", text);
                setResult(Activity.RESULT_OK, intent);
                closeActivity();
                if (result.getMessage() != null && !TextUtils.isEmpty(result.getMessage())) {
                    UiUtils.showToast(this, result.getMessage());
                } else {
                    UiUtils.showToast(this, R.string.send_success);
                }
            }
        }
    }

    // 对返回键进行监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // The first press of Back is consumed when canExit refuses; other keys, repeats and
        // allowed exits go to the base class.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0 || this.canExit()) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
