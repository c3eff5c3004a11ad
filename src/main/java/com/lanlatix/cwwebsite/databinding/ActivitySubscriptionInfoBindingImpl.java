/*
 * Implements the subscription info binding by locating eleven views under the root and handing
 * them to the superclass, with no variables or expressions. The public constructor asks
 * mapBindings for a 12-slot array keyed by the static id table, and the private constructor casts
 * each slot and then marks everything dirty. mDirtyFlags links the remaining methods:
 * invalidateAll sets it to 1 and requests a rebind, hasPendingBindings tests it, executeBindings
 * zeroes it.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class ActivitySubscriptionInfoBindingImpl extends ActivitySubscriptionInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array; slot 0 is the root view and
        // slots 1 to 11 feed the constructor arguments, 12 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subscription_info_toolbar, 1);
        sViewsWithIds.put(R.id.layout_subscription_expiry, 2);
        sViewsWithIds.put(R.id.subscription_expiry_value, 3);
        sViewsWithIds.put(R.id.layout_subscription_renew, 4);
        sViewsWithIds.put(R.id.subscription_renew_value, 5);
        sViewsWithIds.put(R.id.layout_subscription_from, 6);
        sViewsWithIds.put(R.id.subscription_from_value, 7);
        sViewsWithIds.put(R.id.subscription_note, 8);
        sViewsWithIds.put(R.id.subscription_faq, 9);
        sViewsWithIds.put(R.id.subscription_service, 10);
        sViewsWithIds.put(R.id.subscription_cancel, 11);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ActivitySubscriptionInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivitySubscriptionInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts run in the superclass's field-name order: first slot 2 (expiry row), then 6 (from
        // row) and 4 (renew row), and the toolbar from slot 1 only eighth; if the slot numbers in
        // the static block change, these indices must follow.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // Clears the root's existing tag so that setRootTag can put this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit suffices because nothing else is tracked.
                mDirtyFlags = 0x1L;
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

    /**
     * Any id is accepted and dropped, since the layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
