/*
 * Gives typed access to the next button in activity_tutorial_third and provides static factories
 * that inflate that layout or wrap an existing root. Inflate overloads call
 * ViewDataBinding.inflateInternal with this layout id, and bind overloads call
 * ViewDataBinding.bind. Overloads without a component pass DataBindingUtil.getDefaultComponent().
 * ActivityTutorialThirdBindingImpl fills in the button from slot 1 of its mapped bindings array.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

/**
 * Typed view references for R.layout.activity_tutorial_third. Only the next button is read from code.
 */
public abstract class ActivityTutorialThirdBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnNext;

  protected ActivityTutorialThirdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnNext) {
    super(_bindingComponent, _root, _localFieldCount);
    // Assigned once and final, so callers can keep the reference as long as the binding lives.
    this.btnNext = btnNext;
  }

  @NonNull
  public static ActivityTutorialThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTutorialThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTutorialThirdBinding>inflateInternal(inflater, R.layout.activity_tutorial_third, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTutorialThirdBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached to any parent. Add its root to a view tree yourself, for example
    // with setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTutorialThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means no container layout params are applied to the
    // root.
    return ViewDataBinding.<ActivityTutorialThirdBinding>inflateInternal(inflater, R.layout.activity_tutorial_third, null, false, component);
  }

  public static ActivityTutorialThirdBinding bind(@NonNull View view) {
    // Delegates with the default component, which matches the deprecated form.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTutorialThirdBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because this layout id selects this binding type.
    return (ActivityTutorialThirdBinding)bind(component, view, R.layout.activity_tutorial_third);
  }
}
