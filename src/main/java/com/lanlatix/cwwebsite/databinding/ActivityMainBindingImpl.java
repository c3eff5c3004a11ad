/*
 * Concrete binding for the main screen that finds each view by id and hands it to
 * ActivityMainBinding. It declares no variables and observes no fields, so its binding pass has
 * nothing to update and only clears the dirty flags.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlatix.cwwebsite.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view of interest has an id here (slots 1–15), so all are found by id; slot 0 is
        // the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_recycle, 1);
        sViewsWithIds.put(R.id.main_top_layout, 2);
        sViewsWithIds.put(R.id.main_setting, 3);
        sViewsWithIds.put(R.id.main_record, 4);
        sViewsWithIds.put(R.id.main_view, 5);
        sViewsWithIds.put(R.id.main_week, 6);
        sViewsWithIds.put(R.id.main_week_arrow, 7);
        sViewsWithIds.put(R.id.main_date, 8);
        sViewsWithIds.put(R.id.calendar_view, 9);
        sViewsWithIds.put(R.id.calendar_view_bottom, 10);
        sViewsWithIds.put(R.id.main_list_media_constrain, 11);
        sViewsWithIds.put(R.id.small_progress, 12);
        sViewsWithIds.put(R.id.small_play, 13);
        sViewsWithIds.put(R.id.small_title, 14);
        sViewsWithIds.put(R.id.small_close, 15);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots hold the root plus the fifteen id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, since the layout binds no LiveData or observable values; the casts
        // follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 0
            , (CalendarView) bindings[9]
            , (View) bindings[10]
            , (TextView) bindings[8]
            , (ConstraintLayout) bindings[11]
            , (ImageView) bindings[4]
            , (RecyclerView) bindings[1]
            , (ImageView) bindings[3]
            , (ConstraintLayout) bindings[2]
            , (View) bindings[5]
            , (TextView) bindings[6]
            , (ImageView) bindings[7]
            , (ImageView) bindings[15]
            , (ImageView) bindings[13]
            , (ProgressBar) bindings[12]
            , (TextView) bindings[14]
            );
        // The root is tracked separately because it is not exposed as a public field.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with the single refresh bit and schedules the first
        // binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work only between invalidateAll and the next executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id without storing anything, because the layout declares no
        // variables to set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notification is ever recorded.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags under the lock is all a binding pass does, which makes
        // hasPendingBindings return false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
