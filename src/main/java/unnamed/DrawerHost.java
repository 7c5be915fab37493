package unnamed;

/**
 * Implemented by the activity that owns the navigation drawer, so its fragments can open or close
 * it.
 */
public interface DrawerHost {

    void setDrawerOpen(boolean open);
}
