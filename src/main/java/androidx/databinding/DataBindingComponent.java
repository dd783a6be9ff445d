package androidx.databinding;

/** The app's data-binding component (what the data-binding compiler generates): the binding adapters are static, so it has no members. */
public interface DataBindingComponent {
}
