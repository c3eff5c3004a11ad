/*
 * Holds typed references to the twenty views of the activity_audio_list layout and gives static
 * ways to inflate that layout or bind to a view already inflated from it. Every path ends in a
 * ViewDataBinding helper keyed by R.layout.activity_audio_list. The binding returned there fills
 * each final field once through the protected constructor. The default-component overloads add
 * DataBindingUtil.getDefaultComponent() and delegate to the overloads that take a component.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlatix.cwwebsite.R;

public abstract class ActivityAudioListBinding extends ViewDataBinding {
  @NonNull
  public final TextView audioChangeSpeed;

  @NonNull
  public final TextView audioChangeVoice;

  @NonNull
  public final ImageView audioClose;

  @NonNull
  public final ImageView audioForward;

  @NonNull
  public final ImageView audioNext;

  @NonNull
  public final ImageView audioPlay;

  @NonNull
  public final ImageView audioPrevious;

  /**
   * A SeekBar, so progress reads and writes go through the standard SeekBar and ProgressBar API.
   */
  @NonNull
  public final SeekBar audioProgress;

  /**
   * The RecyclerView reference only; an adapter and layout manager must be attached elsewhere
   * before it shows items.
   */
  @NonNull
  public final RecyclerView audioRecycleView;

  @NonNull
  public final ImageView audioReport;

  @NonNull
  public final ImageView audioRewind;

  @NonNull
  public final TextView audioTime;

  @NonNull
  public final TextView audioTitle;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View audioViewLine;

  @NonNull
  public final LinearLayout layoutArticle;

  @NonNull
  public final LinearLayout layoutShare;

  @NonNull
  public final LinearLayout layoutSpeed;

  @NonNull
  public final LinearLayout layoutVoice;

  @NonNull
  public final TextView tvTtsListTitle;

  /**
   * Also a plain View, like audioViewLine, with no widget-specific API.
   */
  @NonNull
  public final View voicePanelRedDot;

  /**
   * The twenty view arguments are stored in declaration order. A caller passing them out of order
   * would put the wrong widget in a field, or fail the cast earlier in the Impl subclass.
   */
  protected ActivityAudioListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView audioChangeSpeed, TextView audioChangeVoice, ImageView audioClose,
      ImageView audioForward, ImageView audioNext, ImageView audioPlay, ImageView audioPrevious,
      SeekBar audioProgress, RecyclerView audioRecycleView, ImageView audioReport,
      ImageView audioRewind, TextView audioTime, TextView audioTitle, View audioViewLine,
      LinearLayout layoutArticle, LinearLayout layoutShare, LinearLayout layoutSpeed,
      LinearLayout layoutVoice, TextView tvTtsListTitle, View voicePanelRedDot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioChangeSpeed = audioChangeSpeed;
    this.audioChangeVoice = audioChangeVoice;
    this.audioClose = audioClose;
    this.audioForward = audioForward;
    this.audioNext = audioNext;
    this.audioPlay = audioPlay;
    this.audioPrevious = audioPrevious;
    this.audioProgress = audioProgress;
    this.audioRecycleView = audioRecycleView;
    this.audioReport = audioReport;
    this.audioRewind = audioRewind;
    this.audioTime = audioTime;
    this.audioTitle = audioTitle;
    this.audioViewLine = audioViewLine;
    this.layoutArticle = layoutArticle;
    this.layoutShare = layoutShare;
    this.layoutSpeed = layoutSpeed;
    this.layoutVoice = layoutVoice;
    this.tvTtsListTitle = tvTtsListTitle;
    this.voicePanelRedDot = voicePanelRedDot;
  }

  @NonNull
  public static ActivityAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component form. When attachToRoot is false, root only lends layout parameters and
    // the returned root view stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_audio_list and passes the given component through.
    return ViewDataBinding.<ActivityAudioListBinding>inflateInternal(inflater, R.layout.activity_audio_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAudioListBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false for attaching, so the root gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflate call as the four-argument overload, with root fixed to null and attachToRoot
    // fixed to false.
    return ViewDataBinding.<ActivityAudioListBinding>inflateInternal(inflater, R.layout.activity_audio_list, null, false, component);
  }

  public static ActivityAudioListBinding bind(@NonNull View view) {
    // The view must already be the root of an activity_audio_list hierarchy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAudioListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup being keyed by this layout id.
    return (ActivityAudioListBinding)bind(component, view, R.layout.activity_audio_list);
  }
}
