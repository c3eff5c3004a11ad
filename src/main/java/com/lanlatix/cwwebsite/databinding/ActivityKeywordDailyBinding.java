/*
 * Holds typed references to the views of the activity_keyword_daily layout and provides static
 * factories that either inflate that layout or attach to a view already inflated from it. The
 * overloads without a component argument supply DataBindingUtil.getDefaultComponent() and delegate
 * to the deprecated overloads. Those call ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.activity_keyword_daily and return the result as this type. A subclass passes the
 * located views into the protected constructor, which stores them in the final fields; this class
 * declares no bindable variables.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.lanlatix.cwwebsite.R;

public abstract class ActivityKeywordDailyBinding extends ViewDataBinding {
  /**
   * Each view field is final and is assigned exactly once, in the constructor, from the instance
   * the subclass passes in.
   */
  @NonNull
  public final CardView cvKeywordShare;

  @NonNull
  public final AppCompatTextView htmlTextview;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppCompatImageView ivKeywordUpperQuotationMarks;

  @NonNull
  public final AppCompatTextView keywordAuthor;

  @NonNull
  public final AppCompatTextView keywordTitle;

  @NonNull
  public final ConstraintLayout layoutKeywordShare;

  @NonNull
  public final ConstraintLayout layoutKeywordShareInner;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final AppCompatTextView matricsHtmlTextview;

  @NonNull
  public final AppCompatTextView tvKeyMatrics;

  @NonNull
  public final AppCompatTextView tvKeyMatricsUnit;

  @NonNull
  public final TextView tvKeywordShare;

  @NonNull
  public final AppCompatTextView tvKeywordTopMessage;

  @NonNull
  public final AppCompatTextView tvKeywordTopTitle;

  /**
   * The binding component, root and local field count go to ViewDataBinding, and then each view is
   * stored in its field. Eleven parameters share the type AppCompatTextView, so a swapped argument
   * in the subclass call would still compile but would put the wrong view in a field.
   */
  protected ActivityKeywordDailyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvKeywordShare, AppCompatTextView htmlTextview, ImageView ivBack,
      AppCompatImageView ivKeywordUpperQuotationMarks, AppCompatTextView keywordAuthor,
      AppCompatTextView keywordTitle, ConstraintLayout layoutKeywordShare,
      ConstraintLayout layoutKeywordShareInner, LottieAnimationView lottieAnimationView,
      AppCompatTextView matricsHtmlTextview, AppCompatTextView tvKeyMatrics,
      AppCompatTextView tvKeyMatricsUnit, TextView tvKeywordShare,
      AppCompatTextView tvKeywordTopMessage, AppCompatTextView tvKeywordTopTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvKeywordShare = cvKeywordShare;
    this.htmlTextview = htmlTextview;
    this.ivBack = ivBack;
    this.ivKeywordUpperQuotationMarks = ivKeywordUpperQuotationMarks;
    this.keywordAuthor = keywordAuthor;
    this.keywordTitle = keywordTitle;
    this.layoutKeywordShare = layoutKeywordShare;
    this.layoutKeywordShareInner = layoutKeywordShareInner;
    this.lottieAnimationView = lottieAnimationView;
    this.matricsHtmlTextview = matricsHtmlTextview;
    this.tvKeyMatrics = tvKeyMatrics;
    this.tvKeyMatricsUnit = tvKeyMatricsUnit;
    this.tvKeywordShare = tvKeywordShare;
    this.tvKeywordTopMessage = tvKeywordTopMessage;
    this.tvKeywordTopTitle = tvKeywordTopTitle;
  }

  /**
   * When root is non-null and attachToRoot is true, LayoutInflater adds the inflated hierarchy to
   * root. When attachToRoot is false, root only supplies layout parameters.
   */
  @NonNull
  public static ActivityKeywordDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityKeywordDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding object created for its
    // root view.
    return ViewDataBinding.<ActivityKeywordDailyBinding>inflateInternal(inflater, R.layout.activity_keyword_daily, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityKeywordDailyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated views are not attached to anything and get no layout
    // parameters from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityKeywordDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityKeywordDailyBinding>inflateInternal(inflater, R.layout.activity_keyword_daily, null, false, component);
  }

  /**
   * Use this for a view that was inflated from activity_keyword_daily by other means, such as
   * setContentView.
   */
  @NonNull
  public static ActivityKeywordDailyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityKeywordDailyBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, so the cast narrows it to this layout's
    // binding type.
    return (ActivityKeywordDailyBinding)bind(component, view, R.layout.activity_keyword_daily);
  }
}
