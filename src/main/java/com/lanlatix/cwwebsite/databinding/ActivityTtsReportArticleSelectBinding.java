/*
 * Holds typed references to the two views of the TTS report article picker, the article list and
 * the back button, and offers static factories for them. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with the activity_tts_report_article_select layout, and the bind
 * overloads end in the library's bind with the same id. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlatix.cwwebsite.R;

/**
 * Binding for R.layout.activity_tts_report_article_select, the article picker of the TTS report.
 */
public abstract class ActivityTtsReportArticleSelectBinding extends ViewDataBinding {
  /**
   * Only the reference is held; this binding sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView rvReportArticles;

  @NonNull
  public final ImageView ttsReportSelectBack;

  /**
   * The views arrive in field-name order, as the subclass casts them out of the mapped bindings
   * array.
   */
  protected ActivityTtsReportArticleSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvReportArticles, ImageView ttsReportSelectBack) {
    // _localFieldCount reaches the superclass unchanged; the subclass gives 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.rvReportArticles = rvReportArticles;
    this.ttsReportSelectBack = ttsReportSelectBack;
  }

  /**
   * root may be null; it is the parent only when attachToRoot is true, otherwise it just supplies
   * layout parameters.
   */
  @NonNull
  public static ActivityTtsReportArticleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTtsReportArticleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTtsReportArticleSelectBinding>inflateInternal(inflater, R.layout.activity_tts_report_article_select, root, attachToRoot, component);
  }

  /**
   * Same as passing a null root and attachToRoot false.
   */
  @NonNull
  public static ActivityTtsReportArticleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTtsReportArticleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTtsReportArticleSelectBinding>inflateInternal(inflater, R.layout.activity_tts_report_article_select, null, false, component);
  }

  /**
   * For a view inflated elsewhere from this layout.
   */
  public static ActivityTtsReportArticleSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTtsReportArticleSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_tts_report_article_select layout.
    return (ActivityTtsReportArticleSelectBinding)bind(component, view, R.layout.activity_tts_report_article_select);
  }
}
