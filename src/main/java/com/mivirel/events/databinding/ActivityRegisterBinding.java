/*
 * Binds the activity_register layout: four views found by id and one included content_register
 * layout with its own binding. There are no variables or observed fields, so this binding's own
 * work is keeping its dirty flag and passing invalidation, pending checks and execution on to the
 * included binding.
 */
package com.mivirel.events.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mivirel.events.R;

/**
 * Binding for activity_register. It has no variables of its own; the form is the included
 * content_register, bound as contentRegisterFourm. The flag 0x1 is a full rebind.
 */
public class ActivityRegisterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The include is a direct child of the root (slot 0); its binding goes into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"content_register"}, new int[]{1}, new int[]{R.layout.content_register});
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 5 are looked up by view id; with the root at 0 and the include at 1 this
        // fills all six slots passed to mapBindings.
        sViewsWithIds.put(R.id.iv_profile_image, 2);
        sViewsWithIds.put(R.id.iv_add_image, 3);
        sViewsWithIds.put(R.id.progress_bar_add_loading, 4);
        sViewsWithIds.put(R.id.imageView_done, 5);
    }
    @NonNull
    public final ContentRegisterBinding contentRegisterFourm;
    @NonNull
    public final ImageView imageViewDone;
    @NonNull
    public final ImageView ivAddImage;
    @NonNull
    public final ImageView ivProfileImage;
    @NonNull
    public final ProgressBar progressBarAddLoading;
    @NonNull
    private final View mboundView0;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces it with 0x1, and only
     * executeBindings brings it back to zero.
     */
    private long mDirtyFlags = -1;

    public ActivityRegisterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable local fields, since this layout has no expressions to watch.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.contentRegisterFourm = (ContentRegisterBinding) bindings[1];
        this.ivProfileImage = (ImageView) bindings[2];
        this.ivAddImage = (ImageView) bindings[3];
        this.progressBarAddLoading = (ProgressBar) bindings[4];
        this.imageViewDone = (ImageView) bindings[5];
        this.mboundView0 = (View) bindings[0];
        // The root's binding tag is cleared once mapped, so it is not matched again by a later
        // mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidating the include as well makes its bindings run on the next pass even if its own
        // flags were clear.
        contentRegisterFourm.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // With this binding's flag clear, the answer depends only on the included binding.
        return contentRegisterFourm.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables in this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The included form rebinds with this layout.
        contentRegisterFourm.executePendingBindings();
    }

    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root of activity_register has this tag.
        if (!"layout/activity_register_0".equals(view.getTag())) {
            // A null tag also lands here, since equals is called on the string literal; a view
            // from another layout throws rather than being bound with the wrong slots.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRegisterBinding(bindingComponent, view);
    }
}
