/*
 * Shows a SponsorModel's name in a list item. setSponsor stores the model, sets bit 0x1 and
 * requests a rebind. executeBindings then calls getName and puts the result into tvSponsorName.
 * The sponsor is never registered for change events, so changes made inside it show only after
 * setSponsor is called again, and onFieldChange always returns false. The image view is exposed to
 * callers but gets no value from this binding.
 */
package com.mivirel.events.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivirel.events.BR;
import com.mivirel.events.R;
import com.mivirel.events.models.Sponsor.SponsorModel;

public class ItemHomeSponsorBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The picture is reachable only by id, in slot 2. Slots 0 and 1 hold the root and the name
        // view.
        sViewsWithIds.put(R.id.iv_sponsor_pic, 2);
    }
    @NonNull
    public final ImageView ivSponsorPic;
    @NonNull
    public final TextView tvSponsorName;
    @NonNull
    private final ConstraintLayout mRootConstraintLayout;
    @Nullable
    private SponsorModel mSponsor;
    /**
     * 0x1 means the sponsor was replaced, and 0x2 asks for a full refresh. The starting value of
     * -1 is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1;

    public ItemHomeSponsorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no local fields are observed, which is why setSponsor never calls
        // updateRegistration.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ivSponsorPic = (ImageView) bindings[2];
        this.mRootConstraintLayout = (ConstraintLayout) bindings[0];
        this.mRootConstraintLayout.setTag(null);
        this.tvSponsorName = (TextView) bindings[1];
        this.tvSponsorName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This replaces any pending bits. 0x2 alone is enough, because the only mask
                // tested, 0x3, includes it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.sponsor is handled. Any other id returns false.
        if (BR.sponsor == variableId) {
            setSponsor((SponsorModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSponsor(@Nullable SponsorModel sponsor) {
        // Null is accepted. The next pass then sets the name text to null.
        this.mSponsor = sponsor;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.sponsor);
        super.requestRebind();
    }

    @Nullable
    public SponsorModel getSponsor() {
        return mSponsor;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a copy of the bits and clears them under the lock. A setSponsor call during
            // the pass sets a new bit and leads to another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SponsorModel sponsor = mSponsor;
        java.lang.String sponsorName = null;

        // 0x3 matches either the sponsor being replaced or a full refresh. The read and the
        // setText use the same test, so a null sponsor blanks the name.
        if ((dirtyFlags & 0x3L) != 0) {
                if (sponsor != null) {
                    // read sponsor.name
                    sponsorName = sponsor.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvSponsorName, sponsorName);
        }
    }
    @NonNull
    public static ItemHomeSponsorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHomeSponsorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemHomeSponsorBinding)DataBindingUtil.<ItemHomeSponsorBinding>inflate(inflater, R.layout.item_home_sponsor, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemHomeSponsorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHomeSponsorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind and its tag check.
        return bind(inflater.inflate(R.layout.item_home_sponsor, null, false), bindingComponent);
    }
    @NonNull
    public static ItemHomeSponsorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHomeSponsorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of R.layout.item_home_sponsor, carrying its layout tag.
        // Otherwise a RuntimeException is thrown that shows the actual tag.
        if (!"layout/item_home_sponsor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomeSponsorBinding(bindingComponent, view);
    }
}
