/*
 * Pushes the sign-up view model's eight LiveData strings into eight text views and keeps them
 * current. Each LiveData is observed through a numbered field slot from 0 to 7. When one emits,
 * onFieldChange routes its slot to an onDataChanged method, which sets that slot's dirty bit and
 * asks for a rebind. setViewModel and invalidateAll set higher bits that count as dirty for every
 * field. executeBindings takes and clears the bits under the lock, then re-reads and writes only
 * the fields whose bits are set, so one change touches one view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import androidx.databinding.adapters.TextViewBindingAdapter;
import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.SignUpViewModel;

public class SignUpDetailsBindingImpl extends SignUpDetailsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Read and written only inside synchronized blocks on this binding.
     */
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;

    public SignUpDetailsBindingImpl(final DataBindingComponent component, final View view) {
        // 24 slots: slot 0 is the root, and slots 1 to 8 are the bound text views, which
        // mapBindings finds by their layout tags. Slots 9 to 23 come from sViewsWithIds.
        this(component, view, ViewDataBinding.mapBindings(component, view, 24, sIncludes, sViewsWithIds));
    }

    @Override
    public void setViewModel(final SignUpViewModel viewModel) {
        // The field is set before the dirty bit, so a rebind that runs afterwards reads the new
        // model.
        super.viewModel = viewModel;
        synchronized (this) {
            // 0x100 is ORed in rather than assigned, so any pending field bits are kept.
            this.mDirtyFlags |= 0x100L;
        }
        // Notifies observers of this binding for property id 1. The rebind that follows re-fetches
        // every LiveData from the new model.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the viewModel variable, the id notifyPropertyChanged uses above.
        if (variableId != 1) {
            return false;
        }
        // An object that is not a SignUpViewModel throws ClassCastException here. Null is accepted
        // and clears every bound text on the next rebind.
        setViewModel((SignUpViewModel) variable);
        return true;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 512 is 0x200, which every field mask below includes, so the next executeBindings
            // refreshes all eight views.
            this.mDirtyFlags = 512L;
        }
        this.requestRebind();
    }

    // Bits 0x1-0x80 mark the observed LiveData fields, 0x100 the view model, 0x200 a full rebind.
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a change arriving during the rest of this
            // method sets a fresh bit and triggers a later pass rather than being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final SignUpViewModel viewModel = this.viewModel;
        String countryNameValue = null;
        String postCodeValue;
        String dateOfBirthValue;
        String address1Value;
        String address2Value;
        String cityVillageValue;
        String countyRegionValue;
        String emailValue;
        // 0x3FF covers all ten bits. With none set, every value stays null, and since each setText
        // below checks the same mask as its value, no view is written.
        if ((dirtyFlags & 0x3FFL) != 0L) {
            // Each mask is 0x300 plus one field bit. With dirty bits 0x1 only, this branch runs
            // and the other seven skip; with 0x100 or 0x200 set, every branch runs.
            if ((dirtyFlags & 0x301L) != 0L) {
                LiveData<String> postCode;
                if (viewModel != null) {
                    postCode = viewModel.getPostCode();
                } else {
                    postCode = null;
                }
                // Moves slot 0's observer to the LiveData the model now returns, or drops it when
                // that is null, so later postcode changes come back through onFieldChange case 0.
                // LiveData is observed only once a lifecycle owner has been set on the binding.
                this.updateLiveDataRegistration(0, postCode);
                if (postCode != null) {
                    // getValue is null until the LiveData holds a value; the postcode view then
                    // shows empty text.
                    postCodeValue = postCode.getValue();
                } else {
                    postCodeValue = null;
                }
            } else {
                postCodeValue = null;
            }
            if ((dirtyFlags & 0x302L) != 0L) {
                LiveData<String> dateOfBirthText;
                if (viewModel != null) {
                    dateOfBirthText = viewModel.getDateOfBirthText();
                } else {
                    dateOfBirthText = null;
                }
                // Slot k always pairs with bit 1 << k, so here slot 1 pairs with 0x2 and the
                // dateOfBirth mask 0x302.
                this.updateLiveDataRegistration(1, dateOfBirthText);
                if (dateOfBirthText != null) {
                    dateOfBirthValue = dateOfBirthText.getValue();
                } else {
                    dateOfBirthValue = null;
                }
            } else {
                dateOfBirthValue = null;
            }
            if ((dirtyFlags & 0x304L) != 0L) {
                LiveData<String> address1;
                if (viewModel != null) {
                    address1 = viewModel.getAddress1();
                } else {
                    address1 = null;
                }
                this.updateLiveDataRegistration(2, address1);
                if (address1 != null) {
                    address1Value = address1.getValue();
                } else {
                    address1Value = null;
                }
            } else {
                address1Value = null;
            }
            if ((dirtyFlags & 0x308L) != 0L) {
                LiveData<String> address2;
                if (viewModel != null) {
                    address2 = viewModel.getAddress2();
                } else {
                    address2 = null;
                }
                this.updateLiveDataRegistration(3, address2);
                if (address2 != null) {
                    address2Value = address2.getValue();
                } else {
                    address2Value = null;
                }
            } else {
                address2Value = null;
            }
            if ((dirtyFlags & 0x310L) != 0L) {
                LiveData<String> cityVillage;
                if (viewModel != null) {
                    cityVillage = viewModel.getCityVillage();
                } else {
                    cityVillage = null;
                }
                this.updateLiveDataRegistration(4, cityVillage);
                if (cityVillage != null) {
                    cityVillageValue = cityVillage.getValue();
                } else {
                    cityVillageValue = null;
                }
            } else {
                cityVillageValue = null;
            }
            if ((dirtyFlags & 0x320L) != 0L) {
                LiveData<String> countyRegion;
                if (viewModel != null) {
                    countyRegion = viewModel.getCountyRegion();
                } else {
                    countyRegion = null;
                }
                this.updateLiveDataRegistration(5, countyRegion);
                if (countyRegion != null) {
                    countyRegionValue = countyRegion.getValue();
                } else {
                    countyRegionValue = null;
                }
            } else {
                countyRegionValue = null;
            }
            if ((dirtyFlags & 0x340L) != 0L) {
                LiveData<String> email;
                if (viewModel != null) {
                    email = viewModel.getEmail();
                } else {
                    email = null;
                }
                this.updateLiveDataRegistration(6, email);
                if (email != null) {
                    emailValue = email.getValue();
                } else {
                    emailValue = null;
                }
            } else {
                emailValue = null;
            }
            if ((dirtyFlags & 0x380L) != 0L) {
                LiveData<String> countryName;
                if (viewModel != null) {
                    countryName = viewModel.getCountryName();
                } else {
                    countryName = null;
                }
                // countryNameValue needs no else branch because it starts as null at its
                // declaration; the other seven get null in their else branches so each is
                // definitely assigned.
                this.updateLiveDataRegistration(7, countryName);
                if (countryName != null) {
                    countryNameValue = countryName.getValue();
                }
            }
        } else {
            countryNameValue = null;
            postCodeValue = null;
            address2Value = null;
            cityVillageValue = null;
            countyRegionValue = null;
            emailValue = null;
            dateOfBirthValue = null;
            address1Value = null;
        }
        // Each write uses its value's own mask; for example, 0x304 pairs address1 with textView3,
        // so a postcode-only change (0x1) leaves textView3 untouched.
        if ((dirtyFlags & 0x304L) != 0L) {
            TextViewBindingAdapter.setText(this.textView3, address1Value);
        }
        if ((dirtyFlags & 0x308L) != 0L) {
            TextViewBindingAdapter.setText(this.textView4, address2Value);
        }
        if ((dirtyFlags & 0x310L) != 0L) {
            TextViewBindingAdapter.setText(this.textView6, cityVillageValue);
        }
        if ((dirtyFlags & 0x380L) != 0L) {
            TextViewBindingAdapter.setText(this.countryText, countryNameValue);
        }
        if ((dirtyFlags & 0x320L) != 0L) {
            TextViewBindingAdapter.setText(this.countyText, countyRegionValue);
        }
        if ((dirtyFlags & 0x302L) != 0L) {
            TextViewBindingAdapter.setText(this.dobText, dateOfBirthValue);
        }
        if ((dirtyFlags & 0x340L) != 0L) {
            TextViewBindingAdapter.setText(this.emailAddressText, emailValue);
        }
        if ((dirtyFlags & 0x301L) != 0L) {
            TextViewBindingAdapter.setText(this.postcodeText, postCodeValue);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, whether from a field change, a new view model or
            // invalidateAll.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    private boolean onDataChanged3(final LiveData<String> data, final int n) {
        // LiveData changes are reported with field id 0, and any other id returns false so no
        // rebind is requested. Returning true lets the binding schedule one.
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 0 is the postcode, whose change sets 0x1 and later rewrites only postcodeText.
     */
    private boolean onDataChanged0(final LiveData<String> data, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onDataChanged2(final LiveData<String> data, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    private boolean onDataChanged6(final LiveData<String> data, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    private boolean onDataChanged4(final LiveData<String> data, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    private boolean onDataChanged1(final LiveData<String> data, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onDataChanged5(final LiveData<String> data, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 7 is the country name, whose change sets 0x80, matched by the 0x380 mask for
     * countryText.
     */
    private boolean onDataChanged7(final LiveData<String> data, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // n is the slot given to updateLiveDataRegistration and n2 the field id. For example, an
        // address2 change arrives as slot 3, goes to onDataChanged3 and sets 0x8, so only
        // textView4 is rewritten.
        switch (n) {
            default: {
                return false;
            }
            case 7: {
                return this.onDataChanged7((LiveData<String>) o, n2);
            }
            case 6: {
                return this.onDataChanged6((LiveData<String>) o, n2);
            }
            case 5: {
                return this.onDataChanged5((LiveData<String>) o, n2);
            }
            case 4: {
                return this.onDataChanged4((LiveData<String>) o, n2);
            }
            case 3: {
                return this.onDataChanged3((LiveData<String>) o, n2);
            }
            case 2: {
                return this.onDataChanged2((LiveData<String>) o, n2);
            }
            case 1: {
                return this.onDataChanged1((LiveData<String>) o, n2);
            }
            case 0: {
                return this.onDataChanged0((LiveData<String>) o, n2);
            }
        }
    }

    private SignUpDetailsBindingImpl(final DataBindingComponent component, final View view, final Object[] array) {
        // 8 is the number of observed field slots, matching cases 0 to 7 in onFieldChange. Slot 9
        // holds the included navbar, wrapped in NavbarBinding when present and null otherwise.
        super(component, view, 8, (TextView) array[16], (TextView) array[3], (TextView) array[17], (TextView) array[4], (TextView) array[15], (ConstraintLayout) array[22], (TextView) array[18], (TextView) array[5], (ConstraintLayout) array[10], (TextView) array[20], (TextView) array[7], (TextView) array[19], (TextView) array[6], (TextView) array[13], (TextView) array[1], (TextView) array[14], (TextView) array[2], (LinearLayout) array[12], (array[9] != null) ? NavbarBinding.bind((View) array[9]) : null, (TextView) array[11], (TextView) array[21], (TextView) array[8], (MaterialButton) array[23]);
        // -1 marks every bit dirty until invalidateAll replaces it.
        this.mDirtyFlags = -1L;
        // The eight bound text views and the root drop the tags mapBindings used to find them.
        this.textView3.setTag((Object) null);
        this.textView4.setTag((Object) null);
        this.textView6.setTag((Object) null);
        this.countryText.setTag((Object) null);
        this.countyText.setTag((Object) null);
        this.dobText.setTag((Object) null);
        this.emailAddressText.setTag((Object) null);
        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag((Object) null);
        this.postcodeText.setTag((Object) null);
        // setRootTag attaches this binding to the root view, and invalidateAll then schedules the
        // first full bind.
        super.setRootTag(view);
        this.invalidateAll();
    }

    static {
        // With sIncludes null, no include is set up through IncludedLayouts; the navbar is found
        // by id and bound in the constructor. Each entry below maps a view id to its slot; for
        // example, sign_up_submit_details_button goes to slot 23 and is passed on as
        // submitDetailsButton.
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.navbar, 9);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.constraintLayout10, 10);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.personal_details_label, 11);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.linearLayout2, 12);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.dob_label, 13);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.email_Address_label, 14);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.address_details_label, 15);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.address_1_label, 16);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.address_2_label, 17);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.city_label, 18);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.county_label, 19);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.country_label, 20);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.postcode_label, 21);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.bottom_bar, 22);
        SignUpDetailsBindingImpl.sViewsWithIds.put(R.id.sign_up_submit_details_button, 23);
    }
}
