/*
 * Robolectric tests that seed a user's photos, walk from the app's start to that user's profile,
 * and check the profile header, photo strip and thread list, then the gallery's paging and its
 * hand-off to the picture viewer. upload fetches one picture from the local test server and
 * uploads it again and again as user 3, and each test calls it before openProfile so the photos
 * already exist when the profile loads. openProfile is package-visible because other tests start
 * from the profile too, and it returns the activity started from the reader's author tap.
 */
package cn.ralvonex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvonex.bbs.forumNote.ForumNoteNewActivity;
import cn.ralvonex.bbs.misc.PhotoUploader;
import cn.ralvonex.bbs.model.RemoteNotice;
import cn.ralvonex.bbs.model.ValueWrapper;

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
        // The same cache file is used on every call, and Files.write replaces whatever an earlier
        // call left there.
        final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The photo's bytes come from the local server's /pic/3.jpg, so each upload sends a real
        // JPEG; the port is taken from whatever server AppRun.server() returns.
        try (InputStream in = new URL("http://localhost:" + AppRun.server().getPort() + "/pic/3.jpg").openStream()) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        // The same file is uploaded n times, and every result must report success, so the test
        // stops at the first upload that fails.
        for (int i = 0; i < n; i++) {
            assertTrue(PhotoUploader.uploadPhoto(RuntimeEnvironment.getApplication(), photo, 3).isSuccess());
        }
    }

    /** From the app's start: the hot list, a thread of 球场边的风, the author's name in the reader. */
    static Activity openProfile() {
        final Activity main = Ui.launch();
        Ui.click(main, R.id.btn_visit);
        final Activity reader = Ui.open(main, 1, "租房押金不退怎么办");
        // The row labelled 楼主 is the opening post; tapping its author name makes the reader start
        // the profile, and that intent is started here with AppRun.start.
        Ui.row(reader.findViewById(R.id.list), "楼主").findViewById(R.id.reply_author).performClick();
        return AppRun.start(shadowOf(reader).getNextStartedActivity());
    }

    @Test
    public void profileShowsHeaderPhotosAndThreads() throws Exception {
        // Five photos are uploaded, yet the strip is later expected to hold four cells, so the
        // strip shows fewer photos than the user has.
        upload(5);
        final Activity profile = openProfile();
        assertEquals(ProfileActivity.class, profile.getClass());
        final ListView list = (ListView) profile.findViewById(R.id.list_view);
        final GridView photos = (GridView) profile.findViewById(R.id.grid_view);
        // The list, the strip and the header load separately, so the test waits for all three; a
        // non-empty constellation field shows the header details are in before the screen's texts
        // are collected.
        AppRun.waitFor(() -> Ui.position(list, "周末业余联赛记录") >= 0 && photos.getCount() > 0
                && ((TextView) profile.findViewById(R.id.constellation)).length() > 0);
        final List<String> texts = AppRun.texts(profile.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("球场边的风", "广东广州", "1995年7月8日", "巨蟹座")));
        assertEquals("球场边的风", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        if (AppRun.server().getPort() == 8765) {
            // the avatar's address is a resource naming this port
            AppRun.waitFor(() -> ((ImageView) profile.findViewById(R.id.avatar)).getDrawable() != null);
        }
        assertEquals(4, photos.getCount());

        // Ui.position finds the row by its title, and tapping that row must open the thread
        // reader.
        Ui.click(list, Ui.position(list, "周末业余联赛记录"));
        assertEquals(ForumNoteNewActivity.class, AppRun.start(shadowOf(profile).getNextStartedActivity()).getClass());
        Ui.click(photos, 0);
        assertEquals(GalleryActivity.class, AppRun.start(shadowOf(profile).getNextStartedActivity()).getClass());
    }

    @Test
    public void galleryPagesOnScrollAndOpensThePictureViewer() throws Exception {
        // With 61 photos there are more than the first page's 30 or more cells, so scrolling to
        // the end always has another page to fetch.
        upload(61);
        final Activity profile = openProfile();
        final GridView strip = (GridView) profile.findViewById(R.id.grid_view);
        AppRun.waitFor(() -> strip.getCount() > 0);
        Ui.click(strip, 0);
        final GalleryActivity gallery = AppRun.start(shadowOf(profile).getNextStartedActivity());
        final GridView grid = (GridView) gallery.findViewById(R.id.gird_view);
        // a layout pass before the first page is shown may already fetch the second one
        AppRun.waitFor(() -> grid.getCount() >= 30 && gallery.loadState.getStatus() == 0);
        // The count is taken only after loading has settled; selecting the last cell should then
        // fetch the next page, and the only sign of that is a growing count.
        final int shown = grid.getCount();
        grid.setSelection(shown - 1);
        AppRun.waitFor(() -> grid.getCount() > shown);

        // The viewer intent carries the tapped photo's message as pictureview_data and the whole
        // loaded list, wrapped in a ValueWrapper, as pictureview_list_data, so the list's size
        // must match the grid's count at the moment of the tap.
        Ui.click(grid, 31);
        final Intent viewer = shadowOf(gallery).getNextStartedActivity();
        final RemoteNotice photo = (RemoteNotice) grid.getItemAtPosition(31);
        assertEquals(photo.getMessage(), viewer.getStringExtra("pictureview_data"));
        assertEquals(grid.getCount(), ((List<?>) ((ValueWrapper) viewer.getSerializableExtra("pictureview_list_data")).getValue()).size());
        assertEquals(PictureViewActivity.class, AppRun.start(viewer).getClass());
    }
}
