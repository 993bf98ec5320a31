package android.databinding;

/**
 * What the data-binding compiler generates to hand instance binding adapters to bindings. The
 * app's binding adapters (BindingAdapters.bindDataState) are static, so it declares none.
 */
public interface DataBindingComponent {
}
