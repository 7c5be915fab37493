package unnamed;

import java.util.Observable;

public class ReloadViewModel extends Observable {
    public ObservableField2<Boolean> enabled;
    public ObservableField2<String> message;

    /**
     * Observers get Integer 1001 as the argument. setChanged must come before notifyObservers.
     */
    public void notifyReload() {
        setChanged();
        notifyObservers(Integer.valueOf(1001));
    }
}
