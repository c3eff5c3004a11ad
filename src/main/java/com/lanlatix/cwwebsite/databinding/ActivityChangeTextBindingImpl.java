/*
 * Concrete binding for the text-size layout. It maps the inflated views into a 14-slot array once,
 * casts each slot into the matching parent field, and tracks rebind state in one flag word. The
 * layout has no variables and no observed fields, so executeBindings has nothing to apply beyond
 * clearing that word.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class ActivityChangeTextBindingImpl extends ActivityChangeTextBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Assigns slots 1 to 13 to view ids, with slot 0 kept for the root, which gives the size 14
   * passed to mapBindings.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.text_size_toolbar, 1);
    sViewsWithIds.put(R.id.view, 2);
    sViewsWithIds.put(R.id.text_size_select, 3);
    sViewsWithIds.put(R.id.left_circle, 4);
    sViewsWithIds.put(R.id.right_circle, 5);
    sViewsWithIds.put(R.id.text_size_select_image_small, 6);
    sViewsWithIds.put(R.id.text_size_select_image_big, 7);
    sViewsWithIds.put(R.id.text_size_seek_bar, 8);
    sViewsWithIds.put(R.id.text_size_small, 9);
    sViewsWithIds.put(R.id.text_size_medium, 10);
    sViewsWithIds.put(R.id.text_size_large, 11);
    sViewsWithIds.put(R.id.text_size_title, 12);
    sViewsWithIds.put(R.id.text_size_content, 13);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivityChangeTextBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ActivityChangeTextBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts follow the parent's parameter order. For example, text_size_toolbar is mapped to 1, so
    // bindings[1] becomes textSizeToolbar, and view at 2 becomes the LinearLayout field view. A
    // local field count of 0 means no observable fields are tracked.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[10]
        , (android.widget.SeekBar) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[12]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Drops the plain tag read while mapping. setRootTag links the root to this binding, and
    // invalidateAll schedules the first rebind.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones starting value. The lock keeps the flag consistent between
        // invalidation and rebind.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Returns true between invalidation and the next executeBindings.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Any variable id is accepted, none is stored, and the result is always true.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so this never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // With nothing to bind, clearing the flags is the whole rebind.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
