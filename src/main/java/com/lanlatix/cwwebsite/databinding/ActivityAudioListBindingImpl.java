/*
 * Concrete binding for the audio list layout. The public constructor maps the inflated hierarchy
 * into a 21-slot array, and the private one casts each slot into the matching parent field. A
 * single dirty-flag word then tracks whether a rebind is pending. No variables or observed fields
 * exist, so executeBindings only resets that word.
 */
package com.lanlatix.cwwebsite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public class ActivityAudioListBindingImpl extends ActivityAudioListBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots 1 to 20; slot 0 is reserved for the root. The highest slot, 20 for
   * audio_recycle_view, is why mapBindings is given a size of 21.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.audio_close, 1);
    sViewsWithIds.put(R.id.tv_tts_list_title, 2);
    sViewsWithIds.put(R.id.audio_report, 3);
    sViewsWithIds.put(R.id.audio_title, 4);
    sViewsWithIds.put(R.id.audio_time, 5);
    sViewsWithIds.put(R.id.audio_progress, 6);
    sViewsWithIds.put(R.id.audio_rewind, 7);
    sViewsWithIds.put(R.id.audio_previous, 8);
    sViewsWithIds.put(R.id.audio_play, 9);
    sViewsWithIds.put(R.id.audio_next, 10);
    sViewsWithIds.put(R.id.audio_forward, 11);
    sViewsWithIds.put(R.id.layout_speed, 12);
    sViewsWithIds.put(R.id.audio_change_speed, 13);
    sViewsWithIds.put(R.id.layout_voice, 14);
    sViewsWithIds.put(R.id.audio_change_voice, 15);
    sViewsWithIds.put(R.id.voice_panel_red_dot, 16);
    sViewsWithIds.put(R.id.layout_article, 17);
    sViewsWithIds.put(R.id.layout_share, 18);
    sViewsWithIds.put(R.id.audio_view_line, 19);
    sViewsWithIds.put(R.id.audio_recycle_view, 20);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivityAudioListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private ActivityAudioListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the parent's parameter order. For example, audio_change_speed is mapped to
    // 13, so bindings[13] becomes audioChangeSpeed, and audio_close at 1 becomes audioClose. A
    // mismatch between a slot and its cast would throw ClassCastException here. A local field
    // count of 0 means no observable fields are tracked.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[15]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.SeekBar) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[20]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.view.View) bindings[19]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[16]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Removes the plain tag read during mapping. setRootTag then attaches this binding to the
    // root, and invalidateAll marks the binding dirty for its first pass.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the all-ones starting value that was set before this constructor body ran.
        // The lock keeps flag writes and reads consistent across threads.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reports pending work from the time the binding is marked dirty until executeBindings
        // resets the flags.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any id without storing anything and always reports success.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, a change callback never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing to copy into views, so the rebind pass only clears the pending state.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
