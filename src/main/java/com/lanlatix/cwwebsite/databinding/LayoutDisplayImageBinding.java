/*
 * Declares the typed view handles of the image-display layout and the static factories that build
 * them. Each inflate overload ends in ViewDataBinding.inflateInternal with that layout's id, and
 * each bind overload ends in ViewDataBinding.bind. The data-binding runtime then creates the
 * concrete subclass and calls the protected constructor with the four views already found.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent(). The view
 * model slot is only held here; the subclass's setViewModel writes it.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.util.ImageViewerViewModel;

/**
 * Binding of R.layout.layout_display_image. The activity observes the ImageViewerViewModel itself and
 * writes the caption and image into these views.
 */
public abstract class LayoutDisplayImageBinding extends ViewDataBinding {
  @Bindable
  protected ImageViewerViewModel mViewModel;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageCloseWindow;

  @NonNull
  public final TextView imageText;

  @NonNull
  public final RelativeLayout relativeText;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The four views arrive
   * already looked up by id, so the final fields below are set once and never reassigned.
   */
  protected LayoutDisplayImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image,
      ImageView imageCloseWindow,
      TextView imageText,
      RelativeLayout relativeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.imageCloseWindow = imageCloseWindow;
    this.imageText = imageText;
    this.relativeText = relativeText;
  }

  public abstract void setViewModel(@Nullable ImageViewerViewModel viewModel);

  @Nullable
  public ImageViewerViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutDisplayImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; the binding is returned in both
    // cases.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDisplayImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDisplayImageBinding>inflateInternal(inflater, R.layout.layout_display_image, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDisplayImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDisplayImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout_ attributes of the root are not resolved against a
    // container and the view stays detached.
    return ViewDataBinding.<LayoutDisplayImageBinding>inflateInternal(inflater, R.layout.layout_display_image, null, false, component);
  }

  public static LayoutDisplayImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDisplayImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because this layout id selects this binding type.
    return (LayoutDisplayImageBinding)bind(component, view, R.layout.layout_display_image);
  }
}
