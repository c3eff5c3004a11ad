/*
 * Holds typed references to the views of the activity_loging layout, plus a bindable
 * LoginViewModel, and provides static factories that inflate the layout or bind to an existing
 * view. The overloads without a component argument supply DataBindingUtil.getDefaultComponent()
 * and delegate to the deprecated overloads. Those call inflateInternal or bind with
 * R.layout.activity_loging and cast the result to this type. setViewModel is abstract, so the
 * concrete subclass decides how the model is stored and when the views refresh. getViewModel
 * simply returns the mViewModel field.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.login.LoginViewModel;

public abstract class ActivityLogingBinding extends ViewDataBinding {
  /**
   * Every view field is final and is set once, in the constructor, from the instance the subclass
   * supplies.
   */
  @NonNull
  public final TextView btnFbLogin;

  @NonNull
  public final TextView btnGoogleLogin;

  @NonNull
  public final TextView btnLineLogin;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText editAccount;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final ImageView eyeControl;

  @NonNull
  public final TextView forgetAccountPassword;

  @NonNull
  public final RelativeLayout layoutAccount;

  @NonNull
  public final RelativeLayout layoutPassword;

  @NonNull
  public final ImageView loginClose;

  @NonNull
  public final TextView loginErrorMsg;

  @NonNull
  public final TextView loginMemberTerm;

  @NonNull
  public final TextView loginPrivacyPolicy;

  @NonNull
  public final LinearLayout loginTermsArea;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final RelativeLayout loginToRegister;

  @NonNull
  public final TextView noAccount;

  @NonNull
  public final TextView noAccountToRegister;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textAccount;

  @NonNull
  public final TextView textLineLeft;

  @NonNull
  public final TextView textLineOr;

  @NonNull
  public final TextView textLineRight;

  @NonNull
  public final TextView textPassword;

  /**
   * This field holds the model that the layout's expressions read. It is not final, starts as null
   * and is read back by getViewModel.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * The views are stored in parameter order after the superclass receives the component, root and
   * local field count. Most parameters are TextView, so swapping two of them in the subclass call
   * would compile but wire the wrong view.
   */
  protected ActivityLogingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnFbLogin, TextView btnGoogleLogin, TextView btnLineLogin, Button btnSubmit,
      EditText editAccount, EditText editPassword, ImageView eyeControl,
      TextView forgetAccountPassword, RelativeLayout layoutAccount, RelativeLayout layoutPassword,
      ImageView loginClose, TextView loginErrorMsg, TextView loginMemberTerm,
      TextView loginPrivacyPolicy, LinearLayout loginTermsArea, TextView loginTitle,
      RelativeLayout loginToRegister, TextView noAccount, TextView noAccountToRegister,
      ProgressBar progress, TextView textAccount, TextView textLineLeft, TextView textLineOr,
      TextView textLineRight, TextView textPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFbLogin = btnFbLogin;
    this.btnGoogleLogin = btnGoogleLogin;
    this.btnLineLogin = btnLineLogin;
    this.btnSubmit = btnSubmit;
    this.editAccount = editAccount;
    this.editPassword = editPassword;
    this.eyeControl = eyeControl;
    this.forgetAccountPassword = forgetAccountPassword;
    this.layoutAccount = layoutAccount;
    this.layoutPassword = layoutPassword;
    this.loginClose = loginClose;
    this.loginErrorMsg = loginErrorMsg;
    this.loginMemberTerm = loginMemberTerm;
    this.loginPrivacyPolicy = loginPrivacyPolicy;
    this.loginTermsArea = loginTermsArea;
    this.loginTitle = loginTitle;
    this.loginToRegister = loginToRegister;
    this.noAccount = noAccount;
    this.noAccountToRegister = noAccountToRegister;
    this.progress = progress;
    this.textAccount = textAccount;
    this.textLineLeft = textLineLeft;
    this.textLineOr = textLineOr;
    this.textLineRight = textLineRight;
    this.textPassword = textPassword;
  }

  /**
   * The concrete binding implements this, because it knows which expressions depend on the model.
   * The parameter is annotated as nullable.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    // Returns the current field value, which stays null until something assigns the model.
    return mViewModel;
  }

  /**
   * When root is non-null and attachToRoot is true, the inflated hierarchy is added to root.
   * Otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityLogingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLogingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_loging and returns the binding created for its root view.
    return ViewDataBinding.<ActivityLogingBinding>inflateInternal(inflater, R.layout.activity_loging, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLogingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the views are left unattached and receive no layout parameters from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLogingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false passed here match the behaviour described for the single-argument
    // overload.
    return ViewDataBinding.<ActivityLogingBinding>inflateInternal(inflater, R.layout.activity_loging, null, false, component);
  }

  /**
   * Use this for a view already inflated from activity_loging, for example through setContentView.
   */
  @NonNull
  public static ActivityLogingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLogingBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, so the cast narrows it to this layout's
    // binding type.
    return (ActivityLogingBinding)bind(component, view, R.layout.activity_loging);
  }
}
