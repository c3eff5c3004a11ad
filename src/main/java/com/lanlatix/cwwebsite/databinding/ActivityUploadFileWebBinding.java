/*
 * Exposes the WebView and toolbar of activity_upload_file_web along with a bindable
 * UploadFileWebViewModel slot. Static factories either inflate the layout or attach to an existing
 * root. Inflate overloads route through ViewDataBinding.inflateInternal and bind overloads through
 * ViewDataBinding.bind, substituting DataBindingUtil.getDefaultComponent() when no component is
 * passed. The subclass writes mViewModel in setViewModel, and getViewModel returns whatever was
 * stored last.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.UploadFileWebViewModel;

/**
 * Binding of R.layout.activity_upload_file_web. The UploadFileWebViewModel is only held; no view
 * reads it.
 */
public abstract class ActivityUploadFileWebBinding extends ViewDataBinding {
  @Bindable
  protected UploadFileWebViewModel mViewModel;

  @NonNull
  public final WebView webView;

  @NonNull
  public final Toolbar webViewToolbar;

  protected ActivityUploadFileWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView,
      Toolbar webViewToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    // The subclass passes slot 2 as the WebView and slot 1 as the toolbar. Changing its slot table
    // means changing those casts too.
    this.webView = webView;
    this.webViewToolbar = webViewToolbar;
  }

  /**
   * The method is abstract, so the subclass can raise its dirty bit and notify observers in
   * addition to storing the model.
   */
  public abstract void setViewModel(@Nullable UploadFileWebViewModel viewModel);

  @Nullable
  public UploadFileWebViewModel getViewModel() {
    // Returns null until setViewModel has been called.
    return mViewModel;
  }

  @NonNull
  public static ActivityUploadFileWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and defers to the deprecated four-argument inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUploadFileWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUploadFileWebBinding>inflateInternal(inflater, R.layout.activity_upload_file_web, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUploadFileWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is not attached to any parent and has no container layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUploadFileWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false is what keeps the returned root detached.
    return ViewDataBinding.<ActivityUploadFileWebBinding>inflateInternal(inflater, R.layout.activity_upload_file_web, null, false, component);
  }

  public static ActivityUploadFileWebBinding bind(@NonNull View view) {
    // Looks up the binding on an existing root, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUploadFileWebBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because this layout id selects this binding type.
    return (ActivityUploadFileWebBinding)bind(component, view, R.layout.activity_upload_file_web);
  }
}
