/*
 * Shows storage usage for up to two storage roots, lets the user pick a file limit, and starts or
 * stops a folder scan run by ScanFoldersService. onCreate builds the layout, a banner view and the
 * rating prompt; onResume refreshes the scan state and recomputes the storage rows each time the
 * activity returns. Scanning goes through a bound service: the search button binds and sets
 * pendingStart, ScanServiceConnection starts the scan once connected, and ScanObserver receives
 * progress and completion. The static ScanFoldersService.scanning flag, the bound flag and
 * selectedFolders are the state these paths share.
 */
package big.joker.sdcardcleanner;

import app.util.FileUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.dialog.DontShowAgainListener;
import app.dialog.IgnoreClickListener;
import app.dialog.LaunchCountResetListener;
import app.dialog.NumberPickListener;
import app.dialog.PickerOwner;
import app.dialog.RateListener;
import app.results.model.ParcelableItem;
import app.results.model.ScanEntry;
import app.storage.StorageHelper;

import app.AdConfig;

import c.d.b.a.a.d_2;
import c.d.b.a.a.e_2;
import c.d.b.a.a.f_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description : Home Activity with SD Card options Scanning, Progress, Adview
 *              and Navigations
 */

@SuppressLint("WrongConstant")
public class HomeActivity extends Activity {

	/*
	 * @Description : Admob LinearLayout for init the Ad View by setting it to
	 * LinearLayout
	 */
	public LinearLayout adLinearLayout;

	/**
	 * Static accessors such as this one let the inner listener classes and other code read and
	 * write the activity's fields through an instance; each setter returns the value it stores.
	 */
	public static int getMaxFiles(HomeActivity activity) {
		return activity.maxFiles;
	}

	public static int setMaxFiles(HomeActivity activity, int maxFiles) {
		activity.maxFiles = maxFiles;
		return maxFiles;
	}

	/**
	 * Upper bound on files for a scan, passed to startScan; it starts at 100, and the number
	 * picker dialog opens on the current value.
	 */
	public int maxFiles = 100;
	/**
	 * Set true as soon as bindService is called, before the connection is established, and cleared
	 * on unbind or disconnection; the unbind paths check it so unbindService runs only for a
	 * registered binding.
	 */
	public boolean bound = false;
	/**
	 * Set by the search button when no scan runs; onServiceConnected starts a scan only while this
	 * is true and then clears it, so a reconnection without a button press starts nothing.
	 */
	public boolean pendingStart;

	public static ScanFoldersService getScanService(HomeActivity activity) {
		return activity.scanService;
	}

	public static ScanFoldersService setScanService(HomeActivity activity, ScanFoldersService scanService) {
		activity.scanService = scanService;
		return scanService;
	}

	/**
	 * Service instance handed over in onServiceConnected; it is null until the first connection
	 * and again after onServiceDisconnected.
	 */
	public ScanFoldersService scanService;
	/**
	 * One connection object is reused for every bind and unbind, because unbindService must
	 * receive the same instance that was passed to bindService.
	 */
	public final ServiceConnection serviceConnection = new ScanServiceConnection();

	public static boolean isBound(HomeActivity activity) {
		return activity.bound;
	}

	public static boolean setBound(HomeActivity activity, boolean bound) {
		activity.bound = bound;
		return bound;
	}

	/**
	 * Registered with the service on each connection, so progress and completion reach this
	 * activity's views.
	 */
	public ScanFoldersService.ScanCallback scanListener = new ScanObserver();

	// GUI
	public HomeViews views;

	public static HomeViews getViews(HomeActivity activity) {
		return activity.views;
	}

	// Scan
	public List<ParcelableItem> selectedFolders;

	public static List getSelectedFolders(HomeActivity activity) {
		return activity.selectedFolders;
	}

	// Listeners
	public final View.OnClickListener numberPickerListener = new NumberPickerClickListener();
	public final View.OnClickListener searchButtonListener = new SearchButtonListener();

	// Storage Helper
	public StorageHelper storageHelper;

	/**
	 * Checks bound first, because unbindService throws IllegalArgumentException for a connection
	 * that is not registered.
	 */
	public static void unbindScanService(HomeActivity activity) {
		if (activity.bound) {
			activity.unbindService(activity.serviceConnection);
			activity.bound = false;
		}
	}

	public static void bindScanServiceFor(HomeActivity activity) {
		activity.bindScanService();
	}

	public static void updateSearchUiFor(HomeActivity activity) {
		activity.updateSearchUi();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Ad Container linearlayout
		adLinearLayout = (LinearLayout) findViewById(R.id.ll_ad_container);

		f_2 adView = new f_2(HomeActivity.this);
		adView.setAdSize(e_2.a);
		adView.setAdUnitId(AdConfig.BANNER_AD_UNIT_ID);
		d_2 adRequest = new d_2.a_2().a();
		adView.a(adRequest);
		// Clears the container before adding the banner, so it holds only this view.
		if (adLinearLayout != null) {
			adLinearLayout.removeAllViews();
		}
		adLinearLayout.addView(adView);

		// Views connectivity
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// HomeViews looks up its views with findViewById, so it must be built after
		// setContentView; the listeners set below depend on its fields.
		views = new HomeViews();
		// Listeners
		views.fileCountText.setOnClickListener(numberPickerListener);
		views.searchToggle.setOnClickListener(searchButtonListener);

		// Apprating
		SharedPreferences prefs = getSharedPreferences("key_app_rater", MODE_PRIVATE);
		// The rating bookkeeping runs only while key_dont_show_again is false; the launch count
		// and first launch time are kept in the private key_app_rater preferences.
		if (!prefs.getBoolean("key_dont_show_again", false)) {
			SharedPreferences.Editor editor = prefs.edit();

			// Increment launch counter
			long launch_count = prefs.getLong("key_launch_count", 0) + 1;
			editor.putLong("key_launch_count", launch_count);

			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("key_date_firstlaunch", 0);
			// A stored 0 means no first launch time has been recorded yet, so the current time is
			// saved once and kept on later launches.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("key_date_firstlaunch", date_firstLaunch);
			}

			// Wait for at least 7 launches and 3 days before opening
			if (launch_count >= 7) {
				// The 3-day window is 259,200,000 ms, which still fits in int arithmetic. For
				// example, with a first launch at time T, the seventh or a later launch shows the
				// dialog only at or after T plus 259,200,000 ms, and only when a network is
				// connected or connecting.
				if (System.currentTimeMillis() >= date_firstLaunch
						+ (3 * 24 * 60 * 60 * 1000)) {
					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					// getActiveNetworkInfo returns null when there is no default network, which
					// counts as offline here.
					boolean isConnected = activeNetwork != null
							&& activeNetwork.isConnectedOrConnecting();
					if (isConnected) {
						// Each button listener is given the same editor that this method commits
						// below.
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setMessage(
								"If you enjoy using SD CARD CLEANER, please take a moment to rate it. Thanks for your support!")
								.setCancelable(true)
								.setPositiveButton("Rate now",
										new RateListener(editor, this))
								.setNeutralButton(
										"Maybe later",
										new LaunchCountResetListener(
												editor))
								.setNegativeButton("No, thanks",
										new DontShowAgainListener(editor));
						final AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}

			// The commit runs whether or not the dialog was shown, persisting the incremented
			// launch count and any newly recorded first launch time.
			editor.commit();
		}
	}

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();

		// Unbinding here keeps the destroyed activity from leaking its service connection; a
		// running scan continues, because the service was also started with startService.
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Restore GUI and bindings.

		views.fileCountText.setText(FileUtils.formatFileCount(
				maxFiles, getResources()));
		// Restores the toggle and progress visibility from the static scanning flag, which
		// outlives this activity instance.
		updateSearchUi();
		// Rebinds when a scan is still running but this instance holds no binding, so ScanObserver
		// is registered again and progress shows on screen.
		if (ScanFoldersService.scanning && !bound)
			bindScanService();

		// Check SD card
		storageHelper = new StorageHelper(getApplicationContext());
		this.selectedFolders = new ArrayList<>();
		for(File storageFile : storageHelper.getStorageDirs()){
			ParcelableItem folder = new ScanEntry(storageFile.getName(), storageFile.getAbsolutePath(), true);
			selectedFolders.add(folder);
		}

		List<File> storage_dirs = new ArrayList<File>();
		List<String> root_list = new ArrayList<String>();

		// Labels line up with storage_dirs by index. With a primary path and two secondary paths
		// the labels are Internal SD Card, External SD Card and External SD Card 1; without a
		// primary path the first external root becomes entry 0 and fills the first box.
		if (storageHelper.primaryPath != null) {
			storage_dirs.add(new File(storageHelper.primaryPath));
			root_list.add("Internal SD Card");
		}

		int i = 0;
		for (String path : storageHelper.secondaryPaths) {
			storage_dirs.add(new File(path));
			root_list.add(i > 0 ? "External SD Card " + String.valueOf(i)
					: "External SD Card");
			i++;
		}

		// Set the infos
		if (storage_dirs.size() == 0) {
			// No roots: both boxes are hidden and control falls through to the no SD card dialog
			// at the end.
			views.firstSdCardBox.setVisibility(View.GONE);
			views.secondSdCardBox.setVisibility(View.GONE);
		} else if (storage_dirs.size() == 1) {
			// One root: it is shown only if its DCIM folder exists or can be created, and is
			// writable; otherwise the box is hidden and the dialog follows.
			views.secondSdCardBox.setVisibility(View.GONE);
			File internal = storage_dirs.get(0);
			File internal_dir = new File(internal.getAbsolutePath()
					+ "/DCIM");
			boolean external_writeable = false;
			// mkdirs is tried only when DCIM is not already a directory, because the &&
			// short-circuits otherwise.
			if ((!internal_dir.isDirectory()) && (!internal_dir.mkdirs())) {
				// DCIM directory is missing and can't be created
			} else {
				external_writeable = internal_dir.canWrite();
			}

			if (external_writeable) {
				views.firstSdCardLabel
						.setText(root_list.get(0));
				// The used percentage comes from long integer division, so it is already truncated
				// before Math.round. For example, 32,000,000,000 total bytes and 8,000,000,000
				// free give 24,000,000,000 * 100 / 32,000,000,000 = 75.
				long percentage = Math.round((internal.getTotalSpace() - internal
						.getFreeSpace()) * 100 / internal.getTotalSpace());
				views.firstSdCardPercent
						.setText(String.valueOf(percentage) + "%");
				views.firstSdCardBar
						.setProgress((int) percentage);
				views.firstSdCardUsed.setText("Used: "
						+ FileUtils._byteToMB(internal
								.getTotalSpace()
								- internal.getFreeSpace()));
				views.firstSdCardFree
						.setText("Free: "
								+ FileUtils._byteToMB(internal
										.getFreeSpace()));
				// Returning here skips the no SD card dialog.
				return;

			} else {
				views.firstSdCardBox.setVisibility(View.GONE);
			}
		}

		else {
			// Dual SD Card
			try {
				// Two or more roots: only the first two are shown, in storage_dirs order.
				views.firstSdCardBox.setVisibility(View.VISIBLE);
				views.secondSdCardBox.setVisibility(View.VISIBLE);

				// First SD card

				File firstDir = storage_dirs.get(0);

				views.firstSdCardLabel.setText(root_list.get(0));
				// An ArithmeticException from a total space of 0, or any other exception in this
				// block, skips the rest of both rows and reaches the dialog.
				long percentage = Math.round((firstDir.getTotalSpace() - firstDir
						.getFreeSpace())
						* 100 / firstDir.getTotalSpace());
				views.firstSdCardPercent.setText(String
						.valueOf(percentage) + "%");
				views.firstSdCardBar.setProgress((int) percentage);
				views.firstSdCardUsed.setText("Used: "
						+ FileUtils._byteToMB(firstDir
								.getTotalSpace()
								- firstDir.getFreeSpace()));
				views.firstSdCardFree.setText("Free: "
						+ FileUtils._byteToMB(firstDir
								.getFreeSpace()));

				// Second SD card
				File secondDir = storage_dirs.get(1);
				views.secondSdCardLabel.setText(root_list.get(1));
				long percentage2 = Math.round((secondDir.getTotalSpace() - secondDir
						.getFreeSpace())
						* 100 / secondDir.getTotalSpace());
				views.secondSdCardPercent.setText(String
						.valueOf(percentage2) + "%");
				views.secondSdCardBar.setProgress((int) percentage2);
				views.secondSdCardUsed.setText("Used: "
						+ FileUtils._byteToMB(secondDir
								.getTotalSpace()
								- secondDir.getFreeSpace()));
				views.secondSdCardFree.setText("Free: "
						+ FileUtils._byteToMB(secondDir
								.getFreeSpace()));
				return;

			} catch (Exception e) {
				// Falls through to the no SD card dialog
			}

		}

		// Reached for zero roots, for a single root that is not writable, or after an exception
		// while filling two rows.
		FileUtils._createDialogWithoutTitle(
				HomeActivity.this,
				getResources().getString(
						R.string.dialog_no_sd_card));

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Checks the toggle and shows the progress box while the service reports a scan, and brings
	 * back the file count text otherwise; it is called from onResume and after each service
	 * connection.
	 */
	public final void updateSearchUi() {
		if (ScanFoldersService.scanning) {
			views.searchToggle.setChecked(true);
			views.progressBarBox.setVisibility(View.VISIBLE);
			views.fileCountText.setVisibility(View.GONE);
		} else {
			views.searchToggle.setChecked(false);
			views.progressBarBox.setVisibility(View.GONE);
			views.fileCountText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * startService comes first because bindService with flags 0 does not create the service, and
	 * the started state keeps the scan alive after this activity unbinds. bound is set before the
	 * connection callback arrives, so onServiceConnected runs later.
	 */
	public final void bindScanService() {
		final Intent serviceIntent = new Intent(this,
				ScanFoldersService.class);
		startService(serviceIntent);
		bindService(serviceIntent, serviceConnection, 0);
		bound = true;
	}

	// INNER CLASSES
	public class HomeViews {
		public final ToggleButton searchToggle;

		public final ProgressBar searchProgress;

		public final TextView fileCountText;

		public final RelativeLayout progressBarBox;

		public final TextView percentSearchText;

		public final View firstSdCardBox;

		public final View secondSdCardBox;

		public final TextView firstSdCardLabel;

		public final TextView secondSdCardLabel;

		public final TextView firstSdCardPercent;

		public final TextView secondSdCardPercent;

		public final TextView firstSdCardFree, secondSdCardFree;

		public final TextView firstSdCardUsed;

		public final TextView secondSdCardUsed;

		public final ProgressBar firstSdCardBar;

		public final ProgressBar secondSdCardBar;

		/**
		 * Each field is looked up in the activity's content view, so an instance built before
		 * setContentView would hold nulls.
		 */
		public HomeViews() {
			searchToggle = (ToggleButton) findViewById(R.id.btn_search);
			searchProgress = (ProgressBar) findViewById(R.id.pg_bar_search_progress);
			fileCountText = (TextView) findViewById(R.id.btn_number_of_files);
			progressBarBox = (RelativeLayout) findViewById(R.id.layout_progress_bar_box);
			percentSearchText = (TextView) findViewById(R.id.tv_percents_search_progress);

			// SD Cards
			firstSdCardBox = findViewById(R.id.layout_first_sd_card_box);
			secondSdCardBox = findViewById(R.id.layout_second_sd_card_box);
			firstSdCardLabel = (TextView) findViewById(R.id.tv_label_first_sd_card);
			secondSdCardLabel = (TextView) findViewById(R.id.tv_label_second_sd_card);
			firstSdCardPercent = (TextView) findViewById(R.id.tv_percents_first_sd_card);
			secondSdCardPercent = (TextView) findViewById(R.id.tv_percents_second_sd_card);
			firstSdCardFree = (TextView) findViewById(R.id.tv_free_space_first_sd_card);
			secondSdCardFree = (TextView) findViewById(R.id.tv_free_space_second_sd_card);

			firstSdCardUsed = (TextView) findViewById(R.id.tv_used_space_first_sd_card);
			secondSdCardUsed = (TextView) findViewById(R.id.tv_used_space_second_sd_card);

			firstSdCardBar = (ProgressBar) findViewById(R.id.pb_first_sd_card);
			secondSdCardBar = (ProgressBar) findViewById(R.id.pb_second_sd_card);

		}
	}

	// LISTENERS
	public class NumberPickerClickListener implements View.OnClickListener {

		public final HomeActivity activity = HomeActivity.this;

		@Override
		public void onClick(View v) {

			// The holder is passed to NumberPickListener together with the picker.
			final NumberPickerValueHolder holder = new NumberPickerValueHolder();
			// Inflate picker layout and setup view component
			int max_files = getMaxFiles(HomeActivity.this);
			final View pickerLayout = activity.getLayoutInflater().inflate(
					R.layout.dialog_number_picker, null);
			final NumberPicker picker = (NumberPicker) pickerLayout
					.findViewById(R.id.number_picker);
			picker.setMinValue(1); // 1 (at least one entry should be returned)
			picker.setMaxValue(2000);
			// The dialog opens on the current maxFiles, which is 100 on a fresh activity.
			picker.setValue(max_files);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(android.R.string.ok, new NumberPickListener(holder, picker));
			builder.setNegativeButton(android.R.string.cancel, new IgnoreClickListener());
			builder.setTitle(activity.getResources().getString(
					R.string.dialog_select_number_of_files));
			builder.setView(pickerLayout);

			AlertDialog dialog = builder.create();
			// Keyboard closed by default
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			dialog.show();
		}

		/**
		 * Holds a reference to the enclosing listener, whose activity field leads back to
		 * HomeActivity.
		 */
		public class NumberPickerValueHolder implements PickerOwner {
			public final NumberPickerClickListener listener = NumberPickerClickListener.this;
		}
	}

	class SearchButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// While scanning, the binding is dropped first, then stopService runs, whose onDestroy
			// cancels the tasks and clears the scanning flag; the toggle flips its own checked
			// state on click.
			if (ScanFoldersService.scanning) {
				unbindScanService(HomeActivity.this);
				stopService(new Intent(HomeActivity.this,
                        ScanFoldersService.class));
				getViews(HomeActivity.this)
						.progressBarBox
                        .setVisibility(View.GONE);
				getViews(HomeActivity.this)
						.fileCountText
                        .setVisibility(View.VISIBLE);
			} else {
				// isBound keeps a second bindService call off the same connection while a binding
				// is held.
				if (!isBound(HomeActivity.this))
					bindScanServiceFor(HomeActivity.this);
				// The scan is started in onServiceConnected once the
				// service is connected.
				pendingStart = true;
			}
		}
	}

	public class ScanObserver implements ScanFoldersService.ScanCallback {

		@Override
		public void onProgress(int percent) {
			// Called by the service with a percent value, which updates both the search progress
			// bar and its percent label.
			getViews(HomeActivity.this).searchProgress.setProgress(percent);
			getViews(HomeActivity.this).percentSearchText.setText(percent + "%");
		}

		/**
		 * The service has stopped itself but may not be destroyed yet, so the static scanning
		 * flag can still be true: the search UI is set idle here rather than by updateSearchUi.
		 */
		@Override
		public void onScanFinished() {
			// Unbinding first leaves bound false, so a later search press binds again and reaches
			// onServiceConnected.
			unbindScanService(HomeActivity.this);
			getViews(HomeActivity.this).searchToggle.setChecked(false);
			getViews(HomeActivity.this).progressBarBox.setVisibility(View.GONE);
			getViews(HomeActivity.this).fileCountText.setVisibility(View.VISIBLE);
		}
	}

	class ScanServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// The binder is the service's own ScanBinder, so the cast gives the service object
			// directly.
			setScanService(HomeActivity.this, ((ScanFoldersService.ScanBinder) binder)
					.getService());
			getScanService(HomeActivity.this).setListener(
					HomeActivity.this.scanListener);
			// A scan starts only when the button asked for one and none is running; a reconnection
			// during a running scan just reattaches the listener.
			if (!ScanFoldersService.scanning && pendingStart) {
				getScanService(HomeActivity.this).startScan(
						getSelectedFolders(HomeActivity.this),
                        getMaxFiles(HomeActivity.this));
				pendingStart = false;
			}
			// Refreshes the toggle and progress box from scanning, which startScan has just set to
			// true when it ran.
			updateSearchUiFor(HomeActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Called when the connection to the service is lost; bound is cleared without calling
			// unbindService, and scanService is no longer usable.
			setScanService(HomeActivity.this, null);
			setBound(HomeActivity.this, false);
		}

	}

}
