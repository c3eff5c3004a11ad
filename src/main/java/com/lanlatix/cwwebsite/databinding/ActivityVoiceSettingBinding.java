/*
 * Holds typed references to the seven views of activity_voice_setting: a back image and three rows
 * (sky, male, female), each with a check-mark image. Static inflate overloads create the layout
 * through ViewDataBinding.inflateInternal. Bind overloads wrap an existing root through
 * ViewDataBinding.bind, using DataBindingUtil.getDefaultComponent() when no component is passed.
 * The layout has no variables, so the subclass only fills these fields once from its mapped array.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

/**
 * Binding for R.layout.activity_voice_setting: one row per voice, each with its check mark.
 */
public abstract class ActivityVoiceSettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivVoiceCheckFemale;

  @NonNull
  public final ImageView ivVoiceCheckMale;

  @NonNull
  public final ImageView ivVoiceCheckSky;

  @NonNull
  public final ConstraintLayout voiceRowFemale;

  @NonNull
  public final ConstraintLayout voiceRowMale;

  @NonNull
  public final ConstraintLayout voiceRowSky;

  @NonNull
  public final ImageView voiceSettingBack;

  /**
   * The views arrive in field-name order, as the subclass casts them out of the mapped bindings
   * array.
   */
  protected ActivityVoiceSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivVoiceCheckFemale, ImageView ivVoiceCheckMale, ImageView ivVoiceCheckSky,
      ConstraintLayout voiceRowFemale, ConstraintLayout voiceRowMale, ConstraintLayout voiceRowSky,
      ImageView voiceSettingBack) {
    // The parameters are positional and several share a type. Swapping two ImageView or
    // ConstraintLayout arguments would still compile but would wire a field to the wrong view.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivVoiceCheckFemale = ivVoiceCheckFemale;
    this.ivVoiceCheckMale = ivVoiceCheckMale;
    this.ivVoiceCheckSky = ivVoiceCheckSky;
    this.voiceRowFemale = voiceRowFemale;
    this.voiceRowMale = voiceRowMale;
    this.voiceRowSky = voiceRowSky;
    // All seven fields are final and set only here, so the references never change after
    // construction.
    this.voiceSettingBack = voiceSettingBack;
  }

  @NonNull
  public static ActivityVoiceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and calls the deprecated overload, which does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoiceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through inflateInternal with this layout id, so the result is always an
    // ActivityVoiceSettingBinding.
    return ViewDataBinding.<ActivityVoiceSettingBinding>inflateInternal(inflater, R.layout.activity_voice_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVoiceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, with no layout params taken from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoiceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false is what leaves the root detached.
    return ViewDataBinding.<ActivityVoiceSettingBinding>inflateInternal(inflater, R.layout.activity_voice_setting, null, false, component);
  }

  public static ActivityVoiceSettingBinding bind(@NonNull View view) {
    // Same as the deprecated bind, with the default component filled in.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVoiceSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_voice_setting layout.
    return (ActivityVoiceSettingBinding)bind(component, view, R.layout.activity_voice_setting);
  }
}
