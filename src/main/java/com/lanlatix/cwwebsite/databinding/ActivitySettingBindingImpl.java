/*
 * Binds the settings screen's views to a SettingViewModel whose fifteen observed properties are
 * MutableLiveData, and writes edits from nine views (eight text views and one switch) back into
 * that model. Every change reaches the views through one dirty-bit word, mDirtyFlags.
 * setViewModel, invalidateAll and the per-field change handlers set bits under synchronized(this)
 * and ask for a rebind. executeBindings later takes and clears the word, reads only the LiveData
 * whose bit, the view-model bit or the full-refresh bit is set, re-registers observation on each
 * one it reads, and then pushes the values into views. The constructor must end with
 * invalidateAll, so the first pass reads every property and installs the write-back listeners.
 */
package com.lanlatix.cwwebsite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlatix.cwwebsite.R;

/**
 * Concrete binding for the settings layout. Views are located once at construction. After that,
 * the mutable state is mViewModel, which is written without a lock and copied into a local before
 * use, and mDirtyFlags, which is only touched inside synchronized(this).
 */
public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    /**
     * There are no included sub-layouts, so mapBindings receives null here and fills no include
     * slots.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry no binding expression are found by resource id. Each entry maps an id
        // to a fixed slot in the bindings array, and the slots run from 16 to 40 without gaps.
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: setting_back is stored in bindings[16], and the private constructor passes
        // bindings[16] to the superclass cast as a Toolbar. Changing a slot number here without
        // changing the matching cast would hand the wrong view to that parameter.
        sViewsWithIds.put(R.id.setting_back, 16);
        sViewsWithIds.put(R.id.layout_setting_block, 17);
        sViewsWithIds.put(R.id.setting_favorite, 18);
        sViewsWithIds.put(R.id.setting_subscription_info, 19);
        sViewsWithIds.put(R.id.setting_member_info, 20);
        sViewsWithIds.put(R.id.general_setting_title, 21);
        sViewsWithIds.put(R.id.setting_text_change_layout, 22);
        sViewsWithIds.put(R.id.setting_text_change, 23);
        sViewsWithIds.put(R.id.setting_switch_push_layout, 24);
        sViewsWithIds.put(R.id.setting_push_title, 25);
        sViewsWithIds.put(R.id.layout_dark_mode, 26);
        sViewsWithIds.put(R.id.tv_dark_mode, 27);
        sViewsWithIds.put(R.id.iv_dark_mode_next, 28);
        sViewsWithIds.put(R.id.layout_voice_setting, 29);
        sViewsWithIds.put(R.id.tv_voice_setting, 30);
        sViewsWithIds.put(R.id.voice_setting_red_dot, 31);
        sViewsWithIds.put(R.id.iv_voice_setting_next, 32);
        sViewsWithIds.put(R.id.service_setting_title, 33);
        sViewsWithIds.put(R.id.setting_question, 34);
        sViewsWithIds.put(R.id.setting_service, 35);
        sViewsWithIds.put(R.id.app_info_setting_title, 36);
        sViewsWithIds.put(R.id.setting_app_version_layout, 37);
        sViewsWithIds.put(R.id.setting_app_version, 38);
        sViewsWithIds.put(R.id.setting_term, 39);
        // Slot 40 is the largest index, which is why the public constructor asks mapBindings for
        // an array of 41 entries.
        sViewsWithIds.put(R.id.setting_privacy, 40);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    /**
     * Entry point used with an already inflated root. It walks the view tree once through
     * mapBindings and hands the collected views to the private constructor.
     */
    public ActivitySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds 41 slots, indices 0 to 40. Indices 16 to 40 come from sViewsWithIds. The
        // lower sixteen are not listed there, so they are filled from the views' layout tags; they
        // are the same sixteen views whose tags the constructor later resets.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slot array. Each cast must match the real type of the view in that slot,
     * or construction fails with a ClassCastException.
     */
    private ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 15 is the number of observable slots. It must match the localFieldId values 0 to 14
        // used by updateLiveDataRegistration and onFieldChange. The view arguments follow the
        // superclass constructor's parameter order, not slot order, so neighbouring arguments use
        // unrelated slot numbers.
        super(bindingComponent, root, 15
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[37]
            , (androidx.appcompat.widget.Toolbar) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[40]
            , (android.widget.Switch) bindings[11]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[31]
            );
        // Each view that was located by its tag has that tag reset to null once it is stored in
        // its field. The id-mapped views from sViewsWithIds keep whatever tag they had.
        this.layoutMemberInfo.setTag(null);
        this.layoutSubscriptionInfo.setTag(null);
        // The root ScrollView always sits in slot 0. It is kept in this class rather than passed
        // to the superclass.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.memberServiceTitle.setTag(null);
        this.settingAppVersionCode.setTag(null);
        this.settingBtnLogin.setTag(null);
        this.settingBtnSub.setTag(null);
        this.settingLogout.setTag(null);
        this.settingMemberInfoAccount.setTag(null);
        this.settingMemberStatus.setTag(null);
        this.settingPushSwitch.setTag(null);
        this.settingSubscriptionInfoDate.setTag(null);
        this.settingTextChangeText.setTag(null);
        this.settingTitle.setTag(null);
        this.tvDarkModeStatus.setTag(null);
        this.tvVoiceSettingStatus.setTag(null);
        // Attaches this binding to the root view, so the binding can later be recovered from that
        // view.
        setRootTag(root);
        // Must come last. Java runs the listener field initialisers after the superclass
        // constructor returns and before this body continues, so by the time the scheduled pass
        // runs, the inverse listeners that bit 0x10000 installs already exist.
        invalidateAll();
    }

    /**
     * Forces a complete rebind on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing discards any pending per-field bits. Nothing is
                // lost, because 0x10000 is part of every read mask and every apply mask in
                // executeBindings, so every LiveData is read and every view updated anyway.
                mDirtyFlags = 0x10000L;
        }
        // Schedules executeBindings for later instead of running it here, so the views change on
        // the scheduled pass and not during this call.
        requestRebind();
    }

    /**
     * Reports whether any bit is waiting. Right after construction this is true because
     * invalidateAll left 0x10000 set. It stays true until executeBindings zeroes the word.
     */
    @Override
    public boolean hasPendingBindings() {
        // The read is locked like every write to mDirtyFlags, so a bit set on another thread
        // inside the lock is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter keyed by variable id. Id 1 is routed to setViewModel and the method returns
     * true. Any other id changes nothing and returns false, so the caller can tell the variable
     * was not accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A value of the wrong type under id 1 throws a ClassCastException at this cast. A null
        // passes straight through and clears the view model.
        if (1 == variableId) {
            setViewModel((com.lanlatix.cwwebsite.setting.SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the whole view model. Bit 0x8000 is in every read mask, so the next pass fetches
     * all fifteen LiveData from the new object and moves each observation slot onto them. With
     * null, every slot is unregistered, text views get null text, visibilities become GONE and the
     * switch is unchecked.
     */
    @Override
    public void setViewModel(@Nullable com.lanlatix.cwwebsite.setting.SettingViewModel ViewModel) {
        // The field is written outside the lock. executeBindings and each inverse listener copy it
        // into a local once, so each of them works against a single view model for its whole run.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only bit 15 is set; the per-field bits stay as they were. The masks make one pass
            // handle both a swap and any field changes that were already pending.
            mDirtyFlags |= 0x8000L;
        }
        // Tells observers of this binding that variable 1 changed. This happens before the rebind
        // request, so they hear of it even if the rebind is deferred.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData registered under localFieldId changes. The id selects the
     * handler whose bit matches the flag table at the end of the class. A true result makes the
     * caller schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // These case numbers must stay in step with the first argument of each
            // updateLiveDataRegistration call in executeBindings. A mismatch would set the wrong
            // bit and refresh the wrong view.
            case 0 :
                return onChangeViewModelAppVersionCode((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelMemberAccount((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelDarkModeStatus((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelAppTextSize((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelIsUserStatusVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelIsLoginButtonVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelSubscriptionExpiry((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelIsLogoutButtonVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeViewModelIsSettingSubscriptionVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeViewModelMemberStatus((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelVoiceStatus((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewModelIsNotificationOpen((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onChangeViewModelIsSubscriptionInfoVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onChangeViewModelIsMemberServiceVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        // Ids outside 0 to 14 mark nothing, and returning false means no rebind is requested for
        // them.
        return false;
    }
    /**
     * Marks bit 0x1, which gates both the read of appVersionCode and the setText on
     * settingAppVersionCode. Only a change reported with fieldId 0 marks it; any other fieldId
     * returns false.
     */
    private boolean onChangeViewModelAppVersionCode(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAppVersionCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Worked example: starting from zero, a new version string makes the word 0x1.
                    // In the next pass, 0x1 & 0x18001 is non-zero while every other read mask and
                    // 0x10000 give zero, so only this property is read and only
                    // settingAppVersionCode is updated.
                    mDirtyFlags |= 0x1L;
            }
            // True asks the caller to schedule executeBindings, which picks up this bit together
            // with any others set meanwhile.
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 re-reads memberAccount and resets the text of settingMemberInfoAccount. It follows
     * the same fieldId 0 rule as the handler above.
     */
    private boolean onChangeViewModelMemberAccount(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMemberAccount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 re-reads darkModeStatus and resets the text of tvDarkModeStatus.
     */
    private boolean onChangeViewModelDarkModeStatus(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDarkModeStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 re-reads appTextSize and resets the text of settingTextChangeText.
     */
    private boolean onChangeViewModelAppTextSize(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAppTextSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 re-reads title and resets the text of settingTitle.
     */
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 recomputes only the visibility of settingMemberStatus. Its text hangs on bit 0x400,
     * so a status change does not re-evaluate visibility, and the reverse also holds.
     */
    private boolean onChangeViewModelIsUserStatusVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsUserStatusVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 recomputes whether settingBtnLogin is VISIBLE or GONE.
     */
    private boolean onChangeViewModelIsLoginButtonVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLoginButtonVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 re-reads subscriptionExpiry and resets the text of settingSubscriptionInfoDate.
     */
    private boolean onChangeViewModelSubscriptionExpiry(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSubscriptionExpiry, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 recomputes the visibility of settingLogout.
     */
    private boolean onChangeViewModelIsLogoutButtonVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLogoutButtonVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 recomputes the visibility of settingBtnSub.
     */
    private boolean onChangeViewModelIsSettingSubscriptionVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsSettingSubscriptionVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 re-reads memberStatus and resets the text of settingMemberStatus.
     */
    private boolean onChangeViewModelMemberStatus(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMemberStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 re-reads voiceStatus and resets the text of tvVoiceSettingStatus.
     */
    private boolean onChangeViewModelVoiceStatus(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelVoiceStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 re-reads isNotificationOpen and re-applies the checked state of
     * settingPushSwitch.
     */
    private boolean onChangeViewModelIsNotificationOpen(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsNotificationOpen, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 recomputes the visibility of layoutSubscriptionInfo.
     */
    private boolean onChangeViewModelIsSubscriptionInfoVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsSubscriptionInfoVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 drives two views, layoutMemberInfo and memberServiceTitle. Both receive the same
     * computed value, so they are always shown or hidden together.
     */
    private boolean onChangeViewModelIsMemberServiceVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsMemberServiceVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs when a scheduled rebind fires. It first reads every needed value from the view model
     * into locals, then applies those locals to views. Each section is gated by a mask made of its
     * own bit plus 0x8000 (view model replaced) and 0x10000 (full refresh), so those two bits
     * refresh every section at once.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the word in one locked step matters. A LiveData change that arrives
        // while views are being updated sets a fresh bit for a later pass instead of being wiped
        // out by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what a section produces when the view model or the LiveData is null.
        // A visibility default of 0 is never applied as is, because each apply mask equals its
        // read mask and each read block always assigns its visibility.
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAppVersionCode = null;
        int viewModelIsMemberServiceVisibleViewVISIBLEViewGONE = 0;
        int viewModelIsSubscriptionInfoVisibleViewVISIBLEViewGONE = 0;
        java.lang.Boolean viewModelIsMemberServiceVisibleGetValue = null;
        java.lang.String viewModelMemberAccountGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDarkModeStatus = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAppTextSize = null;
        java.lang.String viewModelAppTextSizeGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = null;
        // The view model is read once into a local, so a concurrent setViewModel cannot switch
        // objects halfway through this pass.
        com.lanlatix.cwwebsite.setting.SettingViewModel viewModel = mViewModel;
        int viewModelIsLoginButtonVisibleViewVISIBLEViewGONE = 0;
        java.lang.String viewModelSubscriptionExpiryGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMemberAccount = null;
        java.lang.String viewModelVoiceStatusGetValue = null;
        java.lang.String viewModelAppVersionCodeGetValue = null;
        int viewModelIsUserStatusVisibleViewVISIBLEViewGONE = 0;
        java.lang.Boolean viewModelIsNotificationOpenGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelVoiceStatus = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsUserStatusVisible = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSubscriptionExpiry = null;
        java.lang.String viewModelDarkModeStatusGetValue = null;
        java.lang.Boolean viewModelIsLoginButtonVisibleGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsSubscriptionInfoVisible = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsSettingSubscriptionVisible = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMemberStatus = null;
        java.lang.Boolean viewModelIsSubscriptionInfoVisibleGetValue = null;
        java.lang.Boolean viewModelIsUserStatusVisibleGetValue = null;
        java.lang.String viewModelMemberStatusGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsLogoutButtonVisible = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsMemberServiceVisible = null;
        int viewModelIsLogoutButtonVisibleViewVISIBLEViewGONE = 0;
        int viewModelIsSettingSubscriptionVisibleViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsNotificationOpen = null;
        java.lang.String viewModelTitleGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsLoginButtonVisible = null;
        java.lang.Boolean viewModelIsLogoutButtonVisibleGetValue = null;
        java.lang.Boolean viewModelIsSettingSubscriptionVisibleGetValue = null;

        // 0x1ffff covers bits 0 to 16, which are all the source bits. If none is set, the read
        // phase is skipped, and since every apply mask also lies within those bits, no view is
        // touched either.
        if ((dirtyFlags & 0x1ffffL) != 0) {


            // 0x18001 is bit 0 plus bits 15 and 16, so this block runs on an appVersionCode
            // change, a view-model swap or a full refresh.
            if ((dirtyFlags & 0x18001L) != 0) {

                    // With no view model, the LiveData local stays null and flows into the
                    // registration and value steps below unchanged.
                    if (viewModel != null) {
                        // read viewModel.appVersionCode
                        viewModelAppVersionCode = viewModel.getAppVersionCode();
                    }
                    // Registration happens on every read, not just once. It ties slot 0 to
                    // whichever LiveData the current view model returns, so after a swap the old
                    // object stops triggering onFieldChange and the new one starts. Passing null
                    // leaves the slot observing nothing.
                    updateLiveDataRegistration(0, viewModelAppVersionCode);


                    // getValue() can also be null when the LiveData has never been set; that null
                    // goes to setText just as a missing view model would.
                    if (viewModelAppVersionCode != null) {
                        // read viewModel.appVersionCode.getValue()
                        viewModelAppVersionCodeGetValue = viewModelAppVersionCode.getValue();
                    }
            }
            // Same three steps for slot 1: fetch memberAccount, re-register slot 1 on it and read
            // its value, under mask 0x18002.
            if ((dirtyFlags & 0x18002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.memberAccount
                        viewModelMemberAccount = viewModel.getMemberAccount();
                    }
                    updateLiveDataRegistration(1, viewModelMemberAccount);


                    if (viewModelMemberAccount != null) {
                        // read viewModel.memberAccount.getValue()
                        viewModelMemberAccountGetValue = viewModelMemberAccount.getValue();
                    }
            }
            // Slot 2, darkModeStatus, under mask 0x18004.
            if ((dirtyFlags & 0x18004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.darkModeStatus
                        viewModelDarkModeStatus = viewModel.getDarkModeStatus();
                    }
                    updateLiveDataRegistration(2, viewModelDarkModeStatus);


                    if (viewModelDarkModeStatus != null) {
                        // read viewModel.darkModeStatus.getValue()
                        viewModelDarkModeStatusGetValue = viewModelDarkModeStatus.getValue();
                    }
            }
            // Slot 3, appTextSize, under mask 0x18008.
            if ((dirtyFlags & 0x18008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.appTextSize
                        viewModelAppTextSize = viewModel.getAppTextSize();
                    }
                    updateLiveDataRegistration(3, viewModelAppTextSize);


                    if (viewModelAppTextSize != null) {
                        // read viewModel.appTextSize.getValue()
                        viewModelAppTextSizeGetValue = viewModelAppTextSize.getValue();
                    }
            }
            // Slot 4, title, under mask 0x18010.
            if ((dirtyFlags & 0x18010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    updateLiveDataRegistration(4, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.getValue()
                        viewModelTitleGetValue = viewModelTitle.getValue();
                    }
            }
            // Visibility blocks add a mapping step. The Boolean is passed through safeUnbox and
            // turned into View.VISIBLE or View.GONE. Example: a LiveData holding null gives
            // safeUnbox false, hence GONE for settingMemberStatus, instead of a
            // NullPointerException from plain unboxing.
            if ((dirtyFlags & 0x18020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isUserStatusVisible
                        viewModelIsUserStatusVisible = viewModel.isUserStatusVisible();
                    }
                    updateLiveDataRegistration(5, viewModelIsUserStatusVisible);


                    if (viewModelIsUserStatusVisible != null) {
                        // read viewModel.isUserStatusVisible.getValue()
                        viewModelIsUserStatusVisibleGetValue = viewModelIsUserStatusVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isUserStatusVisible.getValue())
                    viewModelIsUserStatusVisibleViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsUserStatusVisibleGetValue) ? android.view.View.VISIBLE : android.view.View.GONE;
                // Marks in the local dirtyFlags copy, not in mDirtyFlags, which outcome was
                // chosen: 0x400000 for visible, 0x200000 for gone, matching bits 22 and 21 in the
                // flag table.
                if((dirtyFlags & 0x18020L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsUserStatusVisibleGetValue)) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
            }
            // Slot 6, isLoginButtonVisible, under mask 0x18040. True maps to VISIBLE and false or
            // null to GONE for settingBtnLogin.
            if ((dirtyFlags & 0x18040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLoginButtonVisible
                        viewModelIsLoginButtonVisible = viewModel.isLoginButtonVisible();
                    }
                    updateLiveDataRegistration(6, viewModelIsLoginButtonVisible);


                    if (viewModelIsLoginButtonVisible != null) {
                        // read viewModel.isLoginButtonVisible.getValue()
                        viewModelIsLoginButtonVisibleGetValue = viewModelIsLoginButtonVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoginButtonVisible.getValue())
                    viewModelIsLoginButtonVisibleViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoginButtonVisibleGetValue) ? android.view.View.VISIBLE : android.view.View.GONE;
                // The chosen outcome is recorded locally as 0x1000000 for visible or 0x800000 for
                // gone.
                if((dirtyFlags & 0x18040L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoginButtonVisibleGetValue)) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
            }
            // Slot 7, subscriptionExpiry. Plain text, so there is no unboxing or outcome marking.
            if ((dirtyFlags & 0x18080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.subscriptionExpiry
                        viewModelSubscriptionExpiry = viewModel.getSubscriptionExpiry();
                    }
                    updateLiveDataRegistration(7, viewModelSubscriptionExpiry);


                    if (viewModelSubscriptionExpiry != null) {
                        // read viewModel.subscriptionExpiry.getValue()
                        viewModelSubscriptionExpiryGetValue = viewModelSubscriptionExpiry.getValue();
                    }
            }
            // Slot 8, isLogoutButtonVisible, under mask 0x18100. It is computed the same way and
            // later applied to settingLogout.
            if ((dirtyFlags & 0x18100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLogoutButtonVisible
                        viewModelIsLogoutButtonVisible = viewModel.isLogoutButtonVisible();
                    }
                    updateLiveDataRegistration(8, viewModelIsLogoutButtonVisible);


                    if (viewModelIsLogoutButtonVisible != null) {
                        // read viewModel.isLogoutButtonVisible.getValue()
                        viewModelIsLogoutButtonVisibleGetValue = viewModelIsLogoutButtonVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLogoutButtonVisible.getValue())
                    viewModelIsLogoutButtonVisibleViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLogoutButtonVisibleGetValue) ? android.view.View.VISIBLE : android.view.View.GONE;
                // Local outcome marks here are 0x100000 for visible and 0x80000 for gone.
                if((dirtyFlags & 0x18100L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLogoutButtonVisibleGetValue)) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
            }
            // Slot 9, isSettingSubscriptionVisible, under mask 0x18200. The result is later
            // applied to settingBtnSub.
            if ((dirtyFlags & 0x18200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSettingSubscriptionVisible
                        viewModelIsSettingSubscriptionVisible = viewModel.isSettingSubscriptionVisible();
                    }
                    updateLiveDataRegistration(9, viewModelIsSettingSubscriptionVisible);


                    if (viewModelIsSettingSubscriptionVisible != null) {
                        // read viewModel.isSettingSubscriptionVisible.getValue()
                        viewModelIsSettingSubscriptionVisibleGetValue = viewModelIsSettingSubscriptionVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSettingSubscriptionVisible.getValue())
                    viewModelIsSettingSubscriptionVisibleViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSettingSubscriptionVisibleGetValue) ? android.view.View.VISIBLE : android.view.View.GONE;
                // Local outcome marks here are 0x10000000 for visible and 0x8000000 for gone.
                if((dirtyFlags & 0x18200L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSettingSubscriptionVisibleGetValue)) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
            }
            // Slot 10, memberStatus, supplies the text of the same view whose visibility comes
            // from slot 5.
            if ((dirtyFlags & 0x18400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.memberStatus
                        viewModelMemberStatus = viewModel.getMemberStatus();
                    }
                    updateLiveDataRegistration(10, viewModelMemberStatus);


                    if (viewModelMemberStatus != null) {
                        // read viewModel.memberStatus.getValue()
                        viewModelMemberStatusGetValue = viewModelMemberStatus.getValue();
                    }
            }
            // Slot 11, voiceStatus, under mask 0x18800.
            if ((dirtyFlags & 0x18800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.voiceStatus
                        viewModelVoiceStatus = viewModel.getVoiceStatus();
                    }
                    updateLiveDataRegistration(11, viewModelVoiceStatus);


                    if (viewModelVoiceStatus != null) {
                        // read viewModel.voiceStatus.getValue()
                        viewModelVoiceStatusGetValue = viewModelVoiceStatus.getValue();
                    }
            }
            // 0x19000 is bit 12 plus bits 15 and 16. Unlike the visibility blocks, the Boolean
            // stays boxed here and is unboxed only when the switch is set in the apply phase.
            if ((dirtyFlags & 0x19000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isNotificationOpen
                        viewModelIsNotificationOpen = viewModel.isNotificationOpen();
                    }
                    updateLiveDataRegistration(12, viewModelIsNotificationOpen);


                    if (viewModelIsNotificationOpen != null) {
                        // read viewModel.isNotificationOpen.getValue()
                        viewModelIsNotificationOpenGetValue = viewModelIsNotificationOpen.getValue();
                    }
            }
            // Slot 13, isSubscriptionInfoVisible, under mask 0x1a000; its result goes to
            // layoutSubscriptionInfo.
            if ((dirtyFlags & 0x1a000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSubscriptionInfoVisible
                        viewModelIsSubscriptionInfoVisible = viewModel.isSubscriptionInfoVisible();
                    }
                    updateLiveDataRegistration(13, viewModelIsSubscriptionInfoVisible);


                    if (viewModelIsSubscriptionInfoVisible != null) {
                        // read viewModel.isSubscriptionInfoVisible.getValue()
                        viewModelIsSubscriptionInfoVisibleGetValue = viewModelIsSubscriptionInfoVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSubscriptionInfoVisible.getValue())
                    viewModelIsSubscriptionInfoVisibleViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSubscriptionInfoVisibleGetValue) ? android.view.View.VISIBLE : android.view.View.GONE;
                // Local outcome marks here are 0x4000000 for visible and 0x2000000 for gone.
                if((dirtyFlags & 0x1a000L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSubscriptionInfoVisibleGetValue)) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
            }
            // Slot 14, isMemberServiceVisible, under mask 0x1c000; one value is computed for two
            // views.
            if ((dirtyFlags & 0x1c000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isMemberServiceVisible
                        viewModelIsMemberServiceVisible = viewModel.isMemberServiceVisible();
                    }
                    updateLiveDataRegistration(14, viewModelIsMemberServiceVisible);


                    if (viewModelIsMemberServiceVisible != null) {
                        // read viewModel.isMemberServiceVisible.getValue()
                        viewModelIsMemberServiceVisibleGetValue = viewModelIsMemberServiceVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isMemberServiceVisible.getValue())
                    viewModelIsMemberServiceVisibleViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsMemberServiceVisibleGetValue) ? android.view.View.VISIBLE : android.view.View.GONE;
                // Local outcome marks here are 0x40000 for visible and 0x20000 for gone.
                if((dirtyFlags & 0x1c000L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsMemberServiceVisibleGetValue)) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            }
        }
        // The apply phase starts here. Each view is updated only when its mask matches, reusing
        // the local computed above. Every mask equals the read mask that filled its local, so no
        // view receives an unread default.
        if ((dirtyFlags & 0x1c000L) != 0) {
            // Both views take the same int in the same pass, so they cannot end up with different
            // visibility.
            this.layoutMemberInfo.setVisibility(viewModelIsMemberServiceVisibleViewVISIBLEViewGONE);
            this.memberServiceTitle.setVisibility(viewModelIsMemberServiceVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1a000L) != 0) {
            this.layoutSubscriptionInfo.setVisibility(viewModelIsSubscriptionInfoVisibleViewVISIBLEViewGONE);
        }
        // Null text, from a missing view model or an unset LiveData, also reaches setText here.
        if ((dirtyFlags & 0x18001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingAppVersionCode, viewModelAppVersionCodeGetValue);
        }
        // Only the full-refresh bit installs the write-back listeners. That happens on the first
        // pass and after any later invalidateAll, but not on a view-model swap alone. The
        // listeners look up mViewModel each time they fire, so a new view model is used without
        // reinstalling them.
        if ((dirtyFlags & 0x10000L) != 0) {
            // The before, on and after text callbacks are null, so the only work done on a text
            // change is the inverse listener copying the text into the view model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.settingAppVersionCode, null, null, null, settingAppVersionCodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.settingMemberInfoAccount, null, null, null, settingMemberInfoAccountandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.settingMemberStatus, null, null, null, settingMemberStatusandroidTextAttrChanged);
            // For the switch, the ordinary OnCheckedChangeListener argument is null, so toggles
            // are reported only through the inverse listener that updates isNotificationOpen.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.settingPushSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, settingPushSwitchandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.settingSubscriptionInfoDate, null, null, null, settingSubscriptionInfoDateandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.settingTextChangeText, null, null, null, settingTextChangeTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.settingTitle, null, null, null, settingTitleandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvDarkModeStatus, null, null, null, tvDarkModeStatusandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvVoiceSettingStatus, null, null, null, tvVoiceSettingStatusandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x18040L) != 0) {
            // Applies the VISIBLE or GONE value computed from isLoginButtonVisible to
            // settingBtnLogin.
            this.settingBtnLogin.setVisibility(viewModelIsLoginButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x18200L) != 0) {
            // Applies the visibility computed from isSettingSubscriptionVisible to settingBtnSub.
            this.settingBtnSub.setVisibility(viewModelIsSettingSubscriptionVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x18100L) != 0) {
            // Applies the visibility computed from isLogoutButtonVisible to settingLogout.
            this.settingLogout.setVisibility(viewModelIsLogoutButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x18002L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingMemberInfoAccount, viewModelMemberAccountGetValue);
        }
        if ((dirtyFlags & 0x18400L) != 0) {
            // Sets the text of settingMemberStatus. Its visibility is applied separately below
            // under a different mask.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingMemberStatus, viewModelMemberStatusGetValue);
        }
        if ((dirtyFlags & 0x18020L) != 0) {
            // Because this visibility and the text above use separate bits, either one can change
            // in a pass without the other.
            this.settingMemberStatus.setVisibility(viewModelIsUserStatusVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x19000L) != 0) {
            // A null isNotificationOpen unboxes to false here, leaving the switch unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.settingPushSwitch, androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsNotificationOpenGetValue));
        }
        if ((dirtyFlags & 0x18080L) != 0) {
            // Shows the subscriptionExpiry value as it is, with no formatting.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingSubscriptionInfoDate, viewModelSubscriptionExpiryGetValue);
        }
        if ((dirtyFlags & 0x18008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingTextChangeText, viewModelAppTextSizeGetValue);
        }
        if ((dirtyFlags & 0x18010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingTitle, viewModelTitleGetValue);
        }
        if ((dirtyFlags & 0x18004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDarkModeStatus, viewModelDarkModeStatusGetValue);
        }
        if ((dirtyFlags & 0x18800L) != 0) {
            // The last apply step. The order of these view updates carries no dependency, since
            // each uses only its own precomputed local.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVoiceSettingStatus, viewModelVoiceStatusGetValue);
        }
    }
    // Listener Stub Implementations
    private androidx.databinding.InverseBindingListener settingAppVersionCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the current text of settingAppVersionCode into viewModel.appVersionCode whenever
        // that view's text changes. setValue then notifies the observer on slot 0, which marks bit
        // 0x1 and schedules a rebind that sets the same string back on the view.
        @Override
        public void onChange() {
            // Inverse of viewModel.appVersionCode.getValue()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(settingAppVersionCode);
            // localize variables for thread safety
            com.lanlatix.cwwebsite.setting.SettingViewModel viewModel = mViewModel;
            // Skips the write when there is no view model or its LiveData is null, so text changes
            // made before setViewModel are not stored anywhere.
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAppVersionCode = viewModel.getAppVersionCode();
                if (viewModelAppVersionCode != null) {
                    viewModelAppVersionCode.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for settingMemberInfoAccount into memberAccount. The resulting LiveData change
     * comes back through slot 1 and bit 0x2.
     */
    private androidx.databinding.InverseBindingListener settingMemberInfoAccountandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.memberAccount.getValue()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(settingMemberInfoAccount);
            // localize variables for thread safety
            com.lanlatix.cwwebsite.setting.SettingViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMemberAccount = viewModel.getMemberAccount();
                if (viewModelMemberAccount != null) {
                    viewModelMemberAccount.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for settingMemberStatus into memberStatus. It returns through slot 10 and bit
     * 0x400, which rewrites the text but leaves that view's visibility alone.
     */
    private androidx.databinding.InverseBindingListener settingMemberStatusandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.memberStatus.getValue()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(settingMemberStatus);
            // localize variables for thread safety
            com.lanlatix.cwwebsite.setting.SettingViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMemberStatus = viewModel.getMemberStatus();
                if (viewModelMemberStatus != null) {
                    viewModelMemberStatus.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Reads isChecked() as a primitive boolean, which setValue boxes into the Boolean LiveData. A
     * user toggle therefore sets bit 0x1000, and the rebind calls setChecked with the state the
     * switch already has.
     */
    private androidx.databinding.InverseBindingListener settingPushSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isNotificationOpen.getValue()
            boolean callbackArg_0 = settingPushSwitch.isChecked();
            // localize variables for thread safety
            com.lanlatix.cwwebsite.setting.SettingViewModel viewModel = mViewModel;
            // With no view model, or a null isNotificationOpen, the toggle still changes the
            // switch on screen but is not recorded in the model.
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsNotificationOpen = viewModel.isNotificationOpen();
                if (viewModelIsNotificationOpen != null) {
                    viewModelIsNotificationOpen.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for settingSubscriptionInfoDate into subscriptionExpiry. It returns through slot
     * 7 and bit 0x80.
     */
    private androidx.databinding.InverseBindingListener settingSubscriptionInfoDateandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.subscriptionExpiry.getValue()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(settingSubscriptionInfoDate);
            // localize variables for thread safety
            com.lanlatix.cwwebsite.setting.SettingViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSubscriptionExpiry = viewModel.getSubscriptionExpiry();
                if (viewModelSubscriptionExpiry != null) {
                    viewModelSubscriptionExpiry.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for settingTextChangeText into appTextSize. It returns through slot 3 and bit
     * 0x8.
     */
    private androidx.databinding.InverseBindingListener settingTextChangeTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.appTextSize.getValue()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(settingTextChangeText);
            // localize variables for thread safety
            com.lanlatix.cwwebsite.setting.SettingViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAppTextSize = viewModel.getAppTextSize();
                if (viewModelAppTextSize != null) {
                    viewModelAppTextSize.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for settingTitle into title. It returns through slot 4 and bit 0x10.
     */
    private androidx.databinding.InverseBindingListener settingTitleandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.title.getValue()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(settingTitle);
            // localize variables for thread safety
            com.lanlatix.cwwebsite.setting.SettingViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = viewModel.getTitle();
                if (viewModelTitle != null) {
                    viewModelTitle.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for tvDarkModeStatus into darkModeStatus. It returns through slot 2 and bit 0x4.
     */
    private androidx.databinding.InverseBindingListener tvDarkModeStatusandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.darkModeStatus.getValue()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvDarkModeStatus);
            // localize variables for thread safety
            com.lanlatix.cwwebsite.setting.SettingViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDarkModeStatus = viewModel.getDarkModeStatus();
                if (viewModelDarkModeStatus != null) {
                    viewModelDarkModeStatus.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for tvVoiceSettingStatus into voiceStatus. It returns through slot 11 and bit
     * 0x800, completing the round trip for the last of the nine two-way views.
     */
    private androidx.databinding.InverseBindingListener tvVoiceSettingStatusandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.voiceStatus.getValue()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvVoiceSettingStatus);
            // localize variables for thread safety
            com.lanlatix.cwwebsite.setting.SettingViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelVoiceStatus = viewModel.getVoiceStatus();
                if (viewModelVoiceStatus != null) {
                    viewModelVoiceStatus.setValue(callbackArg_0);
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.appVersionCode
        flag 1 (0x2L): viewModel.memberAccount
        flag 2 (0x4L): viewModel.darkModeStatus
        flag 3 (0x8L): viewModel.appTextSize
        flag 4 (0x10L): viewModel.title
        flag 5 (0x20L): viewModel.isUserStatusVisible
        flag 6 (0x40L): viewModel.isLoginButtonVisible
        flag 7 (0x80L): viewModel.subscriptionExpiry
        flag 8 (0x100L): viewModel.isLogoutButtonVisible
        flag 9 (0x200L): viewModel.isSettingSubscriptionVisible
        flag 10 (0x400L): viewModel.memberStatus
        flag 11 (0x800L): viewModel.voiceStatus
        flag 12 (0x1000L): viewModel.isNotificationOpen
        flag 13 (0x2000L): viewModel.isSubscriptionInfoVisible
        flag 14 (0x4000L): viewModel.isMemberServiceVisible
        flag 15 (0x8000L): viewModel
        flag 16 (0x10000L): null
        flag 17 (0x20000L): viewModel.isMemberServiceVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 18 (0x40000L): viewModel.isMemberServiceVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 19 (0x80000L): viewModel.isLogoutButtonVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 20 (0x100000L): viewModel.isLogoutButtonVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 21 (0x200000L): viewModel.isUserStatusVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 22 (0x400000L): viewModel.isUserStatusVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 23 (0x800000L): viewModel.isLoginButtonVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 24 (0x1000000L): viewModel.isLoginButtonVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 25 (0x2000000L): viewModel.isSubscriptionInfoVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 26 (0x4000000L): viewModel.isSubscriptionInfoVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 27 (0x8000000L): viewModel.isSettingSubscriptionVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
        flag 28 (0x10000000L): viewModel.isSettingSubscriptionVisible.getValue()?android.view.View.VISIBLE:android.view.View.GONE
    flag mapping end*/
}
