/*
 * Finds the article picker's list and back button under the root and passes them to the
 * superclass; the binding has no variables, so its passes do nothing but reset a dirty flag.
 * Construction maps a 3-slot array, casts slots 2 and 1, tags the root with this binding, then
 * calls invalidateAll, which sets mDirtyFlags to 1 and requests a rebind that executeBindings
 * answers by zeroing it.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class ActivityTtsReportArticleSelectBindingImpl extends ActivityTtsReportArticleSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array; slot 0 is the root view and
        // slots 1 to 2 feed the constructor arguments, 3 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tts_report_select_back, 1);
        sViewsWithIds.put(R.id.rv_report_articles, 2);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ActivityTtsReportArticleSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityTtsReportArticleSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes first because the superclass expects rvReportArticles before
        // ttsReportSelectBack; a view that is not a RecyclerView under rv_report_articles would
        // throw ClassCastException here.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that invalidateAll and executeBindings use to write the flags.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change report leads to no rebind.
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
