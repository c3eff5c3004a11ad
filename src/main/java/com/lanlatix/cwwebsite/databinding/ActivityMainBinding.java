/*
 * Declares the view references for the main screen layout (top bar, week and date labels,
 * calendar, list and the small media bar) and the static factories that inflate or bind that
 * layout. The layout has no data variables, so the class only holds views. Each factory overload
 * without a component argument delegates to the one that takes DataBindingUtil's default
 * component.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlatix.cwwebsite.R;

/**
 * Fields are final and assigned once in the constructor, so they can be read directly from any
 * obtained binding without null checks.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final View calendarViewBottom;

  @NonNull
  public final TextView mainDate;

  @NonNull
  public final ConstraintLayout mainListMediaConstrain;

  @NonNull
  public final ImageView mainRecord;

  @NonNull
  public final RecyclerView mainRecycle;

  @NonNull
  public final ImageView mainSetting;

  @NonNull
  public final ConstraintLayout mainTopLayout;

  @NonNull
  public final View mainView;

  @NonNull
  public final TextView mainWeek;

  @NonNull
  public final ImageView mainWeekArrow;

  @NonNull
  public final ImageView smallClose;

  @NonNull
  public final ImageView smallPlay;

  @NonNull
  public final ProgressBar smallProgress;

  @NonNull
  public final TextView smallTitle;

  /**
   * _localFieldCount is passed through to the base class, which sizes its observer slots from it;
   * subclasses supply the views already cast to the declared types.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CalendarView calendarView, View calendarViewBottom, TextView mainDate,
      ConstraintLayout mainListMediaConstrain, ImageView mainRecord, RecyclerView mainRecycle,
      ImageView mainSetting, ConstraintLayout mainTopLayout, View mainView, TextView mainWeek,
      ImageView mainWeekArrow, ImageView smallClose, ImageView smallPlay,
      ProgressBar smallProgress, TextView smallTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarView = calendarView;
    this.calendarViewBottom = calendarViewBottom;
    this.mainDate = mainDate;
    this.mainListMediaConstrain = mainListMediaConstrain;
    this.mainRecord = mainRecord;
    this.mainRecycle = mainRecycle;
    this.mainSetting = mainSetting;
    this.mainTopLayout = mainTopLayout;
    this.mainView = mainView;
    this.mainWeek = mainWeek;
    this.mainWeekArrow = mainWeekArrow;
    this.smallClose = smallClose;
    this.smallPlay = smallPlay;
    this.smallProgress = smallProgress;
    this.smallTitle = smallTitle;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent is used for layout parameters, and the view is added to it only when attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates R.layout.activity_main and returns the binding object created for
    // it, cast to this type.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent and attachToRoot false, the inflated view is returned unattached, so the
    // caller must add it to a hierarchy or set it as content.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @Nullable
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds an already inflated view of activity_main; the cast assumes the view was inflated from
    // that layout.
    return (ActivityMainBinding)bind(bindingComponent, view, R.layout.activity_main);
  }
}
