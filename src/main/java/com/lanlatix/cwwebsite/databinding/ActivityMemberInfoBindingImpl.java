/*
 * Concrete binding for activity_member_info. It collects the layout's views into a 14-slot array
 * and passes them to the superclass constructor by slot. No fields are observed and
 * executeBindings evaluates nothing. The dirty flags therefore only record whether a binding pass
 * is pending, and that pass just clears them.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class ActivityMemberInfoBindingImpl extends ActivityMemberInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array built by mapBindings, with slot 0 reserved
        // for the root. For example, member_info_toolbar maps to slot 1, which the private
        // constructor casts to Toolbar for memberInfoToolbar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.member_info_toolbar, 1);
        sViewsWithIds.put(R.id.layout_member_account, 2);
        sViewsWithIds.put(R.id.member_account_title, 3);
        sViewsWithIds.put(R.id.member_account_value, 4);
        sViewsWithIds.put(R.id.layout_member_email, 5);
        sViewsWithIds.put(R.id.member_email_title, 6);
        sViewsWithIds.put(R.id.member_email_value, 7);
        sViewsWithIds.put(R.id.layout_member_name, 8);
        sViewsWithIds.put(R.id.member_name_value, 9);
        sViewsWithIds.put(R.id.layout_member_subno, 10);
        sViewsWithIds.put(R.id.member_subno_value, 11);
        sViewsWithIds.put(R.id.member_info_note, 12);
        sViewsWithIds.put(R.id.member_center, 13);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityMemberInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the root plus the 13 ids registered above. Adding a view needs both a new slot in
        // the map and a larger count here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Each bindings index must agree with the slot registered for that id: layout_member_account
     * is slot 2, so bindings[2] goes to the layoutMemberAccount parameter.
     */
    private ActivityMemberInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the root's plain tag once mapping is done; setRootTag then records this binding
        // on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending flags with the single bit 0x1 instead of OR-ing into them.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending work, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Stores nothing and reports true for every id and value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no field is observed, so no change ever requests a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags under the same lock as invalidateAll makes hasPendingBindings
            // return false once a pass has run.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
