/*
 * Binds the login screen's views to a LoginViewModel in both directions: seven LiveData fields
 * (account, password, their error flags, show-password, error message and its visibility flag) are
 * observed and pushed into the views, while edits to the two EditTexts are written back into the
 * account and password LiveData. A change to any of those LiveData fields, or to the view model
 * itself, ORs a bit into mDirtyFlags and asks for a rebind. executeBindings then takes and clears
 * those bits and refreshes only the views whose bits are set. Clicks on the submit button are
 * forwarded to the view model's onSubmitClick.
 */
package com.lanlatix.cwwebsite.databinding;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.lanlatix.cwwebsite.R;
import com.lanlatix.cwwebsite.generated.callback.OnClickListener;
import com.lanlatix.cwwebsite.login.LoginViewModel;

/**
 * Also acts as the target of the shared click callback, so one listener object (mCallback1) can
 * route clicks back into this binding by source id.
 */
public class ActivityLogingBindingImpl extends ActivityLogingBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array built by mapBindings; slot 0 is the
        // root layout, and slots 1–6 are not listed here because those views (layouts, edit
        // fields, error text, submit button) are the ones the binding writes to and are located
        // through their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_close, 7);
        sViewsWithIds.put(R.id.login_title, 8);
        sViewsWithIds.put(R.id.btn_fb_login, 9);
        sViewsWithIds.put(R.id.btn_line_login, 10);
        sViewsWithIds.put(R.id.btn_google_login, 11);
        sViewsWithIds.put(R.id.text_line_left, 12);
        sViewsWithIds.put(R.id.text_line_or, 13);
        sViewsWithIds.put(R.id.text_line_right, 14);
        sViewsWithIds.put(R.id.text_account, 15);
        sViewsWithIds.put(R.id.text_password, 16);
        sViewsWithIds.put(R.id.eye_control, 17);
        sViewsWithIds.put(R.id.forget_account_password, 18);
        sViewsWithIds.put(R.id.login_to_register, 19);
        sViewsWithIds.put(R.id.no_account, 20);
        sViewsWithIds.put(R.id.no_account_to_register, 21);
        sViewsWithIds.put(R.id.login_terms_area, 22);
        sViewsWithIds.put(R.id.login_privacy_policy, 23);
        sViewsWithIds.put(R.id.login_member_term, 24);
        sViewsWithIds.put(R.id.progress, 25);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private InverseBindingListener editAccountandroidTextAttrChanged = new InverseBindingListener() {
        // Called when the account field's text changes; it copies the text into viewModel.account,
        // and does nothing if there is no view model or the view model returns a null account
        // LiveData.
        @Override
        public void onChange() {
            // Inverse of viewModel.account
            //         is viewModel.account.setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(editAccount);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            LoginViewModel viewModel = mViewModel;
            // viewModel.account
            MutableLiveData<String> viewModelAccount = null;
            // viewModel.account != null
            boolean viewModelAccountJavaLangObjectNull = false;

            // mViewModel was copied into a local first, so a concurrent setViewModel cannot swap
            // it between this null check and the getAccount call.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelAccount = viewModel.getAccount();

                viewModelAccountJavaLangObjectNull = (viewModelAccount) != (null);
                if (viewModelAccountJavaLangObjectNull) {

                    // Setting the value makes the account LiveData notify this binding, which
                    // marks bit 0x10 and schedules setText back onto editAccount with the same
                    // string.
                    viewModelAccount.setValue(((String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Same write-back as the account listener, but from editPassword into viewModel.password; it
     * is skipped when the view model or its password LiveData is null.
     */
    private InverseBindingListener editPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password
            //         is viewModel.password.setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(editPassword);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.password
            MutableLiveData<String> viewModelPassword = null;
            // viewModel
            LoginViewModel viewModel = mViewModel;
            // viewModel.password != null
            boolean viewModelPasswordJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelPassword = viewModel.getPassword();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {

                    viewModelPassword.setValue(((String) callbackArg_0));
                }
            }
        }
    };

    public ActivityLogingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 slots are allocated because the highest view index used is 25 (the progress bar);
        // mapBindings fills the array before the private constructor casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityLogingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of LiveData fields this binding observes, matching local field ids 0–6
        // used by updateLiveDataRegistration and onFieldChange; the casts must follow the
        // parameter order of the superclass constructor exactly.
        super(bindingComponent, root, 7
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (Button) bindings[6]
            , (EditText) bindings[2]
            , (EditText) bindings[4]
            , (ImageView) bindings[17]
            , (TextView) bindings[18]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[3]
            , (ImageView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[24]
            , (TextView) bindings[23]
            , (LinearLayout) bindings[22]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[21]
            , (ProgressBar) bindings[25]
            , (TextView) bindings[15]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[16]
            );
        // Clearing the binding tags on the tagged views after they have been looked up leaves
        // their tag slots free for other code.
        this.btnSubmit.setTag(null);
        this.editAccount.setTag(null);
        this.editPassword.setTag(null);
        this.layoutAccount.setTag(null);
        this.layoutPassword.setTag(null);
        this.loginErrorMsg.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root view with this binding so the binding can later be retrieved from the
        // view.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Replaces the all-ones initial value of mDirtyFlags with 0x100 and schedules the first
        // bind, which also attaches the click listener and text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the full-refresh bit; every mask tested in executeBindings includes it,
                // so all seven LiveData reads and all view updates run on the next pass.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any unprocessed bit, including ones set by LiveData changes since the last
            // executeBindings, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 1 (viewModel) is accepted; any other id leaves the binding untouched
        // and reports false so the caller knows the variable does not belong to this layout.
        boolean variableSet = true;
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x80 is part of every per-field mask (0x181, 0x182, 0x184, 0x188, 0x190, 0x1a0,
            // 0x1c0), so a new view model re-reads and re-registers all seven LiveData fields.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings
        // (0 = isShowPassword … 6 = errorMsg); the cast in each case relies on that slot always
        // holding the matching LiveData type.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsShowPassword((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsPasswordError((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelPassword((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewModelHasShowErrorMsg((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelAccount((MutableLiveData<String>) object, fieldId);
            case 5 :
                return onChangeViewModelIsAccountError((MutableLiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelErrorMsg((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsShowPassword(MutableLiveData<Boolean> ViewModelIsShowPassword, int fieldId) {
        // Only fieldId 0 records a change, by setting this field's own dirty bit (0x1 here,
        // doubling up to 0x40 for errorMsg); a true result signals the change was recorded.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsPasswordError(MutableLiveData<Boolean> ViewModelIsPasswordError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(MutableLiveData<String> ViewModelPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasShowErrorMsg(MutableLiveData<Boolean> ViewModelHasShowErrorMsg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccount(MutableLiveData<String> ViewModelAccount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsAccountError(MutableLiveData<Boolean> ViewModelIsAccountError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorMsg(MutableLiveData<String> ViewModelErrorMsg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags under the lock means any change that arrives while
            // views are being updated sets fresh bits and triggers another pass instead of being
            // lost.
            mDirtyFlags = 0;
        }
        Boolean viewModelIsShowPassword = null;
        int viewModeliIntegerValueValue = 0;
        Boolean viewModelIsPasswordError = null;
        String viewModelPasswordGetValue = null;
        Drawable viewModelIsPasswordErrorJavaLangObjectNullUiLayoutPasswordContexViewModelIsPasswordErrorBooleanTrueDrawableBtnLoginErrorUiLayoutPasswordContextGetDrawableBtnLoginGray = null;
        Boolean viewModelHasShowErrorMsg = null;
        String viewModelAccountGetValue = null;
        Drawable viewModelIsAccountErrorJavaLangObjectNullUiLayoutAccountContexViewModelIsAccountErrorBooleanTrueDrawableBtnLoginErrorUiLayoutAccountContextGetDrawableBtnLoginGray = null;
        String viewModelErrorMsgGetValue = null;
        int viewModeliViewVISIBLEGONE = 0;
        MutableLiveData<Boolean> viewModelIsShowPasswordJavaLangObjectNull = null;
        MutableLiveData<Boolean> viewModelIsPasswordErrorJavaLangObjectNull = null;
        MutableLiveData<String> viewModelPasswordJavaLangObjectNull = null;
        MutableLiveData<Boolean> viewModelHasShowErrorMsgJavaLangObjectNull = null;
        MutableLiveData<String> viewModelAccountJavaLangObjectNull = null;
        Boolean viewModelIsAccountError = null;
        MutableLiveData<Boolean> viewModelIsAccountErrorJavaLangObjectNull_1 = null;
        MutableLiveData<String> viewModelErrorMsgJavaLangObjectNull = null;
        LoginViewModel viewModel = mViewModel;

        // 0x1ff covers bits 0–8, i.e. every LiveData bit plus the view-model and full-refresh
        // bits; with none of them set no LiveData is read.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // Example: only isShowPassword changed, so dirtyFlags is 0x1; 0x1 & 0x181 is non-zero
            // and this block runs, while 0x1 & 0x182, 0x184 and the other masks are zero, so the
            // rest are skipped.
            if ((dirtyFlags & 0x181L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isShowPassword
                    viewModelIsShowPasswordJavaLangObjectNull = viewModel.isShowPassword();
                }
                // Points observer slot 0 at the current isShowPassword LiveData, which is null
                // when there is no view model, so later changes reach
                // onChangeViewModelIsShowPassword.
                updateLiveDataRegistration(0, viewModelIsShowPasswordJavaLangObjectNull);

                if (viewModelIsShowPasswordJavaLangObjectNull != null) {
                    // read viewModel.isShowPassword.getValue()
                    viewModelIsShowPassword = viewModelIsShowPasswordJavaLangObjectNull.getValue();
                }

                // A null LiveData or a null value unboxes to false, so the field falls back to the
                // hidden-password input type.
                boolean showPassword = ViewDataBinding.safeUnbox(viewModelIsShowPassword);
                if((dirtyFlags & 0x181L) != 0) {
                    if(showPassword) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                // input type: 129 is a text password field
                viewModeliIntegerValueValue = ((showPassword) ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (129));
            }
            if ((dirtyFlags & 0x182L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isPasswordError
                    viewModelIsPasswordErrorJavaLangObjectNull = viewModel.isPasswordError();
                }
                updateLiveDataRegistration(1, viewModelIsPasswordErrorJavaLangObjectNull);

                if (viewModelIsPasswordErrorJavaLangObjectNull != null) {
                    // read viewModel.isPasswordError.getValue()
                    viewModelIsPasswordError = viewModelIsPasswordErrorJavaLangObjectNull.getValue();
                }

                boolean passwordError = ViewDataBinding.safeUnbox(viewModelIsPasswordError);
                if((dirtyFlags & 0x182L) != 0) {
                    if(passwordError) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }

                // The password box gets the error background when isPasswordError is true and the
                // gray background otherwise, including when the value is null.
                viewModelIsPasswordErrorJavaLangObjectNullUiLayoutPasswordContexViewModelIsPasswordErrorBooleanTrueDrawableBtnLoginErrorUiLayoutPasswordContextGetDrawableBtnLoginGray = AppCompatResources.getDrawable(layoutPassword.getContext(), (passwordError) ? (R.drawable.btn_login_error) : (R.drawable.btn_login_gray));
            }
            if ((dirtyFlags & 0x184L) != 0) {
                if (viewModel != null) {
                    // read viewModel.password
                    viewModelPasswordJavaLangObjectNull = viewModel.getPassword();
                }
                updateLiveDataRegistration(2, viewModelPasswordJavaLangObjectNull);

                if (viewModelPasswordJavaLangObjectNull != null) {
                    // read viewModel.password.getValue()
                    viewModelPasswordGetValue = viewModelPasswordJavaLangObjectNull.getValue();
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasShowErrorMsg
                    viewModelHasShowErrorMsgJavaLangObjectNull = viewModel.getHasShowErrorMsg();
                }
                updateLiveDataRegistration(3, viewModelHasShowErrorMsgJavaLangObjectNull);

                if (viewModelHasShowErrorMsgJavaLangObjectNull != null) {
                    // read viewModel.hasShowErrorMsg.getValue()
                    viewModelHasShowErrorMsg = viewModelHasShowErrorMsgJavaLangObjectNull.getValue();
                }

                // A null flag means false here, so the error message view is hidden with GONE
                // rather than shown empty.
                boolean hasShowErrorMsg = ViewDataBinding.safeUnbox(viewModelHasShowErrorMsg);
                if((dirtyFlags & 0x188L) != 0) {
                    if(hasShowErrorMsg) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read (viewModel.hasShowErrorMsg.getValue()) ? (View.VISIBLE) : (View.GONE)
                viewModeliViewVISIBLEGONE = ((hasShowErrorMsg) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x190L) != 0) {
                if (viewModel != null) {
                    // read viewModel.account
                    viewModelAccountJavaLangObjectNull = viewModel.getAccount();
                }
                updateLiveDataRegistration(4, viewModelAccountJavaLangObjectNull);

                if (viewModelAccountJavaLangObjectNull != null) {
                    // read viewModel.account.getValue()
                    viewModelAccountGetValue = viewModelAccountJavaLangObjectNull.getValue();
                }
            }
            // 0x1a0 combines the isAccountError bit (0x20) with the view-model and full-refresh
            // bits, mirroring the password error block for the account box.
            if ((dirtyFlags & 0x1a0L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isAccountError
                    viewModelIsAccountErrorJavaLangObjectNull_1 = viewModel.isAccountError();
                }
                updateLiveDataRegistration(5, viewModelIsAccountErrorJavaLangObjectNull_1);

                if (viewModelIsAccountErrorJavaLangObjectNull_1 != null) {
                    // read viewModel.isAccountError.getValue()
                    viewModelIsAccountError = viewModelIsAccountErrorJavaLangObjectNull_1.getValue();
                }

                boolean accountError = ViewDataBinding.safeUnbox(viewModelIsAccountError);
                if((dirtyFlags & 0x1a0L) != 0) {
                    if(accountError) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                viewModelIsAccountErrorJavaLangObjectNullUiLayoutAccountContexViewModelIsAccountErrorBooleanTrueDrawableBtnLoginErrorUiLayoutAccountContextGetDrawableBtnLoginGray = AppCompatResources.getDrawable(layoutAccount.getContext(), (accountError) ? (R.drawable.btn_login_error) : (R.drawable.btn_login_gray));
            }
            // errorMsg is read as-is, so a null message is passed straight to setText on the error
            // text view.
            if ((dirtyFlags & 0x1c0L) != 0) {
                if (viewModel != null) {
                    // read viewModel.errorMsg
                    viewModelErrorMsgJavaLangObjectNull = viewModel.getErrorMsg();
                }
                updateLiveDataRegistration(6, viewModelErrorMsgJavaLangObjectNull);

                if (viewModelErrorMsgJavaLangObjectNull != null) {
                    // read viewModel.errorMsg.getValue()
                    viewModelErrorMsgGetValue = viewModelErrorMsgJavaLangObjectNull.getValue();
                }
            }
        }
        // Listeners are attached only on a full refresh (the constructor's invalidateAll or a
        // later one), not on every data change, so they are not re-registered each time a field
        // updates.
        if ((dirtyFlags & 0x100L) != 0) {

            this.btnSubmit.setOnClickListener(mCallback1);
            TextViewBindingAdapter.setTextWatcher(this.editAccount, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editAccountandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editPassword, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editPasswordandroidTextAttrChanged);
        }
        // The data binding text adapter leaves the view alone when the new text equals the current
        // text, so echoing a value just written by the inverse listener does not reset the cursor
        // or loop.
        if ((dirtyFlags & 0x190L) != 0) {

            TextViewBindingAdapter.setText(this.editAccount, viewModelAccountGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // setInputType is only applied when the build SDK level reported by the binding is 3
            // or higher.
            if (getBuildSdkInt() >= 3) {
                this.editPassword.setInputType(viewModeliIntegerValueValue);
            }
        }
        if ((dirtyFlags & 0x184L) != 0) {

            TextViewBindingAdapter.setText(this.editPassword, viewModelPasswordGetValue);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            ViewBindingAdapter.setBackground(this.layoutAccount, viewModelIsAccountErrorJavaLangObjectNullUiLayoutAccountContexViewModelIsAccountErrorBooleanTrueDrawableBtnLoginErrorUiLayoutAccountContextGetDrawableBtnLoginGray);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            ViewBindingAdapter.setBackground(this.layoutPassword, viewModelIsPasswordErrorJavaLangObjectNullUiLayoutPasswordContexViewModelIsPasswordErrorBooleanTrueDrawableBtnLoginErrorUiLayoutPasswordContextGetDrawableBtnLoginGray);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            TextViewBindingAdapter.setText(this.loginErrorMsg, viewModelErrorMsgGetValue);
        }
        // Text and visibility of the error message come from separate LiveData bits (0x40 and
        // 0x8), so either can change without rereading the other.
        if ((dirtyFlags & 0x188L) != 0) {

            this.loginErrorMsg.setVisibility(viewModeliViewVISIBLEGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        LoginViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // sourceId is not checked because mCallback1 (id 1) is the only click callback; the
        // clicked view is handed to onSubmitClick, and the click is dropped when no view model is
        // set.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.onSubmitClick(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isShowPassword
        flag 1 (0x2L): viewModel.isPasswordError
        flag 2 (0x4L): viewModel.password
        flag 3 (0x8L): viewModel.hasShowErrorMsg
        flag 4 (0x10L): viewModel.account
        flag 5 (0x20L): viewModel.isAccountError
        flag 6 (0x40L): viewModel.errorMsg
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
        flag 9 (0x200L): !ISSHOWPASSWORD
        flag 10 (0x400L): ISSHOWPASSWORD
        flag 11 (0x800L): !ISACCOUNTERROR
        flag 12 (0x1000L): ISACCOUNTERROR
        flag 13 (0x2000L): !ISHASSHOWERRORMSG
        flag 14 (0x4000L): ISHASSHOWERRORMSG
        flag 15 (0x8000L): !ISPASSWORDERROR
        flag 16 (0x10000L): ISPASSWORDERROR
    flag mapping end*/
}
