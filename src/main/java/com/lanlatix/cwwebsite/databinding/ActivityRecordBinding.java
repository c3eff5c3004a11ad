/*
 * Holds final, non-null references to the views of the activity_record layout, plus static inflate
 * and bind factories. A concrete subclass fills the fields once through the protected constructor.
 * The inflate overloads call ViewDataBinding.inflateInternal with R.layout.activity_record, and
 * the bind overloads cast the superclass bind result for that same layout id. Overloads without a
 * component route through DataBindingUtil.getDefaultComponent(). The toolbar field here is the
 * platform android.widget.Toolbar, unlike the androidx Toolbar in the member-info binding, and the
 * scroll container is typed as MyScrollView, so the layout's views for those ids must be of these
 * classes.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.util.MyScrollView;

public abstract class ActivityRecordBinding extends ViewDataBinding {
  /**
   * Every field is assigned exactly once in the constructor and never reassigned, so a reference
   * read here stays the same for the life of this binding.
   */
  @NonNull
  public final TextView closePop;

  @NonNull
  public final TextView fridayLabel;

  @NonNull
  public final TextView interestChannel;

  @NonNull
  public final TextView interestLabel;

  @NonNull
  public final LinearLayout interestLayout;

  @NonNull
  public final TextView interestTitle;

  /**
   * Four ImageViews and a Button share the lastWeek prefix. Only the suffixes (none, ButtonPop,
   * ForShare, Pop) tell them apart, so pick by full name.
   */
  @NonNull
  public final ImageView lastWeekFunDescr;

  @NonNull
  public final ImageView lastWeekReadingReportLevel;

  @NonNull
  public final Button lastWeekReadingReportLevelButtonPop;

  @NonNull
  public final ImageView lastWeekReadingReportLevelForShare;

  @NonNull
  public final ImageView lastWeekReadingReportLevelPop;

  @NonNull
  public final ConstraintLayout lastWeekReadingReportLevelPopLayout;

  @NonNull
  public final TextView lastWeekReadingReportTitle;

  /**
   * A public ConstraintLayout like several others here, read directly with no getter.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ConstraintLayout mainRecordPaywallLayout;

  @NonNull
  public final Button mainRecordPaywallSub;

  @NonNull
  public final TextView mainRecordPaywallTitle;

  /**
   * Typed as MyScrollView rather than a platform scroll class, so code using this field can call
   * that class's own members without a cast.
   */
  @NonNull
  public final MyScrollView mainRecordScrollview;

  /**
   * The platform Toolbar, a different class from the androidx Toolbar in
   * ActivityMemberInfoBinding. Code written for one type cannot be handed the other.
   */
  @NonNull
  public final Toolbar mainRecordToolbar;

  @NonNull
  public final ConstraintLayout mainWeekTotal;

  @NonNull
  public final TextView mondayLabel;

  @NonNull
  public final TextView moreChannel;

  @NonNull
  public final TextView moreLabel;

  @NonNull
  public final LinearLayout moreLayout;

  @NonNull
  public final TextView moreTitle;

  @NonNull
  public final TextView nameRecord;

  /**
   * The five preference slots each pair a ProgressBar with a TextView whose name ends in Num.
   * Fields are declared alphabetically, so Five comes before One.
   */
  @NonNull
  public final ProgressBar preferencesLabelFiveProgress;

  @NonNull
  public final TextView preferencesLabelFiveProgressNum;

  @NonNull
  public final ProgressBar preferencesLabelFourProgress;

  @NonNull
  public final TextView preferencesLabelFourProgressNum;

  @NonNull
  public final ProgressBar preferencesLabelOneProgress;

  @NonNull
  public final TextView preferencesLabelOneProgressNum;

  @NonNull
  public final ProgressBar preferencesLabelThreeProgress;

  @NonNull
  public final TextView preferencesLabelThreeProgressNum;

  @NonNull
  public final ProgressBar preferencesLabelTwoProgress;

  @NonNull
  public final TextView preferencesLabelTwoProgressNum;

  /**
   * Each weekday pairs a ProgressBar with an ImageView ending in Star. Declaration order is
   * alphabetical (Friday, Monday, Saturday, Sunday, Thursday, Tuesday, Wednesday), so code that
   * walks the days must not rely on field order.
   */
  @NonNull
  public final ProgressBar progressFriday;

  @NonNull
  public final ImageView progressFridayStar;

  @NonNull
  public final ProgressBar progressMonday;

  @NonNull
  public final ImageView progressMondayStar;

  @NonNull
  public final ProgressBar progressSaturday;

  @NonNull
  public final ImageView progressSaturdayStar;

  @NonNull
  public final ProgressBar progressSunday;

  @NonNull
  public final ImageView progressSundayStar;

  @NonNull
  public final ProgressBar progressThursday;

  @NonNull
  public final ImageView progressThursdayStar;

  @NonNull
  public final ProgressBar progressTuesday;

  @NonNull
  public final ImageView progressTuesdayStar;

  @NonNull
  public final ProgressBar progressWednesday;

  @NonNull
  public final ImageView progressWednesdayStar;

  @NonNull
  public final TextView readingAccumulationCount;

  @NonNull
  public final TextView readingAccumulationLabel;

  @NonNull
  public final TextView readingAccumulationNum;

  @NonNull
  public final TextView readingPreferencesLabel;

  /**
   * These five labels match the five progress pairs above by the same One to Five word in their
   * names.
   */
  @NonNull
  public final TextView readingPreferencesLabelFive;

  @NonNull
  public final TextView readingPreferencesLabelFour;

  @NonNull
  public final TextView readingPreferencesLabelOne;

  @NonNull
  public final TextView readingPreferencesLabelThree;

  @NonNull
  public final TextView readingPreferencesLabelTwo;

  @NonNull
  public final ConstraintLayout readingPreferencesLayout;

  @NonNull
  public final TextView readingReportTitle;

  @NonNull
  public final TextView saturdayLabel;

  @NonNull
  public final Button shareReadingButton;

  @NonNull
  public final TextView sundayLabel;

  /**
   * thisWeekFunDescr and lastWeekFunDescr are both ImageViews with matching names but separate
   * views.
   */
  @NonNull
  public final ImageView thisWeekFunDescr;

  @NonNull
  public final TextView thursdayLabel;

  @NonNull
  public final TextView tuesdayLabel;

  @NonNull
  public final TextView wednesdayLabel;

  /**
   * Takes 68 views positionally after the three superclass arguments, in alphabetical field order.
   * With long runs of TextView, ProgressBar and ImageView parameters side by side, a shifted
   * argument still compiles and binds the wrong view to a field.
   */
  protected ActivityRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView closePop, TextView fridayLabel, TextView interestChannel, TextView interestLabel,
      LinearLayout interestLayout, TextView interestTitle, ImageView lastWeekFunDescr,
      ImageView lastWeekReadingReportLevel, Button lastWeekReadingReportLevelButtonPop,
      ImageView lastWeekReadingReportLevelForShare, ImageView lastWeekReadingReportLevelPop,
      ConstraintLayout lastWeekReadingReportLevelPopLayout, TextView lastWeekReadingReportTitle,
      ConstraintLayout main, ConstraintLayout mainRecordPaywallLayout, Button mainRecordPaywallSub,
      TextView mainRecordPaywallTitle, MyScrollView mainRecordScrollview, Toolbar mainRecordToolbar,
      ConstraintLayout mainWeekTotal, TextView mondayLabel, TextView moreChannel, TextView moreLabel,
      LinearLayout moreLayout, TextView moreTitle, TextView nameRecord,
      ProgressBar preferencesLabelFiveProgress, TextView preferencesLabelFiveProgressNum,
      ProgressBar preferencesLabelFourProgress, TextView preferencesLabelFourProgressNum,
      ProgressBar preferencesLabelOneProgress, TextView preferencesLabelOneProgressNum,
      ProgressBar preferencesLabelThreeProgress, TextView preferencesLabelThreeProgressNum,
      ProgressBar preferencesLabelTwoProgress, TextView preferencesLabelTwoProgressNum,
      ProgressBar progressFriday, ImageView progressFridayStar, ProgressBar progressMonday,
      ImageView progressMondayStar, ProgressBar progressSaturday, ImageView progressSaturdayStar,
      ProgressBar progressSunday, ImageView progressSundayStar, ProgressBar progressThursday,
      ImageView progressThursdayStar, ProgressBar progressTuesday, ImageView progressTuesdayStar,
      ProgressBar progressWednesday, ImageView progressWednesdayStar,
      TextView readingAccumulationCount, TextView readingAccumulationLabel,
      TextView readingAccumulationNum, TextView readingPreferencesLabel,
      TextView readingPreferencesLabelFive, TextView readingPreferencesLabelFour,
      TextView readingPreferencesLabelOne, TextView readingPreferencesLabelThree,
      TextView readingPreferencesLabelTwo, ConstraintLayout readingPreferencesLayout,
      TextView readingReportTitle, TextView saturdayLabel, Button shareReadingButton,
      TextView sundayLabel, ImageView thisWeekFunDescr, TextView thursdayLabel,
      TextView tuesdayLabel, TextView wednesdayLabel) {
    // The superclass is set up with the root and the observed-field count before any view field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.closePop = closePop;
    this.fridayLabel = fridayLabel;
    this.interestChannel = interestChannel;
    this.interestLabel = interestLabel;
    this.interestLayout = interestLayout;
    this.interestTitle = interestTitle;
    this.lastWeekFunDescr = lastWeekFunDescr;
    this.lastWeekReadingReportLevel = lastWeekReadingReportLevel;
    this.lastWeekReadingReportLevelButtonPop = lastWeekReadingReportLevelButtonPop;
    this.lastWeekReadingReportLevelForShare = lastWeekReadingReportLevelForShare;
    this.lastWeekReadingReportLevelPop = lastWeekReadingReportLevelPop;
    this.lastWeekReadingReportLevelPopLayout = lastWeekReadingReportLevelPopLayout;
    this.lastWeekReadingReportTitle = lastWeekReadingReportTitle;
    this.main = main;
    this.mainRecordPaywallLayout = mainRecordPaywallLayout;
    this.mainRecordPaywallSub = mainRecordPaywallSub;
    this.mainRecordPaywallTitle = mainRecordPaywallTitle;
    this.mainRecordScrollview = mainRecordScrollview;
    this.mainRecordToolbar = mainRecordToolbar;
    this.mainWeekTotal = mainWeekTotal;
    this.mondayLabel = mondayLabel;
    this.moreChannel = moreChannel;
    this.moreLabel = moreLabel;
    this.moreLayout = moreLayout;
    this.moreTitle = moreTitle;
    this.nameRecord = nameRecord;
    this.preferencesLabelFiveProgress = preferencesLabelFiveProgress;
    this.preferencesLabelFiveProgressNum = preferencesLabelFiveProgressNum;
    this.preferencesLabelFourProgress = preferencesLabelFourProgress;
    this.preferencesLabelFourProgressNum = preferencesLabelFourProgressNum;
    this.preferencesLabelOneProgress = preferencesLabelOneProgress;
    this.preferencesLabelOneProgressNum = preferencesLabelOneProgressNum;
    this.preferencesLabelThreeProgress = preferencesLabelThreeProgress;
    this.preferencesLabelThreeProgressNum = preferencesLabelThreeProgressNum;
    this.preferencesLabelTwoProgress = preferencesLabelTwoProgress;
    this.preferencesLabelTwoProgressNum = preferencesLabelTwoProgressNum;
    this.progressFriday = progressFriday;
    this.progressFridayStar = progressFridayStar;
    this.progressMonday = progressMonday;
    this.progressMondayStar = progressMondayStar;
    this.progressSaturday = progressSaturday;
    this.progressSaturdayStar = progressSaturdayStar;
    this.progressSunday = progressSunday;
    this.progressSundayStar = progressSundayStar;
    this.progressThursday = progressThursday;
    this.progressThursdayStar = progressThursdayStar;
    this.progressTuesday = progressTuesday;
    this.progressTuesdayStar = progressTuesdayStar;
    this.progressWednesday = progressWednesday;
    this.progressWednesdayStar = progressWednesdayStar;
    this.readingAccumulationCount = readingAccumulationCount;
    this.readingAccumulationLabel = readingAccumulationLabel;
    this.readingAccumulationNum = readingAccumulationNum;
    this.readingPreferencesLabel = readingPreferencesLabel;
    this.readingPreferencesLabelFive = readingPreferencesLabelFive;
    this.readingPreferencesLabelFour = readingPreferencesLabelFour;
    this.readingPreferencesLabelOne = readingPreferencesLabelOne;
    this.readingPreferencesLabelThree = readingPreferencesLabelThree;
    this.readingPreferencesLabelTwo = readingPreferencesLabelTwo;
    this.readingPreferencesLayout = readingPreferencesLayout;
    this.readingReportTitle = readingReportTitle;
    this.saturdayLabel = saturdayLabel;
    this.shareReadingButton = shareReadingButton;
    this.sundayLabel = sundayLabel;
    this.thisWeekFunDescr = thisWeekFunDescr;
    this.thursdayLabel = thursdayLabel;
    this.tuesdayLabel = tuesdayLabel;
    this.wednesdayLabel = wednesdayLabel;
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which may be null, to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Along with the two-argument component overload, this is where R.layout.activity_record is
    // named for inflation. The other inflate overloads forward to one of these two.
    return ViewDataBinding.<ActivityRecordBinding>inflateInternal(inflater, R.layout.activity_record, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the root has no parent layout parameters
    // until it is added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false here matches LayoutInflater's behaviour for a detached inflation.
    return ViewDataBinding.<ActivityRecordBinding>inflateInternal(inflater, R.layout.activity_record, null, false, component);
  }

  public static ActivityRecordBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_record layout. The result carries no
    // @NonNull guarantee.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the superclass bind looking the view up for R.layout.activity_record
    // only.
    return (ActivityRecordBinding)bind(component, view, R.layout.activity_record);
  }
}
