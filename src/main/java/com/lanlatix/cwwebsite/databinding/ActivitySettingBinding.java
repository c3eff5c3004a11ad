/*
 * Declares forty final view fields for the settings screen, plus the static factories that produce
 * the binding. inflate forwards, with the default component when none is given, to
 * ViewDataBinding.inflateInternal for R.layout.activity_setting. bind wraps a root that was
 * already inflated from that layout. A subclass maps the views and passes them to the protected
 * constructor, which assigns each field once, so a field cannot point to another view afterwards.
 * The view model goes in through the abstract setViewModel and comes back out of getViewModel.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.setting.SettingViewModel;

/**
 * Binding for R.layout.activity_setting. Forty views of the settings screen and the bindable
 * SettingViewModel whose LiveData fields the subclass writes into them.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  /**
   * Null until a setViewModel implementation stores a model here; getViewModel returns it
   * unchanged.
   */
  @Bindable
  protected SettingViewModel mViewModel;

  /**
   * Each field name is the camel-case form of a view id in the layout, so renaming an id there
   * renames the field.
   */
  @NonNull
  public final TextView appInfoSettingTitle;

  @NonNull
  public final TextView generalSettingTitle;

  @NonNull
  public final ImageView ivDarkModeNext;

  @NonNull
  public final ImageView ivVoiceSettingNext;

  /**
   * layoutDarkMode, layoutSettingBlock and layoutVoiceSetting are ConstraintLayouts while the
   * other containers are RelativeLayouts, so layout params built in code for their children must
   * match each container's type.
   */
  @NonNull
  public final ConstraintLayout layoutDarkMode;

  @NonNull
  public final RelativeLayout layoutMemberInfo;

  @NonNull
  public final ConstraintLayout layoutSettingBlock;

  @NonNull
  public final RelativeLayout layoutSubscriptionInfo;

  @NonNull
  public final ConstraintLayout layoutVoiceSetting;

  @NonNull
  public final TextView memberServiceTitle;

  @NonNull
  public final TextView serviceSettingTitle;

  @NonNull
  public final TextView settingAppVersion;

  @NonNull
  public final TextView settingAppVersionCode;

  @NonNull
  public final RelativeLayout settingAppVersionLayout;

  /**
   * Typed as an androidx Toolbar; its navigation button takes clicks through
   * setNavigationOnClickListener.
   */
  @NonNull
  public final Toolbar settingBack;

  /**
   * A TextView, as are settingBtnSub and the other action labels here; setOnClickListener also
   * makes it clickable.
   */
  @NonNull
  public final TextView settingBtnLogin;

  @NonNull
  public final TextView settingBtnSub;

  @NonNull
  public final TextView settingFavorite;

  @NonNull
  public final TextView settingLogout;

  @NonNull
  public final TextView settingMemberInfo;

  @NonNull
  public final TextView settingMemberInfoAccount;

  @NonNull
  public final TextView settingMemberStatus;

  @NonNull
  public final TextView settingPrivacy;

  /**
   * The framework Switch, whose checked state goes through CompoundButton methods such as
   * isChecked, setChecked and setOnCheckedChangeListener.
   */
  @NonNull
  public final Switch settingPushSwitch;

  @NonNull
  public final TextView settingPushTitle;

  @NonNull
  public final TextView settingQuestion;

  @NonNull
  public final TextView settingService;

  @NonNull
  public final TextView settingSubscriptionInfo;

  @NonNull
  public final TextView settingSubscriptionInfoDate;

  @NonNull
  public final RelativeLayout settingSwitchPushLayout;

  @NonNull
  public final TextView settingTerm;

  @NonNull
  public final TextView settingTextChange;

  @NonNull
  public final RelativeLayout settingTextChangeLayout;

  @NonNull
  public final TextView settingTextChangeText;

  @NonNull
  public final TextView settingTitle;

  @NonNull
  public final TextView tvDarkMode;

  @NonNull
  public final TextView tvDarkModeStatus;

  @NonNull
  public final TextView tvVoiceSetting;

  @NonNull
  public final TextView tvVoiceSettingStatus;

  /**
   * Declared as a plain View, so without a cast code can change only View properties such as
   * visibility or background.
   */
  @NonNull
  public final View voiceSettingRedDot;

  /**
   * The views arrive in field-name order, as the subclass casts them out of the mapped bindings
   * array.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appInfoSettingTitle, TextView generalSettingTitle, ImageView ivDarkModeNext,
      ImageView ivVoiceSettingNext, ConstraintLayout layoutDarkMode,
      RelativeLayout layoutMemberInfo, ConstraintLayout layoutSettingBlock,
      RelativeLayout layoutSubscriptionInfo, ConstraintLayout layoutVoiceSetting,
      TextView memberServiceTitle, TextView serviceSettingTitle, TextView settingAppVersion,
      TextView settingAppVersionCode, RelativeLayout settingAppVersionLayout, Toolbar settingBack,
      TextView settingBtnLogin, TextView settingBtnSub, TextView settingFavorite,
      TextView settingLogout, TextView settingMemberInfo, TextView settingMemberInfoAccount,
      TextView settingMemberStatus, TextView settingPrivacy, Switch settingPushSwitch,
      TextView settingPushTitle, TextView settingQuestion, TextView settingService,
      TextView settingSubscriptionInfo, TextView settingSubscriptionInfoDate,
      RelativeLayout settingSwitchPushLayout, TextView settingTerm, TextView settingTextChange,
      RelativeLayout settingTextChangeLayout, TextView settingTextChangeText,
      TextView settingTitle, TextView tvDarkMode, TextView tvDarkModeStatus,
      TextView tvVoiceSetting, TextView tvVoiceSettingStatus, View voiceSettingRedDot) {
    // _localFieldCount tells the base class how many observable fields to track for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.appInfoSettingTitle = appInfoSettingTitle;
    this.generalSettingTitle = generalSettingTitle;
    this.ivDarkModeNext = ivDarkModeNext;
    this.ivVoiceSettingNext = ivVoiceSettingNext;
    this.layoutDarkMode = layoutDarkMode;
    this.layoutMemberInfo = layoutMemberInfo;
    this.layoutSettingBlock = layoutSettingBlock;
    this.layoutSubscriptionInfo = layoutSubscriptionInfo;
    this.layoutVoiceSetting = layoutVoiceSetting;
    this.memberServiceTitle = memberServiceTitle;
    this.serviceSettingTitle = serviceSettingTitle;
    this.settingAppVersion = settingAppVersion;
    this.settingAppVersionCode = settingAppVersionCode;
    this.settingAppVersionLayout = settingAppVersionLayout;
    this.settingBack = settingBack;
    this.settingBtnLogin = settingBtnLogin;
    this.settingBtnSub = settingBtnSub;
    this.settingFavorite = settingFavorite;
    this.settingLogout = settingLogout;
    this.settingMemberInfo = settingMemberInfo;
    this.settingMemberInfoAccount = settingMemberInfoAccount;
    this.settingMemberStatus = settingMemberStatus;
    this.settingPrivacy = settingPrivacy;
    this.settingPushSwitch = settingPushSwitch;
    this.settingPushTitle = settingPushTitle;
    this.settingQuestion = settingQuestion;
    this.settingService = settingService;
    this.settingSubscriptionInfo = settingSubscriptionInfo;
    this.settingSubscriptionInfoDate = settingSubscriptionInfoDate;
    this.settingSwitchPushLayout = settingSwitchPushLayout;
    this.settingTerm = settingTerm;
    this.settingTextChange = settingTextChange;
    this.settingTextChangeLayout = settingTextChangeLayout;
    this.settingTextChangeText = settingTextChangeText;
    this.settingTitle = settingTitle;
    this.tvDarkMode = tvDarkMode;
    this.tvDarkModeStatus = tvDarkModeStatus;
    this.tvVoiceSetting = tvVoiceSetting;
    this.tvVoiceSettingStatus = tvVoiceSettingStatus;
    this.voiceSettingRedDot = voiceSettingRedDot;
  }

  /**
   * getViewModel reads only mViewModel, so an implementation must store the value there for it to
   * be returned.
   */
  public abstract void setViewModel(@Nullable SettingViewModel viewModel);

  public SettingViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * root, when given, supplies layout params for the inflated tree; attachToRoot true also adds
   * the tree to root.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through unchanged; the layout id selects which binding type
    // inflateInternal builds.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, giving a detached root such as one handed to setContentView.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  /**
   * Binds a view that already exists, using the default binding component.
   */
  public static ActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Like the other overloads that take a component, this one is deprecated in favour of the form
   * that uses the default component.
   */
  @Deprecated
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_setting layout.
    return (ActivitySettingBinding)bind(component, view, R.layout.activity_setting);
  }
}
