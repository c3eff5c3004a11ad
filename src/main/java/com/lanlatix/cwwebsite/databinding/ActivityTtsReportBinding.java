/*
 * Declares typed references to the nine views of the TTS problem report form and static factories
 * that inflate or bind the activity_tts_report layout. The overloads without a component take
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones, which call
 * ViewDataBinding.inflateInternal or the library's bind. The returned object is typed as this
 * abstract class, and its fields are final once the constructor has run.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import com.lanlatix.cwwebsite.R;

/**
 * Binding for R.layout.activity_tts_report, the TTS problem report form.
 */
public abstract class ActivityTtsReportBinding extends ViewDataBinding {
  @NonNull
  public final TextView btReportSubmit;

  /**
   * The only EditText among the fields; this binding neither reads nor sets its text.
   */
  @NonNull
  public final EditText edReportContent;

  /**
   * FlexboxLayout comes from the flexbox library, so the layout needs that dependency both for
   * inflation and for the subclass's cast.
   */
  @NonNull
  public final FlexboxLayout flexReportIssueTypes;

  @NonNull
  public final ImageView ivReportArticleEdit;

  /**
   * Held apart from tvReportArticleTitle and ivReportArticleEdit, which are separate fields.
   */
  @NonNull
  public final ConstraintLayout layoutReportArticle;

  @NonNull
  public final ImageView ttsReportBack;

  @NonNull
  public final TextView tvReportArticleTitle;

  @NonNull
  public final TextView tvReportIncompleteHint;

  @NonNull
  public final TextView tvTtsReportQuestion;

  /**
   * The views arrive in field-name order, as the subclass casts them out of the mapped bindings
   * array.
   */
  protected ActivityTtsReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btReportSubmit, EditText edReportContent, FlexboxLayout flexReportIssueTypes,
      ImageView ivReportArticleEdit, ConstraintLayout layoutReportArticle, ImageView ttsReportBack,
      TextView tvReportArticleTitle, TextView tvReportIncompleteHint, TextView tvTtsReportQuestion) {
    // The subclass passes 0, as no fields are observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.btReportSubmit = btReportSubmit;
    this.edReportContent = edReportContent;
    this.flexReportIssueTypes = flexReportIssueTypes;
    this.ivReportArticleEdit = ivReportArticleEdit;
    this.layoutReportArticle = layoutReportArticle;
    this.ttsReportBack = ttsReportBack;
    this.tvReportArticleTitle = tvReportArticleTitle;
    this.tvReportIncompleteHint = tvReportIncompleteHint;
    this.tvTtsReportQuestion = tvTtsReportQuestion;
  }

  /**
   * root may be null; with attachToRoot false it only lends layout parameters to the new tree.
   */
  @NonNull
  public static ActivityTtsReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTtsReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTtsReportBinding>inflateInternal(inflater, R.layout.activity_tts_report, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent.
   */
  @NonNull
  public static ActivityTtsReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTtsReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTtsReportBinding>inflateInternal(inflater, R.layout.activity_tts_report, null, false, component);
  }

  /**
   * Uses an existing view tree instead of inflating.
   */
  public static ActivityTtsReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTtsReportBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_tts_report layout.
    return (ActivityTtsReportBinding)bind(component, view, R.layout.activity_tts_report);
  }
}
