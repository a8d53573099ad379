package androidx.databinding;

/**
 * What the data-binding compiler generates for an app with no binding adapters: an empty
 * component interface. The build runs no data-binding compiler, so it is written here.
 */
public interface DataBindingComponent {
}
