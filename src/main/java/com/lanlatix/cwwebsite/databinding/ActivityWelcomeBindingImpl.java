/*
 * Builds the concrete binding for activity_welcome. It maps the root into three slots and passes
 * bt_free (slot 2) and bt_subScribe (slot 1) to the parent. Two dirty bits drive rebinding: 0x1 is
 * raised by setViewModel and 0x2 by invalidateAll. On each rebind with either bit set,
 * executeBindings wraps the current model in one reused OnClickListenerImpl and installs it on
 * both buttons. With a null model, both buttons get a null listener.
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
import com.lanlatix.cwwebsite.viewMedel.WelcomeViewModel;

public class ActivityWelcomeBindingImpl extends ActivityWelcomeBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the bindings array. Slot 0 is the root, so these indices start at 1.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.bt_subScribe, 1);
    // Slot order follows this table, so the constructor's first argument, btFree, comes from slot
    // 2.
    sViewsWithIds.put(R.id.bt_free, 2);
  }
  // views
  @NonNull
  private final android.view.View mboundView0;
  // listeners
  private OnClickListenerImpl mViewModelOnClickAndroidViewViewOnClickListener;

  public ActivityWelcomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root plus the two button ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityWelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.view.View) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets 0x2, so the first executeBindings call passes the 0x3 mask and installs listeners even
    // before any model is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Other ids return false, so a caller can tell that the variable does not belong to this
    // layout.
    if (BR.viewModel == variableId) {
        // A non-null object that is not a WelcomeViewModel throws ClassCastException. Null is
        // accepted and clears the listeners on the next rebind.
        setViewModel((WelcomeViewModel) variable);
    }
    else {
        variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(@Nullable WelcomeViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // The OR preserves a pending 0x2 bit from invalidateAll.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    // The listener change only takes effect once this scheduled rebind runs executeBindings.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // The flags are copied and cleared under the lock, so a setter that runs during this
        // method raises a fresh bit for the next pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // The model is read once into a local, so both buttons get a listener built from the same
    // model.
    WelcomeViewModel viewModel = mViewModel;
    android.view.View.OnClickListener viewModelOnClickAndroidViewViewOnClickListener = null;

    // Mask 0x3 covers both the model bit and the invalidation bit. For example, after the
    // constructor the flags are 0x2, and 0x2 & 0x3 is nonzero, so this branch runs.
    if ((dirtyFlags & 0x3L) != 0) {
        // With a null model the listener stays null, and both buttons below lose their click
        // handling.
        if (viewModel != null) {
            // viewModel::onClick
            viewModelOnClickAndroidViewViewOnClickListener = (((mViewModelOnClickAndroidViewViewOnClickListener == null) ? (mViewModelOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnClickAndroidViewViewOnClickListener).setValue(viewModel));
        }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {
        // The same listener instance goes to both buttons, so WelcomeViewModel.onClick receives
        // the clicked view and must tell the buttons apart by that view.
        this.btSubScribe.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
        this.btFree.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * Holds the model whose onClick gets each button click. One instance is created lazily and then
   * reused for every new model.
   */
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private WelcomeViewModel value;
    public OnClickListenerImpl setValue(WelcomeViewModel value) {
        this.value = value;
        // Returning null for a null model means setOnClickListener clears the listener rather than
        // installing one that would dereference null.
        return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
        // The value is never null here, because the listener is only installed after setValue has
        // been given a non-null model.
        this.value.onClick(arg0);
    }
  }
}
