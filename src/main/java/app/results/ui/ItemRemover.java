/*
 * Runnable that removes one file from the adapter's list, refreshes the list and cancels the given
 * animation.
 */
package app.results.ui;

import android.view.animation.Animation;

import java.io.File;

public class ItemRemover implements Runnable {
	public final FileListAdapter adapter;
	public final File file;
	public final Animation animation;

	public ItemRemover(final FileListAdapter adapter, final File file, final Animation animation) {
		this.adapter = adapter;
		this.file = file;
		this.animation = animation;
	}

	@Override
	public void run() {
		// Removal matches by File.equals; the list changes before notifyDataSetChanged so the
		// redraw sees the new count.
		this.adapter.files.remove(file);
		this.adapter.notifyDataSetChanged();
		this.animation.cancel();
	}
}
