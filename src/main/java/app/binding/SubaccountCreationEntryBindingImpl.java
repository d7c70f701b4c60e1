/*
 * Keeps four text views of the superclass in step with the view model's first name, date of birth
 * text, last name and email LiveData. A change arrives through onFieldChange or setViewModel,
 * which only sets bits and asks for a rebind. executeBindings() later takes and clears the mask
 * under the lock, re-reads and re-registers each affected LiveData, and writes the values into the
 * views. The constructor maps the inflated tree into an eleven-slot array and ends with
 * invalidateAll().
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel;

/**
 * Binds four LiveData strings of SubaccountCreationViewModel to four text views. A bit mask
 * records pending work, so each pass in executeBindings() touches only what changed.
 */
public class SubaccountCreationEntryBindingImpl extends CreateSubAccountConfirmationBinding {

    /**
     * Left null: no layout is handled through IncludedLayouts. The navbar is found by id through
     * sViewsWithIds instead.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps view ids to slots 5 through 10 of the array mapBindings returns. Slots 0 to 4 hold the
     * root and the four bound text views, which mapBindings locates without this table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // Dirty flags: 0x1 first name, 0x2 date of birth, 0x4 last name, 0x8 email,
    // 0x10 view model, 0x20 full rebind
    private long mDirtyFlags;

    /**
     * Set from slot 0 of the bindings array and kept only so its tag can be cleared.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navbar, 5);
        sViewsWithIds.put(R.id.constraintLayout16, 6);
        sViewsWithIds.put(R.id.textView11, 7);
        sViewsWithIds.put(R.id.view6, 8);
        sViewsWithIds.put(R.id.bottom_bar, 9);
        sViewsWithIds.put(R.id.create_subaccount_button, 10);
    }

    public SubaccountCreationEntryBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 11 is the array size, one slot for each index from 0 to 10 used by the constructor
        // below.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    /**
     * Only fieldId 0, the whole LiveData value changing, marks a bit. Other ids return false and
     * leave the mask alone. Returning true lets the base class schedule a rebind.
     */
    private boolean onChangeField1(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // A change to the LiveData in slot 1 sets 0x2. Only the 0x32 and 0x3f masks match it,
            // so only titleText is rewritten.
            this.mDirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean onChangeField2(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // A change in slot 2 sets 0x4, so only subtitleText is rewritten on the next pass.
            this.mDirtyFlags |= 0x4L;
        }
        return true;
    }

    private boolean onChangeField0(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // A change in slot 0 sets 0x1, so only contentText is rewritten on the next pass.
            this.mDirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onChangeField3(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // A change in slot 3 sets 0x8, so only footerText is rewritten on the next pass.
            this.mDirtyFlags |= 0x8L;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable SubaccountCreationViewModel viewModel) {
        // Bit 0x10 is part of all four per-field masks, so every LiveData is fetched again from
        // the new model and re-registered.
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        // Tells observers of this binding that property 1, the view model, has changed.
        notifyPropertyChanged(1);
        // Schedules a later executeBindings pass instead of running it here, so several changes in
        // a row can share one pass.
        super.requestRebind();
    }

    /**
     * This replaces the mask rather than ORing into it, so pending bits fold into the single
     * full-rebind bit, which every mask in executeBindings() includes.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any change until executeBindings copies and zeroes the mask.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the property id for the view model field, as in setViewModel.
        if (variableId == 1) {
            // The cast throws ClassCastException if the object is not a
            // SubaccountCreationViewModel. null is passed through.
            setViewModel((SubaccountCreationViewModel) variable);
            return true;
        }
        // Any other id returns false, so the caller can tell the variable does not belong to this
        // layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0 first
        // name, 1 date of birth, 2 last name, 3 email.
        switch (localFieldId) {
            case 0 :
                return onChangeField0((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeField1((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeField2((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeField3((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        // Slots outside 0 to 3 report no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing together under the lock means a change that arrives during the pass
        // sets a fresh bit for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String field3 = null;
        String field1 = null;
        LiveData<String> viewModelGetFirstName = null;
        LiveData<String> viewModelGetDateOfBirthText = null;
        LiveData<String> viewModelGetEmail = null;
        SubaccountCreationViewModel viewModel = this.mViewModel;
        String field2 = null;
        String emailValue = null;
        LiveData<String> viewModelGetLastName = null;

        // 0x3f is the union of all six bits, so reading is skipped only when nothing is pending.
        if ((dirtyFlags & 0x3fL) != 0) {


                // 0x31 is the first-name bit combined with the view model and full-rebind bits.
                if ((dirtyFlags & 0x31L) != 0) {
                    

                        if (viewModel != null) {
                            // read viewModel.firstName
                            viewModelGetFirstName = viewModel.getFirstName();
                        }
                        // Runs even when the LiveData is null, which drops any observer still held
                        // for slot 0 from a previous model.
                        updateLiveDataRegistration(0, viewModelGetFirstName);


                        if (viewModelGetFirstName != null) {
                            // With no view model, field1 stays null and contentText is given null.
                            field1 = viewModelGetFirstName.getValue();
                        }
                }
                // 0x32 adds the date-of-birth bit to the view model and full-rebind bits. The last
                // name (0x34) and email (0x38) reads below follow the same pattern.
                if ((dirtyFlags & 0x32L) != 0) {
                    

                        if (viewModel != null) {
                            // read viewModel.dateOfBirthText
                            viewModelGetDateOfBirthText = viewModel.getDateOfBirthText();
                        }
                        updateLiveDataRegistration(1, viewModelGetDateOfBirthText);


                        if (viewModelGetDateOfBirthText != null) {
                            field2 = viewModelGetDateOfBirthText.getValue();
                        }
                }
                if ((dirtyFlags & 0x34L) != 0) {
                    

                        if (viewModel != null) {
                            // read viewModel.lastName
                            viewModelGetLastName = viewModel.getLastName();
                        }
                        updateLiveDataRegistration(2, viewModelGetLastName);


                        if (viewModelGetLastName != null) {
                            field3 = viewModelGetLastName.getValue();
                        }
                }
                if ((dirtyFlags & 0x38L) != 0) {
                    

                        if (viewModel != null) {
                            // read viewModel.email
                            viewModelGetEmail = viewModel.getEmail();
                        }
                        updateLiveDataRegistration(3, viewModelGetEmail);


                        if (viewModelGetEmail != null) {
                            emailValue = viewModelGetEmail.getValue();
                        }
                }
        }
        // Each view write uses the same mask as its read, so a view is touched only when its value
        // was just read. For example, a mask of 0x4 matches only 0x34, and only subtitleText
        // changes.
        if ((dirtyFlags & 0x32L) != 0) {

            // titleText shows the date-of-birth text, and contentText shows the first name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, field2);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, field3);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, field1);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, emailValue);
        }
    }

    @SuppressWarnings("unchecked")
    private SubaccountCreationEntryBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view, @NonNull Object[] bindings) {
        // 4 is the number of observed LiveData slots. The array slots are passed in the superclass
        // constructor's parameter order; slots 5 through 10 come from sViewsWithIds.
        super(bindingComponent, view, 4
            ,(androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            ,(androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            ,(com.google.android.material.button.MaterialButton) bindings[10]
            ,(android.widget.TextView) bindings[3]
            ,(android.widget.TextView) bindings[2]
            ,(android.widget.TextView) bindings[1]
            ,bindings[5] != null ? NavbarBinding.bind((android.view.View) bindings[5]) : null
            ,(android.widget.TextView) bindings[4]
            ,(android.widget.TextView) bindings[7]
            ,(android.view.View) bindings[8]
            );
        // invalidateAll below replaces this with 0x20, so the first pass refreshes every text view.
        this.mDirtyFlags = -1;
        // Clears the tag left on each bound view now that mapBindings has used it.
        this.contentText.setTag(null);
        this.footerText.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(view);
        invalidateAll();
    }

}
