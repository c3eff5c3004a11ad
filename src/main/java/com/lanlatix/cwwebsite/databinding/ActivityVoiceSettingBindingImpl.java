/*
 * Builds the concrete binding for activity_voice_setting. The public constructor maps the view
 * tree into eight slots using the id table. The private constructor then casts slots 7 down to 1
 * into the parent's seven fields and tags the root with this binding. With no variables, the dirty
 * flag only marks an outstanding rebind, which executeBindings clears.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class ActivityVoiceSettingBindingImpl extends ActivityVoiceSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapping only looks up plain view ids in sViewsWithIds.
        sIncludes = null;
        // Each view id maps to its slot in the bindings array; slot 0 is the root view and
        // slots 1 to 7 feed the constructor arguments, 8 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.voice_setting_back, 1);
        sViewsWithIds.put(R.id.voice_row_sky, 2);
        sViewsWithIds.put(R.id.iv_voice_check_sky, 3);
        sViewsWithIds.put(R.id.voice_row_male, 4);
        sViewsWithIds.put(R.id.iv_voice_check_male, 5);
        sViewsWithIds.put(R.id.voice_row_female, 6);
        sViewsWithIds.put(R.id.iv_voice_check_female, 7);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ActivityVoiceSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 8 is one root slot plus the seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityVoiceSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Tracing the first argument: ivVoiceCheckFemale receives bindings[7], which the table
        // fills from R.id.iv_voice_check_female. The last argument, voiceSettingBack, receives
        // bindings[1], filled from R.id.voice_setting_back.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // Clears the root's tag so that setRootTag can store this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones start value with 0x1 and requests the first rebind.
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
                // True from construction or invalidateAll until executeBindings runs.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variable exists here, so the id is not examined.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view reads bound data, so resetting the flag is all that happens.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
