/*
 * Declares typed, final references to the 21 views of the phone registration layout; unlike the
 * registration binding, it holds no bindable variable. A subclass supplies every view once through
 * the constructor. The static inflate overloads build the R.layout.activity_register_phone
 * hierarchy through ViewDataBinding.inflateInternal. The bind overloads wrap an existing root
 * view. The overloads without a component argument pass DataBindingUtil.getDefaultComponent() to
 * the deprecated ones, so each path ends in a cast to this type.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;

public abstract class ActivityRegisterPhoneBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameEgisterPhoneTermsPrivacy;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final EditText registerEmail;
    @NonNull
    public final TextView registerEmailError;
    @NonNull
    public final RelativeLayout registerEmailLayout;
    @NonNull
    public final TextView registerEmailText;
    @NonNull
    public final EditText registerName;
    @NonNull
    public final TextView registerNameError;
    @NonNull
    public final RelativeLayout registerNameLayout;
    @NonNull
    public final TextView registerNameText;
    @NonNull
    public final EditText registerPhone;
    @NonNull
    public final TextView registerPhoneContent;
    @NonNull
    public final TextView registerPhoneError;
    @NonNull
    public final RelativeLayout registerPhoneLayout;
    @NonNull
    public final TextView registerPhoneSample;
    @NonNull
    public final Button registerPhoneSend;
    @NonNull
    public final TextView registerPhoneTermsPrivacy;
    @NonNull
    public final TextView registerPhoneTermsPrivacyError;
    @NonNull
    public final TextView registerPhoneText;
    @NonNull
    public final TextView registerPhoneTitle;
    /**
     * This is the androidx.appcompat Toolbar, not android.widget.Toolbar, so the layout must
     * declare the appcompat class for the cast a subclass makes to succeed.
     */
    @NonNull
    public final Toolbar registerPhoneToolbar;

    /**
     * Parameters follow the field order. Many share the type TextView, EditText or RelativeLayout,
     * so swapping two of them still compiles but points a field at the wrong view.
     */
    protected ActivityRegisterPhoneBinding(Object _bindingComponent, View _root,
        int _localFieldCount, FrameLayout frameEgisterPhoneTermsPrivacy, ProgressBar progressBar,
        EditText registerEmail, TextView registerEmailError, RelativeLayout registerEmailLayout,
        TextView registerEmailText, EditText registerName, TextView registerNameError,
        RelativeLayout registerNameLayout, TextView registerNameText, EditText registerPhone,
        TextView registerPhoneContent, TextView registerPhoneError,
        RelativeLayout registerPhoneLayout, TextView registerPhoneSample, Button registerPhoneSend,
        TextView registerPhoneTermsPrivacy, TextView registerPhoneTermsPrivacyError,
        TextView registerPhoneText, TextView registerPhoneTitle, Toolbar registerPhoneToolbar) {
        // Runs before any field is assigned, as Java requires, so the root and component are
        // registered first.
        super(_bindingComponent, _root, _localFieldCount);
        this.frameEgisterPhoneTermsPrivacy = frameEgisterPhoneTermsPrivacy;
        this.progressBar = progressBar;
        this.registerEmail = registerEmail;
        this.registerEmailError = registerEmailError;
        this.registerEmailLayout = registerEmailLayout;
        this.registerEmailText = registerEmailText;
        this.registerName = registerName;
        this.registerNameError = registerNameError;
        this.registerNameLayout = registerNameLayout;
        this.registerNameText = registerNameText;
        this.registerPhone = registerPhone;
        this.registerPhoneContent = registerPhoneContent;
        this.registerPhoneError = registerPhoneError;
        this.registerPhoneLayout = registerPhoneLayout;
        this.registerPhoneSample = registerPhoneSample;
        this.registerPhoneSend = registerPhoneSend;
        this.registerPhoneTermsPrivacy = registerPhoneTermsPrivacy;
        this.registerPhoneTermsPrivacyError = registerPhoneTermsPrivacyError;
        this.registerPhoneText = registerPhoneText;
        this.registerPhoneTitle = registerPhoneTitle;
        this.registerPhoneToolbar = registerPhoneToolbar;
    }

    /**
     * Supplies the default component. A non-null root with attachToRoot true receives the inflated
     * hierarchy as a child.
     */
    @NonNull
    public static ActivityRegisterPhoneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityRegisterPhoneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if this layout ID yields a binding of this type.
        return (ActivityRegisterPhoneBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_register_phone, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, leaving the caller to place the returned
     * root.
     */
    @NonNull
    public static ActivityRegisterPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityRegisterPhoneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (ActivityRegisterPhoneBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_register_phone, null, false, component);
    }

    /**
     * The given view must be the root of an activity_register_phone hierarchy.
     */
    public static ActivityRegisterPhoneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityRegisterPhoneBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Resolves the binding from the layout ID and casts it to this type.
        return (ActivityRegisterPhoneBinding)bind(component, view, R.layout.activity_register_phone);
    }
}
