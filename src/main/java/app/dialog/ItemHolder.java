package app.dialog;

/**
 * Plain mutable holder; counts start at 0 and label at null.
 */
public class ItemHolder {

    public int firstCount;
    public int secondCount;

    public String label;
}
