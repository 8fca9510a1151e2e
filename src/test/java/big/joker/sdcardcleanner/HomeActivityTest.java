/*
 * Robolectric tests of the home screen. Each builds a fresh HomeActivity through create and resume
 * and checks storage cards against live File space figures, the dialog when the volume can't be
 * written, the file-count picker, and the rate prompt. The prompt state is seeded in the
 * key_app_rater preferences before launch. ShadowAlertDialog remembers the latest dialog across
 * launches, so launch compares before and after to see if a new one appeared.
 */
package big.joker.sdcardcleanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import c.d.b.a.a.f_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * One day in milliseconds, used to backdate the first-launch time.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private void assertShows(File volume, String label, TextView... texts) {
        long used = volume.getTotalSpace() - volume.getFreeSpace();
        assertEquals(label, texts[0].getText().toString());
        // The screen may round where this integer division truncates, so a 1-point delta is
        // allowed.
        assertEquals(used * 100 / volume.getTotalSpace(), Integer.parseInt(texts[1].getText().toString().replace("%", "")), 1);
        assertMegabytes("Used: ", used, texts[2]);
        assertMegabytes("Free: ", volume.getFreeSpace(), texts[3]);
    }

    /** Within 64 MB: other programs write to the same disk meanwhile. */
    private void assertMegabytes(String prefix, long bytes, TextView text) {
        String shown = text.getText().toString();
        assertTrue(shown, shown.startsWith(prefix) && shown.endsWith(" MB"));
        double megabytes = Double.parseDouble(shown.substring(prefix.length(), shown.length() - 3));
        assertEquals(bytes / 1048576.0, megabytes, 64);
    }

    @Test
    public void showsTheOneWritableVolume() {
        HomeActivity home = home();
        HomeActivity.HomeViews views = HomeActivity.getViews(home);
        // The primary path is the storage root with a trailing slash.
        assertEquals(Host.root().getAbsolutePath() + "/", home.storageHelper.primaryPath);
        assertShows(Host.root(), "Internal SD Card", views.firstSdCardLabel, views.firstSdCardPercent,
                views.firstSdCardUsed, views.firstSdCardFree);
        assertEquals(Integer.parseInt(views.firstSdCardPercent.getText().toString().replace("%", "")), views.firstSdCardBar.getProgress());
        assertEquals(View.GONE, views.secondSdCardBox.getVisibility());
        // The ad container's first child must be an f_2.
        assertTrue(home.adLinearLayout.getChildAt(0) instanceof f_2);
        // On a writable volume no dialog is shown at start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(shadows = ShadowTwoVolumes.class)
    public void showsBothVolumes() {
        HomeActivity.HomeViews views = HomeActivity.getViews(home());
        File[] dirs = Host.app().getExternalFilesDirs(null);
        // The second volume's root is its app files path cut just before "Android/data".
        File second = new File(dirs[1].getAbsolutePath().substring(0, dirs[1].getAbsolutePath().indexOf("Android/data")));
        assertShows(Host.root(), "Internal SD Card", views.firstSdCardLabel, views.firstSdCardPercent,
                views.firstSdCardUsed, views.firstSdCardFree);
        assertShows(second, "External SD Card", views.secondSdCardLabel, views.secondSdCardPercent,
                views.secondSdCardUsed, views.secondSdCardFree);
    }

    @Test
    public void unwritableVolumeShowsTheNoSdCardDialog() throws Exception {
        // A one-byte plain file named DCIM at the root is the setup that must make the home screen
        // show the no-SD-card dialog.
        Host.write(new File(Host.root(), "DCIM"), 1);
        HomeActivity home = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.dialog_no_sd_card), shadowOf(dialog).getMessage().toString());
        // The dialog is built without a title, so the title reads as empty.
        assertEquals("", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, HomeActivity.getViews(home).firstSdCardBox.getVisibility());
        Host.click(dialog, DialogInterface.BUTTON_POSITIVE);
        // OK runs the Back handling, which finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void numberOfFilesPickerStoresTheChosenCount() {
        HomeActivity home = home();
        TextView button = HomeActivity.getViews(home).fileCountText;
        assertEquals("100 files", button.getText().toString());

        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = dialog.findViewById(R.id.number_picker);
        // The picker starts at the stored count and allows 1 to 2000.
        assertEquals(100, picker.getValue());
        assertEquals(1, picker.getMinValue());
        assertEquals(2000, picker.getMaxValue());
        picker.setValue(25);
        Host.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("25 files", button.getText().toString());

        button.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        picker = dialog.findViewById(R.id.number_picker);
        assertEquals(25, picker.getValue());
        picker.setValue(30);
        Host.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel discards the 30 on the picker and keeps 25 both on the button and in the stored
        // value.
        assertEquals("25 files", button.getText().toString());
        assertEquals(25, HomeActivity.getMaxFiles(home));
    }

    /** Creates the home screen after the given launches since the first, days ago; returns the rate dialog. */
    private AlertDialog launch(long launches, long days) {
        // commit writes synchronously, so the activity reads these values as it starts.
        prefs().edit().putLong("key_launch_count", launches).putLong("key_date_firstlaunch", System.currentTimeMillis() - days * DAY).commit();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when the latest dialog is still the one from before, that is, no prompt was
        // shown.
        return dialog == before ? null : dialog;
    }

    private SharedPreferences prefs() {
        return Host.app().getSharedPreferences("key_app_rater", Context.MODE_PRIVATE);
    }

    @Test
    public void rateNowOpensTheStoreAndStopsThePrompt() {
        AlertDialog dialog = launch(6, 3);
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("If you enjoy using SD CARD CLEANER"));
        Host.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=big.joker.sdcardcleanner", shadowOf(Host.app()).getNextStartedActivity().getDataString());
        // After Rate Now, later launches that would qualify show nothing.
        assertNull(launch(6, 4));

        // With no store app on the device, the tap still closes the prompt.
        prefs().edit().clear().commit();
        // With checkActivities on, starting an intent that no activity resolves throws, like a
        // device without a store app.
        shadowOf(Host.app()).checkActivities(true);
        dialog = launch(6, 3);
        Host.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertNull(launch(6, 4));
    }

    @Test
    public void ratePromptRules() {
        // A stored count of 5 is too few even after 4 days, and 2 days is too soon even with 6; 6
        // and 3 days shows the prompt.
        assertNull(launch(5, 4));
        assertNull(launch(6, 2));
        Host.click(launch(6, 4), DialogInterface.BUTTON_NEUTRAL);
        // The neutral button resets the launch count to 0, so the prompt waits for a fresh run of
        // launches.
        assertEquals(0, prefs().getLong("key_launch_count", -1));
        Host.click(launch(6, 4), DialogInterface.BUTTON_NEGATIVE);
        // The negative button sets the never-again flag, and qualifying launches then stay silent.
        assertTrue(prefs().getBoolean("key_dont_show_again", false));
        assertNull(launch(6, 4));

        prefs().edit().clear().commit();
        ConnectivityManager network = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network the prompt is not shown, even when count and days qualify.
        assertNull(launch(6, 4));
    }

    @Test
    public void layoutTextUsesTheGothicFont() {
        HomeActivity home = home();
        // The button text must use the typeface loaded from the gothic.TTF asset.
        assertEquals(Typeface.createFromAsset(home.getAssets(), "gothic.TTF"), HomeActivity.getViews(home).fileCountText.getTypeface());
    }
}
