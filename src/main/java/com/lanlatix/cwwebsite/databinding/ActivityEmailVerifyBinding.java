/*
 * Holds typed references to five text views of the activity_email_verify layout, together with a
 * bindable EmailVerifyViewModel slot. It gives static ways to inflate the layout or bind to an
 * existing root. Each inflate and bind route hands R.layout.activity_email_verify to a
 * ViewDataBinding helper. The concrete subclass returned there fills the view fields through the
 * protected constructor and supplies setViewModel.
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
import com.lanlatix.cwwebsite.register.EmailVerifyViewModel;

public abstract class ActivityEmailVerifyBinding extends ViewDataBinding {
  @Bindable
  protected EmailVerifyViewModel mViewModel;

  @NonNull
  public final TextView emailSendVerifyBtn;

  @NonNull
  public final TextView emailVerifyNextBtn;

  @NonNull
  public final TextView notFinishEmailVerify;

  @NonNull
  public final TextView notFinishVerifyEmail;

  @NonNull
  public final TextView notFinishVerifyEmail2;

  /**
   * The five views are stored in declaration order. The view model is not a constructor argument
   * and is set afterwards.
   */
  protected ActivityEmailVerifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emailSendVerifyBtn, TextView emailVerifyNextBtn, TextView notFinishEmailVerify,
      TextView notFinishVerifyEmail, TextView notFinishVerifyEmail2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailSendVerifyBtn = emailSendVerifyBtn;
    this.emailVerifyNextBtn = emailVerifyNextBtn;
    this.notFinishEmailVerify = notFinishEmailVerify;
    this.notFinishVerifyEmail = notFinishVerifyEmail;
    this.notFinishVerifyEmail2 = notFinishVerifyEmail2;
  }

  /**
   * Abstract here; storing the model and triggering a rebind happen in the concrete subclass.
   * Passing null is allowed by the annotation.
   */
  public abstract void setViewModel(@Nullable EmailVerifyViewModel viewModel);

  public EmailVerifyViewModel getViewModel() {
    // Returns the last stored model, or null if none has been set yet.
    return mViewModel;
  }

  @NonNull
  public static ActivityEmailVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component form. With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEmailVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_email_verify with the given component passed through unchanged.
    return ViewDataBinding.<ActivityEmailVerifyBinding>inflateInternal(inflater, R.layout.activity_email_verify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEmailVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEmailVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEmailVerifyBinding>inflateInternal(inflater, R.layout.activity_email_verify, null, false, component);
  }

  public static ActivityEmailVerifyBinding bind(@NonNull View view) {
    // The view must already be the root of an activity_email_verify hierarchy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEmailVerifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup being keyed by this layout id.
    return (ActivityEmailVerifyBinding)bind(component, view, R.layout.activity_email_verify);
  }
}
