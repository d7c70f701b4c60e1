package androidx.databinding;

/**
 * The interface the data-binding compiler generates in every app, written by hand: it lists the
 * instance binding adapters, and the app has none. The runtime library refers to it.
 */
public interface DataBindingComponent {
}
