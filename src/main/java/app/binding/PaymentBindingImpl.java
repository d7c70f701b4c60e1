/*
 * Two-way binds a billing-details form to a PaymentViewModel. Nine text fields and a country
 * spinner each read one of the view model's LiveData objects in executeBindings, and each writes
 * user edits back to that same object through an InverseBindingListener. Each observed LiveData
 * sits in a numbered slot (0 to 10) with a matching bit in mDirtyFlags: onFieldChange sets that
 * bit when the object changes, setViewModel sets 0x800, and invalidateAll replaces the flags with
 * 0x1000. executeBindings takes and clears the flags under the instance lock, re-reads only the
 * getters whose mask matches, moves each slot's registration to the object just read, and pushes
 * the values into the views. The listeners are attached only on a full rebind, and they look up
 * the current view model each time they fire.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.PaymentViewModel;

import java.util.List;

/**
 * The views textField1 to textField9, spinner and the viewModel field are inherited from
 * PaymentBillingDetailsBinding; rootLayout is the one view this class keeps for itself.
 */
public class PaymentBindingImpl extends PaymentBillingDetailsBinding  {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that carry no binding expression to their indices, 11 to 24, in the
     * array mapBindings returns; it is filled in the static block.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The layout root, index 0 of the bindings array. Here it is used only to clear its tag in the
     * constructor.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Runs when the user picks a spinner item. It passes the position to viewModel.getCountryPosition(), which
     * executeBindings reads at slot 1 (bit 0x2).
     */
    private InverseBindingListener selectedItemPositionListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // An AdapterView reports INVALID_POSITION (-1) when nothing is selected, and that
            // value would be stored as is.
            int selectedItemPosition = spinner.getSelectedItemPosition();
            // The field is read on every callback, so after setViewModel the listener writes to
            // the new model without being attached again.
            io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            // With no view model, or no object from getCountryPosition(), the pick stays in the spinner only and
            // nothing is stored.
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> liveDataPaymentsDetailsCountrySpinnerItem = viewModel.getCountryPosition();

                boolean liveDataPaymentsDetailsCountrySpinneritemJavaLangObjectNull = (liveDataPaymentsDetailsCountrySpinnerItem) != (null);
                if (liveDataPaymentsDetailsCountrySpinneritemJavaLangObjectNull) {
                    // The int is boxed for the MutableLiveData. While slot 1 is registered on this
                    // same object, the change sets bit 0x2, and the next executeBindings applies
                    // the position back to the spinner.
                    liveDataPaymentsDetailsCountrySpinnerItem.setValue(((int) (selectedItemPosition)));
                }
            }
        }
    };
    /**
     * Passes textField1's text to viewModel.getGivenName(). That object is slot 6 (bit 0x40), so a change it
     * reports re-sets only textField1. Both null checks drop the edit silently.
     */
    private InverseBindingListener firstNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // getTextString turns the field's current CharSequence into a String; it runs on every
            // text change the watcher reports, so the view model follows the text as typed,
            // including a cleared field.
            String firstNameJavaLangString = TextViewBindingAdapter.getTextString(textField1);
            io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> liveDataPaymentsDetailsGivenNameText = viewModel.getGivenName();

                boolean liveDataPaymentsDetailsGivenNametextJavaLangObjectNull = (liveDataPaymentsDetailsGivenNameText) != (null);
                if (liveDataPaymentsDetailsGivenNametextJavaLangObjectNull) {
                    liveDataPaymentsDetailsGivenNameText.setValue(((java.lang.String) (firstNameJavaLangString)));
                }
            }
        }
    };
    /**
     * Passes textField2's text to viewModel.getSurname(), which is slot 9 (bit 0x200) and feeds textField2
     * alone.
     */
    private InverseBindingListener lastNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String lastNameJavaLangString = TextViewBindingAdapter.getTextString(textField2);
            io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> liveDataPaymentsDetailsSurnameText = viewModel.getSurname();

                boolean liveDataPaymentsDetailsSurnametextJavaLangObjectNull = (liveDataPaymentsDetailsSurnameText) != (null);
                if (liveDataPaymentsDetailsSurnametextJavaLangObjectNull) {
                    liveDataPaymentsDetailsSurnameText.setValue(((java.lang.String) (lastNameJavaLangString)));
                }
            }
        }
    };
    /**
     * Passes textField3's text to viewModel.getPhoneNumber(), which is slot 3 (bit 0x8) and feeds textField3
     * alone.
     */
    private InverseBindingListener phoneNumberListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String phoneNumberJavaLangString = TextViewBindingAdapter.getTextString(textField3);
            io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> liveDataPaymentsDetailsPhoneNumberText = viewModel.getPhoneNumber();

                boolean liveDataPaymentsDetailsPhoneNumbertextJavaLangObjectNull = (liveDataPaymentsDetailsPhoneNumberText) != (null);
                if (liveDataPaymentsDetailsPhoneNumbertextJavaLangObjectNull) {
                    // As with every text field here, the value is stored without any trimming or
                    // validation.
                    liveDataPaymentsDetailsPhoneNumberText.setValue(((java.lang.String) (phoneNumberJavaLangString)));
                }
            }
        }
    };
    /**
     * Passes textField4's text to viewModel.getEmail(), which is slot 4 (bit 0x10) and feeds textField4
     * alone.
     */
    private InverseBindingListener emailListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String emailJavaLangString = TextViewBindingAdapter.getTextString(textField4);
            io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> liveDataPaymentsDetailsEmailText = viewModel.getEmail();

                boolean liveDataPaymentsDetailsEmailtextJavaLangObjectNull = (liveDataPaymentsDetailsEmailText) != (null);
                if (liveDataPaymentsDetailsEmailtextJavaLangObjectNull) {
                    liveDataPaymentsDetailsEmailText.setValue(((java.lang.String) (emailJavaLangString)));
                }
            }
        }
    };
    /**
     * Passes textField5's text to viewModel.getExtendedAddress(), which is slot 2 (bit 0x4) and feeds textField5
     * alone.
     */
    private InverseBindingListener extendedAddressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String extendedAddressJavaLangString = TextViewBindingAdapter.getTextString(textField5);
            io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> liveDataPaymentsDetailsExtendedAddressText = viewModel.getExtendedAddress();

                boolean liveDataPaymentsDetailsExtendedAddressJavaLangObjectNull = (liveDataPaymentsDetailsExtendedAddressText) != (null);
                if (liveDataPaymentsDetailsExtendedAddressJavaLangObjectNull) {
                    // The write marks slot 2 dirty while it is observed, and the rebind that
                    // follows calls setText with the same text, which the adapter leaves alone.
                    liveDataPaymentsDetailsExtendedAddressText.setValue(((java.lang.String) (extendedAddressJavaLangString)));
                }
            }
        }
    };
    /**
     * Passes textField6's text to viewModel.getLocality(), which is slot 8 (bit 0x100) and feeds textField6
     * alone.
     */
    private InverseBindingListener localityListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String localityJavaLangString = TextViewBindingAdapter.getTextString(textField6);
            io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> liveDataPaymentsDetailsLocalityText = viewModel.getLocality();

                boolean liveDataPaymentsDetailsLocalitytextJavaLangObjectNull = (liveDataPaymentsDetailsLocalityText) != (null);
                if (liveDataPaymentsDetailsLocalitytextJavaLangObjectNull) {
                    liveDataPaymentsDetailsLocalityText.setValue(((java.lang.String) (localityJavaLangString)));
                }
            }
        }
    };
    /**
     * Passes textField7's text to viewModel.getRegion(), which is slot 5 (bit 0x20) and feeds textField7
     * alone.
     */
    private InverseBindingListener regionListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String regionJavaLangString = TextViewBindingAdapter.getTextString(textField7);
            io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> liveDataPaymentsDetailsRegionText = viewModel.getRegion();

                boolean liveDataPaymentsDetailsRegiontextJavaLangObjectNull = (liveDataPaymentsDetailsRegionText) != (null);
                if (liveDataPaymentsDetailsRegiontextJavaLangObjectNull) {
                    liveDataPaymentsDetailsRegionText.setValue(((java.lang.String) (regionJavaLangString)));
                }
            }
        }
    };
    /**
     * Passes textField8's text to viewModel.getPostalCode(), which is slot 10 (bit 0x400) and feeds
     * textField8 alone.
     */
    private InverseBindingListener postCodeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String postCodeJavaLangString = TextViewBindingAdapter.getTextString(textField8);
            io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> liveDataPaymentsDetailsPostCodeText = viewModel.getPostalCode();

                boolean liveDataPaymentsDetailsPostCodeJavaLangObjectNull = (liveDataPaymentsDetailsPostCodeText) != (null);
                if (liveDataPaymentsDetailsPostCodeJavaLangObjectNull) {
                    liveDataPaymentsDetailsPostCodeText.setValue(((java.lang.String) (postCodeJavaLangString)));
                }
            }
        }
    };
    /**
     * Passes textField9's text to viewModel.getStreetAddress(), which is slot 0 (bit 0x1) and feeds textField9
     * alone.
     */
    private InverseBindingListener streetAddressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String streetAddressJavaLangString = TextViewBindingAdapter.getTextString(textField9);
            io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> liveDataPaymentsDetailsStreetAddressText = viewModel.getStreetAddress();

                boolean liveDataPaymentsDetailsStreetAddresstextJavaLangObjectNull = (liveDataPaymentsDetailsStreetAddressText) != (null);
                if (liveDataPaymentsDetailsStreetAddresstextJavaLangObjectNull) {
                    // Slot 0 is the lowest bit, so a street-address change makes executeBindings
                    // match only masks that contain 0x1.
                    liveDataPaymentsDetailsStreetAddressText.setValue(((java.lang.String) (streetAddressJavaLangString)));
                }
            }
        }
    };
    // One bit per observed LiveData (ids 0-10), 0x800 for the view model, 0x1000 for a full rebind.
    private long mDirtyFlags = -1L;

    /**
     * Public entry point: mapBindings walks root and gathers 25 views, indices 0 to 24, by their
     * binding tags and by the ids in sViewsWithIds; the private constructor then unpacks that
     * array.
     */
    public PaymentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    /**
     * Each case N calls a handler that sets bit 1 << N, whatever the handler's name says. The
     * getter behind each slot is fixed by updateLiveDataRegistration in executeBindings: 0 street
     * address, 1 country position, 2 extended address, 3 phone, 4 email, 5 region, 6 given name, 7
     * countries, 8 locality, 9 surname, 10 postal code. A true result reports that the change was
     * recorded so that a rebind follows.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelPostalCode((androidx.lifecycle.MediatorLiveData<java.lang.String>) observable, fieldId);
            case 1:
                return onChangeViewModelErrorMessage((androidx.lifecycle.MediatorLiveData<java.lang.Integer>) observable, fieldId);
            case 2:
                return onChangeViewModelPhoneNumber((androidx.lifecycle.MediatorLiveData<java.lang.String>) observable, fieldId);
            case 3:
                return onChangeViewModelGivenName((androidx.lifecycle.MediatorLiveData<java.lang.String>) observable, fieldId);
            case 4:
                return onChangeViewModelSurname((androidx.lifecycle.MediatorLiveData<java.lang.String>) observable, fieldId);
            case 5:
                return onChangeViewModelRegion((androidx.lifecycle.MediatorLiveData<java.lang.String>) observable, fieldId);
            case 6:
                return onChangeViewModelCountry((androidx.lifecycle.MediatorLiveData<java.lang.String>) observable, fieldId);
            case 7:
                // Slot 7 holds the list from getCountries(), which is why it is cast to LiveData rather than
                // MediatorLiveData.
                return onChangeViewModelCardList((LiveData<List<String>>) observable, fieldId);
            case 8:
                return onChangeViewModelEmail((androidx.lifecycle.MediatorLiveData<java.lang.String>) observable, fieldId);
            case 9:
                return onChangeViewModelPostCodeError((androidx.lifecycle.MediatorLiveData<java.lang.String>) observable, fieldId);
            case 10:
                return onChangeViewModelStreetAddress((androidx.lifecycle.MediatorLiveData<java.lang.String>) observable, fieldId);
        }
        // Slots outside 0 to 10 are never registered by this binding, so such a change is not
        // recorded.
        return false;
    }
    /**
     * Slot 7 (getCountries()); bit 0x80 refreshes the spinner's entries. Only fieldId 0, the
     * whole-value change, sets the bit, and any other id returns false with the flags untouched.
     * The lock is the instance lock that executeBindings takes when it reads and clears
     * mDirtyFlags.
     */
    private boolean onChangeViewModelCardList(LiveData<List<String>> ViewModelCardListLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, filled from getCountryPosition(); bit 0x2 re-reads that object and re-applies the
     * spinner selection.
     */
    private boolean onChangeViewModelErrorMessage(androidx.lifecycle.MediatorLiveData<java.lang.Integer> ViewModelErrorMessageMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 (getGivenName()); bit 0x40 refreshes textField1 only.
     */
    private boolean onChangeViewModelCountry(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelCountryMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 (getSurname()); bit 0x200 refreshes textField2 only.
     */
    private boolean onChangeViewModelPostCodeError(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelPostCodeErrorMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 (getPhoneNumber()); bit 0x8 refreshes textField3 only.
     */
    private boolean onChangeViewModelGivenName(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelGivenNameMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 (getEmail()); bit 0x10 refreshes textField4 only.
     */
    private boolean onChangeViewModelSurname(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelSurnameMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 (getExtendedAddress()); bit 0x4 refreshes textField5 only.
     */
    private boolean onChangeViewModelPhoneNumber(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelPhoneNumberMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 (getLocality()); bit 0x100 refreshes textField6 only.
     */
    private boolean onChangeViewModelEmail(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelEmailMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 (getRegion()); bit 0x20 refreshes textField7 only.
     */
    private boolean onChangeViewModelRegion(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelRegionMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 (getPostalCode()); bit 0x400 refreshes textField8 only.
     */
    private boolean onChangeViewModelStreetAddress(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelStreetAddressMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 0 (getStreetAddress()); bit 0x1 refreshes textField9 only.
     */
    private boolean onChangeViewModelPostalCode(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelPostalCodeMutableStateFlowLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Stores the model before raising bit 0x800. Because 0x800 is part of every getter mask
     * (0x18xx), the next executeBindings re-reads all eleven objects from the new model and moves
     * every slot's registration to them. A null model leaves every view set to null or position 0
     * and unregisters all slots.
     */
    @Override
    public void setViewModel(@Nullable PaymentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Property id 1 is the viewModel variable, the same id setVariable accepts.
        notifyPropertyChanged(1);
        // Schedules executeBindings instead of running it now, so several changes before the next
        // pass are handled together from the accumulated flags.
        super.requestRebind();
    }
    /**
     * The layout's one variable is the view model (id 1, as setViewModel notifies).
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 1) {
            setViewModel((PaymentViewModel) variable);
            return true;
        }
        // Any other variable id is not part of this layout and is refused.
        return false;
    }
    /**
     * Overwrites the flags rather than adding to them; 0x1000 lies in every mask in
     * executeBindings, so the next pass re-reads everything, sets every view and attaches all
     * listeners.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }
    /**
     * True while any bit is set, including after invalidateAll in the constructor until the first
     * executeBindings clears it.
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
    /**
     * Runs on the UI thread when a rebind is due. Flags that arrive while it runs land in the
     * freshly cleared field and lead to another pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once into a local, so all getters in this pass come from the same model.
        io.selnolio.prisonVideo.viewModels.PaymentViewModel viewModel = PaymentBindingImpl.this.viewModel;
        // Stays 0 unless mask 0x1802 matches, and it is only applied under that same mask.
        int spinnerSelectedPosition = 0;
        java.lang.String streetAddressText;
        java.lang.String extendedAddressText;
        java.lang.String phoneNumberText;
        java.lang.String emailText;
        java.lang.String regionText;
        java.lang.String firstNameText;
        java.util.List<java.lang.String> spinnerEntries;
        java.lang.String localityText;
        java.lang.String lastNameText;
        java.lang.String postCodeText;
        // 0x1fff covers bits 0 to 12: the eleven slots, the view model bit 0x800 and the
        // full-rebind bit 0x1000. With none of them set the else branch skips all reads.
        if ((0x1fffL & dirtyFlags) != 0L) {
            // Mask 0x1801 is full rebind, view model and slot 0. Example: when only the street
            // address changes, the flags are 0x1, this block and the textField9 setter run, and
            // every other mask (0x1802, 0x1804 and so on) fails.
            if ((dirtyFlags & 0x1801L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getStreetAddress();
                } else {
                    data = null;
                }
                // Swaps the object observed in slot 0 for the one just read; passing null stops
                // observing, which is how a null view model detaches the slot.
                updateLiveDataRegistration(0, data);
                if (data != null) {
                    streetAddressText = (String) data.getValue();
                } else {
                    streetAddressText = null;
                }
            } else {
                // Placeholder only: the textField9 setter is guarded by the same mask, so this
                // null never reaches the view.
                streetAddressText = null;
            }
            if ((dirtyFlags & 0x1802L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getCountryPosition();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(1, data);
                // safeUnbox turns a missing model, a missing object or a null value into 0, so the
                // spinner then selects its first entry.
                spinnerSelectedPosition = ViewDataBinding.safeUnbox(data != null ? (Integer) data.getValue() : null);
            }
            if ((dirtyFlags & 0x1804L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getExtendedAddress();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(2, data);
                if (data != null) {
                    extendedAddressText = (String) data.getValue();
                } else {
                    extendedAddressText = null;
                }
            } else {
                extendedAddressText = null;
            }
            if ((dirtyFlags & 0x1808L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getPhoneNumber();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(3, data);
                if (data != null) {
                    phoneNumberText = (String) data.getValue();
                } else {
                    phoneNumberText = null;
                }
            } else {
                phoneNumberText = null;
            }
            if ((dirtyFlags & 0x1810L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getEmail();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(4, data);
                if (data != null) {
                    emailText = (String) data.getValue();
                } else {
                    emailText = null;
                }
            } else {
                emailText = null;
            }
            if ((dirtyFlags & 0x1820L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getRegion();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(5, data);
                if (data != null) {
                    regionText = (String) data.getValue();
                } else {
                    regionText = null;
                }
            } else {
                regionText = null;
            }
            // Mask 0x1840 ties slot 6 to textField1; this mapping must match the onFieldChange
            // case that sets 0x40.
            if ((dirtyFlags & 0x1840L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getGivenName();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(6, data);
                if (data != null) {
                    firstNameText = (String) data.getValue();
                } else {
                    firstNameText = null;
                }
            } else {
                firstNameText = null;
            }
            // Mask 0x1880 is full rebind, view model and slot 7; the list type keeps this read
            // apart from the string reads.
            if ((dirtyFlags & 0x1880L) != 0L) {
                LiveData<List<String>> data;
                if (viewModel != null) {
                    data = viewModel.getCountries();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(7, data);
                // If the list has no value yet, null reaches setEntries as the spinner's entries.
                if (data != null) {
                    spinnerEntries = data.getValue();
                } else {
                    spinnerEntries = null;
                }
            } else {
                spinnerEntries = null;
            }
            if ((dirtyFlags & 0x1900L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getLocality();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(8, data);
                if (data != null) {
                    localityText = (String) data.getValue();
                } else {
                    localityText = null;
                }
            } else {
                localityText = null;
            }
            if ((dirtyFlags & 0x1a00L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getSurname();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(9, data);
                if (data != null) {
                    lastNameText = (String) data.getValue();
                } else {
                    lastNameText = null;
                }
            } else {
                lastNameText = null;
            }
            // Mask 0x1c00 is 0x1000, 0x800 and 0x400, the three bits that make textField8 re-read
            // the postal code.
            if ((dirtyFlags & 0x1c00L) != 0L) {
                LiveData data;
                if (viewModel != null) {
                    data = viewModel.getPostalCode();
                } else {
                    data = null;
                }
                updateLiveDataRegistration(10, data);
                if (data != null) {
                    postCodeText = (String) data.getValue();
                } else {
                    postCodeText = null;
                }
            } else {
                postCodeText = null;
            }
        } else {
            postCodeText = null;
            lastNameText = null;
            streetAddressText = null;
            extendedAddressText = null;
            phoneNumberText = null;
            emailText = null;
            regionText = null;
            firstNameText = null;
            spinnerEntries = null;
            localityText = null;
        }
        // Entries are set before the selection, so the position from slot 1 refers to the list
        // just installed.
        if ((dirtyFlags & 0x1880L) != 0L) {
            AbsSpinnerBindingAdapter.setEntries(spinner, spinnerEntries);
        }
        if ((dirtyFlags & 0x1802L) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner, spinnerSelectedPosition);
        }
        // Only a full rebind attaches listeners, and invalidateAll in the constructor makes the
        // first pass one; setViewModel alone does not re-attach them, which is why each listener
        // reads the current model when it fires.
        if ((0x1000L & dirtyFlags) != 0L) {
            // The two nulls leave out the plain item-selected and nothing-selected callbacks, so
            // only selectedItemPositionListener receives changes.
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner, null, null, selectedItemPositionListener);
            // Watchers are attached before any setText in this pass, so text pushed from the model
            // below also reaches the listeners.
            TextViewBindingAdapter.setTextWatcher(textField1, null, null, null, firstNameListener);
            TextViewBindingAdapter.setTextWatcher(textField2, null, null, null, lastNameListener);
            TextViewBindingAdapter.setTextWatcher(textField3, null, null, null, phoneNumberListener);
            TextViewBindingAdapter.setTextWatcher(textField4, null, null, null, emailListener);
            TextViewBindingAdapter.setTextWatcher(textField5, null, null, null, extendedAddressListener);
            TextViewBindingAdapter.setTextWatcher(textField6, null, null, null, localityListener);
            TextViewBindingAdapter.setTextWatcher(textField7, null, null, null, regionListener);
            TextViewBindingAdapter.setTextWatcher(textField8, null, null, null, postCodeListener);
            TextViewBindingAdapter.setTextWatcher(textField9, null, null, null, streetAddressListener);
        }
        if ((dirtyFlags & 0x1840L) != 0L) {
            // TextViewBindingAdapter.setText leaves the view alone when the text already matches,
            // which keeps the two-way loop with firstNameListener from rewriting the field and
            // moving the cursor while the user types.
            TextViewBindingAdapter.setText(textField1, firstNameText);
        }
        if ((0x1a00L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(textField2, lastNameText);
        }
        if ((dirtyFlags & 0x1808L) != 0L) {
            TextViewBindingAdapter.setText(textField3, phoneNumberText);
        }
        if ((0x1810L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(textField4, emailText);
        }
        if ((dirtyFlags & 0x1804L) != 0L) {
            TextViewBindingAdapter.setText(textField5, extendedAddressText);
        }
        if ((0x1900L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(textField6, localityText);
        }
        if ((0x1820L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(textField7, regionText);
        }
        if ((0x1c00L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(textField8, postCodeText);
        }
        if ((dirtyFlags & 0x1801L) != 0L) {
            TextViewBindingAdapter.setText(textField9, streetAddressText);
        }
    }

    /**
     * The 11 passed up is the number of observable slots, 0 to 10. Indices 1 to 10 of bindings are
     * the nine text fields and the spinner that carry expressions; 11 to 24 come from
     * sViewsWithIds.
     */
    private PaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 11
                , (CircularProgressIndicator) bindings[24]
                , (ScrollView) bindings[12]
                , (ConstraintLayout) bindings[11]
                , (MaterialButton) bindings[23]
                , (AppCompatSpinner) bindings[9]
                , (LinearLayout) bindings[21]
                , (TextInputEditText) bindings[4]
                , (TextInputLayout) bindings[16]
                , (TextInputEditText) bindings[6]
                , (TextInputLayout) bindings[18]
                , (TextInputEditText) bindings[1]
                , (TextInputLayout) bindings[13]
                , (TextInputEditText) bindings[7]
                , (TextInputLayout) bindings[19]
                , (TextInputEditText) bindings[3]
                , (TextInputLayout) bindings[15]
                , (TextInputEditText) bindings[10]
                , (TextInputLayout) bindings[22]
                , (TextInputEditText) bindings[8]
                , (TextInputLayout) bindings[20]
                , (TextInputEditText) bindings[5]
                , (TextInputLayout) bindings[17]
                , (TextInputEditText) bindings[2]
                , (TextInputLayout) bindings[14]
        );
        // Index 0 of bindings is the layout root.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the tags mapBindings used to find the views that carry expressions.
        this.spinner.setTag(null);
        this.textField1.setTag(null);
        this.textField2.setTag(null);
        this.textField3.setTag(null);
        this.textField4.setTag(null);
        this.textField5.setTag(null);
        this.textField6.setTag(null);
        this.textField7.setTag(null);
        this.textField8.setTag(null);
        this.textField9.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets the full-rebind flag, so the first executeBindings fills every view and attaches
        // every listener.
        invalidateAll();
    }

    static {
        // No included layouts, so mapBindings resolves no nested bindings.
        sIncludes = null;
        // Views without binding expressions are found by id; their indices continue after the ten
        // bound views, from 11 up to 24.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout19, 11);
        sViewsWithIds.put(R.id.billing_details_scrollView, 12);
        sViewsWithIds.put(R.id.payments_details_givenName_textInputLayout, 13);
        sViewsWithIds.put(R.id.payments_details_surname_textInputLayout, 14);
        sViewsWithIds.put(R.id.payments_details_phoneNumber_textInputLayout, 15);
        sViewsWithIds.put(R.id.payments_details_email_textInputLayout, 16);
        sViewsWithIds.put(R.id.payments_details_streetAddress_textInputLayout, 17);
        sViewsWithIds.put(R.id.payments_details_extendedAddress_textInputLayout, 18);
        sViewsWithIds.put(R.id.payments_details_locality_textInputLayout, 19);
        sViewsWithIds.put(R.id.payments_details_region_textInputLayout, 20);
        sViewsWithIds.put(R.id.payments_details_country_spinner_container, 21);
        sViewsWithIds.put(R.id.payments_details_postCode_textInputLayout, 22);
        sViewsWithIds.put(R.id.payment_billing_details_next_button, 23);
        sViewsWithIds.put(R.id.billing_details_progress_indicator, 24);
    }
}
