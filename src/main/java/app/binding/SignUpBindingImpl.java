/*
 * Two-way binds two text fields of a sign-up form to a SignUpViewModel: executeBindings fills
 * textField1 from getDateOfBirthText() and textField2 from getEmail(), and two
 * InverseBindingListeners write edits back to those same objects. The LiveData objects sit in slot
 * 0 (getEmail()) and slot 1 (getDateOfBirthText()) with bits 0x1 and 0x2 in mDirtyFlags;
 * setViewModel adds 0x4 and invalidateAll replaces the flags with 0x8. executeBindings snapshots
 * and clears the flags under the instance lock, re-reads only the getters whose mask matches, and
 * attaches the text watchers only on a full rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.SignUpViewModel;

/**
 * textField1, textField2 and mViewModel are inherited from SignUpPersonalDetailsBinding.
 */
public class SignUpBindingImpl extends SignUpPersonalDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * The layout root, index 0 of the bindings array, kept here only to clear its tag.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Passes textField1's text to viewModel.getDateOfBirthText(), which executeBindings reads at slot 1 (bit 0x2).
     * With no view model, or no object from getDateOfBirthText(), the edit is not stored.
     */
    private InverseBindingListener FirstNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // getTextString turns the field's current text into a String on every change the
            // watcher reports.
            String FirstNameJavaLangString = TextViewBindingAdapter.getTextString(textField1);
            SignUpViewModel viewModel = SignUpBindingImpl.this.mViewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> firstNameLiveData = viewModel.getDateOfBirthText();
                boolean firstNameLiveDataJavaLangObjectNull = (firstNameLiveData) != (null);
                if (firstNameLiveDataJavaLangObjectNull) {
                    firstNameLiveData.setValue(((String) (FirstNameJavaLangString)));
                }
            }
        }
    };
    /**
     * Passes textField2's text to viewModel.getEmail(), which is slot 0 (bit 0x1).
     */
    private InverseBindingListener LastNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String LastNameJavaLangString = TextViewBindingAdapter.getTextString(textField2);
            io.selnolio.prisonVideo.viewModels.SignUpViewModel viewModel = SignUpBindingImpl.this.mViewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> lastNameLiveData = viewModel.getEmail();
                boolean lastNameLiveDataJavaLangObjectNull = (lastNameLiveData) != (null);
                if (lastNameLiveDataJavaLangObjectNull) {
                    lastNameLiveData.setValue(((java.lang.String) (LastNameJavaLangString)));
                }
            }
        }
    };
    // Bits 0x1 and 0x2 for the observed LiveData, 0x4 for the view model, 0x8 for a full rebind.
    private long mDirtyFlags = -1L;

    /**
     * Slot 0 holds getEmail() and slot 1 holds getDateOfBirthText(), as set up in executeBindings, whatever the handler
     * names say.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelFirstName((LiveData<String>) observable, fieldId);
            case 1:
                return onChangeViewModelLastName((LiveData<String>) observable, fieldId);
        }
        return false;
    }

    /**
     * Slot 0 (getEmail()); bit 0x1 refreshes textField2. Only fieldId 0, the whole-value change,
     * is recorded, under the lock that executeBindings also takes.
     */
    private boolean onChangeViewModelFirstName(LiveData<String> ViewModelGivenNameMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 (getDateOfBirthText()); bit 0x2 refreshes textField1.
     */
    private boolean onChangeViewModelLastName(LiveData<String> ViewModelSurnameMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the model, then raises 0x4, which lies in both masks 0xd and 0xe, so both getters are
     * re-read and both slots move to the new model's objects; a null model sets both fields to
     * null.
     */
    @Override
    public void setViewModel(@Nullable SignUpViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the viewModel variable, the id notifyPropertyChanged uses above.
        if (variableId != 1) {
            return false;
        }
        setViewModel((SignUpViewModel) variable);
        return true;
    }
    /**
     * 0x8 lies in every mask below, so the next pass re-reads both values, sets both fields and
     * attaches the watchers.
     */
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    /**
     * True until executeBindings clears the flags, including right after the constructor's
     * invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        // Changes that arrive while this runs set bits in the cleared field and lead to another
        // pass.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        SignUpViewModel viewModel = SignUpBindingImpl.this.mViewModel;
        String lastNameText;
        String firstNameText;
        // 0xf covers all four bits; with none set both values stay null and no setter runs.
        if ((dirtyFlags & 0xfL) != 0L) {
            // The mask 0xd is 0x8 (full rebind), 0x4 (view model) and 0x1 (slot 0, from getEmail()).
            if ((dirtyFlags & 0xdL) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getEmail();
                } else {
                    data = null;
                }
                // Moves slot 0 to the object just read; null stops observing it.
                updateLiveDataRegistration(0, data);
                if (data != null) {
                    lastNameText = (String) data.getValue();
                } else {
                    lastNameText = null;
                }
            } else {
                lastNameText = null;
            }
            // The mask 0xe is 0x8, 0x4 and 0x2 (slot 1, from getDateOfBirthText()).
            if ((dirtyFlags & 0xeL) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getDateOfBirthText();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(1, data);
                if (data != null) {
                    firstNameText = (String) data.getValue();
                } else {
                    firstNameText = null;
                }
            } else {
                firstNameText = null;
            }
        } else {
            // No setter below runs in this case, since each is guarded by a mask inside 0xf.
            firstNameText = null;
            lastNameText = null;
        }
        if ((dirtyFlags & 0xeL) != 0L) {
            TextViewBindingAdapter.setText(textField1, firstNameText);
        }
        // Watchers are attached once per full rebind; the listeners read mViewModel when they
        // fire, so a later setViewModel needs no re-attachment.
        if ((dirtyFlags & 0x8L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(textField1, null, null, null, FirstNameListener);
            TextViewBindingAdapter.setTextWatcher(textField2, null, null, null, LastNameListener);
        }
        if ((dirtyFlags & 0xdL) != 0L) {
            TextViewBindingAdapter.setText(textField2, lastNameText);
        }
    }
    /**
     * mapBindings gathers 10 views, indices 0 to 9, by binding tags and the ids in sViewsWithIds.
     */
    public SignUpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SignUpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots. bindings[3] is the view found by R.id.navbar;
        // it is wrapped by NavbarBinding.bind, or passed as null when the layout has no such view.
        super(bindingComponent, root, 2
                , (ConstraintLayout) bindings[8]
                , (ConstraintLayout) bindings[4]
                , (ConstraintLayout) bindings[5]
                , (TextInputEditText) bindings[1]
                , (TextInputLayout) bindings[6]
                , (TextInputEditText) bindings[2]
                , (TextInputLayout) bindings[7]
                , bindings[3] != null ? NavbarBinding.bind((View) bindings[3]) : null
                , (MaterialButton) bindings[9]
        );
        // Clears the tags mapBindings used to locate the two bound fields.
        this.textField1.setTag(null);
        this.textField2.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Ensures the first executeBindings is a full rebind.
        invalidateAll();
    }
    static {
        sIncludes = null;
        // Ids for the views without expressions, mapped to indices 3 to 9 after the root and the
        // two bound fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.navbar, 3);
        sViewsWithIds.put(R.id.constraintLayout8, 4);
        sViewsWithIds.put(R.id.constraintLayout9, 5);
        sViewsWithIds.put(R.id.dob_textInputLayout, 6);
        sViewsWithIds.put(R.id.email_textInputLayout, 7);
        sViewsWithIds.put(R.id.bottom_bar, 8);
        sViewsWithIds.put(R.id.personal_details_next_button, 9);
    }
}
