/*
 * Exposes the views of R.layout.fragment_international_news_content as public final fields, and
 * provides static ways to get an instance: inflate with or without a parent, or bind an existing
 * view. The non-deprecated overloads add DataBindingUtil.getDefaultComponent() and defer to the
 * deprecated ones. Those call ViewDataBinding's inflateInternal or bind with this layout id and
 * cast the result to this type. A subclass fills the fields once through the protected
 * constructor, and this class holds no other state.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.util.MyScrollView;

/**
 * Cannot be built directly; a subclass that locates the views must call the protected constructor,
 * which sets each final field once.
 */
public abstract class FragmentInternationalNewsContentBinding extends ViewDataBinding {
  /**
   * Fields and constructor parameters share the same name-sorted order. The internationalNews
   * fields sit between articleTextSizeSmall and leftCircle, and a subclass must pass its views in
   * exactly this sequence.
   */
  @NonNull
  public final ImageView articleAudio;

  @NonNull
  public final ImageView articleBack;

  @NonNull
  public final LinearLayout articleBottomBar;

  @NonNull
  public final ImageView articleFavorite;

  @NonNull
  public final RelativeLayout articleLeftOrRightLayout;

  @NonNull
  public final ConstraintLayout articlePaywallLayout;

  @NonNull
  public final Button articlePaywallLogin;

  @NonNull
  public final Button articlePaywallSub;

  @NonNull
  public final Button articlePaywallSubDaily;

  @NonNull
  public final TextView articlePaywallTitle;

  /**
   * The only custom view type in this binding; the subclass has to cast its slot to MyScrollView,
   * so a different view type at that id would fail the cast at construction.
   */
  @NonNull
  public final MyScrollView articleScrollView;

  @NonNull
  public final ImageView articleShare;

  @NonNull
  public final ImageView articleTextSize;

  @NonNull
  public final TextView articleTextSizeLarge;

  @NonNull
  public final ConstraintLayout articleTextSizeLayout;

  @NonNull
  public final TextView articleTextSizeMedium;

  @NonNull
  public final SeekBar articleTextSizeSeekBar;

  @NonNull
  public final TextView articleTextSizeSmall;

  @NonNull
  public final TextView internationalNewsHeaderDate;

  @NonNull
  public final TextView internationalNewsHeaderEditor;

  @NonNull
  public final TextView internationalNewsHeaderTitle;

  /**
   * Unlike the three header TextViews around it, this is a LinearLayout container, so code that
   * fills it works with a ViewGroup rather than a single text view.
   */
  @NonNull
  public final LinearLayout internationalNewsLayout;

  @NonNull
  public final ImageView leftCircle;

  @NonNull
  public final ImageView rightCircle;

  @NonNull
  public final TextView scrollLeftRight;

  @NonNull
  public final ImageView textSizeSelectImageBig;

  @NonNull
  public final ImageView textSizeSelectImageSmall;

  protected FragmentInternationalNewsContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView articleAudio, ImageView articleBack,
      LinearLayout articleBottomBar, ImageView articleFavorite,
      RelativeLayout articleLeftOrRightLayout, ConstraintLayout articlePaywallLayout,
      Button articlePaywallLogin, Button articlePaywallSub, Button articlePaywallSubDaily,
      TextView articlePaywallTitle, MyScrollView articleScrollView, ImageView articleShare,
      ImageView articleTextSize, TextView articleTextSizeLarge,
      ConstraintLayout articleTextSizeLayout, TextView articleTextSizeMedium,
      SeekBar articleTextSizeSeekBar, TextView articleTextSizeSmall,
      TextView internationalNewsHeaderDate, TextView internationalNewsHeaderEditor,
      TextView internationalNewsHeaderTitle, LinearLayout internationalNewsLayout,
      ImageView leftCircle, ImageView rightCircle, TextView scrollLeftRight,
      ImageView textSizeSelectImageBig, ImageView textSizeSelectImageSmall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.articleAudio = articleAudio;
    this.articleBack = articleBack;
    this.articleBottomBar = articleBottomBar;
    this.articleFavorite = articleFavorite;
    this.articleLeftOrRightLayout = articleLeftOrRightLayout;
    this.articlePaywallLayout = articlePaywallLayout;
    this.articlePaywallLogin = articlePaywallLogin;
    this.articlePaywallSub = articlePaywallSub;
    this.articlePaywallSubDaily = articlePaywallSubDaily;
    this.articlePaywallTitle = articlePaywallTitle;
    this.articleScrollView = articleScrollView;
    this.articleShare = articleShare;
    this.articleTextSize = articleTextSize;
    this.articleTextSizeLarge = articleTextSizeLarge;
    this.articleTextSizeLayout = articleTextSizeLayout;
    this.articleTextSizeMedium = articleTextSizeMedium;
    this.articleTextSizeSeekBar = articleTextSizeSeekBar;
    this.articleTextSizeSmall = articleTextSizeSmall;
    this.internationalNewsHeaderDate = internationalNewsHeaderDate;
    this.internationalNewsHeaderEditor = internationalNewsHeaderEditor;
    this.internationalNewsHeaderTitle = internationalNewsHeaderTitle;
    this.internationalNewsLayout = internationalNewsLayout;
    this.leftCircle = leftCircle;
    this.rightCircle = rightCircle;
    this.scrollLeftRight = scrollLeftRight;
    this.textSizeSelectImageBig = textSizeSelectImageBig;
    this.textSizeSelectImageSmall = textSizeSelectImageSmall;
  }

  /**
   * With root given and attachToRoot false, root supplies LayoutParams only; with attachToRoot
   * true the view is also added to it. This overload fills in the default component.
   */
  @NonNull
  public static FragmentInternationalNewsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Common body for the parent-aware overloads: inflateInternal inflates
   * fragment_international_news_content under these settings and returns the typed binding.
   */
  @NonNull
  @Deprecated
  public static FragmentInternationalNewsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentInternationalNewsContentBinding>inflateInternal(inflater, R.layout.fragment_international_news_content, root, attachToRoot, component);
  }

  /**
   * Parentless form; it reaches the two-argument overload, which hardcodes a null root and no
   * attachment.
   */
  @NonNull
  public static FragmentInternationalNewsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInternationalNewsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached, so its root view gets no LayoutParams from a parent until the caller
    // adds it somewhere.
    return ViewDataBinding.<FragmentInternationalNewsContentBinding>inflateInternal(inflater, R.layout.fragment_international_news_content, null, false, component);
  }

  /**
   * Binds views that are already inflated, using the default component instead of inflating again.
   */
  public static FragmentInternationalNewsContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInternationalNewsContentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding's bind returns the general type, so the cast narrows it to this layout's
    // binding.
    return (FragmentInternationalNewsContentBinding)bind(component, view, R.layout.fragment_international_news_content);
  }
}
