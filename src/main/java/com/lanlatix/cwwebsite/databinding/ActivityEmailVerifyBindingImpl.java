/*
 * Binds the email-verify layout: the constructor maps the inflated tree into a slot array, hands
 * five TextViews to the parent, tags the root and schedules a first pass. A long of dirty flags
 * records pending work, bit 0x1 for a new view model and 0x2 for invalidateAll, and
 * executeBindings just clears it.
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
public class ActivityEmailVerifyBindingImpl extends ActivityEmailVerifyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array; slot 0 is the root view and
        // slots 1 to 5 feed the constructor arguments, 6 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.email_send_verify_btn, 1);
        sViewsWithIds.put(R.id.not_finish_verify_email, 2);
        sViewsWithIds.put(R.id.not_finish_verify_email2, 3);
        sViewsWithIds.put(R.id.not_finish_email_verify, 4);
        sViewsWithIds.put(R.id.email_verify_next_btn, 5);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ActivityEmailVerifyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityEmailVerifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order: slot 1 comes first, then
        // 5, 4, 2 and 3, so moving one would put a view in the wrong field.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root so a later bind or getBinding on that view
        // finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, replaces the all-ones start value with the single invalidate
                // bit.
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
            // The cast fails with ClassCastException when the object is not an
            // EmailVerifyViewModel; any other id returns false without touching state.
            setViewModel((com.lanlatix.cwwebsite.register.EmailVerifyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lanlatix.cwwebsite.register.EmailVerifyViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps a pending invalidate bit; observers are told before the rebind is
            // scheduled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.lanlatix.cwwebsite.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the lock empties the flags, so hasPendingBindings reports false until
            // the next set or invalidate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
