package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.bbs.misc.PhotoUploader;
import cn.ralvonex.bbs.view.ImageZoomView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pictures: attached through the picker and the editor, and shown by the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    /** Picks that item of the attach dialog; returns the items offered. */
    private static List<String> attach(Activity compose, String item) {
        compose.findViewById(R.id.attachButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            offered.add((String) items.getItemAtPosition(i));
        }
        shadowOf(dialog).clickOnItem(offered.indexOf(item));
        AppRun.idle();
        return offered;
    }

    /** The result of an activity started for one. */
    private static void returns(Activity compose, Intent request, Intent result) {
        shadowOf(compose).receiveResult(request, Activity.RESULT_OK, result);
        AppRun.idle();
    }

    /** Runs the editor started by the compose screen with those taps, then Back; the last picture shown. */
    private static Bitmap edit(Activity compose, int... buttons) {
        Intent intent = shadowOf(compose).getNextStartedActivity();
        PictureDealActivity editor = AppRun.start(intent);
        for (int button : buttons) {
            editor.findViewById(button).performClick();
        }
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        returns(compose, intent, shadowOf(editor).getResultIntent());
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.changedimageview)).getDrawable()).getBitmap();
    }

    /** The source part's x and y, and the size. */
    private static List<Integer> cut(Bitmap bitmap) {
        return List.of(shadowOf(bitmap).getCreatedFromX(), shadowOf(bitmap).getCreatedFromY(),
                bitmap.getWidth(), bitmap.getHeight());
    }

    /** The width and height of the compose screen's thumbnail. */
    private static List<Integer> thumbnail(Activity compose) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) compose.findViewById(R.id.image)).getDrawable()).getBitmap();
        return List.of(bitmap.getWidth(), bitmap.getHeight());
    }

    /** Where making the bitmap moved the source point (10, 0). */
    private static List<Integer> moved(Bitmap bitmap) {
        float[] point = {10, 0};
        shadowOf(bitmap).getCreatedFromMatrix().mapPoints(point);
        return List.of(Math.round(point[0]), Math.round(point[1]));
    }

    @Test
    public void pictureThroughPickerAndEditorIsSent() throws Exception {
        Activity main = Ui.launch();
        Ui.login(main, "林间小溪", "xiaoxi123");
        ForumNoteNewActivity reader = Ui.open(main, 1, "看国际新闻的几个好习惯");
        reader.findViewById(R.id.topbar_forward_btn).performClick();
        PostActivity compose = AppRun.start(shadowOf(reader).getNextStartedActivity());

        // camera: the photo is written where the camera was told, then cropped in the editor
        assertEquals(List.of("拍照", "从相册选择"), attach(compose, "拍照"));
        Intent camera = shadowOf(compose).getNextStartedActivity();
        Ui.jpeg(new File(((Uri) camera.getParcelableExtra("output")).getPath()), 100, 50);
        returns(compose, camera, new Intent());
        assertEquals(List.of(25, 0, 50, 50), cut(edit(compose, R.id.crop_pic)));
        AppRun.waitFor(compose.findViewById(R.id.image)::isShown);

        // gallery: turned left, right, right (a quarter right in all), then mirrored
        assertEquals(List.of("拍照", "从相册选择", "编辑图片"), attach(compose, "从相册选择"));
        Intent gallery = shadowOf(compose).getNextStartedActivity();
        File picked = Ui.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), 120, 80);
        returns(compose, gallery, new Intent().setData(Uri.fromFile(picked)));
        Bitmap mirrored = edit(compose, R.id.rotate_pic_left, R.id.rotate_pic_right, R.id.rotate_pic_right,
                R.id.mirror_pic);
        assertEquals(List.of(-10, 0), moved(mirrored));
        Bitmap right = shadowOf(mirrored).getCreatedFromBitmap();
        Bitmap left = shadowOf(shadowOf(right).getCreatedFromBitmap()).getCreatedFromBitmap();
        assertEquals(List.of(0, 10), moved(right));
        assertEquals(List.of(0, -10), moved(left));
        assertEquals(List.of(0, 0, 80, 120), cut(mirrored));

        // edit: cropped to its middle square, then mirrored
        attach(compose, "编辑图片");
        Bitmap cropped = shadowOf(edit(compose, R.id.crop_pic, R.id.mirror_pic)).getCreatedFromBitmap();
        assertEquals(List.of(0, 20, 80, 80), cut(cropped));

        // gallery again: a 300x200 photo turned once is kept on Back, and replaces the thumbnail
        attach(compose, "从相册选择");
        gallery = shadowOf(compose).getNextStartedActivity();
        picked = Ui.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg"), 300, 200);
        returns(compose, gallery, new Intent().setData(Uri.fromFile(picked)));
        edit(compose, R.id.rotate_pic_right);
        AppRun.waitFor(() -> thumbnail(compose).equals(List.of(200, 300)));

        // sent: the turned picture uploaded, its address after the text, kept as the reply's picture
        ((EditText) compose.findViewById(R.id.articelEdit)).setText("配一张图");
        compose.findViewById(R.id.action_item_reply).performClick();
        AppRun.waitFor(compose::isFinishing);
        Ui.menu(reader, "从书签处阅读");
        Matcher[] sent = new Matcher[1];
        AppRun.waitFor(() -> Ui.replies(reader).stream().anyMatch(r -> (sent[0] = Pattern.compile(
                "配一张图\r\n\\[imgstart\\](http://\\S+/pic/\\d+\\.jpg);\\1;\\1\\[imgend\\]").matcher(r)).matches()));
        BufferedImage uploaded = ImageIO.read(new URL(sent[0].group(1)));
        assertEquals(List.of(200, 300), List.of(uploaded.getWidth(), uploaded.getHeight()));
    }

    /** Taps the first cell of the shown grid. */
    private static void tapFirstCell(Activity activity) {
        GridView[] grid = new GridView[1];
        AppRun.waitFor(() -> (grid[0] = Ui.find(activity.getWindow().getDecorView(), GridView.class)) != null
                && grid[0].getChildCount() > 0);
        grid[0].performItemClick(grid[0].getChildAt(0), 0, 0);
    }

    @Test
    public void viewerFromAGallery() throws Exception {
        AppRun.server();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (int width : new int[] {90, 60}) {
            PhotoUploader.uploadPhoto(RuntimeEnvironment.getApplication(), Ui.jpeg(new File(dir, width + ".jpg"), width, 40), 3);
        }
        Activity profile = ProfileGalleryTest.openProfile();
        tapFirstCell(profile);
        Activity gallery = AppRun.start(shadowOf(profile).getNextStartedActivity());
        tapFirstCell(gallery);
        PictureViewActivity viewer = AppRun.start(shadowOf(gallery).getNextStartedActivity());
        ImageZoomView image = viewer.findViewById(R.id.pictureview_img);
        AppRun.waitFor(() -> image.getBitmap() != null);
        assertEquals(60, image.getBitmap().getWidth());

        // zoom in and out by the buttons; pinch out, then pan while zoomed
        viewer.findViewById(R.id.zoomin).performClick();
        assertEquals(1.25f, viewer.zoomState.getBaseSize(), 0.001f);
        viewer.findViewById(R.id.zoomout).performClick();
        assertEquals(1.0f, viewer.zoomState.getBaseSize(), 0.001f);
        Ui.pinch(viewer, 60, 200);
        assertTrue(viewer.zoomState.getBaseSize() > 1.5f);
        Ui.drag(image, 100, 200);
        assertTrue(viewer.zoomState.getTextSize() < 0.5f);
        while (viewer.zoomState.getBaseSize() > 1.0f) {
            viewer.findViewById(R.id.zoomout).performClick();
        }

        // a swipe to the left shows the next (older) picture; at the oldest it says it is the first
        Ui.drag(image, 250, 50);
        AppRun.waitFor(() -> image.getBitmap() != null && image.getBitmap().getWidth() == 90);
        Ui.drag(image, 250, 50);
        assertEquals("已是第一张", ShadowToast.getTextOfLatestToast());

        // saved to the storage folder; shared as a picture
        viewer.findViewById(R.id.save_button).performClick();
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("图片已保存到") && new File(saved.substring(6)).isFile());
        viewer.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
    }
}
