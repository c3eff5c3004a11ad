/*
 * Declares the one typed reference of the notification tutorial screen, its button, and the static
 * factories for the activity_tutorial_notification layout. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which either inflate through
 * ViewDataBinding.inflateInternal or wrap an existing tree through the library's bind. The
 * subclass sets the field once in the constructor.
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
 * Typed view references for R.layout.activity_tutorial_notification, the last tutorial step.
 */
public abstract class ActivityTutorialNotificationBinding extends ViewDataBinding {
  /**
   * Final and set once, so the reference stays the same for the life of the binding.
   */
  @NonNull
  public final TextView btnNotification;

  /**
   * The subclass passes 0 observed fields and the view from slot 1.
   */
  protected ActivityTutorialNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnNotification) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNotification = btnNotification;
  }

  /**
   * With attachToRoot false, a non-null root only supplies layout parameters.
   */
  @NonNull
  public static ActivityTutorialNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTutorialNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTutorialNotificationBinding>inflateInternal(inflater, R.layout.activity_tutorial_notification, root, attachToRoot, component);
  }

  /**
   * No parent: the tree is neither attached nor given container layout parameters.
   */
  @NonNull
  public static ActivityTutorialNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTutorialNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTutorialNotificationBinding>inflateInternal(inflater, R.layout.activity_tutorial_notification, null, false, component);
  }

  /**
   * For a tree already inflated from this layout.
   */
  public static ActivityTutorialNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTutorialNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because this layout id selects this binding type.
    return (ActivityTutorialNotificationBinding)bind(component, view, R.layout.activity_tutorial_notification);
  }
}
