package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.bbs.misc.PhotoUploader;
import cn.ralvonex.bbs.view.ImageZoomView;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.session.SessionManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pictures: attached through the picker and the editor, and shown by the viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest {

    @Before
    public void loggedOutWithStorage() {
        SessionManager.clearUser(new AppConfigStore(RuntimeEnvironment.getApplication()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A JPEG as a gallery or camera leaves one: red upper half, blue lower half. */
    static File jpeg(final File file, final int width, final int height) throws Exception {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, y < height / 2 ? 0xff0000 : 0x0000ff);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    static boolean red(final BufferedImage image, final int x, final int y) {
        final int rgb = image.getRGB(x, y);
        return (rgb >> 16 & 0xff) > 200 && (rgb & 0xff) < 60;
    }

    /** Opens the attach dialog and picks its item of that text; returns the offered items. */
    static List<String> attach(final Activity compose, final String item) {
        compose.findViewById(R.id.attachButton).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final ListView items = dialog.getListView();
        final List<String> offered = new java.util.ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            offered.add((String) items.getItemAtPosition(i));
        }
        shadowOf(dialog).clickOnItem(offered.indexOf(item));
        AppRun.idle();
        return offered;
    }

    /** Runs the editor the compose screen started, taps those buttons, hands its result back. */
    static PictureDealActivity edit(final Activity compose, final int... buttons) {
        final Intent intent = shadowOf(compose).getNextStartedActivity();
        final PictureDealActivity editor = AppRun.start(intent);
        for (final int button : buttons) {
            editor.findViewById(button).performClick();
        }
        AppRun.waitFor(editor::isFinishing);
        shadowOf(compose).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppRun.idle();
        return editor;
    }

    @Test
    public void pictureThroughPickerAndEditorIsSent() throws Exception {
        final Activity main = AppRun.launch();
        ReaderTest.login(main, "林间小溪", "xiaoxi123");
        final ForumNoteNewActivity reader = ReaderTest.openFromHot(main, "看国际新闻的几个好习惯");
        reader.findViewById(R.id.topbar_forward_btn).performClick();
        final PostActivity compose = AppRun.start(shadowOf(reader).getNextStartedActivity());

        // camera: the photo is written where the camera was told, then it goes through the editor
        assertEquals(List.of("拍照", "从相册选择"), attach(compose, "拍照"));
        final Intent camera = shadowOf(compose).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        jpeg(new File(((Uri) camera.getParcelableExtra("output")).getPath()), 100, 50);
        shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AppRun.idle();
        final PictureDealActivity cropped = edit(compose, R.id.crop_pic);
        AppRun.waitFor(() -> compose.findViewById(R.id.image).isShown());
        assertEquals(Activity.RESULT_OK, shadowOf(cropped).getResultCode());

        // gallery: turned left, right, right (a quarter right in all), then mirrored
        assertEquals(List.of("拍照", "从相册选择", "编辑图片"), attach(compose, "从相册选择"));
        final Intent gallery = shadowOf(compose).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        final File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), 120, 80);
        shadowOf(compose).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppRun.idle();
        edit(compose, R.id.rotate_pic_left, R.id.rotate_pic_right, R.id.rotate_pic_right, R.id.mirror_pic);

        // edit: cropped to its middle square
        attach(compose, "编辑图片");
        edit(compose, R.id.crop_pic);

        ((EditText) compose.findViewById(R.id.articelEdit)).setText("配一张图");
        compose.findViewById(R.id.action_item_reply).performClick();
        AppRun.waitFor(compose::isFinishing);
        ReaderTest.menu(reader, "从书签处阅读");
        AppRun.waitFor(() -> ReaderTest.replies(reader).size() == 2);
        final String sent = ReaderTest.replies(reader).get(1);
        assertTrue(sent, sent.matches("配一张图\r\n\\[imgstart\\](http://\\S+\\.jpg);\\1;\\1\\[imgend\\]"));
        final BufferedImage uploaded = ImageIO.read(new URL(sent.substring(sent.indexOf(']') + 1, sent.indexOf(';'))));
        assertEquals(80, uploaded.getWidth());
        assertEquals(80, uploaded.getHeight());
        assertTrue(red(uploaded, 10, 40));
        assertFalse(red(uploaded, 70, 40));
    }

    /** Taps the first cell of the grid that the activity shows. */
    static void tapFirstCell(final Activity activity) {
        final GridView[] grid = new GridView[1];
        AppRun.waitFor(() -> (grid[0] = grid(activity.getWindow().getDecorView())) != null
                && grid[0].getAdapter() != null && grid[0].getChildCount() > 0);
        grid[0].performItemClick(grid[0].getChildAt(0), 0, grid[0].getItemIdAtPosition(0));
    }

    static GridView grid(final View view) {
        if (view instanceof GridView && view.isShown()) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** One finger from (x0, y) to (x1, y) in 50 ms. */
    static void drag(final View view, final float x0, final float x1) {
        final long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 200, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, 200, 0));
        AppRun.idle();
    }

    @Test
    public void viewerFromAGallery() throws Exception {
        AppRun.server();
        final File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (final int width : new int[] {90, 60}) {
            PhotoUploader.uploadPhoto(RuntimeEnvironment.getApplication(), jpeg(new File(dir, width + ".jpg"), width, 40), 3);
        }
        final Activity main = AppRun.launch();
        main.findViewById(R.id.btn_visit).performClick();
        final ForumNoteNewActivity reader = ReaderTest.openFromHot(main, "租房押金不退怎么办");
        ReaderTest.row(reader, "楼主").findViewById(R.id.reply_author).performClick();
        final Activity profile = AppRun.start(shadowOf(reader).getNextStartedActivity());
        tapFirstCell(profile);
        final Activity gallery = AppRun.start(shadowOf(profile).getNextStartedActivity());
        tapFirstCell(gallery);
        final PictureViewActivity viewer = AppRun.start(shadowOf(gallery).getNextStartedActivity());
        final ImageZoomView image = viewer.findViewById(R.id.pictureview_img);
        AppRun.waitFor(() -> image.getBitmap() != null);
        assertEquals(60, image.getBitmap().getWidth());
        assertTrue(viewer.findViewById(R.id.control_bar).isShown());

        // zoom in and out by the buttons; pinch out, then pan while zoomed
        viewer.findViewById(R.id.zoomin).performClick();
        assertEquals(1.25f, viewer.zoomState.getBaseSize(), 0.001f);
        viewer.findViewById(R.id.zoomout).performClick();
        assertEquals(1.0f, viewer.zoomState.getBaseSize(), 0.001f);
        ReaderTest.pinch(viewer, 60, 200);
        assertTrue(viewer.zoomState.getBaseSize() > 1.5f);
        drag(image, 100, 200);
        assertTrue(viewer.zoomState.getTextSize() < 0.5f);
        while (viewer.zoomState.getBaseSize() > 1.0f) {
            viewer.findViewById(R.id.zoomout).performClick();
        }

        // a swipe to the left shows the next (older) picture; the oldest one says it is the first
        drag(image, 250, 50);
        AppRun.waitFor(() -> image.getBitmap() != null && image.getBitmap().getWidth() == 90);
        drag(image, 250, 50);
        assertEquals("已是第一张", ShadowToast.getTextOfLatestToast());

        // saved to the storage folder; shared as a picture
        viewer.findViewById(R.id.save_button).performClick();
        final String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("图片已保存到") && new File(saved.substring(6)).isFile());
        viewer.findViewById(R.id.share_button).performClick();
        final Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
    }
}
