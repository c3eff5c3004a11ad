/*
 * Abstract binding for the paywall: eight final view references, fixed once by the constructor,
 * are its whole surface, as the layout has no variables. The static inflate overloads inflate
 * R.layout.activity_in_app_purchas through ViewDataBinding.inflateInternal, and bind wraps a root
 * already inflated; the forms without a component pass DataBindingUtil's default.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

/**
 * Binding for R.layout.activity_in_app_purchas, the subscription paywall screen.
 */
public abstract class ActivityInAppPurchasBinding extends ViewDataBinding {
  @NonNull
  public final TextView purchasesBtn;

  /**
   * The only ImageView among the eight; the others are TextViews, so the implementation's casts
   * must match these types.
   */
  @NonNull
  public final ImageView purchasesClose;

  @NonNull
  public final TextView purchasesLoginBtn;

  @NonNull
  public final TextView purchasesPrivacy;

  @NonNull
  public final TextView purchasesQuestion;

  @NonNull
  public final TextView purchasesReturn;

  @NonNull
  public final TextView purchasesTerm;

  @NonNull
  public final TextView purchasesTitle;

  /**
   * The views arrive in field-name order, as the subclass casts them out of the mapped bindings
   * array.
   */
  protected ActivityInAppPurchasBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView purchasesBtn, ImageView purchasesClose, TextView purchasesLoginBtn,
      TextView purchasesPrivacy, TextView purchasesQuestion, TextView purchasesReturn,
      TextView purchasesTerm, TextView purchasesTitle) {
    // The implementation passes 0 as the local field count, so no observable field is tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.purchasesBtn = purchasesBtn;
    this.purchasesClose = purchasesClose;
    this.purchasesLoginBtn = purchasesLoginBtn;
    this.purchasesPrivacy = purchasesPrivacy;
    this.purchasesQuestion = purchasesQuestion;
    this.purchasesReturn = purchasesReturn;
    this.purchasesTerm = purchasesTerm;
    this.purchasesTitle = purchasesTitle;
  }

  @NonNull
  public static ActivityInAppPurchasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the root takes the parent's layout params but is not added; the
    // caller adds it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInAppPurchasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id under the given parent and builds the matching
    // binding; the component is an untyped Object here.
    return ViewDataBinding.<ActivityInAppPurchasBinding>inflateInternal(inflater, R.layout.activity_in_app_purchas, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInAppPurchasBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout attributes on the root have no container to apply to.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInAppPurchasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityInAppPurchasBinding>inflateInternal(inflater, R.layout.activity_in_app_purchas, null, false, component);
  }

  public static ActivityInAppPurchasBinding bind(@NonNull View view) {
    // Maps an already inflated tree; no new views are created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInAppPurchasBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_in_app_purchas layout.
    return (ActivityInAppPurchasBinding)bind(component, view, R.layout.activity_in_app_purchas);
  }
}
