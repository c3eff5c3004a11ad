/*
 * Exposes the two button TextViews of activity_welcome and a bindable WelcomeViewModel slot, and
 * provides static factories to inflate the layout or attach to an existing root. Inflate overloads
 * route through ViewDataBinding.inflateInternal and bind overloads through ViewDataBinding.bind,
 * with DataBindingUtil.getDefaultComponent() when no component is given. The subclass stores the
 * model in setViewModel and uses it to build the buttons' click listener.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.viewMedel.WelcomeViewModel;

/**
 * Binding of R.layout.activity_welcome. Both buttons send their clicks to viewModel::onClick, which
 * tells them apart by view id.
 */
public abstract class ActivityWelcomeBinding extends ViewDataBinding {
  @Bindable
  protected WelcomeViewModel mViewModel;

  @NonNull
  public final TextView btFree;

  @NonNull
  public final TextView btSubScribe;

  protected ActivityWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btFree,
      TextView btSubScribe) {
    super(_bindingComponent, _root, _localFieldCount);
    // The subclass passes slot 2 as btFree and slot 1 as btSubScribe, following its id table.
    this.btFree = btFree;
    this.btSubScribe = btSubScribe;
  }

  /**
   * The method is abstract, so the subclass can mark the model dirty and request a rebind, which
   * rewires the click listeners.
   */
  public abstract void setViewModel(@Nullable WelcomeViewModel viewModel);

  @Nullable
  public WelcomeViewModel getViewModel() {
    // Returns null until a model is set, and while none is set the buttons have no click listener.
    return mViewModel;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and calls the deprecated four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWelcomeBinding>inflateInternal(inflater, R.layout.activity_welcome, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached to a parent, so the caller must add its root to a view tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false keeps the root detached.
    return ViewDataBinding.<ActivityWelcomeBinding>inflateInternal(inflater, R.layout.activity_welcome, null, false, component);
  }

  public static ActivityWelcomeBinding bind(@NonNull View view) {
    // Delegates with the default component to the deprecated bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because this layout id selects this binding type.
    return (ActivityWelcomeBinding)bind(component, view, R.layout.activity_welcome);
  }
}
