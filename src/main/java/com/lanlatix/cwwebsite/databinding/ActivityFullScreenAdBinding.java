/*
 * Abstract binding for the full-screen ad screen: four view references, fixed once by the
 * constructor, are all it exposes. The static inflate overloads inflate
 * R.layout.activity_full_screen_ad through ViewDataBinding.inflateInternal and bind wraps a root
 * already inflated; the overloads without a component pass DataBindingUtil's default one.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

/**
 * Typed view references for R.layout.activity_full_screen_ad. The layout declares no variables.
 */
public abstract class ActivityFullScreenAdBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout btCheck;

  @NonNull
  public final ImageView ivFullScreenAd;

  @NonNull
  public final ImageView ivFullScreenAdCancel;

  @NonNull
  public final TextView tvBtText;

  /**
   * Parameters arrive in field-name order, so the implementation casts its slots 3, 1, 2 and 4 in
   * that sequence.
   */
  protected ActivityFullScreenAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout btCheck,
      ImageView ivFullScreenAd,
      ImageView ivFullScreenAdCancel,
      TextView tvBtText) {
    // The local field count counts observed fields; the implementation passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btCheck = btCheck;
    this.ivFullScreenAd = ivFullScreenAd;
    this.ivFullScreenAdCancel = ivFullScreenAdCancel;
    this.tvBtText = tvBtText;
  }

  @NonNull
  public static ActivityFullScreenAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the root takes the parent's layout params but is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFullScreenAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFullScreenAdBinding>inflateInternal(inflater, R.layout.activity_full_screen_ad, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFullScreenAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout attributes have no container to resolve against.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFullScreenAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFullScreenAdBinding>inflateInternal(inflater, R.layout.activity_full_screen_ad, null, false, component);
  }

  public static ActivityFullScreenAdBinding bind(@NonNull View view) {
    // No views are inflated; the existing tree is mapped into a binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFullScreenAdBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because this layout id selects this binding type.
    return (ActivityFullScreenAdBinding)bind(component, view, R.layout.activity_full_screen_ad);
  }
}
