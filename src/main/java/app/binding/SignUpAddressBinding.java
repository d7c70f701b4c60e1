/*
 * Keeps the sign-up address form in two-way sync with a SignUpViewModel. In one direction,
 * executeBindings reads the view model's postCode, address1 and countrySpinnerItemPosition
 * LiveData and writes them into cityEditText, addressEditText and the spinner. In the other, the
 * three InverseBindingListener fields copy what the user types or selects back into the same
 * LiveData. mDirtyFlags, guarded by synchronized(this), records what changed: setViewModel,
 * invalidateAll and the onChange handlers set bits and request a rebind, and executeBindings takes
 * and clears them, then updates only the views whose masks match.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.selnolio.prisonVideo.R;

public class SignUpAddressBinding extends FragmentSignUpAddressDetailsBinding{
    /**
     * No included layouts are mapped, so mapBindings below receives null for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that have no expressions to their slots in the bindings array. Slot 0 is
     * the root, and slots 1 to 3 hold the two edit texts and the spinner, as the constructor's
     * casts show.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.navbar, 4);
        sViewsWithIds.put(R.id.address_line_1_textInputLayout, 5);
        sViewsWithIds.put(R.id.postcode_textInputLayout, 6);
        sViewsWithIds.put(R.id.country_spinner_container, 7);
        sViewsWithIds.put(R.id.bottom_bar, 8);
        sViewsWithIds.put(R.id.addressDetailsNextButton, 9);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    private androidx.databinding.InverseBindingListener addressLine1Listener = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change of addressEditText once the watcher is attached in
        // executeBindings. It stores the current text in viewModel.address1 and does nothing if
        // the view model or that LiveData is null.
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(addressEditText);
            // viewModel
            io.selnolio.prisonVideo.viewModels.SignUpViewModel viewModel = mViewModel;
            // viewModel.address1 != null
            boolean viewModelAddress1JavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            // mViewModel was copied into a local, so both null checks and the write use the same
            // instance.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAddress1 = viewModel.getAddress1();

                viewModelAddress1JavaLangObjectNull = (viewModelAddress1) != (null);
                if (viewModelAddress1JavaLangObjectNull) {




                    // setValue rather than postValue, so this must run on the main thread, as
                    // LiveData requires.
                    viewModelAddress1.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener countrySpinnerListener = new androidx.databinding.InverseBindingListener() {
        // Installed as the spinner's item-selected listener. It copies the selected position into
        // viewModel.countrySpinnerItemPosition, boxing the int, and skips the write when the view
        // model or the LiveData is null.
        @Override
        public void onChange() {
            int callbackArg_0 = spinner.getSelectedItemPosition();
            // viewModel.countrySpinnerItemPosition
            androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCountrySpinnerItemPosition = null;
            // viewModel
            io.selnolio.prisonVideo.viewModels.SignUpViewModel viewModel = mViewModel;
            // viewModel.countrySpinnerItemPosition != null
            boolean viewModelCountrySpinnerItemPositionJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelCountrySpinnerItemPosition = viewModel.getCountrySpinnerItemPosition();

                viewModelCountrySpinnerItemPositionJavaLangObjectNull = (viewModelCountrySpinnerItemPosition) != (null);
                if (viewModelCountrySpinnerItemPositionJavaLangObjectNull) {




                    viewModelCountrySpinnerItemPosition.setValue(((int) callbackArg_0));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener postcodeListener = new androidx.databinding.InverseBindingListener() {
        // Although named for the postcode, this reads cityEditText and writes viewModel.postCode,
        // which matches executeBindings filling cityEditText from postCode.
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cityEditText);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            io.selnolio.prisonVideo.viewModels.SignUpViewModel viewModel = mViewModel;
            // viewModel.postCode
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPostCode = null;
            // viewModel.postCode != null
            boolean viewModelPostCodeJavaLangObjectNull = false;




            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPostCode = viewModel.getPostCode();

                viewModelPostCodeJavaLangObjectNull = (viewModelPostCode) != (null);
                if (viewModelPostCodeJavaLangObjectNull) {




                    viewModelPostCode.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    // Dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 10-slot array, indices 0 to 9, from sViewsWithIds and the
     * layout's tags; the private constructor then hands those slots out.
     */
    public SignUpAddressBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SignUpAddressBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of observed LiveData slots, the localFieldIds 0 to 2 used by
        // onFieldChange and updateLiveDataRegistration. Slot 4 becomes a NavbarBinding only when a
        // view was found there; otherwise it is null.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , bindings[4] != null ? NavbarBinding.bind((android.view.View) bindings[4]) : null
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            );
        // Clears the tags on the bound views and the root that mapBindings used to find them.
        this.addressEditText.setTag(null);
        this.spinner.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.cityEditText.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x10 and schedules the first executeBindings, which
        // attaches the listeners and reads whatever view model is set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads mDirtyFlags under the same lock the writers use. Any nonzero value, including the
        // initial -1 or 0x10 from invalidateAll, means a rebind is pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable io.selnolio.prisonVideo.viewModels.SignUpViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x8 appears in each of the masks 0x19, 0x1a and 0x1c, so swapping the view model
            // refreshes all three views and re-registers all three LiveData.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the viewModel variable, the id notifyPropertyChanged uses above.
        if (variableId != 1) {
            // Any other variable id returns false and changes nothing. A null viewModel is
            // accepted and passed on to setViewModel.
            return false;
        }
        setViewModel((io.selnolio.prisonVideo.viewModels.SignUpViewModel) variable);
        return true;
    }

    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, because 0x10 alone is enough: every mask in
                // executeBindings contains it, so all views, listeners and registrations are
                // refreshed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is postCode, 1 is
        // address1, and 2 is countrySpinnerItemPosition. Any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPostcode((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelAddressLine1((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelCountry((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPostcode(androidx.lifecycle.LiveData<java.lang.String> ViewModelPostcode, int fieldId) {
        // fieldId 0 means the LiveData value itself changed. Bit 0x1 then falls only within the
        // 0x19 and 0x1f masks, so only cityEditText's text is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressLine1(androidx.lifecycle.LiveData<java.lang.String> ViewModelAddressLine1, int fieldId) {
        // Bit 0x2 matches only the 0x1a branch, so only addressEditText is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCountry(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCountry, int fieldId) {
        // Bit 0x4 matches only the 0x1c branch, so only the spinner selection is reapplied.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so changes that arrive while the views
        // are being updated set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // unboxed viewModel.countrySpinnerItemPosition.getValue()
        int countrySpinnerItemPositionViewModelGetValue = 0;
        // viewModel.address1
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAddress1 = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        io.selnolio.prisonVideo.viewModels.SignUpViewModel viewModel = mViewModel;
        // viewModel.address1.getValue()
        java.lang.String viewModelAddress1GetValue = null;
        // viewModel.countrySpinnerItemPosition
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCountrySpinnerItemPosition = null;
        // viewModel.countrySpinnerItemPosition.getValue()
        java.lang.Integer viewModelCountrySpinnerItemPositionGetValue = null;
        // viewModel.postCode
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPostCode = null;
        // viewModel.postCode.getValue()
        java.lang.String viewModelPostCodeGetValue = null;


        // 0x1f is the union of all five bits. Each inner mask joins one LiveData bit with 0x8
        // (viewModel) and 0x10 (invalidateAll). For example, flags of exactly 0x2 enter only the
        // 0x1a branch, so postCode and the spinner position are not read again.
        if ((dirtyFlags & 0x1fL) != 0) {



                // read viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                            // read viewModel.postCode
                            viewModelPostCode = viewModel.getPostCode();
                    }

                    // Called even when viewModelPostCode is null, so slot 0 stops observing any
                    // earlier LiveData after the view model goes away.
                    updateLiveDataRegistration(0, viewModelPostCode);


                    if (viewModelPostCode != null) {
                        // read viewModel.postCode.getValue()
                        viewModelPostCodeGetValue = viewModelPostCode.getValue();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModelJavaLangObjectNull) {
                            // read viewModel.address1
                            viewModelAddress1 = viewModel.getAddress1();
                    }

                    updateLiveDataRegistration(1, viewModelAddress1);


                    if (viewModelAddress1 != null) {
                        // read viewModel.address1.getValue()
                        viewModelAddress1GetValue = viewModelAddress1.getValue();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModelJavaLangObjectNull) {
                            // read viewModel.countrySpinnerItemPosition
                            viewModelCountrySpinnerItemPosition = viewModel.getCountrySpinnerItemPosition();
                    }

                    updateLiveDataRegistration(2, viewModelCountrySpinnerItemPosition);


                    if (viewModelCountrySpinnerItemPosition != null) {
                        // read viewModel.countrySpinnerItemPosition.getValue()
                        viewModelCountrySpinnerItemPositionGetValue = viewModelCountrySpinnerItemPosition.getValue();
                    }


                    // a missing value unboxes to 0
                    countrySpinnerItemPositionViewModelGetValue = ViewDataBinding.safeUnbox(viewModelCountrySpinnerItemPositionGetValue);
            }
        }
        // On the first pass, with flags 0x10, the text is written before the watchers are attached
        // below, so addressLine1Listener does not see that write.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressEditText, viewModelAddress1GetValue);
        }
        // Listeners are attached only when 0x10 is set, that is after invalidateAll, and not on
        // each LiveData change. The nulls leave the other text-change callbacks unset.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.addressEditText, null, null, null, addressLine1Listener);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinner, null, null, countrySpinnerListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cityEditText, null, null, null, postcodeListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // With a null view model, the position traced above is 0, so the first item is
            // selected.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.spinner, countrySpinnerItemPositionViewModelGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // cityEditText shows viewModel.postCode; with a null view model the value passed is
            // null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cityEditText, viewModelPostCodeGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.postCode
        flag 1 (0x2L): viewModel.address1
        flag 2 (0x4L): viewModel.countrySpinnerItemPosition
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
