/*
 * Robolectric tests of the results screen, built from 20 real files written largest first and
 * passed in the result_key extra. They check each list row against FileUtils' formatting and
 * category, the ad rows, scroll restore, and the open and delete actions through the row dialog.
 * The activity keeps the test's own list, so deletions show in the list held by the test.
 */
package big.joker.sdcardcleanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ItemHolder;
import app.results.ui.FileListAdapter;
import app.util.FileUtils;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    /**
     * Ordered to match the categories in categoryFollowsTheExtension, from video to other; "notes"
     * has no extension.
     */
    private static final String[] NAMES = {"movie.mp4", "photo.JPG", "song.mp3", "paper.pdf", "box.zip", "game.apk", "notes"};

    /** The results of a scan of 20 files, largest first, as the scan service hands them on. */
    private ActivityController<ResultsActivity> results(ArrayList<File> files) throws Exception {
        for (int i = 0; i < 20; i++)
            files.add(Host.write(new File(Host.root(), "dir" + i % 3 + "/" + i + NAMES[i % NAMES.length]), 2000 - i));
        Intent intent = new Intent(Host.app(), ResultsActivity.class).putExtra("result_key", files);
        return Robolectric.buildActivity(ResultsActivity.class, intent).setup();
    }

    private ListView list(ResultsActivity activity) {
        return activity.findViewById(R.id.list_results);
    }

    @Test
    public void listsEveryFileWithAnAdAtEverySeventhRow() throws Exception {
        ArrayList<File> files = new ArrayList<>();
        ActivityController<ResultsActivity> controller = results(files);
        ListView list = list(controller.get());
        FileListAdapter adapter = ResultsActivity.getFileAdapter(controller.get());
        // 20 file rows plus ads at rows 7, 14 and 21 make 23.
        assertEquals(23, adapter.getCount());
        int next = 0;
        for (int row = 0; row < adapter.getCount(); row++) {
            View view = adapter.getView(row, null, list);
            // Row 0 is never an ad, although 0 mod 7 is 0.
            if (row > 0 && row % 7 == 0) {
                assertTrue(((LinearLayout) view.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
                continue;
            }
            File file = files.get(next++);
            ItemHolder category = FileUtils.getCategory(file);
            assertEquals(file.getName(), ((TextView) view.findViewById(R.id.text_file_name)).getText().toString());
            assertEquals(file.getParent() + "/", ((TextView) view.findViewById(R.id.text_full_path)).getText().toString());
            assertEquals(FileUtils._byteToMB(file.length()), ((TextView) view.findViewById(R.id.text_file_size)).getText().toString());
            assertEquals(category.label, ((TextView) view.findViewById(R.id.text_tag)).getText().toString());
            assertEquals(category.iconId, shadowOf(((ImageView) view.findViewById(R.id.image_file_icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(20, next);
        // Back at the top, row 0 may be handed an ad row's view to reuse.
        View top = adapter.getView(0, adapter.getView(7, null, list), list);
        assertEquals(files.get(0).getName(), ((TextView) top.findViewById(R.id.text_file_name)).getText().toString());

        list.setSelection(12);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        list.setSelection(0);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The setSelection(0) made while paused is undone on resume, and row 12 comes back on top.
        assertEquals(12, list.getFirstVisiblePosition());
    }

    /** Taps the list row, then a button of the file action dialog. */
    private void tap(ResultsActivity activity, int row, int button) {
        ListView list = list(activity);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
    }

    @Test
    public void openViewsTheFileWithItsMimeType() throws Exception {
        ArrayList<File> files = new ArrayList<>();
        ResultsActivity activity = results(files).get();
        ListView list = list(activity);
        // Row 1 holds files[1], 1photo.JPG, categorised as image.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        File photo = files.get(1);
        assertEquals(photo.getName(), ((TextView) dialog.findViewById(R.id.text_file_name)).getText().toString());
        assertEquals(photo.getParent() + "/", ((TextView) dialog.findViewById(R.id.text_full_path)).getText().toString());
        assertEquals(FileUtils._byteToMB(photo.length()), ((TextView) dialog.findViewById(R.id.text_file_size)).getText().toString());
        assertEquals("image", ((TextView) dialog.findViewById(R.id.text_file_category)).getText().toString());

        dialog.findViewById(R.id.btn_open_file).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(photo), view.getData());
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    public void deleteAfterConfirmRemovesTheFileAndItsRow() throws Exception {
        ArrayList<File> files = new ArrayList<>();
        ResultsActivity activity = results(files).get();
        File song = files.get(2);
        tap(activity, 2, R.id.btn_delete_file);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_are_you_sure_delete), shadowOf(confirm).getMessage().toString());
        Host.click(confirm, DialogInterface.BUTTON_NEGATIVE);
        // Cancel on the confirmation leaves the file on disk.
        assertTrue(song.exists());

        tap(activity, 2, R.id.btn_delete_file);
        Host.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(song.exists());
        // The main looper is advanced one second before the list is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(files.contains(song));
        // 19 files fill 22 rows, with ads still at 7, 14 and 21.
        assertEquals(19 + 3, list(activity).getAdapter().getCount());

        File gone = files.get(2);
        gone.delete();
        // files[2] is now 3paper.pdf; it is deleted from disk first, so the confirmed delete
        // fails.
        tap(activity, 2, R.id.btn_delete_file);
        Host.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.dialog_file_cannot_be_deleted), ShadowToast.getTextOfLatestToast());
        // After the failure a toast is shown and the entry stays in the list.
        assertEquals(gone, files.get(2));
    }

    @Test
    public void categoryFollowsTheExtension() {
        String[] labels = {"video", "image", "audio", "document", "archive", "app", "other"};
        int[] icons = {R.drawable.ic_video, R.drawable.ic_image, R.drawable.ic_audio, R.drawable.ic_document,
                R.drawable.ic_archive, R.drawable.ic_app, R.drawable.ic_other};
        int[] tags = {R.drawable.bg_tag_video, R.drawable.bg_tag_image, R.drawable.bg_tag_audio, R.drawable.bg_tag_document,
                R.drawable.bg_tag_archive, R.drawable.bg_tag_app, R.drawable.bg_tag_other};
        for (int i = 0; i < NAMES.length; i++) {
            ItemHolder category = FileUtils.getCategory(new File("/sdcard/" + NAMES[i]));
            assertEquals(labels[i], category.label);
            assertEquals(icons[i], category.iconId);
            assertEquals(tags[i], category.backgroundId);
        }
    }

    @Test
    public void extensionIsCutFromQueryAndEscapes() throws Exception {
        ResultsActivity activity = results(new ArrayList<>()).get();
        // The query after '?' is cut and the result lowercased, with the dot kept.
        assertEquals(".jpg", activity.getExtension("a/b.JPG?x=1"));
        assertEquals(".mp3", activity.getExtension("song.mp3%20x"));
        // The last dot in the path counts, even inside a folder name.
        assertEquals(".v2", activity.getExtension("dir.v2/file"));
        // Once the query is cut there is no dot left, so the result is null.
        assertNull(activity.getExtension("a/b?x.y"));
    }
}
