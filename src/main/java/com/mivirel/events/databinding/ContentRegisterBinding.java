/*
 * Binds the registration form's eight edit fields to a UserModel in both directions. Calling
 * setUser or setVariable sets dirty bits in mDirtyFlags and requests a rebind. executeBindings
 * later takes a snapshot of those bits, clears them, calls only the getters whose bits are set and
 * pushes the values into the EditTexts. Property changes on the registered user come back through
 * onFieldChange and onChangeUser, which set one bit per property. In the other direction, the text
 * watchers attached on a full pass copy each edit into the current user through its setter. Every
 * read and write of mDirtyFlags is done under the instance lock.
 */
package com.mivirel.events.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivirel.events.BR;
import com.mivirel.events.R;
import com.mivirel.events.models.User.UserModel;

public class ContentRegisterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to slots in the array that mapBindings fills. Slots 9 to 15 hold the
        // container and the labels, which are reached only by id. Slots 0 to 8 hold the root and
        // the eight bound edit fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.all_data, 9);
        sViewsWithIds.put(R.id.tv_name, 10);
        sViewsWithIds.put(R.id.tv_email, 11);
        sViewsWithIds.put(R.id.tv_password, 12);
        sViewsWithIds.put(R.id.tv_company_name, 13);
        sViewsWithIds.put(R.id.tv_linked_in, 14);
        sViewsWithIds.put(R.id.tv_other, 15);
    }
    @NonNull
    public final LinearLayout allData;
    @NonNull
    public final EditText etCompanyName;
    @NonNull
    public final EditText etEmail;
    @NonNull
    public final EditText etJobTitle;
    @NonNull
    public final EditText etLinkedIn;
    @NonNull
    public final EditText etOther;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etUserName;
    @NonNull
    public final TextView tvCompanyName;
    @NonNull
    public final TextView tvEmail;
    @NonNull
    public final TextView tvLinkedIn;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvOther;
    @NonNull
    public final TextView tvPassword;
    /**
     * Runs when etCompanyName's text changes, once executeBindings has attached it as a watcher.
     * It writes the new text into the companyName of whatever user is set at that moment. If no
     * user is set, the edit stays in the view only.
     */
    private InverseBindingListener etCompanyNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg = TextViewBindingAdapter.getTextString(etCompanyName);
            // The local copy means the null check and the setter call use the same reference, even
            // if setUser swaps mUser in between.
            UserModel user = mUser;
            boolean userNotNull = false;
            if (user != null) {
                userNotNull = true;
            }
            if (userNotNull) {
                user.setCompanyName(callbackArg);
            }
        }
    };
    /**
     * Uses the same pattern as the company listener, for email.
     */
    private InverseBindingListener etEmailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg = TextViewBindingAdapter.getTextString(etEmail);
            UserModel user = mUser;
            boolean userNotNull = false;
            if (user != null) {
                userNotNull = true;
            }
            if (userNotNull) {
                user.setEmail(callbackArg);
            }
        }
    };
    private InverseBindingListener etJobTitleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg = TextViewBindingAdapter.getTextString(etJobTitle);
            UserModel user = mUser;
            boolean userNotNull = false;
            if (user != null) {
                userNotNull = true;
            }
            if (userNotNull) {
                user.setJobTitle(callbackArg);
            }
        }
    };
    private InverseBindingListener etLinkedInandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg = TextViewBindingAdapter.getTextString(etLinkedIn);
            UserModel user = mUser;
            boolean userNotNull = false;
            if (user != null) {
                userNotNull = true;
            }
            if (userNotNull) {
                user.setLinkedin(callbackArg);
            }
        }
    };
    /**
     * etOther writes to the user's about property, not to a property named other.
     */
    private InverseBindingListener etOtherandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg = TextViewBindingAdapter.getTextString(etOther);
            UserModel user = mUser;
            boolean userNotNull = false;
            if (user != null) {
                userNotNull = true;
            }
            if (userNotNull) {
                user.setAbout(callbackArg);
            }
        }
    };
    private InverseBindingListener etPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg = TextViewBindingAdapter.getTextString(etPassword);
            UserModel user = mUser;
            boolean userNotNull = false;
            if (user != null) {
                userNotNull = true;
            }
            if (userNotNull) {
                user.setPassword(callbackArg);
            }
        }
    };
    private InverseBindingListener etPhoneandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg = TextViewBindingAdapter.getTextString(etPhone);
            UserModel user = mUser;
            boolean userNotNull = false;
            if (user != null) {
                userNotNull = true;
            }
            if (userNotNull) {
                user.setPhone(callbackArg);
            }
        }
    };
    /**
     * etUserName writes to the user's title property.
     */
    private InverseBindingListener etUserNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg = TextViewBindingAdapter.getTextString(etUserName);
            UserModel user = mUser;
            boolean userNotNull = false;
            if (user != null) {
                userNotNull = true;
            }
            if (userNotNull) {
                user.setTitle(callbackArg);
            }
        }
    };
    /**
     * Bit layout. 0x1 means the user was replaced or all of its properties changed. 0x2 is title,
     * 0x4 email, 0x8 password, 0x10 jobTitle, 0x20 companyName, 0x40 phone, 0x80 linkedin and
     * 0x100 about. 0x200 asks for a full refresh, which also attaches the watchers. The starting
     * value of -1 is overwritten to 0x200 by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final NestedScrollView mRootScrollView;
    @Nullable
    private UserModel mUser;

    public ContentRegisterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed local fields. Slot 0 is the user, tied to it by
        // updateRegistration in setUser and read back in onFieldChange.
        super(bindingComponent, root, 1);
        // Walks the view tree under root and fills a 16-slot array. The casts below depend on the
        // slot numbers matching the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        allData = (LinearLayout) bindings[9];
        this.etCompanyName = (EditText) bindings[5];
        // Each bound view has its tag cleared once it is mapped. Views found only by id keep their
        // tags.
        this.etCompanyName.setTag(null);
        this.etEmail = (EditText) bindings[2];
        this.etEmail.setTag(null);
        this.etJobTitle = (EditText) bindings[4];
        this.etJobTitle.setTag(null);
        this.etLinkedIn = (EditText) bindings[7];
        this.etLinkedIn.setTag(null);
        this.etOther = (EditText) bindings[8];
        this.etOther.setTag(null);
        this.etPassword = (EditText) bindings[3];
        this.etPassword.setTag(null);
        this.etPhone = (EditText) bindings[6];
        this.etPhone.setTag(null);
        this.etUserName = (EditText) bindings[1];
        this.etUserName.setTag(null);
        this.mRootScrollView = (NestedScrollView) bindings[0];
        this.mRootScrollView.setTag(null);
        this.tvCompanyName = (TextView) bindings[13];
        this.tvEmail = (TextView) bindings[11];
        this.tvLinkedIn = (TextView) bindings[14];
        this.tvName = (TextView) bindings[10];
        this.tvOther = (TextView) bindings[15];
        this.tvPassword = (TextView) bindings[12];
        setRootTag(root);
        // Schedules the first full pass, so the fields get filled and the watchers get attached
        // without any extra call from outside.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This assignment replaces any pending bits instead of adding to them. 0x200 on
                // its own is enough, because every mask tested in executeBindings includes it.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any bit is still waiting for executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // BR.user routes to setUser. Any other id is reported as not handled, so the caller can
        // try elsewhere.
        if (BR.user == variableId) {
            setUser((UserModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUser(@Nullable UserModel user) {
        // Moves the listening from the previous user to the new one, or to none for null. Later
        // property changes then arrive as onFieldChange with localFieldId 0.
        updateRegistration(0, user);
        this.mUser = user;
        synchronized (this) {
            // 0x1 is part of every read mask, so all eight fields are read again from the new
            // user. The watchers are not attached again, because 0x200 is not set here.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its user variable changed.
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Nullable
    public UserModel getUser() {
        return mUser;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered. Any other slot reports that nothing changed and asks for no
        // rebind.
        switch (localFieldId) {
            case 0:
                return onChangeUser((UserModel) object, fieldId);
        }
        return false;
    }

    // Maps a changed property id of the user to its dirty bit
    private boolean onChangeUser(UserModel user, int fieldId) {
        // BR._all sets the same bit as replacing the user, so all fields are re-read.
        // Returning true tells the caller a rebind is needed.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.title) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.email) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == BR.password) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.jobTitle) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == BR.companyName) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == BR.phone) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == BR.linkedin) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == BR.about) {
            synchronized (this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // An unknown property id sets no bit and returns false, so no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a copy of the bits and clears them under the lock. A change that arrives during
        // this pass sets new bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userJobTitle = null;
        java.lang.String userEmail = null;
        java.lang.String userLinkedin = null;
        java.lang.String userAbout = null;
        java.lang.String userCompanyName = null;
        java.lang.String userPassword = null;
        UserModel user = mUser;
        java.lang.String userPhone = null;
        java.lang.String userTitle = null;

        // 0x3ff is the union of all ten bits. When no bit is pending, the whole block of reads is
        // skipped.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Each mask is the property's own bit plus 0x1 and 0x200. For example, if only the
            // email changed, dirtyFlags is 0x4. Only the 0x205 test passes, so only getEmail is
            // called and only etEmail gets new text. The other locals stay null but are never
            // written to a view.
            if (((dirtyFlags & 0x211L) != 0)) {
                    // With no user, the local stays null and the matching field is given null
                    // text, which blanks it.
                    if (user != null) {
                        // read user.jobTitle
                        userJobTitle = user.getJobTitle();
                    }
            }
            if (((dirtyFlags & 0x205L) != 0)) {
                    if (user != null) {
                        // read user.email
                        userEmail = user.getEmail();
                    }
            }
            if (((dirtyFlags & 0x281L) != 0)) {
                    if (user != null) {
                        // read user.linkedin
                        userLinkedin = user.getLinkedin();
                    }
            }
            if (((dirtyFlags & 0x301L) != 0)) {
                    if (user != null) {
                        // read user.about
                        userAbout = user.getAbout();
                    }
            }
            if (((dirtyFlags & 0x221L) != 0)) {
                    if (user != null) {
                        // read user.companyName
                        userCompanyName = user.getCompanyName();
                    }
            }
            if (((dirtyFlags & 0x209L) != 0)) {
                    if (user != null) {
                        // read user.password
                        userPassword = user.getPassword();
                    }
            }
            if (((dirtyFlags & 0x241L) != 0)) {
                    if (user != null) {
                        // read user.phone
                        userPhone = user.getPhone();
                    }
            }
            if (((dirtyFlags & 0x203L) != 0)) {
                    if (user != null) {
                        // read user.title
                        userTitle = user.getTitle();
                    }
            }
        }
        // On the first pass, company name is the one field whose text is set before its watcher is
        // attached. The other fields are set after the watcher block.
        if ((dirtyFlags & 0x221L) != 0) {
            TextViewBindingAdapter.setText(this.etCompanyName, userCompanyName);
        }
        // The watchers are attached only on a full refresh, which the constructor always requests.
        // Each listener reads mUser at the moment of the change, so it follows later setUser calls
        // without being attached again.
        if ((dirtyFlags & 0x200L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.etCompanyName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etCompanyNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etEmail, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etEmailandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etJobTitle, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etJobTitleandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etLinkedIn, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etLinkedInandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etOther, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etOtherandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etPassword, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etPasswordandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etPhone, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etPhoneandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etUserName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etUserNameandroidTextAttrChanged);
        }
        // Each update below uses the same mask as its read above. A field is written only when its
        // value was just read.
        if ((dirtyFlags & 0x205L) != 0) {
            TextViewBindingAdapter.setText(this.etEmail, userEmail);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            TextViewBindingAdapter.setText(this.etJobTitle, userJobTitle);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            TextViewBindingAdapter.setText(this.etLinkedIn, userLinkedin);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            TextViewBindingAdapter.setText(this.etOther, userAbout);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            TextViewBindingAdapter.setText(this.etPassword, userPassword);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            TextViewBindingAdapter.setText(this.etPhone, userPhone);
        }
        if ((dirtyFlags & 0x203L) != 0) {
            TextViewBindingAdapter.setText(this.etUserName, userTitle);
        }
    }
    @NonNull
    public static ContentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent and attaches to root only when attachToRoot is
        // true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.content_register and returns the binding already built
        // for its root.
        return (ContentRegisterBinding)DataBindingUtil.<ContentRegisterBinding>inflate(inflater, R.layout.content_register, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ContentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then passes the view through bind, so the tag check still
        // applies.
        return bind(inflater.inflate(R.layout.content_register, null, false), bindingComponent);
    }
    @NonNull
    public static ContentRegisterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContentRegisterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of this layout, carrying its layout tag. Any other tag,
        // including null, throws a RuntimeException that shows the actual tag.
        if (!"layout/content_register_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentRegisterBinding(bindingComponent, view);
    }
}
