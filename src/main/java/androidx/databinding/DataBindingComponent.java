package androidx.databinding;

/**
 * The component that the data binding compiler generates for an app; this app's binding adapters are
 * all static, so it holds no getters.
 */
public interface DataBindingComponent {
}
