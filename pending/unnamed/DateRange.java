package unnamed;

/**
 * Both holders are created with the object, so bindings can read them without a null check.
 */
public class DateRange {
    public ObservableField2<String> startDate = new ObservableField2<>();
    public ObservableField2<String> endDate = new ObservableField2<>();
}
