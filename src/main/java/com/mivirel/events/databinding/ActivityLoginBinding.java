/*
 * Declares the typed binding for the activity_login layout. It holds one public final field per
 * view with an id, the bound UserModel, and static factories that inflate or bind that layout. The
 * short factories pass DataBindingUtil's default component; the long forms take a component, call
 * DataBindingUtil.inflate or ViewDataBinding.bind with R.layout.activity_login, and cast the
 * result. A subclass supplies the views to the constructor and implements setUser, which must
 * store the model in mUser for getUser to return it.
 */
package com.mivirel.events.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.mivirel.events.R;
import com.mivirel.events.models.User.UserModel;

public abstract class ActivityLoginBinding extends ViewDataBinding {

    /**
     * Written by a subclass's setUser. getUser returns whatever was last set, and null before the
     * first call.
     */
    protected UserModel mUser;


    /**
     * _localFieldCount is the number of observable slots the base class tracks. The views are
     * stored as passed, and ivQr may be null.
     */
    protected ActivityLoginBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , LottieAnimationView animationIcLock
        , LottieAnimationView animationIcPerson
        , EditText etUserName
        , EditText etUserPassword
        , ImageView ivLogo
        , ImageView ivQr
        , ProgressBar progressBarAddLoading
        , TextInputLayout textInputLayoutName
        , TextInputLayout textInputLayoutPassword
        , TextView tvLogin
        , TextView tvRegister
        , TextView tvSkip
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animationIcLock = animationIcLock;
        this.animationIcPerson = animationIcPerson;
        this.etUserName = etUserName;
        this.etUserPassword = etUserPassword;
        this.ivLogo = ivLogo;
        this.ivQr = ivQr;
        this.progressBarAddLoading = progressBarAddLoading;
        this.textInputLayoutName = textInputLayoutName;
        this.textInputLayoutPassword = textInputLayoutPassword;
        this.tvLogin = tvLogin;
        this.tvRegister = tvRegister;
        this.tvSkip = tvSkip;
    }
    public abstract void setUser(@Nullable UserModel user);

    @Nullable
    public UserModel getUser() {
        return mUser;
    }

    @NonNull
    public final LottieAnimationView animationIcLock;
    @NonNull
    public final LottieAnimationView animationIcPerson;
    @NonNull
    public final EditText etUserName;
    @NonNull
    public final EditText etUserPassword;
    @NonNull
    public final ImageView ivLogo;
    /**
     * Unlike the other views this one is nullable: ActivityLoginBindingArImpl passes null for it,
     * so callers must check before use.
     */
    @Nullable
    public final ImageView ivQr;
    @NonNull
    public final ProgressBar progressBarAddLoading;
    @NonNull
    public final TextInputLayout textInputLayoutName;
    @NonNull
    public final TextInputLayout textInputLayoutPassword;
    @NonNull
    public final TextView tvLogin;
    @NonNull
    public final TextView tvRegister;
    @NonNull
    public final TextView tvSkip;

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityLoginBinding)DataBindingUtil.<ActivityLoginBinding>inflate(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so no parent layout params are applied to
        // the root.
        return (ActivityLoginBinding)DataBindingUtil.<ActivityLoginBinding>inflate(inflater, R.layout.activity_login, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects view to be the root of an inflated activity_login layout.
        return (ActivityLoginBinding)bind(bindingComponent, view, R.layout.activity_login);
    }
}
