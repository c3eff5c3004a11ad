/*
 * Abstract binding for the favourites screen: seven final view references set once in the
 * constructor, plus the bindable view model that only the implementation's setViewModel writes.
 * The inflate overloads inflate R.layout.activity_favorite through
 * ViewDataBinding.inflateInternal, bind wraps a root already inflated, and the overloads without a
 * component pass DataBindingUtil's default component.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.favorite.FavoriteViewModel;

/**
 * Binding for R.layout.activity_favorite: the favourites list with its toolbar, edit button,
 * empty-state view and the select-all / delete bar.
 */
public abstract class ActivityFavoriteBinding extends ViewDataBinding {
  /**
   * Protected so the implementation's setViewModel can store into it; getViewModel returns null
   * until a value is set.
   */
  @Bindable
  protected FavoriteViewModel mViewModel;

  @NonNull
  public final LinearLayout favoriteBottomSelect;

  @NonNull
  public final TextView favoriteBottomSelectAll;

  @NonNull
  public final TextView favoriteBottomSelectDelete;

  @NonNull
  public final TextView favoriteEdit;

  @NonNull
  public final TextView favoriteNothing;

  @NonNull
  public final RecyclerView favoriteRecycleView;

  @NonNull
  public final Toolbar favoriteToolbar;

  /**
   * The views arrive in field-name order, as the subclass casts them out of the mapped bindings
   * array.
   */
  protected ActivityFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout favoriteBottomSelect, TextView favoriteBottomSelectAll,
      TextView favoriteBottomSelectDelete, TextView favoriteEdit, TextView favoriteNothing,
      RecyclerView favoriteRecycleView, Toolbar favoriteToolbar) {
    // The implementation passes 0 as the local field count, so no observable field is tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.favoriteBottomSelect = favoriteBottomSelect;
    this.favoriteBottomSelectAll = favoriteBottomSelectAll;
    this.favoriteBottomSelectDelete = favoriteBottomSelectDelete;
    this.favoriteEdit = favoriteEdit;
    this.favoriteNothing = favoriteNothing;
    this.favoriteRecycleView = favoriteRecycleView;
    this.favoriteToolbar = favoriteToolbar;
  }

  /**
   * The implementation stores the value, marks it dirty and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable FavoriteViewModel viewModel);

  public FavoriteViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false and a parent, the root gets the parent's layout params but is not
    // added; the caller adds it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFavoriteBinding>inflateInternal(inflater, R.layout.activity_favorite, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout attributes are not resolved against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFavoriteBinding>inflateInternal(inflater, R.layout.activity_favorite, null, false, component);
  }

  public static ActivityFavoriteBinding bind(@NonNull View view) {
    // No views are inflated; the existing tree is mapped into a binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFavoriteBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_favorite layout.
    return (ActivityFavoriteBinding)bind(component, view, R.layout.activity_favorite);
  }
}
