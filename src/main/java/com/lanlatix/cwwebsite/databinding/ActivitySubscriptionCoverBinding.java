/*
 * Holds seven final view references for the subscription cover layout, plus the factories that
 * produce the binding. The inflate overloads without a component add the default component and
 * defer to the deprecated ones. Those have ViewDataBinding.inflateInternal inflate
 * R.layout.activity_subscription_cover. bind attaches to a root inflated earlier. No bindable
 * variable is declared, so the class has no view-model setter or getter.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

/**
 * Binding for R.layout.activity_subscription_cover, the subscription bottom sheet.
 */
public abstract class ActivitySubscriptionCoverBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final ImageView subscribeCoverBack;

  /**
   * The actions here are TextViews; setOnClickListener also makes them clickable.
   */
  @NonNull
  public final TextView subscribeCoverBottomSubBtn;

  @NonNull
  public final TextView subscribeCoverPrivacy;

  @NonNull
  public final TextView subscribeCoverPurchasesReturn;

  @NonNull
  public final TextView subscribeCoverQuestion;

  @NonNull
  public final TextView subscribeCoverTerm;

  /**
   * The views arrive in field-name order, as the subclass casts them out of the mapped bindings
   * array.
   */
  protected ActivitySubscriptionCoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomSheet, ImageView subscribeCoverBack, TextView subscribeCoverBottomSubBtn,
      TextView subscribeCoverPrivacy, TextView subscribeCoverPurchasesReturn,
      TextView subscribeCoverQuestion, TextView subscribeCoverTerm) {
    // _localFieldCount is how many observable fields the base class tracks; with no variable
    // declared there is nothing to observe.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheet = bottomSheet;
    this.subscribeCoverBack = subscribeCoverBack;
    this.subscribeCoverBottomSubBtn = subscribeCoverBottomSubBtn;
    this.subscribeCoverPrivacy = subscribeCoverPrivacy;
    this.subscribeCoverPurchasesReturn = subscribeCoverPurchasesReturn;
    this.subscribeCoverQuestion = subscribeCoverQuestion;
    this.subscribeCoverTerm = subscribeCoverTerm;
  }

  /**
   * root, when given, supplies layout params for the inflated tree; attachToRoot true also adds
   * the tree to root.
   */
  @NonNull
  public static ActivitySubscriptionCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubscriptionCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through unchanged; the layout id selects which binding type
    // inflateInternal builds.
    return ViewDataBinding.<ActivitySubscriptionCoverBinding>inflateInternal(inflater, R.layout.activity_subscription_cover, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, giving a detached root.
   */
  @NonNull
  public static ActivitySubscriptionCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubscriptionCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySubscriptionCoverBinding>inflateInternal(inflater, R.layout.activity_subscription_cover, null, false, component);
  }

  /**
   * Binds a view that already exists, using the default binding component.
   */
  public static ActivitySubscriptionCoverBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Like the other overloads that take a component, this one is deprecated in favour of the
   * default-component form.
   */
  @Deprecated
  public static ActivitySubscriptionCoverBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_subscription_cover layout.
    return (ActivitySubscriptionCoverBinding)bind(component, view, R.layout.activity_subscription_cover);
  }
}
