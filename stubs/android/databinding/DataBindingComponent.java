// Stand-in for android.databinding.DataBindingComponent, which the data-binding compiler generates per app;
// this app declares no binding adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
