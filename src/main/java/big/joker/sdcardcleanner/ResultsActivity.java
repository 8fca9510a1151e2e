/*
 * Lists the files handed over in the result_key intent extra and offers a per-file dialog to open
 * or delete each one. onCreate reads the list once and gives it to FileListAdapter; a tap on a row
 * builds a dialog from the adapter's File at that position, showing its name, parent path, size
 * and category. onPause and onResume save and restore the list's scroll position, and onResume
 * also cancels notification 97612. getExtension pulls a lowercase extension out of a path or URI
 * string.
 */
package big.joker.sdcardcleanner;

import app.util.FileUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DeleteConfirmListener;
import app.dialog.FileClickListener;
import app.dialog.ItemHolder;
import app.results.ui.FileListAdapter;

import app.FileActionMenu;

import com.facebook.ads.AdView;

import java.io.File;
import java.util.List;

/**
 * @Description : ResultsActivity is used to display the results that are found
 *              on the Scan operation
 */

@SuppressLint("DefaultLocale")
public class ResultsActivity extends Activity {

	/**
	 * The first visible row and the pixel top of its view, saved in onPause and applied in
	 * onResume.
	 */
	public int scrollPosition;
	public int scrollOffset;
	public ResultsViews views;
	public List<File> results;

	/*
	 * @Description : Declaring Fileadapter for Listing the Results
	 */
	public FileListAdapter fileAdapter;

	public static FileListAdapter getFileAdapter(ResultsActivity activity) {
		return activity.fileAdapter;
	}

	public static AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);

		views = new ResultsViews();

		// Set adapter on ListView
		this.results = (List<File>) getIntent().getSerializableExtra(
				"result_key");
		// results comes straight from the extra and is null if the extra is absent; the adapter is
		// the source that the click listener reads items from.
		fileAdapter = new FileListAdapter(this, results);
		views.resultsList.setAdapter(fileAdapter);
		views.resultsList.setOnItemClickListener(new ResultItemClickListener());

	}

	@Override
	public void onPause() {
		super.onPause();
		// Save ListView state @ onPause
		scrollPosition = views.resultsList.getFirstVisiblePosition();
		// getChildAt(0) is null when no rows are laid out, as with an empty list, so the offset
		// falls back to 0. For example, with row 12 first and its top at -40 px, onResume puts row
		// 12 back 40 px above the list top.
		View firstView = views.resultsList.getChildAt(0);
		scrollOffset = (firstView == null) ? 0 : firstView.getTop();
	}

	@Override
	public void onResume() {
		super.onResume();

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels any notification posted under ID 97612 while the results are on screen.
		mNotificationManager.cancel(97612);

		views.resultsList.setSelectionFromTop(scrollPosition,
				scrollOffset);
	}


	private class ResultsViews {
		public final ListView resultsList;

		public ResultsViews() {
			resultsList = (ListView) findViewById(R.id.list_results);
		}
	}

	public class ResultItemClickListener implements
			AdapterView.OnItemClickListener {

		public final ResultsActivity activity = ResultsActivity.this;

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
								int position, long id) {
			// The adapter's item at the tapped position is cast to File.
			final File file = (File) getFileAdapter(activity).getItem(
					position);
			// A new dialog is inflated for each tap, and the open and delete buttons both act
			// through this FileActionMenu.
			final FileActionMenu fileAction = new FileActionMenu(this,view);
			final View actionView = activity.getLayoutInflater().inflate(R.layout.dialog_choose_file_action, null);

			final AlertDialog.Builder menubuilder = new AlertDialog.Builder(activity);
			menubuilder.setView(actionView);

			final AlertDialog fileActionDialog = menubuilder.create();
			Button openFileButton = (Button) actionView.findViewById(R.id.btn_open_file);
			Button deleteFileButton = (Button) actionView.findViewById(R.id.btn_delete_file);
			TextView fileName = (TextView) actionView.findViewById(R.id.text_file_name);
			TextView filePath = (TextView) actionView.findViewById(R.id.text_full_path);
			TextView fileSize = (TextView) actionView.findViewById(R.id.text_file_size);
			TextView filecategory = (TextView) actionView.findViewById(R.id.text_file_category);

			final ItemHolder item = FileUtils
					.getCategory(file);
			filecategory.setText(item.label);
			filecategory.setBackgroundResource(item.backgroundId);
			// Padding is set after the background because setBackgroundResource can replace the
			// padding with the drawable's own.
			filecategory.setPadding(10, 4, 10, 7);

			fileName.setText(file.getName());
			filePath.setText(app.dialog.FileUtils.getParentDirPath(file));
			fileSize.setText(FileUtils._byteToMB(file.length()));

			openFileButton.setOnClickListener(new FileClickListener(fileAction, file));
			// The delete listener also receives the dialog it belongs to.
			deleteFileButton.setOnClickListener(new DeleteConfirmListener(fileAction,file,fileActionDialog));

			fileActionDialog.show();
		}


	}

	@SuppressLint("DefaultLocale")
	public final String getExtension(String uri) {
		// Text from the first ? onward is dropped, then the text from the last dot on is taken.
		// For example, photo.JPG?w=2 becomes photo.JPG, then .JPG, and is returned as .jpg, dot
		// included.
		int dot = uri.indexOf("?");

		if(dot > -1) {
			uri = uri.substring(0, uri.indexOf("?"));
		}

		dot = uri.lastIndexOf(".");

		// No extension
		if(dot == -1) {
			// A string with no dot after the query is removed yields null, not an empty string.
			return null;
		}

		String ext = uri.substring( dot );

		// A percent escape or slash after the dot is cut off: file.mp3%20x gives .mp3, and
		// dir.d/file gives .d, because the last dot lies in the directory name.
		dot = ext.indexOf("%");
		if( dot > -1 ) {
			ext = ext.substring(0, dot);
		}

		dot = ext.indexOf("/");
		if( dot > -1 ) {
			ext = ext.substring(0, dot);
		}

		return ext.toLowerCase();
	}

	public static String getExtensionFor(ResultsActivity resultsActivity, String filepath) {
		return resultsActivity.getExtension(
				filepath);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent, while the results read in
		// onCreate stay in the adapter.
		setIntent(intent);

	}

}
