// Stand-in for the data binding runtime (library AAR not served): the component handed to bindings.
package android.databinding;

public interface DataBindingComponent {
}
