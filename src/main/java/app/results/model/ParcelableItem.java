/*
 * Marker type for parcelable result items, letting lists hold ScanEntry values.
 */
package app.results.model;

import android.os.Parcelable;

public interface ParcelableItem extends Parcelable {
}
