/*
 * Gives typed access to every view that carries an id in R.layout.fragment_article_content, and
 * offers static factories that either inflate that layout or wrap a view already inflated from it.
 * Each factory ends in a ViewDataBinding static helper keyed by the layout id, and the result is
 * returned as this type. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to their deprecated counterparts, so each route has one
 * body. The views reach the public fields only through the protected constructor, and callers then
 * read those fields directly.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import androidx.recyclerview.widget.RecyclerView;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.util.MyScrollView;

public abstract class FragmentArticleContentBinding extends ViewDataBinding {
  /**
   * The fields are sorted by name, and the constructor takes its view parameters in this same
   * order. A subclass must therefore pass views in name order, not in the order they appear in the
   * layout.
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
  public final TextView articleImageDescription;

  @NonNull
  public final ImageView articleImg;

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

  @NonNull
  public final TextView articlePreface;

  /**
   * Typed as the app's MyScrollView rather than a framework scroll view, so the subclass must cast
   * its slot to that class. If the layout held another view type here, that cast would throw when
   * the binding is built.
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
  public final TextView articleTitle;

  @NonNull
  public final WebView articleWebView;

  @NonNull
  public final ConstraintLayout clPreview;

  @NonNull
  public final ImageView ivArticlePreviewMore;

  @NonNull
  public final ImageView ivPreviewTitle;

  @NonNull
  public final ImageView ivSummaryBad;

  @NonNull
  public final ImageView ivSummaryGood;

  @NonNull
  public final ImageView leftCircle;

  @NonNull
  public final ImageView rightCircle;

  @NonNull
  public final RecyclerView rvArticlePreview;

  @NonNull
  public final TextView scrollLeftRight;

  @NonNull
  public final ImageView textSizeSelectImageBig;

  @NonNull
  public final ImageView textSizeSelectImageSmall;

  @NonNull
  public final TextView tvPreviewAuthor;

  @NonNull
  public final TextView tvPreviewTitle;

  protected FragmentArticleContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView articleAudio, ImageView articleBack, LinearLayout articleBottomBar,
      ImageView articleFavorite, TextView articleImageDescription, ImageView articleImg,
      RelativeLayout articleLeftOrRightLayout, ConstraintLayout articlePaywallLayout,
      Button articlePaywallLogin, Button articlePaywallSub, Button articlePaywallSubDaily,
      TextView articlePaywallTitle, TextView articlePreface, MyScrollView articleScrollView,
      ImageView articleShare, ImageView articleTextSize, TextView articleTextSizeLarge,
      ConstraintLayout articleTextSizeLayout, TextView articleTextSizeMedium,
      SeekBar articleTextSizeSeekBar, TextView articleTextSizeSmall, TextView articleTitle,
      WebView articleWebView, ConstraintLayout clPreview, ImageView ivArticlePreviewMore,
      ImageView ivPreviewTitle, ImageView ivSummaryBad, ImageView ivSummaryGood, ImageView leftCircle,
      ImageView rightCircle, RecyclerView rvArticlePreview, TextView scrollLeftRight,
      ImageView textSizeSelectImageBig, ImageView textSizeSelectImageSmall, TextView tvPreviewAuthor,
      TextView tvPreviewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.articleAudio = articleAudio;
    this.articleBack = articleBack;
    this.articleBottomBar = articleBottomBar;
    this.articleFavorite = articleFavorite;
    this.articleImageDescription = articleImageDescription;
    this.articleImg = articleImg;
    this.articleLeftOrRightLayout = articleLeftOrRightLayout;
    this.articlePaywallLayout = articlePaywallLayout;
    this.articlePaywallLogin = articlePaywallLogin;
    this.articlePaywallSub = articlePaywallSub;
    this.articlePaywallSubDaily = articlePaywallSubDaily;
    this.articlePaywallTitle = articlePaywallTitle;
    this.articlePreface = articlePreface;
    this.articleScrollView = articleScrollView;
    this.articleShare = articleShare;
    this.articleTextSize = articleTextSize;
    this.articleTextSizeLarge = articleTextSizeLarge;
    this.articleTextSizeLayout = articleTextSizeLayout;
    this.articleTextSizeMedium = articleTextSizeMedium;
    this.articleTextSizeSeekBar = articleTextSizeSeekBar;
    this.articleTextSizeSmall = articleTextSizeSmall;
    this.articleTitle = articleTitle;
    this.articleWebView = articleWebView;
    this.clPreview = clPreview;
    this.ivArticlePreviewMore = ivArticlePreviewMore;
    this.ivPreviewTitle = ivPreviewTitle;
    this.ivSummaryBad = ivSummaryBad;
    this.ivSummaryGood = ivSummaryGood;
    this.leftCircle = leftCircle;
    this.rightCircle = rightCircle;
    this.rvArticlePreview = rvArticlePreview;
    this.scrollLeftRight = scrollLeftRight;
    this.textSizeSelectImageBig = textSizeSelectImageBig;
    this.textSizeSelectImageSmall = textSizeSelectImageSmall;
    this.tvPreviewAuthor = tvPreviewAuthor;
    this.tvPreviewTitle = tvPreviewTitle;
  }

  /**
   * Follows LayoutInflater rules: with attachToRoot true the new tree is added to root. With root
   * null there is no parent to supply LayoutParams. Forwards to the four-argument overload with
   * the default component.
   */
  @NonNull
  public static FragmentArticleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The shared body for the parent-aware overloads. inflateInternal inflates
   * fragment_article_content and returns the binding, typed by the explicit type argument.
   */
  @NonNull
  @Deprecated
  public static FragmentArticleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentArticleContentBinding>inflateInternal(inflater, R.layout.fragment_article_content, root, attachToRoot, component);
  }

  /**
   * Parentless inflation; this hands off to the two-argument overload, which fixes root to null
   * and attachToRoot to false.
   */
  @NonNull
  public static FragmentArticleContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentArticleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because root is null and attachToRoot is false, the returned root view has no parent. The
    // caller must place it in a hierarchy, for example by returning it from a fragment's
    // onCreateView.
    return ViewDataBinding.<FragmentArticleContentBinding>inflateInternal(inflater, R.layout.fragment_article_content, null, false, component);
  }

  /**
   * For a view tree that already exists: no inflation happens here, only the lookup of views, with
   * the default component.
   */
  public static FragmentArticleContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentArticleContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The three-argument bind is ViewDataBinding's static helper, declared to return a plain
    // ViewDataBinding, hence the cast to this type.
    return (FragmentArticleContentBinding)bind(component, view, R.layout.fragment_article_content);
  }
}
