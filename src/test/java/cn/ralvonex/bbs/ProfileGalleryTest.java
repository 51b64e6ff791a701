package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.bbs.misc.PhotoUploader;
import cn.ralvonex.bbs.model.RemoteNotice;
import cn.ralvonex.bbs.model.ValueWrapper;
import cn.ralvonex.model.NoteSummary;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's profile and photo gallery, reached from a thread's author. */
@RunWith(RobolectricTestRunner.class)
public class ProfileGalleryTest {

    /** The user 球场边的风 (id 3) uploads n photos, as the compose screen does. */
    private static void upload(final int n) throws Exception {
        final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (InputStream in = new URL("http://localhost:" + AppRun.server().getPort() + "/pic/3.jpg").openStream()) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        for (int i = 0; i < n; i++) {
            assertTrue(PhotoUploader.uploadPhoto(RuntimeEnvironment.getApplication(), photo, 3).isSuccess());
        }
    }

    /** From the app's start: the hot list, a thread of 球场边的风, the author's name in the reader. */
    private static Activity openProfile() {
        final Activity main = AppRun.launch();
        AppRun.waitFor(() -> main.findViewById(R.id.llLogin).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_visit).performClick();
        final ListView hot = (ListView) main.findViewById(R.id.pull_refresh_list);
        AppRun.waitFor(() -> position(hot, "租房押金不退怎么办") >= 0);
        click(hot, position(hot, "租房押金不退怎么办"));
        final Activity reader = AppRun.start(shadowOf(main).getNextStartedActivity());
        final View[] author = new View[1];
        AppRun.waitFor(() -> (author[0] = find(reader.getWindow().getDecorView(), R.id.reply_author, "球场边的风")) != null);
        author[0].performClick();
        return AppRun.start(shadowOf(reader).getNextStartedActivity());
    }

    /** A tap on the row at this position (laid out on the screen). */
    static void click(final AbsListView list, final int position) {
        list.setSelection(position);
        AppRun.idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    private static int position(final AbsListView list, final String title) {
        for (int i = 0; i < list.getCount(); i++) {
            final Object item = list.getItemAtPosition(i);
            if (item instanceof NoteSummary && title.equals(((NoteSummary) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static View find(final View view, final int id, final String text) {
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void profileShowsHeaderPhotosAndThreads() throws Exception {
        upload(5);
        final Activity profile = openProfile();
        assertEquals(ProfileActivity.class, profile.getClass());
        final ListView list = (ListView) profile.findViewById(R.id.list_view);
        final GridView photos = (GridView) profile.findViewById(R.id.grid_view);
        AppRun.waitFor(() -> position(list, "周末业余联赛记录") >= 0 && photos.getCount() > 0
                && ((TextView) profile.findViewById(R.id.constellation)).length() > 0);
        final List<String> texts = AppRun.texts(profile.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("球场边的风", "广东广州", "1995年7月8日", "巨蟹座")));
        if (AppRun.server().getPort() == 8765) {
            // the avatar's address is a resource naming this port
            AppRun.waitFor(() -> ((ImageView) profile.findViewById(R.id.avatar)).getDrawable() != null);
        }
        assertEquals(4, photos.getCount());

        click(list, position(list, "周末业余联赛记录"));
        assertEquals(ForumNoteNewActivity.class, AppRun.start(shadowOf(profile).getNextStartedActivity()).getClass());
        click(photos, 0);
        assertEquals(GalleryActivity.class, AppRun.start(shadowOf(profile).getNextStartedActivity()).getClass());
    }

    @Test
    public void galleryPagesOnScrollAndOpensThePictureViewer() throws Exception {
        upload(61);
        final Activity profile = openProfile();
        final GridView strip = (GridView) profile.findViewById(R.id.grid_view);
        AppRun.waitFor(() -> strip.getCount() > 0);
        click(strip, 0);
        final GalleryActivity gallery = AppRun.start(shadowOf(profile).getNextStartedActivity());
        final GridView grid = (GridView) gallery.findViewById(R.id.gird_view);
        // a layout pass before the first page is shown may already fetch the second one
        AppRun.waitFor(() -> grid.getCount() >= 30 && gallery.loadState.getStatus() == 0);
        final int shown = grid.getCount();
        grid.setSelection(shown - 1);
        AppRun.waitFor(() -> grid.getCount() > shown);

        click(grid, 31);
        final Intent viewer = shadowOf(gallery).getNextStartedActivity();
        final RemoteNotice photo = (RemoteNotice) grid.getItemAtPosition(31);
        assertEquals(photo.getMessage(), viewer.getStringExtra("pictureview_data"));
        assertEquals(grid.getCount(), ((List<?>) ((ValueWrapper) viewer.getSerializableExtra("pictureview_list_data")).getValue()).size());
        assertEquals(PictureViewActivity.class, AppRun.start(viewer).getClass());
    }
}
