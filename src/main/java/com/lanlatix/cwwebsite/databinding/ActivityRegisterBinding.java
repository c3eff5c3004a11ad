/*
 * Declares typed, final references to the views of the registration layout, along with a bindable
 * RegisterViewModel slot. A subclass passes every view into the constructor once, and stores the
 * model through the abstract setViewModel, which getViewModel reads back. The static inflate
 * overloads create the R.layout.activity_register hierarchy through
 * ViewDataBinding.inflateInternal. The bind overloads wrap a view that already exists. The
 * parameterless and component-free variants fill in DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated overloads, so all paths end in the same cast to this type.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.register.RegisterViewModel;

/**
 * Abstract because storing the view model is left to a subclass; the view fields themselves are
 * fixed once the constructor returns.
 */
public abstract class ActivityRegisterBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout alreadyAccountToLogin;
    @NonNull
    public final TextView btnFbRegister;
    @NonNull
    public final TextView btnGoogleRegister;
    @NonNull
    public final TextView btnLineLogin;
    @NonNull
    public final RelativeLayout frameRegisterTermsPrivacy;
    @NonNull
    public final ProgressBar progressRegister;
    @NonNull
    public final TextView registerAlreadyAccount;
    @NonNull
    public final TextView registerAlreadyAccountToLogin;
    @NonNull
    public final ImageView registerClose;
    @NonNull
    public final EditText registerEditAccount;
    @NonNull
    public final TextView registerEditAccountError;
    @NonNull
    public final TextView registerEditError;
    @NonNull
    public final EditText registerEditName;
    @NonNull
    public final EditText registerEditPassword;
    @NonNull
    public final EditText registerEditPasswordAgain;
    @NonNull
    public final TextView registerEditPasswordAgainError;
    @NonNull
    public final TextView registerEditPasswordError;
    @NonNull
    public final EditText registerEditPhone;
    @NonNull
    public final TextView registerEditPhoneError;
    @NonNull
    public final TextView registerEditPhoneSample;
    @NonNull
    public final ImageView registerEyeControl;
    @NonNull
    public final ImageView registerEyeControlAgain;
    @NonNull
    public final RelativeLayout registerLayoutAccount;
    @NonNull
    public final RelativeLayout registerLayoutName;
    @NonNull
    public final RelativeLayout registerLayoutPassword;
    @NonNull
    public final RelativeLayout registerLayoutPasswordAgain;
    @NonNull
    public final RelativeLayout registerLayoutPhone;
    @NonNull
    public final Button registerSend;
    @NonNull
    public final TextView registerTermsPrivacy;
    @NonNull
    public final ImageView registerTermsPrivacyCheck;
    @NonNull
    public final TextView registerTermsPrivacyError;
    @NonNull
    public final TextView registerTextAccount;
    @NonNull
    public final TextView registerTextLineLeft;
    @NonNull
    public final TextView registerTextLineOr;
    @NonNull
    public final TextView registerTextLineRight;
    @NonNull
    public final TextView registerTextName;
    @NonNull
    public final TextView registerTextPassword;
    @NonNull
    public final TextView registerTextPasswordAgain;
    @NonNull
    public final TextView registerTextPhone;
    @NonNull
    public final TextView registerTitle;
    @Bindable
    protected RegisterViewModel mViewModel;

    /**
     * Views arrive in the same alphabetical order as the fields. Most parameters share the type
     * TextView, EditText or RelativeLayout, so two swapped arguments would still compile but wire
     * the wrong view to a field. _localFieldCount goes straight to the superclass.
     */
    protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout alreadyAccountToLogin, TextView btnFbRegister, TextView btnGoogleRegister,
        TextView btnLineLogin, RelativeLayout frameRegisterTermsPrivacy,
        ProgressBar progressRegister, TextView registerAlreadyAccount,
        TextView registerAlreadyAccountToLogin, ImageView registerClose,
        EditText registerEditAccount, TextView registerEditAccountError,
        TextView registerEditError, EditText registerEditName, EditText registerEditPassword,
        EditText registerEditPasswordAgain, TextView registerEditPasswordAgainError,
        TextView registerEditPasswordError, EditText registerEditPhone,
        TextView registerEditPhoneError, TextView registerEditPhoneSample,
        ImageView registerEyeControl, ImageView registerEyeControlAgain,
        RelativeLayout registerLayoutAccount, RelativeLayout registerLayoutName,
        RelativeLayout registerLayoutPassword, RelativeLayout registerLayoutPasswordAgain,
        RelativeLayout registerLayoutPhone, Button registerSend, TextView registerTermsPrivacy,
        ImageView registerTermsPrivacyCheck, TextView registerTermsPrivacyError,
        TextView registerTextAccount, TextView registerTextLineLeft, TextView registerTextLineOr,
        TextView registerTextLineRight, TextView registerTextName, TextView registerTextPassword,
        TextView registerTextPasswordAgain, TextView registerTextPhone, TextView registerTitle) {
        // The superclass constructor must run first under Java rules, so the root and component
        // are registered before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.alreadyAccountToLogin = alreadyAccountToLogin;
        this.btnFbRegister = btnFbRegister;
        this.btnGoogleRegister = btnGoogleRegister;
        this.btnLineLogin = btnLineLogin;
        this.frameRegisterTermsPrivacy = frameRegisterTermsPrivacy;
        this.progressRegister = progressRegister;
        this.registerAlreadyAccount = registerAlreadyAccount;
        this.registerAlreadyAccountToLogin = registerAlreadyAccountToLogin;
        this.registerClose = registerClose;
        this.registerEditAccount = registerEditAccount;
        this.registerEditAccountError = registerEditAccountError;
        this.registerEditError = registerEditError;
        this.registerEditName = registerEditName;
        this.registerEditPassword = registerEditPassword;
        this.registerEditPasswordAgain = registerEditPasswordAgain;
        this.registerEditPasswordAgainError = registerEditPasswordAgainError;
        this.registerEditPasswordError = registerEditPasswordError;
        this.registerEditPhone = registerEditPhone;
        this.registerEditPhoneError = registerEditPhoneError;
        this.registerEditPhoneSample = registerEditPhoneSample;
        this.registerEyeControl = registerEyeControl;
        this.registerEyeControlAgain = registerEyeControlAgain;
        this.registerLayoutAccount = registerLayoutAccount;
        this.registerLayoutName = registerLayoutName;
        this.registerLayoutPassword = registerLayoutPassword;
        this.registerLayoutPasswordAgain = registerLayoutPasswordAgain;
        this.registerLayoutPhone = registerLayoutPhone;
        this.registerSend = registerSend;
        this.registerTermsPrivacy = registerTermsPrivacy;
        this.registerTermsPrivacyCheck = registerTermsPrivacyCheck;
        this.registerTermsPrivacyError = registerTermsPrivacyError;
        this.registerTextAccount = registerTextAccount;
        this.registerTextLineLeft = registerTextLineLeft;
        this.registerTextLineOr = registerTextLineOr;
        this.registerTextLineRight = registerTextLineRight;
        this.registerTextName = registerTextName;
        this.registerTextPassword = registerTextPassword;
        this.registerTextPasswordAgain = registerTextPasswordAgain;
        this.registerTextPhone = registerTextPhone;
        this.registerTitle = registerTitle;
    }

    /**
     * Implemented by a subclass; whatever it stores in mViewModel is what getViewModel returns.
     */
    public abstract void setViewModel(@Nullable RegisterViewModel viewModel);

    /**
     * Returns the stored model as is, which is null before any setViewModel call has stored one.
     */
    @Nullable
    public RegisterViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default component. When root is non-null and attachToRoot is true, the inflated
     * hierarchy is added to root; otherwise root only supplies layout parameters.
     */
    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast relies on R.layout.activity_register producing a binding of this type.
     */
    @NonNull
    @Deprecated
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityRegisterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so the returned root is not added to any view
     * group.
     */
    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (ActivityRegisterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_register, null, false, component);
    }

    /**
     * The view must be the root of an activity_register hierarchy, since bind resolves the binding
     * from that layout ID.
     */
    public static ActivityRegisterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to ViewDataBinding.bind with this layout's ID and casts the result.
        return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
    }
}
