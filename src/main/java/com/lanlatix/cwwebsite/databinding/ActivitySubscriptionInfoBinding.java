/*
 * Declares the public, final view references of the subscription info screen and the static
 * factories that create them. The inflate overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones, which hand the
 * activity_subscription_info layout id to ViewDataBinding.inflateInternal. bind works the same way
 * through the library's bind. The result comes back as this abstract type, while the subclass for
 * the layout assigns the fields once through the constructor.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

/**
 * Binding for R.layout.activity_subscription_info: expiry, renewal and source rows, the note and
 * the FAQ / service / cancel links.
 */
public abstract class ActivitySubscriptionInfoBinding extends ViewDataBinding {
  /**
   * The three RelativeLayouts are the row containers; the value texts are the separate
   * subscriptionExpiryValue, subscriptionRenewValue and subscriptionFromValue fields.
   */
  @NonNull
  public final RelativeLayout layoutSubscriptionExpiry;

  @NonNull
  public final RelativeLayout layoutSubscriptionFrom;

  @NonNull
  public final RelativeLayout layoutSubscriptionRenew;

  @NonNull
  public final TextView subscriptionCancel;

  @NonNull
  public final TextView subscriptionExpiryValue;

  @NonNull
  public final TextView subscriptionFaq;

  @NonNull
  public final TextView subscriptionFromValue;

  /**
   * The only Toolbar here, of the androidx.appcompat class rather than the platform one, so the
   * layout must use that type for the subclass's cast to succeed.
   */
  @NonNull
  public final Toolbar subscriptionInfoToolbar;

  @NonNull
  public final TextView subscriptionNote;

  @NonNull
  public final TextView subscriptionRenewValue;

  @NonNull
  public final TextView subscriptionService;

  /**
   * The views arrive in field-name order, as the subclass casts them out of the mapped bindings
   * array.
   */
  protected ActivitySubscriptionInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout layoutSubscriptionExpiry, RelativeLayout layoutSubscriptionFrom,
      RelativeLayout layoutSubscriptionRenew, TextView subscriptionCancel,
      TextView subscriptionExpiryValue, TextView subscriptionFaq, TextView subscriptionFromValue,
      Toolbar subscriptionInfoToolbar, TextView subscriptionNote, TextView subscriptionRenewValue,
      TextView subscriptionService) {
    // The subclass passes 0 for _localFieldCount, as this layout observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutSubscriptionExpiry = layoutSubscriptionExpiry;
    this.layoutSubscriptionFrom = layoutSubscriptionFrom;
    this.layoutSubscriptionRenew = layoutSubscriptionRenew;
    this.subscriptionCancel = subscriptionCancel;
    this.subscriptionExpiryValue = subscriptionExpiryValue;
    this.subscriptionFaq = subscriptionFaq;
    this.subscriptionFromValue = subscriptionFromValue;
    this.subscriptionInfoToolbar = subscriptionInfoToolbar;
    this.subscriptionNote = subscriptionNote;
    this.subscriptionRenewValue = subscriptionRenewValue;
    this.subscriptionService = subscriptionService;
  }

  /**
   * With attachToRoot true the new tree is added to root; with false, root, which may be null,
   * only supplies layout parameters.
   */
  @NonNull
  public static ActivitySubscriptionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubscriptionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySubscriptionInfoBinding>inflateInternal(inflater, R.layout.activity_subscription_info, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so no layout parameters come from a container and nothing is
   * attached.
   */
  @NonNull
  public static ActivitySubscriptionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubscriptionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySubscriptionInfoBinding>inflateInternal(inflater, R.layout.activity_subscription_info, null, false, component);
  }

  /**
   * Wraps a view tree that already exists instead of inflating a new one.
   */
  public static ActivitySubscriptionInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubscriptionInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_subscription_info layout.
    return (ActivitySubscriptionInfoBinding)bind(component, view, R.layout.activity_subscription_info);
  }
}
