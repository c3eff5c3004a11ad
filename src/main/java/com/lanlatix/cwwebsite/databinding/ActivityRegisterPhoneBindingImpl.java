/*
 * Turns the inflated register-phone layout into its binding: a static table gives each view id a
 * slot, mapBindings fills a 22-slot array from the root, and the private constructor casts those
 * slots into the superclass fields before it schedules a first rebind. The layout declares no
 * variables and observes no fields, so the dirty-flag cycle uses a single bit. invalidateAll sets
 * that bit, hasPendingBindings reads it, and executeBindings resets it without touching any view.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class ActivityRegisterPhoneBindingImpl extends ActivityRegisterPhoneBinding {

    /**
     * Null because no other layout is included, so mapBindings walks only this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array; slot 0 is the root view and
        // slots 1 to 21 feed the constructor arguments, 22 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.register_phone_toolbar, 1);
        sViewsWithIds.put(R.id.register_phone_title, 2);
        sViewsWithIds.put(R.id.register_phone_content, 3);
        sViewsWithIds.put(R.id.register_name_layout, 4);
        sViewsWithIds.put(R.id.register_name_text, 5);
        sViewsWithIds.put(R.id.register_name, 6);
        sViewsWithIds.put(R.id.register_name_error, 7);
        sViewsWithIds.put(R.id.register_email_layout, 8);
        sViewsWithIds.put(R.id.register_email_text, 9);
        sViewsWithIds.put(R.id.register_email, 10);
        sViewsWithIds.put(R.id.register_email_error, 11);
        sViewsWithIds.put(R.id.register_phone_layout, 12);
        sViewsWithIds.put(R.id.register_phone_text, 13);
        sViewsWithIds.put(R.id.register_phone, 14);
        sViewsWithIds.put(R.id.register_phone_sample, 15);
        sViewsWithIds.put(R.id.register_phone_error, 16);
        sViewsWithIds.put(R.id.frame_egister_phone_terms_privacy, 17);
        sViewsWithIds.put(R.id.register_phone_terms_privacy, 18);
        sViewsWithIds.put(R.id.register_phone_terms_privacy_error, 19);
        sViewsWithIds.put(R.id.register_phone_send, 20);
        sViewsWithIds.put(R.id.progress_bar, 21);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ActivityRegisterPhoneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is one more than the highest slot, 21, so every mapped view has a place in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterPhoneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. The casts follow the superclass parameter
        // order, not slot order: the first argument is slot 17 and the last is slot 1, so moving a
        // line hands a view to the wrong field or fails its cast.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.Button) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Slot 0 holds the root; its tag is cleared once mapping has read it.
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, where a later lookup of the binding for that view
        // finds it.
        setRootTag(root);
        // Comes last so the requested rebind runs against a fully built object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field starts with every bit set, and this narrows it to the single bit 0x1.
                // One bit is enough because no variable needs a bit of its own.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has not run since the last invalidate.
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
        // No local fields are registered, so there is no change to react to and nothing is marked
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to write into the views, clearing the flags is the whole bind pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
