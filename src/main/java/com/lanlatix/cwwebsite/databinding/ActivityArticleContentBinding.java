/*
 * Holds typed references to the views of the activity_article_content layout and gives static ways
 * to inflate that layout or bind to a view already inflated from it. Every inflate and bind path
 * ends in a ViewDataBinding helper that receives R.layout.activity_article_content. The binding
 * object created there fills the six final view fields through the protected constructor. The
 * overloads without a component argument only add DataBindingUtil.getDefaultComponent() and
 * delegate.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlatix.cwwebsite.R;

public abstract class ActivityArticleContentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout articleContentMediaConstrain;

  @NonNull
  public final ViewPager2 articleViewPager;

  @NonNull
  public final ImageView smallClose;

  @NonNull
  public final ImageView smallPlay;

  @NonNull
  public final ProgressBar smallProgress;

  @NonNull
  public final TextView smallTitle;

  /**
   * Each view argument is stored unchanged in its final field, so callers must pass the views in
   * exactly this parameter order. The Impl subclass does this by picking slots from its mapped
   * bindings array.
   */
  protected ActivityArticleContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout articleContentMediaConstrain, ViewPager2 articleViewPager,
      ImageView smallClose, ImageView smallPlay, ProgressBar smallProgress, TextView smallTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.articleContentMediaConstrain = articleContentMediaConstrain;
    this.articleViewPager = articleViewPager;
    this.smallClose = smallClose;
    this.smallPlay = smallPlay;
    this.smallProgress = smallProgress;
    this.smallTitle = smallTitle;
  }

  @NonNull
  public static ActivityArticleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. When attachToRoot is false, root only supplies layout
    // parameters and the returned binding's root view has no parent yet.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityArticleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding; the component argument is passed through
    // unchanged.
    return ViewDataBinding.<ActivityArticleContentBinding>inflateInternal(inflater, R.layout.activity_article_content, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityArticleContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false for attaching, so the inflated root gets no parent layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityArticleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityArticleContentBinding>inflateInternal(inflater, R.layout.activity_article_content, null, false, component);
  }

  /**
   * Expects a view that is already the root of this layout, and uses the default component.
   */
  public static ActivityArticleContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityArticleContentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the lookup is keyed by R.layout.activity_article_content, which
    // yields this layout's binding type.
    return (ActivityArticleContentBinding)bind(component, view, R.layout.activity_article_content);
  }
}
