/*
 * Holds one selectable scan root, a display name and a path, and writes it to and rebuilds it from
 * an Android Parcel; identity rests on the path alone.
 */
package app.results.model;

import android.os.Parcel;

public class ScanEntry implements ParcelableItem {
    public final String name;
    public final String path;
    public boolean selected = false;


    public static Creator<ParcelableItem> CREATOR = new EntryCreator();

    public ScanEntry(String name, String path, boolean selected) {
        this.name = name;
        this.path = path;
        this.selected = selected;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing either order corrupts
     * the rebuilt entry.
     */
    public ScanEntry(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.selected = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two entries with the same path are equal whatever their name or selection.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof ScanEntry)) {
            return false;
        }

        return this.path.equals(((ScanEntry) object).path);
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (selected == true ? 1 : 0));
    }


    /**
     * Parcel creator; newArray returns ParcelableItem slots so the arrays can hold any item type.
     */
    static class EntryCreator implements Creator {
        public Object createFromParcel(Parcel in) {

            return new ScanEntry(in);
        }

        public Object[] newArray(int size) {
            return new ParcelableItem[size];
        }
    }

}
