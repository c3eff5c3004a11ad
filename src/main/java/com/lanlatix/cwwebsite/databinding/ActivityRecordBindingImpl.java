/*
 * Holds typed references to every view of the record screen so callers can reach them without
 * repeated lookups. A static table maps each view ID to a slot in a 68-entry array. The public
 * constructor has mapBindings walk the root view and fill that array, then the private constructor
 * casts each slot and hands the casts to the superclass. The layout declares no variables and no
 * observed fields. The dirty-flag methods therefore only track whether a rebind pass is pending,
 * and executeBindings does nothing but clear that flag.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class ActivityRecordBindingImpl extends ActivityRecordBinding  {

    /**
     * Null because the layout has no included layouts that need their own bindings, so mapBindings
     * handles no includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view resource IDs and values are slot indexes in the array that mapBindings fills.
     * Slots 1 to 67 appear here; slot 0 is not in the table and is filled by mapBindings
     * separately.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Built once when the class loads. Each slot index must be unique and below the count
        // passed to mapBindings. For example, R.id.close_pop takes slot 67, the last index of a
        // 68-entry array. Adding a view means adding an entry here, raising that count, and adding
        // a cast in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_record_toolbar, 1);
        sViewsWithIds.put(R.id.name_record, 2);
        sViewsWithIds.put(R.id.main_record_scrollview, 3);
        sViewsWithIds.put(R.id.reading_report_title, 4);
        sViewsWithIds.put(R.id.this_week_fun_descr, 5);
        sViewsWithIds.put(R.id.main_week_total, 6);
        sViewsWithIds.put(R.id.reading_accumulation_label, 7);
        sViewsWithIds.put(R.id.reading_accumulation_num, 8);
        sViewsWithIds.put(R.id.reading_accumulation_count, 9);
        sViewsWithIds.put(R.id.monday_label, 10);
        sViewsWithIds.put(R.id.progress_monday, 11);
        sViewsWithIds.put(R.id.progress_monday_star, 12);
        sViewsWithIds.put(R.id.tuesday_label, 13);
        sViewsWithIds.put(R.id.progress_tuesday, 14);
        sViewsWithIds.put(R.id.progress_tuesday_star, 15);
        sViewsWithIds.put(R.id.wednesday_label, 16);
        sViewsWithIds.put(R.id.progress_wednesday, 17);
        sViewsWithIds.put(R.id.progress_wednesday_star, 18);
        sViewsWithIds.put(R.id.thursday_label, 19);
        sViewsWithIds.put(R.id.progress_thursday, 20);
        sViewsWithIds.put(R.id.progress_thursday_star, 21);
        sViewsWithIds.put(R.id.friday_label, 22);
        sViewsWithIds.put(R.id.progress_friday, 23);
        sViewsWithIds.put(R.id.progress_friday_star, 24);
        sViewsWithIds.put(R.id.saturday_label, 25);
        sViewsWithIds.put(R.id.progress_saturday, 26);
        sViewsWithIds.put(R.id.progress_saturday_star, 27);
        sViewsWithIds.put(R.id.sunday_label, 28);
        sViewsWithIds.put(R.id.progress_sunday, 29);
        sViewsWithIds.put(R.id.progress_sunday_star, 30);
        sViewsWithIds.put(R.id.reading_preferences_layout, 31);
        sViewsWithIds.put(R.id.reading_preferences_label, 32);
        sViewsWithIds.put(R.id.reading_preferences_label_one, 33);
        sViewsWithIds.put(R.id.preferences_label_one_progress, 34);
        sViewsWithIds.put(R.id.preferences_label_one_progress_num, 35);
        sViewsWithIds.put(R.id.reading_preferences_label_two, 36);
        sViewsWithIds.put(R.id.preferences_label_two_progress, 37);
        sViewsWithIds.put(R.id.preferences_label_two_progress_num, 38);
        sViewsWithIds.put(R.id.reading_preferences_label_three, 39);
        sViewsWithIds.put(R.id.preferences_label_three_progress, 40);
        sViewsWithIds.put(R.id.preferences_label_three_progress_num, 41);
        sViewsWithIds.put(R.id.reading_preferences_label_four, 42);
        sViewsWithIds.put(R.id.preferences_label_four_progress, 43);
        sViewsWithIds.put(R.id.preferences_label_four_progress_num, 44);
        sViewsWithIds.put(R.id.reading_preferences_label_five, 45);
        sViewsWithIds.put(R.id.preferences_label_five_progress, 46);
        sViewsWithIds.put(R.id.preferences_label_five_progress_num, 47);
        sViewsWithIds.put(R.id.interest_label, 48);
        sViewsWithIds.put(R.id.interest_layout, 49);
        sViewsWithIds.put(R.id.interest_channel, 50);
        sViewsWithIds.put(R.id.interest_title, 51);
        sViewsWithIds.put(R.id.more_label, 52);
        sViewsWithIds.put(R.id.more_layout, 53);
        sViewsWithIds.put(R.id.more_channel, 54);
        sViewsWithIds.put(R.id.more_title, 55);
        sViewsWithIds.put(R.id.last_week_reading_report_title, 56);
        sViewsWithIds.put(R.id.last_week_fun_descr, 57);
        sViewsWithIds.put(R.id.last_week_reading_report_level, 58);
        sViewsWithIds.put(R.id.last_week_reading_report_level_for_share, 59);
        sViewsWithIds.put(R.id.share_reading_button, 60);
        sViewsWithIds.put(R.id.main_record_paywall_layout, 61);
        sViewsWithIds.put(R.id.main_record_paywall_title, 62);
        sViewsWithIds.put(R.id.main_record_paywall_sub, 63);
        sViewsWithIds.put(R.id.last_week_reading_report_level_pop_layout, 64);
        sViewsWithIds.put(R.id.last_week_reading_report_level_pop, 65);
        sViewsWithIds.put(R.id.last_week_reading_report_level_button_pop, 66);
        sViewsWithIds.put(R.id.close_pop, 67);
    }

    /**
     * The 68 is the array length, one for each slot from 0 to 67. If a slot were added at index 68
     * without raising this count, the array would be too short for it.
     */
    public ActivityRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 68, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are cast in the order of the superclass constructor's parameters, not in slot order;
     * the first view argument is slot 67, which the table gives to R.id.close_pop. Each cast type
     * must match the view the layout puts at that ID, or construction fails with a
     * ClassCastException. The 0 is the local field count; it matches onFieldChange having no
     * cases.
     */
    private ActivityRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[48]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.TextView) bindings[51]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.Button) bindings[66]
            , (android.widget.ImageView) bindings[59]
            , (android.widget.ImageView) bindings[65]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[64]
            , (android.widget.TextView) bindings[56]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[61]
            , (android.widget.Button) bindings[63]
            , (android.widget.TextView) bindings[62]
            , (com.lanlatix.cwwebsite.util.MyScrollView) bindings[3]
            , (android.widget.Toolbar) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[52]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.ProgressBar) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.ProgressBar) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.ProgressBar) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.ProgressBar) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.ProgressBar) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ProgressBar) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ProgressBar) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ProgressBar) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[25]
            , (android.widget.Button) bindings[60]
            , (android.widget.TextView) bindings[28]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            );
        // Clears the tag on this view before setRootTag stores this binding on root, so that later
        // lookups on root find this instance; invalidateAll then schedules the first pass.
        this.main.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets flag bit 0 under the same lock that executeBindings uses to clear the flags, so a reset
     * cannot race with a pending request. requestRebind then asks for a pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true while any flag bit is set. The field starts with every bit set, so this is true
     * from construction until executeBindings first runs.
     */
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

    /**
     * There are no observed fields, so the switch has no cases and the method always reports that
     * nothing changed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * No binding expressions exist, so no view is written. Zeroing the flags under the lock makes
     * hasPendingBindings return false until invalidateAll sets bit 0 again.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
