/*
 * Binds the favourites layout: the constructor maps the inflated tree into eight slots, casts
 * slots 1 to 7 to their view types for the parent, tags the root and schedules a first pass. A
 * long of dirty flags tracks pending work, 0x1 for a new view model and 0x2 for invalidateAll;
 * executeBindings only clears it.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

/**
 * The layout binds no expressions; the view model variable is only held for the activity.
 */
public class ActivityFavoriteBindingImpl extends ActivityFavoriteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array; slot 0 is the root view and
        // slots 1 to 7 feed the constructor arguments, 8 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.favorite_toolbar, 1);
        sViewsWithIds.put(R.id.favorite_edit, 2);
        sViewsWithIds.put(R.id.favorite_recycle_view, 3);
        sViewsWithIds.put(R.id.favorite_nothing, 4);
        sViewsWithIds.put(R.id.favorite_bottom_select, 5);
        sViewsWithIds.put(R.id.favorite_bottom_select_all, 6);
        sViewsWithIds.put(R.id.favorite_bottom_select_delete, 7);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ActivityFavoriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityFavoriteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the parent's field-name order: favorite_bottom_select at slot 5 comes
        // first and favorite_toolbar at slot 1 last, so a type or order change here misplaces a
        // view or throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value, so only the invalidate bit stays pending.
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
        if (com.lanlatix.cwwebsite.BR.viewModel == variableId) {
            // Any other variable id returns false and leaves the flags alone; an object that is
            // not a FavoriteViewModel throws ClassCastException at this cast.
            setViewModel((com.lanlatix.cwwebsite.favorite.FavoriteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lanlatix.cwwebsite.favorite.FavoriteViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps an invalidate bit already pending; observers of BR.viewModel are told
            // before the rebind is queued.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.lanlatix.cwwebsite.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
