package androidx.databinding;

/**
 * The component that the data-binding compiler writes for each app: it holds the instance binding
 * adapters. This app's layouts use only static adapters, so it has no members.
 */
public interface DataBindingComponent {
}
