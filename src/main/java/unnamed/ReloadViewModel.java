/*
 * Lets observers learn of a reload request: notifyReload marks the object changed and sends them
 * the Integer 1001.
 */
package unnamed;

import java.util.Observable;
import android.databinding.ObservableField;

public class ReloadViewModel extends Observable {
    public ObservableField<Boolean> enabled;
    public ObservableField<String> message;

    public void notifyReload() {
        setChanged();
        notifyObservers(Integer.valueOf(1001));
    }
}
