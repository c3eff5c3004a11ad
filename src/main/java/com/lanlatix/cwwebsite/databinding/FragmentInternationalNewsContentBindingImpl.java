/*
 * Resolves the international news layout into its binding. mapBindings fills a 28-entry array in
 * one pass over the inflated tree: entry 0 is the root ConstraintLayout, and entries 1 to 27 come
 * from the id table. The private constructor casts entries into the base class fields in name
 * order, then tags the root and schedules a first rebind. There are no variables or expressions,
 * so rebinding only clears mDirtyFlags under a lock on this object.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class FragmentInternationalNewsContentBindingImpl extends FragmentInternationalNewsContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers are view ids in tree order, and each must equal the index the private
        // constructor casts for that view. For example, R.id.international_news_header_date maps
        // to 2, and bindings[2] becomes internationalNewsHeaderDate.
        sViewsWithIds.put(R.id.article_scroll_view, 1);
        sViewsWithIds.put(R.id.international_news_header_date, 2);
        sViewsWithIds.put(R.id.international_news_header_title, 3);
        sViewsWithIds.put(R.id.international_news_header_editor, 4);
        sViewsWithIds.put(R.id.international_news_layout, 5);
        sViewsWithIds.put(R.id.article_left_or_right_layout, 6);
        sViewsWithIds.put(R.id.scroll_left_right, 7);
        sViewsWithIds.put(R.id.article_back, 8);
        sViewsWithIds.put(R.id.article_bottom_bar, 9);
        sViewsWithIds.put(R.id.article_favorite, 10);
        sViewsWithIds.put(R.id.article_text_size, 11);
        sViewsWithIds.put(R.id.article_audio, 12);
        sViewsWithIds.put(R.id.article_share, 13);
        sViewsWithIds.put(R.id.article_text_size_layout, 14);
        sViewsWithIds.put(R.id.left_circle, 15);
        sViewsWithIds.put(R.id.right_circle, 16);
        sViewsWithIds.put(R.id.text_size_select_image_small, 17);
        sViewsWithIds.put(R.id.text_size_select_image_big, 18);
        sViewsWithIds.put(R.id.article_text_size_seek_bar, 19);
        sViewsWithIds.put(R.id.article_text_size_small, 20);
        sViewsWithIds.put(R.id.article_text_size_medium, 21);
        sViewsWithIds.put(R.id.article_text_size_large, 22);
        sViewsWithIds.put(R.id.article_paywall_layout, 23);
        sViewsWithIds.put(R.id.article_paywall_title, 24);
        sViewsWithIds.put(R.id.article_paywall_login, 25);
        sViewsWithIds.put(R.id.article_paywall_sub, 26);
        sViewsWithIds.put(R.id.article_paywall_sub_daily, 27);
    }
    /**
     * The root ConstraintLayout from entry 0; only this class keeps a field for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Every bit is set at first; invalidateAll in the constructor replaces that with the single
     * bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentInternationalNewsContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 counts the root's entry plus the 27 table entries; a new table entry needs this count
        // raised so the array has room for its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FragmentInternationalNewsContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields. The casts run in the base class's name order, so indices jump
        // around: articleAudio comes from bindings[12], then articleBack from bindings[8].
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.Button) bindings[25]
            , (android.widget.Button) bindings[26]
            , (android.widget.Button) bindings[27]
            , (android.widget.TextView) bindings[24]
            , (com.lanlatix.cwwebsite.util.MyScrollView) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[21]
            , (android.widget.SeekBar) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[17]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, so no layout marker is left on it after mapping.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view, so a later lookup from that view returns this
        // same instance.
        setRootTag(root);
        // Comes after every field and tag is set, so the rebind it schedules starts from a
        // finished object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same lock as the flag read and reset below, so a write to the long value is never
        // seen half done.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings sets the flags back to
            // 0.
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

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
