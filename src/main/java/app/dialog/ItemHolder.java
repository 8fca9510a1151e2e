package app.dialog;

/**
 * Plain mutable holder; ids start at 0 and label at null.
 */
public class ItemHolder {

    public int iconId;
    public int backgroundId;

    public String label;
}
