/*
 * Binds the registration screen's views to one RegisterViewModel held in mViewModel, in both
 * directions. Text typed into the account, name, phone, password and confirm fields goes through
 * five inverse listeners into the view model's MutableLiveData. A change in any of 17 observed
 * LiveData values reaches onFieldChange, which sets that value's own bit in mDirtyFlags and asks
 * for a rebind. executeBindings then takes and clears those bits, re-reads only the dirty LiveData
 * and pushes text, visibility, backgrounds, icons and input types onto the views. The constructor
 * must end with invalidateAll so the first pass also installs the text watchers.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.lanlatix.cwwebsite.BR;
import com.lanlatix.cwwebsite.R;

/**
 * Holds the views that reach the base ActivityRegisterBinding fields and keeps them in step with
 * the view model. Every read and write of mDirtyFlags happens while holding this object's lock,
 * and executeBindings copies and clears it in one locked step. A bit set while a pass is running
 * is therefore kept for the next pass instead of being lost.
 */
public class ActivityRegisterBindingImpl extends ActivityRegisterBinding {

    /**
     * Null here tells mapBindings that this layout has no included layouts to bind.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view's resource id to its slot in the bindings array that mapBindings fills. Views
     * found this way take slots 20 to 40. Slots 0 to 19 hold the views whose tags the constructor
     * clears after lookup.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here must match the indexes the private constructor reads. For example,
        // register_close is put at 20, and bindings[20] is cast to the ImageView passed to the
        // base class.
        sViewsWithIds.put(R.id.register_close, 20);
        sViewsWithIds.put(R.id.register_title, 21);
        sViewsWithIds.put(R.id.btn_fb_register, 22);
        sViewsWithIds.put(R.id.btn_line_login, 23);
        sViewsWithIds.put(R.id.btn_google_register, 24);
        sViewsWithIds.put(R.id.register_text_line_left, 25);
        sViewsWithIds.put(R.id.register_text_line_or, 26);
        sViewsWithIds.put(R.id.register_text_line_right, 27);
        sViewsWithIds.put(R.id.register_text_account, 28);
        sViewsWithIds.put(R.id.register_text_name, 29);
        sViewsWithIds.put(R.id.register_text_phone, 30);
        sViewsWithIds.put(R.id.register_text_password, 31);
        sViewsWithIds.put(R.id.register_text_password_again, 32);
        sViewsWithIds.put(R.id.register_edit_error, 33);
        sViewsWithIds.put(R.id.frame_register_terms_privacy, 34);
        sViewsWithIds.put(R.id.register_terms_privacy, 35);
        sViewsWithIds.put(R.id.register_send, 36);
        sViewsWithIds.put(R.id.already_account_to_login, 37);
        sViewsWithIds.put(R.id.register_already_account, 38);
        sViewsWithIds.put(R.id.register_already_account_to_login, 39);
        // Slot 40 is the highest index used, which is why the public constructor asks mapBindings
        // for 41 slots.
        sViewsWithIds.put(R.id.progress_register, 40);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener registerEditAccountandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back into ViewModel.account
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registerEditAccount);
            // The view model is read once into a local, so it cannot change between the null check
            // and its use. With no view model set, the typed text is dropped.
            com.lanlatix.cwwebsite.register.RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                // A null LiveData from the getter also drops the edit rather than throwing.
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAccount = viewModel.getAccount();
                if (viewModelAccount != null) {
                    // setValue notifies the observer registered under local id 14, which sets bit
                    // 0x4000 and schedules a rebind. That pass calls setText with the same string,
                    // and TextViewBindingAdapter skips text that has not changed, so the edit does
                    // not loop. setValue must run on the main thread, which holds because text
                    // watchers fire there.
                    viewModelAccount.setValue(text);
                }
            }
        }
    };
    /**
     * Same path as the account listener, for registerEditName: the text goes into getName(), whose
     * observer is local id 6 with dirty bit 0x40. The next pass sends the value back through
     * setText on the name field.
     */
    private androidx.databinding.InverseBindingListener registerEditNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back into ViewModel.name
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registerEditName);
            com.lanlatix.cwwebsite.register.RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelName = viewModel.getName();
                if (viewModelName != null) {
                    viewModelName.setValue(text);
                }
            }
        }
    };
    /**
     * Same path for registerEditPassword: the text goes into getPassword(), observed under local
     * id 12 with dirty bit 0x1000.
     */
    private androidx.databinding.InverseBindingListener registerEditPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back into ViewModel.password
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registerEditPassword);
            com.lanlatix.cwwebsite.register.RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = viewModel.getPassword();
                if (viewModelPassword != null) {
                    viewModelPassword.setValue(text);
                }
            }
        }
    };
    /**
     * Text from registerEditPasswordAgain is stored through getConfirmPassword(), observed under
     * local id 13 with dirty bit 0x2000. The view's name and the LiveData's name differ, so keep
     * the pairing when renaming either.
     */
    private androidx.databinding.InverseBindingListener registerEditPasswordAgainandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back into ViewModel.confirmPassword
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registerEditPasswordAgain);
            com.lanlatix.cwwebsite.register.RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelConfirmPassword = viewModel.getConfirmPassword();
                if (viewModelConfirmPassword != null) {
                    viewModelConfirmPassword.setValue(text);
                }
            }
        }
    };
    /**
     * Same path for registerEditPhone: the text goes into getPhone(), observed under local id 0
     * with dirty bit 0x1.
     */
    private androidx.databinding.InverseBindingListener registerEditPhoneandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back into ViewModel.phone
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registerEditPhone);
            // getTextString returns the view's current text as a String, so an emptied field
            // stores an empty string, not null. No trimming or checking happens on this path for
            // any of the five fields.
            com.lanlatix.cwwebsite.register.RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhone = viewModel.getPhone();
                if (viewModelPhone != null) {
                    viewModelPhone.setValue(text);
                }
            }
        }
    };

    /**
     * Used with the inflated root view. mapBindings walks the tree under root and returns an
     * Object array of 41 slots: slots 0 to 19 are filled from layout tags and slots 20 to 40 from
     * the id table. The private constructor then unpacks the array.
     */
    public ActivityRegisterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 41 must stay one greater than the highest slot in sViewsWithIds or in the constructor's
        // casts, or the lookups fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    /**
     * Only reachable through the public constructor, which supplies the filled bindings array.
     */
    private ActivityRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 17 tells the base class how many local LiveData ids to reserve, matching onFieldChange's
        // cases 0 to 16. The casts follow the base class's parameter order, not slot order. A
        // layout change therefore means updating both the id table and this list, and a wrong type
        // shows up as a ClassCastException at construction.
        super(bindingComponent, root, 17
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.ProgressBar) bindings[40]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[33]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.Button) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[21]
            );
        // Slot 0 is the layout's root ConstraintLayout. It is held as mboundView0 only so its tag
        // can be cleared.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Each view located through a layout tag has that tag cleared after lookup, which leaves
        // the plain tag free for other use. The root and the nineteen field views that follow make
        // up all twenty views in slots 0 to 19.
        this.mboundView0.setTag(null);
        this.registerEditAccount.setTag(null);
        this.registerEditAccountError.setTag(null);
        this.registerEditName.setTag(null);
        this.registerEditPassword.setTag(null);
        this.registerEditPasswordAgain.setTag(null);
        this.registerEditPasswordAgainError.setTag(null);
        this.registerEditPasswordError.setTag(null);
        this.registerEditPhone.setTag(null);
        this.registerEditPhoneError.setTag(null);
        this.registerEditPhoneSample.setTag(null);
        this.registerEyeControl.setTag(null);
        this.registerEyeControlAgain.setTag(null);
        this.registerLayoutAccount.setTag(null);
        this.registerLayoutName.setTag(null);
        this.registerLayoutPassword.setTag(null);
        this.registerLayoutPasswordAgain.setTag(null);
        this.registerLayoutPhone.setTag(null);
        this.registerTermsPrivacyCheck.setTag(null);
        this.registerTermsPrivacyError.setTag(null);
        // Marks root as belonging to this binding, so the binding can later be found from the root
        // view.
        setRootTag(root);
        // Sets the full-rebind bit. The first executeBindings then reads every LiveData, registers
        // all 17 observers and installs the five text watchers. Without this call the views would
        // keep their inflated state, and typed text would never reach the view model.
        invalidateAll();
    }

    /**
     * Forces a complete rebind of every view value and reinstalls the text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x40000 is bit 18, and every mask tested in
                // executeBindings includes it, so this one bit makes every block run and older
                // bits add nothing. During construction it also replaces the all-ones starting
                // value of mDirtyFlags.
                mDirtyFlags = 0x40000L;
        }
        // Schedules executeBindings rather than running it now, so several invalidations before
        // the pass collapse into a single update.
        requestRebind();
    }

    /**
     * Reports whether any dirty bit is waiting for executeBindings. It reads under the same lock
     * the setters and change handlers use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including 0x20000 from setViewModel before its pass runs. Once a
            // pass clears mDirtyFlags, this returns false until a LiveData change or a setter sets
            // a bit again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter for callers that know only the variable id, such as code handling several
     * binding types alike.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the only id this binding accepts, and it is the same id setViewModel announces
        // through notifyPropertyChanged. The cast throws ClassCastException if an object of
        // another type is passed for it, while null is accepted.
        if (1 == variableId) {
            setViewModel((com.lanlatix.cwwebsite.register.RegisterViewModel) variable);
        }
        else {
            // Any other id leaves the binding untouched and makes the method return false.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Swaps the view model and schedules a pass that re-reads every LiveData from it. Null is
     * allowed. The pass then drops all 17 observers and empties the five text fields and the
     * account warning. It also hides six views (four field error texts, the phone sample and the
     * terms error) and gives the five field frames btn_login_gray. Both password fields get
     * icon_eyeoff and input type 129, and the privacy view gets icon_register_edit.
     */
    @Override
    public void setViewModel(@Nullable com.lanlatix.cwwebsite.register.RegisterViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20000 (bit 17) is in every mask of executeBindings except the text-watcher
            // block. The next pass therefore re-reads and re-registers every LiveData from the new
            // view model but does not reinstall the watchers.
            mDirtyFlags |= 0x20000L;
        }
        // Lets anything observing this binding's own properties learn that variable 1 changed.
        notifyPropertyChanged(1);
        // The new values appear on screen only when this scheduled pass runs, not when
        // setViewModel returns.
        super.requestRebind();
    }

    /**
     * Receives LiveData change notifications. localFieldId is the id passed to
     * updateLiveDataRegistration for that LiveData in executeBindings, and the switch routes it to
     * the handler that sets the matching dirty bit.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids and bits pair up as bit = 1 << id. For example, id 14 (account) sets 1 << 14 =
        // 0x4000, and id 16 (isPrivacyChecked) sets 1 << 16 = 0x10000.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPhone((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsRegisterEditPasswordErrorFrame((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsRegisterNameError((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelRegisterEditAccountWarning((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelIsShowPhoneSample((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelIsRegisterEditPasswordError((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelIsShowPassword((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelIsRegisterTermsPrivacyError((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeViewModelIsShowPasswordAgain((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeViewModelIsRegisterEditPhoneError((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeViewModelIsRegisterEditPasswordAgainError((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 12 :
                return onChangeViewModelPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewModelConfirmPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeViewModelAccount((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewModelIsRegisterEditAccountError((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 16 :
                return onChangeViewModelIsPrivacyChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        // An id outside 0 to 16 was never registered by this binding, so it returns false and no
        // rebind is requested.
        return false;
    }
    /**
     * Each handler here acts only on BR._all, the field id that LiveData changes are reported
     * with. It marks its bit under the lock and returns true, which makes the base class schedule
     * a rebind.
     */
    private boolean onChangeViewModelPhone(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhone, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Any other field id is ignored, the dirty bits stay as they are and no rebind is
        // requested.
        return false;
    }
    /**
     * Bit 0x2 affects only the password frame's background, switching between btn_login_error and
     * btn_login_gray. The password error text's visibility comes from id 5 instead.
     */
    private boolean onChangeViewModelIsRegisterEditPasswordErrorFrame(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsRegisterEditPasswordErrorFrame, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 affects only the name frame's background; no name error text view is bound.
     */
    private boolean onChangeViewModelIsRegisterNameError(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsRegisterNameError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 carries the account warning string shown as registerEditAccountError's text. That
     * view's visibility is controlled separately by id 15.
     */
    private boolean onChangeViewModelRegisterEditAccountWarning(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelRegisterEditAccountWarning, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 switches the phone sample view between VISIBLE and GONE.
     */
    private boolean onChangeViewModelIsShowPhoneSample(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowPhoneSample, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 switches registerEditPasswordError's visibility, independently of the password
     * frame background.
     */
    private boolean onChangeViewModelIsRegisterEditPasswordError(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsRegisterEditPasswordError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 carries the name text, including values written back by the name field's own
     * listener.
     */
    private boolean onChangeViewModelName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 drives both the password field's input type and registerEyeControl's icon, so both
     * change in the same pass.
     */
    private boolean onChangeViewModelIsShowPassword(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 switches the terms error view's visibility.
     */
    private boolean onChangeViewModelIsRegisterTermsPrivacyError(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsRegisterTermsPrivacyError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 does for the confirm field and registerEyeControlAgain what bit 0x80 does for the
     * password field.
     */
    private boolean onChangeViewModelIsShowPasswordAgain(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowPasswordAgain, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 drives the phone frame's background and the phone error's visibility together.
     */
    private boolean onChangeViewModelIsRegisterEditPhoneError(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsRegisterEditPhoneError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 drives the confirm frame's background and the confirm error's visibility together.
     */
    private boolean onChangeViewModelIsRegisterEditPasswordAgainError(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsRegisterEditPasswordAgainError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 carries the password text.
     */
    private boolean onChangeViewModelPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 carries the confirm text fed by registerEditPasswordAgain's listener.
     */
    private boolean onChangeViewModelConfirmPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelConfirmPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 carries the account text.
     */
    private boolean onChangeViewModelAccount(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAccount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 drives the account frame's background and the account error's visibility
     * together.
     */
    private boolean onChangeViewModelIsRegisterEditAccountError(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsRegisterEditAccountError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 is the highest LiveData bit and chooses the privacy check view's drawable.
     */
    private boolean onChangeViewModelIsPrivacyChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsPrivacyChecked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the pending pass in two phases. First, for each dirty group, it fetches the LiveData
     * from the view model, re-registers its observer and computes the derived values. Then it
     * applies those values to the views under the same masks. Example: typing in the phone field
     * sets only 0x1, and 0x1 & 0x60001 is nonzero while every other mask gives 0. So only
     * registerEditPhone gets setText, and the watchers are not reinstalled.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // mDirtyFlags is copied and cleared in one locked step. A LiveData change arriving during
        // the pass sets a fresh bit and schedules another pass instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works against one view model. When it is null, every local
        // below keeps its default and the getters are never called.
        com.lanlatix.cwwebsite.register.RegisterViewModel viewModel = mViewModel;
        // With a null view model the string locals stay null, and the applied setText calls empty
        // their fields.
        java.lang.String viewModelPhoneGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsRegisterEditPasswordErrorFrame = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsRegisterNameError = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelRegisterEditAccountWarning = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowPhoneSample = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsRegisterEditPasswordError = null;
        java.lang.String viewModelNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsRegisterTermsPrivacyError = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowPasswordAgain = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsRegisterEditPhoneError = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsRegisterEditPasswordAgainError = null;
        java.lang.String viewModelPasswordGetValue = null;
        java.lang.String viewModelConfirmPasswordGetValue = null;
        java.lang.String viewModelAccountGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsRegisterEditAccountError = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsPrivacyChecked = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhone = null;
        boolean viewModelIsRegisterEditPasswordErrorFrameGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelName = null;
        java.lang.String viewModelRegisterEditAccountWarningGetValue = null;
        boolean viewModelIsRegisterEditPasswordErrorGetValue = false;
        boolean viewModelIsRegisterEditPhoneErrorGetValue = false;
        boolean viewModelIsRegisterTermsPrivacyErrorGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
        boolean viewModelIsPrivacyCheckedGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelConfirmPassword = null;
        android.graphics.drawable.Drawable drawableBooleanViewModelLayoutPassworddrawableBtnLoginGrayViewModelLayoutPassworddrawableBtnLoginError = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAccount = null;
        android.graphics.drawable.Drawable drawableBooleanViewModelLayoutNamedrawableBtnLoginGrayViewModelLayoutNamedrawableBtnLoginError = null;
        boolean viewModelIsRegisterNameErrorGetValue = false;
        android.graphics.drawable.Drawable drawableBooleanViewModelLayoutPhonedrawableBtnLoginGrayViewModelLayoutPhonedrawableBtnLoginError = null;
        // The int visibility locals start at 0, which equals View.VISIBLE. Each is applied only
        // under the same mask that recomputes it, so the starting 0 never reaches a view.
        int viewModelIsShowPhoneSampleViewVISIBLEViewGONE = 0;
        boolean viewModelIsShowPhoneSampleViewModelIsShowPhoneSampleGetValue = false;
        boolean viewModelIsShowPasswordViewModelIsShowPassword = false;
        int inputTypeBooleanViewModelInputTypeHandwritingViewModelInputTypeObscurePassword = 0;
        boolean viewModelIsRegisterEditAccountErrorViewModelIsRegisterEditAccountError = false;
        android.graphics.drawable.Drawable drawableBooleanViewModelLayoutAccountdrawableBtnLoginGrayViewModelLayoutAccountdrawableBtnLoginError = null;
        android.graphics.drawable.Drawable drawableBooleanViewModelRegisterEyeControlcomputeViewModelRegisterEyeControldrawableIconEyeonViewModelRegisterEyeControldrawableIconEyeoff = null;
        boolean viewModelIsShowPasswordAgainViewModelIsShowPasswordAgain = false;
        boolean viewModelIsRegisterEditPasswordAgainErrorViewModelIsRegisterEditPasswordAgainError = false;
        int viewModelIsRegisterEditPhoneErrorViewVISIBLEViewGONE = 0;
        android.graphics.drawable.Drawable drawableBooleanViewModelLayoutPasswordAgaindrawableBtnLoginGrayViewModelLayoutPasswordAgaindrawableBtnLoginError = null;
        android.graphics.drawable.Drawable drawableBooleanViewModelRegisterEyeControlAgaincomputeViewModelRegisterEyeControlAgaindrawableIconEyeonViewModelRegisterEyeControlAgaindrawableIconEyeoff = null;
        int termsVisible = 0;
        int isRegisterEditPasswordAgainErrorViewVISIBLEViewGONE = 0;
        int inputTypeBooleanViewModelInputTypeAgainViewModelInputTypeObscurePassword = 0;
        android.graphics.drawable.Drawable drawableBooleanViewModelIsPrivacyCheckedcomputeViewModelIsPrivacyCheckeddrawableIconRegisterCheckedViewModelIsPrivacyCheckeddrawableIconRegisterEdit = null;
        int isRegisterEditAccountErrorViewVISIBLEViewGONE = 0;
        int isRegisterEditPasswordErrorViewVISIBLEViewGONE1 = 0;

        // 0x7ffff covers bits 0 to 18, every bit this binding sets in mDirtyFlags. The read phase
        // is skipped only when nothing was dirty.
        if ((dirtyFlags & 0x7ffffL) != 0) {


            // 0x60001 is bit 0 (phone) plus bit 17 (view model) plus bit 18 (full rebind). Every
            // group below has the same shape: its own bit ORed with 0x60000.
            if ((dirtyFlags & 0x60001L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.phone
                        viewModelPhone = viewModel.getPhone();
                    }
                    // Registering under id 0 replaces any observer left on an earlier LiveData.
                    // Passing null, when there is no view model or the getter returns null, just
                    // removes the old registration.
                    updateLiveDataRegistration(0, viewModelPhone);


                    // A null value stays null, and setText then empties the phone field.
                    if (viewModelPhone != null) {
                        // read ViewModel.phone.getValue()
                        viewModelPhoneGetValue = viewModelPhone.getValue();
                    }
            }
            if ((dirtyFlags & 0x60002L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isRegisterEditPasswordErrorFrame
                        viewModelIsRegisterEditPasswordErrorFrame = viewModel.isRegisterEditPasswordErrorFrame();
                    }
                    // Id 1 observes the password frame flag, so its changes come back as bit 0x2.
                    updateLiveDataRegistration(1, viewModelIsRegisterEditPasswordErrorFrame);


                    // safeUnbox turns a null Boolean into false, so an unset flag picks the gray
                    // background instead of throwing on unboxing.
                    if (viewModelIsRegisterEditPasswordErrorFrame != null) {
                        // read ViewModel.isRegisterEditPasswordErrorFrame.getValue()
                        viewModelIsRegisterEditPasswordErrorFrameGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRegisterEditPasswordErrorFrame.getValue());
                    }
                if((dirtyFlags & 0x60002L) != 0) {
                    if(viewModelIsRegisterEditPasswordErrorFrameGetValue) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }


                    // read ViewModel.isRegisterEditPasswordErrorFrame.getValue() ? @drawable/btn_login_error : @drawable/btn_login_gray
                    drawableBooleanViewModelLayoutPassworddrawableBtnLoginGrayViewModelLayoutPassworddrawableBtnLoginError = viewModelIsRegisterEditPasswordErrorFrameGetValue ? AppCompatResources.getDrawable(registerLayoutPassword.getContext(), R.drawable.btn_login_error) : AppCompatResources.getDrawable(registerLayoutPassword.getContext(), R.drawable.btn_login_gray);
            }
            if ((dirtyFlags & 0x60004L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isRegisterNameError
                        viewModelIsRegisterNameError = viewModel.isRegisterNameError();
                    }
                    // Id 2 observes the name error flag, which comes back as bit 0x4.
                    updateLiveDataRegistration(2, viewModelIsRegisterNameError);


                    // A null or false name error flag gives btn_login_gray for the name frame,
                    // while true gives btn_login_error. The drawable is loaded again through
                    // registerLayoutName's context each time this group runs.
                    if (viewModelIsRegisterNameError != null) {
                        // read ViewModel.isRegisterNameError.getValue()
                        viewModelIsRegisterNameErrorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRegisterNameError.getValue());
                    }
                if((dirtyFlags & 0x60004L) != 0) {
                    if(viewModelIsRegisterNameErrorGetValue) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }


                    // read ViewModel.isRegisterNameError.getValue() ? @drawable/btn_login_error : @drawable/btn_login_gray
                    drawableBooleanViewModelLayoutNamedrawableBtnLoginGrayViewModelLayoutNamedrawableBtnLoginError = viewModelIsRegisterNameErrorGetValue ? AppCompatResources.getDrawable(registerLayoutName.getContext(), R.drawable.btn_login_error) : AppCompatResources.getDrawable(registerLayoutName.getContext(), R.drawable.btn_login_gray);
            }
            if ((dirtyFlags & 0x60008L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.RegisterEditAccountWarning
                        viewModelRegisterEditAccountWarning = viewModel.getRegisterEditAccountWarning();
                    }
                    // Id 3 observes the warning string, which comes back as bit 0x8.
                    updateLiveDataRegistration(3, viewModelRegisterEditAccountWarning);


                    // The warning is copied unchanged, and null clears registerEditAccountError's
                    // text. Whether that view shows at all depends on id 15, not on this value.
                    if (viewModelRegisterEditAccountWarning != null) {
                        // read ViewModel.RegisterEditAccountWarning.getValue()
                        viewModelRegisterEditAccountWarningGetValue = viewModelRegisterEditAccountWarning.getValue();
                    }
            }
            if ((dirtyFlags & 0x60010L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isShowPhoneSample
                        viewModelIsShowPhoneSample = viewModel.isShowPhoneSample();
                    }
                    // Id 4 observes the sample flag, which comes back as bit 0x10.
                    updateLiveDataRegistration(4, viewModelIsShowPhoneSample);


                    // True maps to View.VISIBLE, and false or null to View.GONE, so a hidden
                    // sample takes no layout space.
                    if (viewModelIsShowPhoneSample != null) {
                        // read ViewModel.isShowPhoneSample.getValue()
                        viewModelIsShowPhoneSampleViewModelIsShowPhoneSampleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowPhoneSample.getValue());
                    }
                if((dirtyFlags & 0x60010L) != 0) {
                    if(viewModelIsShowPhoneSampleViewModelIsShowPhoneSampleGetValue) {
                            dirtyFlags |= 0x40000000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000000L;
                    }
                }


                    // read ViewModel.isShowPhoneSample.getValue() ? View.VISIBLE : View.GONE
                    viewModelIsShowPhoneSampleViewVISIBLEViewGONE = viewModelIsShowPhoneSampleViewModelIsShowPhoneSampleGetValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x60020L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isRegisterEditPasswordError
                        viewModelIsRegisterEditPasswordError = viewModel.isRegisterEditPasswordError();
                    }
                    // Id 5 observes the password error flag, which comes back as bit 0x20.
                    updateLiveDataRegistration(5, viewModelIsRegisterEditPasswordError);


                    // This flag alone sets registerEditPasswordError's visibility. The password
                    // frame background follows id 1, so the view model sets the two separately.
                    if (viewModelIsRegisterEditPasswordError != null) {
                        // read ViewModel.isRegisterEditPasswordError.getValue()
                        viewModelIsRegisterEditPasswordErrorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRegisterEditPasswordError.getValue());
                    }
                if((dirtyFlags & 0x60020L) != 0) {
                    if(viewModelIsRegisterEditPasswordErrorGetValue) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }


                    // read ViewModel.isRegisterEditPasswordError.getValue() ? View.VISIBLE : View.GONE
                    isRegisterEditPasswordErrorViewVISIBLEViewGONE1 = viewModelIsRegisterEditPasswordErrorGetValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x60040L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.name
                        viewModelName = viewModel.getName();
                    }
                    // Id 6 is the observer whose callbacks carry the name listener's own writes
                    // back into this pass.
                    updateLiveDataRegistration(6, viewModelName);


                    if (viewModelName != null) {
                        // read ViewModel.name.getValue()
                        viewModelNameGetValue = viewModelName.getValue();
                    }
            }
            if ((dirtyFlags & 0x60080L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isShowPassword
                        viewModelIsShowPassword = viewModel.isShowPassword();
                    }
                    // Id 7 observes the show-password flag, which comes back as bit 0x80.
                    updateLiveDataRegistration(7, viewModelIsShowPassword);


                    // One flag feeds two results. True gives input type TYPE_CLASS_TEXT |
                    // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which is 1 | 144 = 145, plus
                    // icon_eyeon. False or null gives input type 129 plus icon_eyeoff.
                    if (viewModelIsShowPassword != null) {
                        // read ViewModel.isShowPassword.getValue()
                        viewModelIsShowPasswordViewModelIsShowPassword = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowPassword.getValue());
                    }
                if((dirtyFlags & 0x60080L) != 0) {
                    if(viewModelIsShowPasswordViewModelIsShowPassword) {
                            dirtyFlags |= 0x1000000000L;
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000L;
                            dirtyFlags |= 0x200000000L;
                    }
                }


                    // read ViewModel.isShowPassword.getValue() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : 129
                    inputTypeBooleanViewModelInputTypeHandwritingViewModelInputTypeObscurePassword = viewModelIsShowPasswordViewModelIsShowPassword ? (android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : 129;


                    // read ViewModel.isShowPassword.getValue() ? @drawable/icon_eyeon : @drawable/icon_eyeoff
                    drawableBooleanViewModelRegisterEyeControlcomputeViewModelRegisterEyeControldrawableIconEyeonViewModelRegisterEyeControldrawableIconEyeoff = viewModelIsShowPasswordViewModelIsShowPassword ? AppCompatResources.getDrawable(registerEyeControl.getContext(), R.drawable.icon_eyeon) : AppCompatResources.getDrawable(registerEyeControl.getContext(), R.drawable.icon_eyeoff);
            }
            if ((dirtyFlags & 0x60100L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isRegisterTermsPrivacyError
                        viewModelIsRegisterTermsPrivacyError = viewModel.isRegisterTermsPrivacyError();
                    }
                    // Id 8 observes the terms error flag, which comes back as bit 0x100.
                    updateLiveDataRegistration(8, viewModelIsRegisterTermsPrivacyError);


                    // True gives View.VISIBLE for the terms error view, and false or null gives
                    // View.GONE.
                    if (viewModelIsRegisterTermsPrivacyError != null) {
                        // read ViewModel.isRegisterTermsPrivacyError.getValue()
                        viewModelIsRegisterTermsPrivacyErrorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRegisterTermsPrivacyError.getValue());
                    }
                if((dirtyFlags & 0x60100L) != 0) {
                    if(viewModelIsRegisterTermsPrivacyErrorGetValue) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                    // read ViewModel.isRegisterTermsPrivacyError.getValue() ? View.VISIBLE : View.GONE
                    termsVisible = viewModelIsRegisterTermsPrivacyErrorGetValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x60200L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isShowPasswordAgain
                        viewModelIsShowPasswordAgain = viewModel.isShowPasswordAgain();
                    }
                    // Id 9 observes the confirm field's show flag, which comes back as bit 0x200.
                    updateLiveDataRegistration(9, viewModelIsShowPasswordAgain);


                    // Gives the same two results as the password group: 145 or 129, and icon_eyeon
                    // or icon_eyeoff. So each field can be revealed on its own.
                    if (viewModelIsShowPasswordAgain != null) {
                        // read ViewModel.isShowPasswordAgain.getValue()
                        viewModelIsShowPasswordAgainViewModelIsShowPasswordAgain = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowPasswordAgain.getValue());
                    }
                if((dirtyFlags & 0x60200L) != 0) {
                    if(viewModelIsShowPasswordAgainViewModelIsShowPasswordAgain) {
                            dirtyFlags |= 0x400000000000L;
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000000L;
                            dirtyFlags |= 0x200000L;
                    }
                }


                    // read ViewModel.isShowPasswordAgain.getValue() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : 129
                    inputTypeBooleanViewModelInputTypeAgainViewModelInputTypeObscurePassword = viewModelIsShowPasswordAgainViewModelIsShowPasswordAgain ? (android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : 129;


                    // read ViewModel.isShowPasswordAgain.getValue() ? @drawable/icon_eyeon : @drawable/icon_eyeoff
                    drawableBooleanViewModelRegisterEyeControlAgaincomputeViewModelRegisterEyeControlAgaindrawableIconEyeonViewModelRegisterEyeControlAgaindrawableIconEyeoff = viewModelIsShowPasswordAgainViewModelIsShowPasswordAgain ? AppCompatResources.getDrawable(registerEyeControlAgain.getContext(), R.drawable.icon_eyeon) : AppCompatResources.getDrawable(registerEyeControlAgain.getContext(), R.drawable.icon_eyeoff);
            }
            if ((dirtyFlags & 0x60400L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isRegisterEditPhoneError
                        viewModelIsRegisterEditPhoneError = viewModel.isRegisterEditPhoneError();
                    }
                    // Id 10 observes the phone error flag, which comes back as bit 0x400.
                    updateLiveDataRegistration(10, viewModelIsRegisterEditPhoneError);


                    // One flag yields both the phone frame drawable (btn_login_error when true,
                    // btn_login_gray otherwise) and the phone error visibility, so the two always
                    // change together.
                    if (viewModelIsRegisterEditPhoneError != null) {
                        // read ViewModel.isRegisterEditPhoneError.getValue()
                        viewModelIsRegisterEditPhoneErrorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRegisterEditPhoneError.getValue());
                    }
                if((dirtyFlags & 0x60400L) != 0) {
                    if(viewModelIsRegisterEditPhoneErrorGetValue) {
                            dirtyFlags |= 0x1000000000000L;
                            dirtyFlags |= 0x4000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000000L;
                            dirtyFlags |= 0x2000000000L;
                    }
                }


                    // read ViewModel.isRegisterEditPhoneError.getValue() ? @drawable/btn_login_error : @drawable/btn_login_gray
                    drawableBooleanViewModelLayoutPhonedrawableBtnLoginGrayViewModelLayoutPhonedrawableBtnLoginError = viewModelIsRegisterEditPhoneErrorGetValue ? AppCompatResources.getDrawable(registerLayoutPhone.getContext(), R.drawable.btn_login_error) : AppCompatResources.getDrawable(registerLayoutPhone.getContext(), R.drawable.btn_login_gray);


                    // read ViewModel.isRegisterEditPhoneError.getValue() ? View.VISIBLE : View.GONE
                    viewModelIsRegisterEditPhoneErrorViewVISIBLEViewGONE = viewModelIsRegisterEditPhoneErrorGetValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x60800L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isRegisterEditPasswordAgainError
                        viewModelIsRegisterEditPasswordAgainError = viewModel.isRegisterEditPasswordAgainError();
                    }
                    // Id 11 observes the confirm error flag, which comes back as bit 0x800.
                    updateLiveDataRegistration(11, viewModelIsRegisterEditPasswordAgainError);


                    // As in the phone group, true gives btn_login_error with VISIBLE, and false or
                    // null gives btn_login_gray with GONE.
                    if (viewModelIsRegisterEditPasswordAgainError != null) {
                        // read ViewModel.isRegisterEditPasswordAgainError.getValue()
                        viewModelIsRegisterEditPasswordAgainErrorViewModelIsRegisterEditPasswordAgainError = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRegisterEditPasswordAgainError.getValue());
                    }
                if((dirtyFlags & 0x60800L) != 0) {
                    if(viewModelIsRegisterEditPasswordAgainErrorViewModelIsRegisterEditPasswordAgainError) {
                            dirtyFlags |= 0x100000000000L;
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000000L;
                            dirtyFlags |= 0x80000L;
                    }
                }


                    // read ViewModel.isRegisterEditPasswordAgainError.getValue() ? @drawable/btn_login_error : @drawable/btn_login_gray
                    drawableBooleanViewModelLayoutPasswordAgaindrawableBtnLoginGrayViewModelLayoutPasswordAgaindrawableBtnLoginError = viewModelIsRegisterEditPasswordAgainErrorViewModelIsRegisterEditPasswordAgainError ? AppCompatResources.getDrawable(registerLayoutPasswordAgain.getContext(), R.drawable.btn_login_error) : AppCompatResources.getDrawable(registerLayoutPasswordAgain.getContext(), R.drawable.btn_login_gray);


                    // read ViewModel.isRegisterEditPasswordAgainError.getValue() ? View.VISIBLE : View.GONE
                    isRegisterEditPasswordAgainErrorViewVISIBLEViewGONE = viewModelIsRegisterEditPasswordAgainErrorViewModelIsRegisterEditPasswordAgainError ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x61000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
                    // Id 12 observes the password text, the LiveData the password listener writes
                    // into.
                    updateLiveDataRegistration(12, viewModelPassword);


                    // A null password leaves the local null, so setText clears
                    // registerEditPassword.
                    if (viewModelPassword != null) {
                        // read ViewModel.password.getValue()
                        viewModelPasswordGetValue = viewModelPassword.getValue();
                    }
            }
            if ((dirtyFlags & 0x62000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.confirmPassword
                        viewModelConfirmPassword = viewModel.getConfirmPassword();
                    }
                    // Id 13 observes the confirm text, the LiveData the registerEditPasswordAgain
                    // listener writes into.
                    updateLiveDataRegistration(13, viewModelConfirmPassword);


                    if (viewModelConfirmPassword != null) {
                        // read ViewModel.confirmPassword.getValue()
                        viewModelConfirmPasswordGetValue = viewModelConfirmPassword.getValue();
                    }
            }
            if ((dirtyFlags & 0x64000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.account
                        viewModelAccount = viewModel.getAccount();
                    }
                    // Id 14 observes the account text, the LiveData the account listener writes
                    // into.
                    updateLiveDataRegistration(14, viewModelAccount);


                    if (viewModelAccount != null) {
                        // read ViewModel.account.getValue()
                        viewModelAccountGetValue = viewModelAccount.getValue();
                    }
            }
            if ((dirtyFlags & 0x68000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isRegisterEditAccountError
                        viewModelIsRegisterEditAccountError = viewModel.isRegisterEditAccountError();
                    }
                    // Id 15 observes the account error flag, which comes back as bit 0x8000.
                    updateLiveDataRegistration(15, viewModelIsRegisterEditAccountError);


                    // True gives btn_login_error with VISIBLE for the account frame and error.
                    // False or null gives btn_login_gray with GONE.
                    if (viewModelIsRegisterEditAccountError != null) {
                        // read ViewModel.isRegisterEditAccountError.getValue()
                        viewModelIsRegisterEditAccountErrorViewModelIsRegisterEditAccountError = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRegisterEditAccountError.getValue());
                    }
                if((dirtyFlags & 0x68000L) != 0) {
                    if(viewModelIsRegisterEditAccountErrorViewModelIsRegisterEditAccountError) {
                            dirtyFlags |= 0x10000000000L;
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000L;
                            dirtyFlags |= 0x2000000L;
                    }
                }


                    // read ViewModel.isRegisterEditAccountError.getValue() ? @drawable/btn_login_error : @drawable/btn_login_gray
                    drawableBooleanViewModelLayoutAccountdrawableBtnLoginGrayViewModelLayoutAccountdrawableBtnLoginError = viewModelIsRegisterEditAccountErrorViewModelIsRegisterEditAccountError ? AppCompatResources.getDrawable(registerLayoutAccount.getContext(), R.drawable.btn_login_error) : AppCompatResources.getDrawable(registerLayoutAccount.getContext(), R.drawable.btn_login_gray);


                    // read ViewModel.isRegisterEditAccountError.getValue() ? View.VISIBLE : View.GONE
                    isRegisterEditAccountErrorViewVISIBLEViewGONE = viewModelIsRegisterEditAccountErrorViewModelIsRegisterEditAccountError ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x70000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isPrivacyChecked
                        viewModelIsPrivacyChecked = viewModel.isPrivacyChecked();
                    }
                    // Id 16 is the last local id, matching the count of 17 given to the base
                    // class.
                    updateLiveDataRegistration(16, viewModelIsPrivacyChecked);


                    // True selects icon_register_checked and false or null selects
                    // icon_register_edit, loaded through registerTermsPrivacyCheck's context.
                    if (viewModelIsPrivacyChecked != null) {
                        // read ViewModel.isPrivacyChecked.getValue()
                        viewModelIsPrivacyCheckedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsPrivacyChecked.getValue());
                    }
                if((dirtyFlags & 0x70000L) != 0) {
                    if(viewModelIsPrivacyCheckedGetValue) {
                            dirtyFlags |= 0x4000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000000L;
                    }
                }


                    // read ViewModel.isPrivacyChecked.getValue() ? @drawable/icon_register_checked : @drawable/icon_register_edit
                    drawableBooleanViewModelIsPrivacyCheckedcomputeViewModelIsPrivacyCheckeddrawableIconRegisterCheckedViewModelIsPrivacyCheckeddrawableIconRegisterEdit = viewModelIsPrivacyCheckedGetValue ? AppCompatResources.getDrawable(registerTermsPrivacyCheck.getContext(), R.drawable.icon_register_checked) : AppCompatResources.getDrawable(registerTermsPrivacyCheck.getContext(), R.drawable.icon_register_edit);
            }
        }
        // batch finished

        if ((dirtyFlags & 0x64000L) != 0) {

            // Runs only when the account group or the view-model or full-rebind bit is dirty. An
            // echo of the user's own edit is skipped by the adapter because the text is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerEditAccount, viewModelAccountGetValue);
        }
        if ((dirtyFlags & 0x40000L) != 0) {

            // Only the full-rebind bit installs the five text watchers. They are attached after
            // construction and stay across setViewModel calls, and each calls its inverse listener
            // after every text change. A later invalidateAll runs this again, and the adapter
            // swaps out the watcher it added before rather than adding a second one.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registerEditAccount, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registerEditAccountandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registerEditName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registerEditNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registerEditPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registerEditPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registerEditPasswordAgain, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registerEditPasswordAgainandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registerEditPhone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registerEditPhoneandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x60008L) != 0) {

            // Writes the warning string only; the account error view's visibility is applied in
            // the block that follows, under id 15's mask.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerEditAccountError, viewModelRegisterEditAccountWarningGetValue);
        }
        if ((dirtyFlags & 0x68000L) != 0) {

            // The account error's visibility and the account frame's background come from the same
            // flag and are applied together.
            this.registerEditAccountError.setVisibility(isRegisterEditAccountErrorViewVISIBLEViewGONE);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.registerLayoutAccount, drawableBooleanViewModelLayoutAccountdrawableBtnLoginGrayViewModelLayoutAccountdrawableBtnLoginError);
        }
        if ((dirtyFlags & 0x60040L) != 0) {

            // Name text is applied only when bit 0x40 or a view-model or full-rebind bit is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerEditName, viewModelNameGetValue);
        }
        if ((dirtyFlags & 0x60080L) != 0) {

            // setInputType is guarded by SDK level 3. On an older build the input type stays as
            // inflated, while the eye icon still changes.
            if(getBuildSdkInt() >= 3) {
                this.registerEditPassword.setInputType(inputTypeBooleanViewModelInputTypeHandwritingViewModelInputTypeObscurePassword);
            }
            // The eye icon comes from the same flag as the input type, so the icon and the masking
            // stay in step.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.registerEyeControl, drawableBooleanViewModelRegisterEyeControlcomputeViewModelRegisterEyeControldrawableIconEyeonViewModelRegisterEyeControldrawableIconEyeoff);
        }
        if ((dirtyFlags & 0x61000L) != 0) {

            // Password text is applied only when bit 0x1000 or a view-model or full-rebind bit is
            // set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerEditPassword, viewModelPasswordGetValue);
        }
        if ((dirtyFlags & 0x60200L) != 0) {

            // Same SDK 3 guard for the confirm field's input type.
            if(getBuildSdkInt() >= 3) {
                this.registerEditPasswordAgain.setInputType(inputTypeBooleanViewModelInputTypeAgainViewModelInputTypeObscurePassword);
            }
            // registerEyeControlAgain's icon follows the confirm field's show flag only.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.registerEyeControlAgain, drawableBooleanViewModelRegisterEyeControlAgaincomputeViewModelRegisterEyeControlAgaindrawableIconEyeonViewModelRegisterEyeControlAgaindrawableIconEyeoff);
        }
        if ((dirtyFlags & 0x62000L) != 0) {

            // Confirm text is applied only when bit 0x2000 or a view-model or full-rebind bit is
            // set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerEditPasswordAgain, viewModelConfirmPasswordGetValue);
        }
        if ((dirtyFlags & 0x60800L) != 0) {

            // The confirm error's visibility and the confirm frame's background come from id 11
            // and are applied together.
            this.registerEditPasswordAgainError.setVisibility(isRegisterEditPasswordAgainErrorViewVISIBLEViewGONE);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.registerLayoutPasswordAgain, drawableBooleanViewModelLayoutPasswordAgaindrawableBtnLoginGrayViewModelLayoutPasswordAgaindrawableBtnLoginError);
        }
        if ((dirtyFlags & 0x60020L) != 0) {

            // Password error visibility is applied here from id 5, apart from the password frame
            // background.
            this.registerEditPasswordError.setVisibility(isRegisterEditPasswordErrorViewVISIBLEViewGONE1);
        }
        if ((dirtyFlags & 0x60001L) != 0) {

            // Phone text is applied only when bit 0x1 or a view-model or full-rebind bit is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerEditPhone, viewModelPhoneGetValue);
        }
        if ((dirtyFlags & 0x60400L) != 0) {

            // The phone error's visibility and the phone frame's background come from id 10 and
            // are applied together.
            this.registerEditPhoneError.setVisibility(viewModelIsRegisterEditPhoneErrorViewVISIBLEViewGONE);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.registerLayoutPhone, drawableBooleanViewModelLayoutPhonedrawableBtnLoginGrayViewModelLayoutPhonedrawableBtnLoginError);
        }
        if ((dirtyFlags & 0x60010L) != 0) {

            // Phone sample visibility is applied from id 4.
            this.registerEditPhoneSample.setVisibility(viewModelIsShowPhoneSampleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x60004L) != 0) {

            // Only the name frame's background depends on the name error flag.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.registerLayoutName, drawableBooleanViewModelLayoutNamedrawableBtnLoginGrayViewModelLayoutNamedrawableBtnLoginError);
        }
        if ((dirtyFlags & 0x60002L) != 0) {

            // The password frame's background is applied here from id 1.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.registerLayoutPassword, drawableBooleanViewModelLayoutPassworddrawableBtnLoginGrayViewModelLayoutPassworddrawableBtnLoginError);
        }
        if ((dirtyFlags & 0x70000L) != 0) {

            // The privacy check view's drawable is applied from id 16.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.registerTermsPrivacyCheck, drawableBooleanViewModelIsPrivacyCheckedcomputeViewModelIsPrivacyCheckeddrawableIconRegisterCheckedViewModelIsPrivacyCheckeddrawableIconRegisterEdit);
        }
        if ((dirtyFlags & 0x60100L) != 0) {

            // Terms error visibility is applied from id 8.
            this.registerTermsPrivacyError.setVisibility(termsVisible);
        }
    }
    // dirty flag: bits 0-16 track the view model's LiveData fields, bit 17 the view model itself, bit 18 a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
