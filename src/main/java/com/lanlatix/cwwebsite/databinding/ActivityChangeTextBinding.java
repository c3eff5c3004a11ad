/*
 * Holds typed references to the thirteen views of the activity_change_text layout and gives static
 * ways to inflate it or bind to an existing root of it. Each inflate and bind route passes
 * R.layout.activity_change_text to a ViewDataBinding helper. The object built there fills the
 * final fields once through the protected constructor. The default-component overloads supply
 * DataBindingUtil.getDefaultComponent() and delegate.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public abstract class ActivityChangeTextBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftCircle;

  @NonNull
  public final ImageView rightCircle;

  @NonNull
  public final TextView textSizeContent;

  @NonNull
  public final TextView textSizeLarge;

  @NonNull
  public final TextView textSizeMedium;

  /**
   * A SeekBar, so reading or moving its position uses the standard SeekBar and ProgressBar
   * methods.
   */
  @NonNull
  public final SeekBar textSizeSeekBar;

  /**
   * Kept as a ConstraintLayout reference, so constraint-specific APIs are available without a
   * cast.
   */
  @NonNull
  public final ConstraintLayout textSizeSelect;

  @NonNull
  public final ImageView textSizeSelectImageBig;

  @NonNull
  public final ImageView textSizeSelectImageSmall;

  @NonNull
  public final TextView textSizeSmall;

  @NonNull
  public final TextView textSizeTitle;

  /**
   * This is the androidx.appcompat Toolbar, not the framework android.widget.Toolbar. Code
   * expecting the framework class would need the appcompat type instead.
   */
  @NonNull
  public final Toolbar textSizeToolbar;

  @NonNull
  public final LinearLayout view;

  /**
   * Arguments are stored unchanged and in declaration order. Each must match the layout's widget
   * type, or the Impl subclass's casts fail before this runs.
   */
  protected ActivityChangeTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftCircle, ImageView rightCircle, TextView textSizeContent, TextView textSizeLarge,
      TextView textSizeMedium, SeekBar textSizeSeekBar, ConstraintLayout textSizeSelect,
      ImageView textSizeSelectImageBig, ImageView textSizeSelectImageSmall, TextView textSizeSmall,
      TextView textSizeTitle, Toolbar textSizeToolbar, LinearLayout view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftCircle = leftCircle;
    this.rightCircle = rightCircle;
    this.textSizeContent = textSizeContent;
    this.textSizeLarge = textSizeLarge;
    this.textSizeMedium = textSizeMedium;
    this.textSizeSeekBar = textSizeSeekBar;
    this.textSizeSelect = textSizeSelect;
    this.textSizeSelectImageBig = textSizeSelectImageBig;
    this.textSizeSelectImageSmall = textSizeSelectImageSmall;
    this.textSizeSmall = textSizeSmall;
    this.textSizeTitle = textSizeTitle;
    this.textSizeToolbar = textSizeToolbar;
    this.view = view;
  }

  @NonNull
  public static ActivityChangeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component form. When attachToRoot is false, root only provides layout parameters and
    // the result is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChangeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_change_text with the component passed through as given.
    return ViewDataBinding.<ActivityChangeTextBinding>inflateInternal(inflater, R.layout.activity_change_text, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChangeTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout parameters are applied to the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChangeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChangeTextBinding>inflateInternal(inflater, R.layout.activity_change_text, null, false, component);
  }

  public static ActivityChangeTextBinding bind(@NonNull View view) {
    // The view must already be the root of an activity_change_text hierarchy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChangeTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed by this layout id.
    return (ActivityChangeTextBinding)bind(component, view, R.layout.activity_change_text);
  }
}
