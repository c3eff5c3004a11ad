/*
 * Turns the subscription cover layout's inflated view tree into typed view references, with no
 * data expressions to evaluate. The public constructor has mapBindings walk the root and fill an
 * 8-slot array from the id table in the static block. The private constructor casts those slots,
 * passes them to the superclass, tags the root and requests a first pass. mDirtyFlags is the
 * shared state: invalidateAll sets it to 1, hasPendingBindings reports whether it is nonzero, and
 * executeBindings clears it.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class ActivitySubscriptionCoverBindingImpl extends ActivitySubscriptionCoverBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array; slot 0 is the root view and
        // slots 1 to 7 feed the constructor arguments, 8 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subscribe_cover_back, 1);
        sViewsWithIds.put(R.id.bottomSheet, 2);
        sViewsWithIds.put(R.id.subscribe_cover_bottom_subBtn, 3);
        sViewsWithIds.put(R.id.subscribe_cover_purchases_return, 4);
        sViewsWithIds.put(R.id.subscribe_cover_question, 5);
        sViewsWithIds.put(R.id.subscribe_cover_term, 6);
        sViewsWithIds.put(R.id.subscribe_cover_privacy, 7);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ActivitySubscriptionCoverBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is one past the highest slot, 7; a smaller count would leave no room for the privacy
        // link's slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivitySubscriptionCoverBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order, so slot 2 (bottomSheet,
        // a LinearLayout) comes before slot 1 (the back ImageView); a view of another class under
        // one of these ids makes its cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // By now the field initializer has set all 64 flag bits; this call lowers them to 1 and
        // schedules the first pass.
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
        return false;
    }

    /**
     * No expressions exist, so a pass changes no view and only zeroes the flags.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
