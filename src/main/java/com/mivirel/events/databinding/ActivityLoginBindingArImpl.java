/*
 * Concrete binding for the activity_login layout that keeps the user's email and password shown in
 * the two EditText fields. The static table maps view ids to slots in the array that mapBindings
 * fills, and the constructor hands those slots to the base class. setUser and change notifications
 * from the observed UserModel set bits in mDirtyFlags, and requestRebind schedules
 * executeBindings. That method takes and clears the bits under the lock, then rewrites only the
 * text fields whose bits are set.
 */
package com.mivirel.events.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.mivirel.events.BR;
import com.mivirel.events.R;

public class ActivityLoginBindingArImpl extends ActivityLoginBinding {

    /**
     * This layout has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only views found by id are listed, in slots 3 to 11. Slots 0 to 2 (the root ScrollView
        // and the two EditTexts) are not in this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_skip, 3);
        sViewsWithIds.put(R.id.iv_logo, 4);
        sViewsWithIds.put(R.id.animation_ic_person, 5);
        sViewsWithIds.put(R.id.text_input_layout_name, 6);
        sViewsWithIds.put(R.id.text_input_layout_password, 7);
        sViewsWithIds.put(R.id.animation_ic_lock, 8);
        sViewsWithIds.put(R.id.tv_login, 9);
        sViewsWithIds.put(R.id.progress_bar_add_loading, 10);
        sViewsWithIds.put(R.id.tv_register, 11);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityLoginBindingArImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the size of the bindings array, one more than the highest slot index, 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingArImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares a single observable field, the user at local id 0. The slots are cast in
        // the base constructor's parameter order, not in slot order.
        super(bindingComponent, root, 1
            , (com.airbnb.lottie.LottieAnimationView) bindings[8]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) null // iv_qr is absent from this layout
            , (android.widget.ProgressBar) bindings[10]
            , (android.support.design.widget.TextInputLayout) bindings[6]
            , (android.support.design.widget.TextInputLayout) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags on the bound views and tags the root; invalidateAll then queues the
        // first binding pass.
        this.etUserName.setTag(null);
        this.etUserPassword.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 3 (0x8), which both text masks 0xb and 0xd include, so the next
                // pass rewrites both fields.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the all-ones starting value of the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the user variable is known; any other id returns false and changes nothing.
        if (BR.user == variableId) {
            setUser((com.mivirel.events.models.User.UserModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable com.mivirel.events.models.User.UserModel User) {
        // Registers the model as observable slot 0, replacing any earlier one, so its property
        // notifications reach onFieldChange.
        updateRegistration(0, User);
        this.mUser = User;
        synchronized(this) {
            // Bit 0 is in both masks, so a new user refreshes both fields. A null user sets both
            // texts to null.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUser((com.mivirel.events.models.User.UserModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUser(com.mivirel.events.models.User.UserModel User, int fieldId) {
        // Example: an email change sets 0x2. In executeBindings, 0x2 & 0xb is nonzero and 0x2 &
        // 0xd is zero, so only etUserName is rewritten.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.email) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.password) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Any other property returns false and does not cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means changes that arrive during this pass set fresh
        // bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userEmail = null;
        java.lang.String userPassword = null;
        com.mivirel.events.models.User.UserModel user = mUser;

        // 0xf covers all four bits. The model is read only when a relevant bit is set and the
        // model is non-null.
        if ((dirtyFlags & 0xfL) != 0) {



                if ((dirtyFlags & 0xbL) != 0 && user != null) {
                    // read user.email
                    userEmail = user.getEmail();
                }
                if ((dirtyFlags & 0xdL) != 0 && user != null) {
                    // read user.password
                    userPassword = user.getPassword();
                }
        }
        // If the bit is set but user is null, userEmail stays null and the field is given null
        // text.
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etUserName, userEmail);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etUserPassword, userPassword);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): user.email
        flag 2 (0x4L): user.password
        flag 3 (0x8L): null
    flag mapping end*/
}
