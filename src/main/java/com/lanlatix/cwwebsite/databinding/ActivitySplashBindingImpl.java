/*
 * Concrete splash binding. Because the id table is empty, mapBindings fills a one-slot array that
 * holds only the root, and the constructor keeps that root and schedules a rebind. Two dirty bits
 * exist: setViewModel sets 0x1 and invalidateAll sets 0x2. executeBindings writes nothing and only
 * clears them, so hasPendingBindings turns false after each bind pass.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.BR;
import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.viewMedel.SplashViewModel;

public class ActivitySplashBindingImpl extends ActivitySplashBinding {

  /**
   * No included layouts, so mapping stays within this layout.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the bindings array. Slot 0 is the root, so these indices start at 1.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
  }
  // views
  @NonNull
  private final android.view.View mboundView0;

  public ActivitySplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 1 covers only slot 0, the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields: the view model is stored, not observed.
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.view.View) bindings[0];
    // Clears the root's tag once mapping has read it; setRootTag then stores this binding on the
    // root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the field's all-ones starting value with 0x2, the bit above the view model's
        // 0x1.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the viewModel id is accepted; for any other id, false tells the caller nothing was set.
    if (BR.viewModel == variableId) {
        // A value that is not a SplashViewModel makes this cast throw ClassCastException.
        setViewModel((SplashViewModel) variable);
    }
    else {
        variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(@Nullable SplashViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // OR keeps a 0x2 full invalidate that may still be pending.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no change can dirty the binding.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing is written to views, so clearing the flags is the entire bind pass.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
