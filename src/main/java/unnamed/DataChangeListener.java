package unnamed;

/**
 * Told when entries already on screen changed in place, so their rows are drawn again.
 */
public interface DataChangeListener {

    void onDataChanged();
}
