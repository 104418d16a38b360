// Stand-in for androidx.databinding:databinding-runtime's DataBindingComponent (not served here): the app
// declares no binding adapters, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
