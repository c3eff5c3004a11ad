/*
 * Holds typed, non-null references to the views of the activity_member_info layout, along with
 * static factories that produce them. Each inflate overload inflates that layout through
 * ViewDataBinding.inflateInternal. Each bind overload wraps a root that is already inflated. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * deprecated overloads that take one. A concrete subclass hands the views to the protected
 * constructor, which stores each one once in a final field, so callers read views directly instead
 * of looking them up by id.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public abstract class ActivityMemberInfoBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout layoutMemberAccount;

  @NonNull
  public final RelativeLayout layoutMemberEmail;

  @NonNull
  public final RelativeLayout layoutMemberName;

  @NonNull
  public final RelativeLayout layoutMemberSubno;

  @NonNull
  public final TextView memberAccountTitle;

  @NonNull
  public final TextView memberAccountValue;

  @NonNull
  public final TextView memberCenter;

  @NonNull
  public final TextView memberEmailTitle;

  @NonNull
  public final TextView memberEmailValue;

  @NonNull
  public final LinearLayout memberInfoNote;

  @NonNull
  public final Toolbar memberInfoToolbar;

  @NonNull
  public final TextView memberNameValue;

  @NonNull
  public final TextView memberSubnoValue;

  /**
   * Parameters follow the alphabetical order of the field names, not the order of the views in the
   * layout. Several share the type TextView or RelativeLayout, so two arguments passed in swapped
   * positions still compile and silently swap the views.
   */
  protected ActivityMemberInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout layoutMemberAccount, RelativeLayout layoutMemberEmail,
      RelativeLayout layoutMemberName, RelativeLayout layoutMemberSubno,
      TextView memberAccountTitle, TextView memberAccountValue, TextView memberCenter,
      TextView memberEmailTitle, TextView memberEmailValue, LinearLayout memberInfoNote,
      Toolbar memberInfoToolbar, TextView memberNameValue, TextView memberSubnoValue) {
    // The superclass receives the root view and the count of observed fields before any view field
    // is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutMemberAccount = layoutMemberAccount;
    this.layoutMemberEmail = layoutMemberEmail;
    this.layoutMemberName = layoutMemberName;
    this.layoutMemberSubno = layoutMemberSubno;
    this.memberAccountTitle = memberAccountTitle;
    this.memberAccountValue = memberAccountValue;
    this.memberCenter = memberCenter;
    this.memberEmailTitle = memberEmailTitle;
    this.memberEmailValue = memberEmailValue;
    this.memberInfoNote = memberInfoNote;
    this.memberInfoToolbar = memberInfoToolbar;
    this.memberNameValue = memberNameValue;
    this.memberSubnoValue = memberSubnoValue;
  }

  @NonNull
  public static ActivityMemberInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root. With false, root, if non-null,
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemberInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMemberInfoBinding>inflateInternal(inflater, R.layout.activity_member_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMemberInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root carries no parent layout
    // parameters until it is added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemberInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMemberInfoBinding>inflateInternal(inflater, R.layout.activity_member_info, null, false, component);
  }

  public static ActivityMemberInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMemberInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the superclass result, which is looked up for R.layout.activity_member_info only.
    return (ActivityMemberInfoBinding)bind(component, view, R.layout.activity_member_info);
  }
}
