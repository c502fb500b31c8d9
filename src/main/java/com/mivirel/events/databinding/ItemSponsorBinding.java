/*
 * Binds one SponsorModel to the item_sponsor layout by putting the sponsor's name, its type's name
 * and its address into three TextViews. The ImageView is looked up and exposed but gets no value
 * here. Setting the sponsor or invalidating records a bit in mDirtyFlags and asks for a rebind.
 * executeBindings later takes those bits and, if either bit is set, re-reads the sponsor
 * null-safely and writes the texts. The static inflate and bind helpers are the entry points, and
 * bind accepts only a root view tagged for this layout.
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

public class ItemSponsorBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    public final ImageView ivSponsorPic;
    @NonNull
    public final TextView tvSponsorAddress;
    @NonNull
    public final TextView tvSponsorName;
    @NonNull
    public final TextView tvSponsorType;

    @Nullable
    private SponsorModel mSponsor;

    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x2, and it
     * drops to 0 after each executeBindings pass.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_sponsor_pic, 4);
    }

    public ItemSponsorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills five slots: 0 is the root, 1 to 3 are the tagged text views (name, type, address),
        // and 4 is the image view found through sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes,
                sViewsWithIds);
        this.ivSponsorPic = (ImageView) bindings[4];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears each bound view's layout tag once it has been mapped into a field.
        this.mboundView0.setTag(null);
        this.tvSponsorAddress = (TextView) bindings[3];
        this.tvSponsorAddress.setTag(null);
        this.tvSponsorName = (TextView) bindings[1];
        this.tvSponsorName.setTag(null);
        this.tvSponsorType = (TextView) bindings[2];
        this.tvSponsorType.setTag(null);
        setRootTag(root);
        // Forces a first binding pass even if setSponsor is never called, which writes null into
        // all three texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops a pending sponsor bit. The 0x3 mask in
            // executeBindings still covers both bits, so nothing is skipped.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.sponsor is accepted; any other id returns false. A value that is not a
        // SponsorModel throws ClassCastException in the cast.
        if (BR.sponsor == variableId) {
            setSponsor((SponsorModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSponsor(@Nullable SponsorModel Sponsor) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.mSponsor = Sponsor;
        synchronized(this) {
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
        // The super call passes zero observed fields, so there are no field listeners to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under one lock, so a setSponsor that runs during this
            // pass sets its bit again and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sponsorName = null;
        com.mivirel.events.models.Sponsor.SponsorModel sponsor = mSponsor;
        java.lang.String sponsorTypeName = null;
        java.lang.String sponsorAddress = null;
        com.mivirel.events.models.Sponsor.SponsorTypeModel sponsorType = null;

        // Mask 0x3 covers the sponsor bit and the invalidate bit. After setSponsor the flags are
        // 0x1, 0x1 & 0x3 = 1, so the values are read.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null sponsor leaves name, type and address null, which blanks the three texts.
                if (sponsor != null) {
                    // read sponsor.name
                    sponsorName = sponsor.getName();
                    // read sponsor.type
                    sponsorType = sponsor.getType();
                    // read sponsor.address
                    sponsorAddress = sponsor.getAddress();
                }


                // A sponsor with no type still sets name and address, and leaves the type text
                // null.
                if (sponsorType != null) {
                    // read sponsor.type.name
                    sponsorTypeName = sponsorType.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.tvSponsorAddress, sponsorAddress);
            TextViewBindingAdapter.setText(this.tvSponsorName, sponsorName);
            TextViewBindingAdapter.setText(this.tvSponsorType, sponsorTypeName);
        }
    }
    @NonNull
    public static ItemSponsorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSponsorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemSponsorBinding)DataBindingUtil.<ItemSponsorBinding>inflate(inflater, R.layout.item_sponsor, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSponsorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSponsorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and does not attach, then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.item_sponsor, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSponsorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSponsorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout's root carries the tag "layout/item_sponsor_0". Any other view, including one
        // with a null tag, throws RuntimeException.
        if (!"layout/item_sponsor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSponsorBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): sponsor
        flag 1 (0x2L): null
    flag mapping end*/
}
