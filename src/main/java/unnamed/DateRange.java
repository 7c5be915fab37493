/*
 * Pairs an observable start date string with an observable end date string. Both hold null until
 * set.
 */
package unnamed;

import android.databinding.ObservableField;

public class DateRange {
    public ObservableField<String> startDate = new ObservableField<>();
    public ObservableField<String> endDate = new ObservableField<>();
}
