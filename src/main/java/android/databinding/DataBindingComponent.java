package android.databinding;

/**
 * The component the binding compiler generates for instance binding adapters. This app has none, so it
 * declares no getters; DataBindingUtil and the binding classes pass it through.
 */
public interface DataBindingComponent {
}
