/*
 * Builds the article binding from an inflated tree. mapBindings walks the views once and drops
 * each one into a 37-slot array: slot 0 is the root ConstraintLayout, and the slots in
 * sViewsWithIds come from view ids. The private constructor then casts chosen slots into the base
 * class fields. After construction, the only live state is mDirtyFlags, which invalidateAll sets
 * and executeBindings clears, under a lock on this object.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class FragmentArticleContentBindingImpl extends FragmentArticleContentBinding {

    /**
     * Null, so mapBindings treats no child view as an included layout with its own binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its slot in the bindings array. Each number here must match the index
        // the private constructor reads for that view. For example, R.id.article_audio maps to 21,
        // and bindings[21] becomes articleAudio.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.article_scroll_view, 1);
        sViewsWithIds.put(R.id.article_img, 2);
        sViewsWithIds.put(R.id.article_title, 3);
        sViewsWithIds.put(R.id.article_preface, 4);
        sViewsWithIds.put(R.id.cl_preview, 5);
        sViewsWithIds.put(R.id.iv_preview_title, 6);
        sViewsWithIds.put(R.id.tv_preview_title, 7);
        sViewsWithIds.put(R.id.iv_article_preview_more, 8);
        sViewsWithIds.put(R.id.rv_article_preview, 9);
        sViewsWithIds.put(R.id.tv_preview_author, 10);
        sViewsWithIds.put(R.id.iv_summary_bad, 11);
        sViewsWithIds.put(R.id.iv_summary_good, 12);
        sViewsWithIds.put(R.id.article_image_description, 13);
        sViewsWithIds.put(R.id.article_web_view, 14);
        sViewsWithIds.put(R.id.article_left_or_right_layout, 15);
        sViewsWithIds.put(R.id.scroll_left_right, 16);
        sViewsWithIds.put(R.id.article_back, 17);
        sViewsWithIds.put(R.id.article_bottom_bar, 18);
        sViewsWithIds.put(R.id.article_favorite, 19);
        sViewsWithIds.put(R.id.article_text_size, 20);
        sViewsWithIds.put(R.id.article_audio, 21);
        sViewsWithIds.put(R.id.article_share, 22);
        sViewsWithIds.put(R.id.article_text_size_layout, 23);
        sViewsWithIds.put(R.id.left_circle, 24);
        sViewsWithIds.put(R.id.right_circle, 25);
        sViewsWithIds.put(R.id.text_size_select_image_small, 26);
        sViewsWithIds.put(R.id.text_size_select_image_big, 27);
        sViewsWithIds.put(R.id.article_text_size_seek_bar, 28);
        sViewsWithIds.put(R.id.article_text_size_small, 29);
        sViewsWithIds.put(R.id.article_text_size_medium, 30);
        sViewsWithIds.put(R.id.article_text_size_large, 31);
        sViewsWithIds.put(R.id.article_paywall_layout, 32);
        sViewsWithIds.put(R.id.article_paywall_title, 33);
        sViewsWithIds.put(R.id.article_paywall_login, 34);
        sViewsWithIds.put(R.id.article_paywall_sub, 35);
        sViewsWithIds.put(R.id.article_paywall_sub_daily, 36);
    }
    /**
     * The root view, taken from slot 0, which sViewsWithIds never assigns; the base class has no
     * named field for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * A bit set of pending work. Starting at -1 sets every bit; the constructor's call to
     * invalidateAll then narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentArticleContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 37 is the array length: one slot for the root plus the 36 ids in the table. A new entry
        // with slot 37 would need this count raised to 38, or the array would have no room for it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private FragmentArticleContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, because nothing here is observed. The casts follow the
        // base constructor's name order, not slot order, so slots are read out of sequence.
        // articleAudio comes first and reads bindings[21]; articleBack reads bindings[17].
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (android.widget.Button) bindings[34]
            , (android.widget.Button) bindings[35]
            , (android.widget.Button) bindings[36]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[4]
            , (com.lanlatix.cwwebsite.util.MyScrollView) bindings[1]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.TextView) bindings[30]
            , (android.widget.SeekBar) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[3]
            , (android.webkit.WebView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the tag that the inflated root carried, so no layout marker stays on the view
        // once mapping is done.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so a later bind or DataBindingUtil lookup on that
        // view finds this instance instead of creating another.
        setRootTag(root);
        // Runs last, after every field is set, so that the rebind it schedules sees a fully built
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is a long, whose plain writes Java does not promise to be atomic. Locking
        // here, in hasPendingBindings and in executeBindings means no thread reads a half-written
        // value.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1. This returns true
            // after invalidateAll until executeBindings resets the flags.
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
