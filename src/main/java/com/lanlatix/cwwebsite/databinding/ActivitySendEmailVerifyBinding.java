/*
 * Declares the typed view fields and the bindable view model for the email-verify screen, together
 * with the static entry points that produce the binding. The inflate overloads without a component
 * pass the default component to the deprecated overloads, which have
 * ViewDataBinding.inflateInternal inflate R.layout.activity_send_email_verify. bind wraps a root
 * that was already inflated from that layout. The concrete subclass supplies the views through the
 * constructor and implements setViewModel, while getViewModel only returns the stored field.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.register.SendEmailVerifyViewModel;

/**
 * Binding for R.layout.activity_send_email_verify: four one-digit code boxes, the error line and
 * the send button.
 */
public abstract class ActivitySendEmailVerifyBinding extends ViewDataBinding {
  /**
   * Set by the subclass's setViewModel and null until that call; getViewModel returns it as is.
   */
  @Bindable
  protected SendEmailVerifyViewModel mViewModel;

  @NonNull
  public final ImageView back;

  @NonNull
  public final EditText code1;

  @NonNull
  public final EditText code2;

  @NonNull
  public final EditText code3;

  @NonNull
  public final EditText code4;

  @NonNull
  public final TextView sendEmailVerifyBtn;

  @NonNull
  public final TextView verifyCodeError;

  /**
   * The views arrive in field-name order, as the subclass casts them out of the mapped bindings
   * array.
   */
  protected ActivitySendEmailVerifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, EditText code1, EditText code2, EditText code3, EditText code4,
      TextView sendEmailVerifyBtn, TextView verifyCodeError) {
    // _localFieldCount is how many observable fields the base class tracks; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.code1 = code1;
    this.code2 = code2;
    this.code3 = code3;
    this.code4 = code4;
    this.sendEmailVerifyBtn = sendEmailVerifyBtn;
    this.verifyCodeError = verifyCodeError;
  }

  /**
   * getViewModel reads only mViewModel, so an implementation must store the value there for it to
   * be returned.
   */
  public abstract void setViewModel(@Nullable SendEmailVerifyViewModel viewModel);

  public SendEmailVerifyViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * root, when given, supplies layout params for the inflated tree; with attachToRoot true the
   * tree is also added to root as a child.
   */
  @NonNull
  public static ActivitySendEmailVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySendEmailVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySendEmailVerifyBinding>inflateInternal(inflater, R.layout.activity_send_email_verify, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, giving a detached root.
   */
  @NonNull
  public static ActivitySendEmailVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySendEmailVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySendEmailVerifyBinding>inflateInternal(inflater, R.layout.activity_send_email_verify, null, false, component);
  }

  /**
   * For a view already inflated from this layout, using the default binding component.
   */
  public static ActivitySendEmailVerifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySendEmailVerifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_send_email_verify layout.
    return (ActivitySendEmailVerifyBinding)bind(component, view, R.layout.activity_send_email_verify);
  }
}
