/*
 * Connects four text fields of the sub-account creation form, in both directions, to four
 * MutableLiveData<String> values on a SubaccountCreationViewModel. Incoming changes arrive through
 * LiveData observation (onFieldChange and its four handlers) or through setViewModel and
 * invalidateAll; each of these sets bits in mDirtyFlags. executeBindings later reads and clears
 * those bits, re-registers the LiveData it needs and writes their values into the fields. Edits
 * flow back out through four InverseBindingListener text watchers that copy field text into a
 * LiveData. The pairs are fixed by the code, not by the names: inputEditText1 with
 * dateOfBirthText, 2 with lastName, 3 with firstName and 4 with email.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.selnolio.prisonVideo.R;

public class SubaccountCreationBinding extends SubaccountCreationEntryBinding  {

    /**
     * Null because no layout is included through data binding; the navbar is instead bound
     * directly in the constructor from its array slot.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each id-only view to its slot in the array that mapBindings fills. Slots 0 to 4 are
        // absent here; the constructor reads slot 0 as the root and slots 1 to 4 as the four text
        // fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.navbar, 5);
        sViewsWithIds.put(R.id.constraintLayout16, 6);
        sViewsWithIds.put(R.id.view6, 7);
        sViewsWithIds.put(R.id.sub_account_details_container, 8);
        sViewsWithIds.put(R.id.sub_given_name_textInputLayout, 9);
        sViewsWithIds.put(R.id.sub_family_name_textInputLayout, 10);
        sViewsWithIds.put(R.id.sub_dob_textInputLayout, 11);
        sViewsWithIds.put(R.id.sub_relationship_textInputLayout, 12);
        sViewsWithIds.put(R.id.bottom_bar, 13);
        sViewsWithIds.put(R.id.create_subaccount_entry_next_button, 14);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Attached to inputEditText1. On each edit it copies the field text into dateOfBirthText, and
     * drops the edit when either the view model or that LiveData is null.
     */
    private androidx.databinding.InverseBindingListener givenNameListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getDateOfBirthText()
            String givenNameValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputEditText1);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getDateOfBirthText()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDateOfBirthText = null;
            // viewModel
            io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel viewModel = SubaccountCreationBinding.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelDateOfBirthText = viewModel.getDateOfBirthText();

                boolean viewModelDateOfBirthTextJavaLangObjectNull = false;

                viewModelDateOfBirthTextJavaLangObjectNull = (viewModelDateOfBirthText) != (null);
                if (viewModelDateOfBirthTextJavaLangObjectNull) {

                    viewModelDateOfBirthText.setValue(((java.lang.String) (givenNameValue)));
                }
            }
        }
    };
    /**
     * Attached to inputEditText2. It copies the field text into lastName under the same two null
     * guards.
     */
    private androidx.databinding.InverseBindingListener dobListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getLastName()
            String dobValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputEditText2);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getLastName()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLastName = null;
            // viewModel
            io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel viewModel = SubaccountCreationBinding.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelLastName = viewModel.getLastName();

                boolean viewModelLastNameJavaLangObjectNull = false;

                viewModelLastNameJavaLangObjectNull = (viewModelLastName) != (null);
                if (viewModelLastNameJavaLangObjectNull) {

                    viewModelLastName.setValue(((java.lang.String) (dobValue)));
                }
            }
        }
    };
    /**
     * Attached to inputEditText3. It copies the field text into firstName under the same two null
     * guards.
     */
    private androidx.databinding.InverseBindingListener familyNameListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getFirstName()
            String familyNameValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputEditText3);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getFirstName()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFirstName = null;
            // viewModel
            io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel viewModel = SubaccountCreationBinding.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelFirstName = viewModel.getFirstName();

                boolean viewModelFirstNameJavaLangObjectNull = false;

                viewModelFirstNameJavaLangObjectNull = (viewModelFirstName) != (null);
                if (viewModelFirstNameJavaLangObjectNull) {

                    viewModelFirstName.setValue(((java.lang.String) (familyNameValue)));
                }
            }
        }
    };
    /**
     * Attached to inputEditText4. It copies the field text into email under the same two null
     * guards.
     */
    private androidx.databinding.InverseBindingListener relationshipListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getEmail()
            String relationshipValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputEditText4);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getEmail()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail = null;
            // viewModel
            io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel viewModel = SubaccountCreationBinding.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelEmail = viewModel.getEmail();

                boolean viewModelEmailJavaLangObjectNull = false;

                viewModelEmailJavaLangObjectNull = (viewModelEmail) != (null);
                if (viewModelEmailJavaLangObjectNull) {

                    viewModelEmail.setValue(((java.lang.String) (relationshipValue)));
                }
            }
        }
    };
    /* flag mapping
        flag 0 (0x1L): viewModel.dateOfBirthText
        flag 1 (0x2L): viewModel.firstName
        flag 2 (0x4L): viewModel.lastName
        flag 3 (0x8L): viewModel.email
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): all bindings (invalidateAll)
    flag mapping end*/
    @NonNull
    private long mDirtyFlags = -1;

    /**
     * mapBindings walks root and fills a 15-slot array: slots 0 to 4 hold the root and the views
     * not listed in sViewsWithIds, and slots 5 to 14 follow the table. The private constructor
     * then unpacks the array.
     */
    public SubaccountCreationBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SubaccountCreationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 sizes the base class's observable slots, matching registration ids 0 to 3 in
        // executeBindings. The navbar is bound only when its slot is non-null, so the inherited
        // navbar binding can be null.
        super(bindingComponent, root, 4
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (bindings[5] != null) ? NavbarBinding.bind((android.view.View) bindings[5]) : null
            , (android.widget.LinearLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[12]
            , (android.view.View) bindings[7]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // mapBindings has already located these views, so their tags are cleared. setRootTag then
        // records this binding on the root.
        this.rootLayout.setTag(null);
        this.inputEditText1.setTag(null);
        this.inputEditText2.setTag(null);
        this.inputEditText3.setTag(null);
        this.inputEditText4.setTag(null);
        setRootTag(root);
        // Schedules the first full pass. invalidateAll replaces the starting value of -1, which
        // has every bit set, with just the all-bindings bit.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags instead of OR-ing them: every mask tested in
                // executeBindings includes 0x20, so this single bit already selects every update.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial -1 before the constructor's
            // invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel ViewModel) {
        // viewModel is the inherited field that executeBindings and the four listeners read. Bit
        // 0x10 makes the next pass re-read all four LiveData, because each of the masks 0x31,
        // 0x32, 0x34 and 0x38 contains it.
        viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Announces property 1 to observers, then schedules the rebind through the base class.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the property id for the view model field, as in setViewModel.
        if (variableId == 1) {
            setViewModel((io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel) variable);
            return true;
        }
        // Any other variable id is rejected with false and leaves state unchanged.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is dateOfBirthText, 1
        // firstName, 2 lastName, 3 email. A true result tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeGivenName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeFamilyName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeDob((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeRelationship((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGivenName(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDateOfBirthText, int fieldId) {
        // fieldId 0 means the LiveData's whole value changed. This handler serves slot 0, so it
        // sets 0x1, the dateOfBirthText bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFamilyName(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFirstName, int fieldId) {
        // Serves slot 1, which executeBindings registers as firstName, so it sets 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDob(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLastName, int fieldId) {
        // Serves slot 2, which executeBindings registers as lastName, so it sets 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRelationship(androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail, int fieldId) {
        // Serves slot 3, which executeBindings registers as email, so it sets 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under one lock. A change arriving during the pass therefore
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDateOfBirthText = null;
        java.lang.String viewModelFirstNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLastName = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail = null;
        java.lang.String viewModelLastNameGetValue = null;
        java.lang.String viewModelEmailGetValue = null;
        java.lang.String viewModelDateOfBirthTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFirstName = null;
        io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel viewModel = this.viewModel;

        // 0x3f covers all six flag bits. Each inner mask pairs one LiveData bit with the
        // view-model and all-bindings bits; for example, 0x31 is 0x1 | 0x10 | 0x20.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getDateOfBirthText()
                    viewModelDateOfBirthText = viewModel.getDateOfBirthText();
                }
                // Runs even when the view model is null and may then pass null, which clears slot
                // 0's registration so a former view model's LiveData no longer marks this binding
                // dirty.
                updateLiveDataRegistration(0, viewModelDateOfBirthText);


                if (viewModelDateOfBirthText != null) {
                    // read viewModel.getDateOfBirthText().getValue()
                    viewModelDateOfBirthTextGetValue = viewModelDateOfBirthText.getValue();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getFirstName()
                    viewModelFirstName = viewModel.getFirstName();
                }
                updateLiveDataRegistration(1, viewModelFirstName);


                if (viewModelFirstName != null) {
                    // read viewModel.getFirstName().getValue()
                    viewModelFirstNameGetValue = viewModelFirstName.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getLastName()
                    viewModelLastName = viewModel.getLastName();
                }
                updateLiveDataRegistration(2, viewModelLastName);


                if (viewModelLastName != null) {
                    // read viewModel.getLastName().getValue()
                    viewModelLastNameGetValue = viewModelLastName.getValue();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getEmail()
                    viewModelEmail = viewModel.getEmail();
                }
                updateLiveDataRegistration(3, viewModelEmail);


                if (viewModelEmail != null) {
                    // read viewModel.getEmail().getValue()
                    viewModelEmailGetValue = viewModelEmail.getValue();
                }
            }
        }
        // Field text is rewritten only when its bit matched. For example, a lastName change alone
        // sets 0x4, so only the 0x34 block runs and inputEditText2 alone is refreshed.
        if ((dirtyFlags & 0x31L) != 0) {

            // The adapter's setText skips the write when the text is unchanged. This keeps a
            // listener's own write-back from re-setting the field it came from.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEditText1, viewModelDateOfBirthTextGetValue);
        }
        // The watchers depend on no view-model value, so they are attached only on the
        // all-bindings bit, after invalidateAll, and not on each view-model change.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditText1, null, null, null, givenNameListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditText2, null, null, null, dobListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditText3, null, null, null, familyNameListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditText4, null, null, null, relationshipListener);
        }
        // Mask 0x34 belongs to lastName, so inputEditText2 shows lastName.
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEditText2, viewModelLastNameGetValue);
        }
        // Mask 0x32 belongs to firstName, so inputEditText3 shows firstName.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEditText3, viewModelFirstNameGetValue);
        }
        // Mask 0x38 belongs to email, so inputEditText4 shows email.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEditText4, viewModelEmailGetValue);
        }
    }
}
