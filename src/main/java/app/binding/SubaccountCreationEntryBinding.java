/*
 * Declares the data-binding base for fragment_create_sub_account_entry. It holds the navbar
 * binding, the create button and four numbered pairs of edit text and input layout, and leaves
 * setViewModel to a subclass. Both inflate() overloads end in ViewDataBinding.inflateInternal,
 * which inflates the layout and returns the binding the data binding library creates for it. That
 * result is cast to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel;

public abstract class SubaccountCreationEntryBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton createSubaccountButton;

    @NonNull
    public final NavbarBinding navbar;

    /**
     * The numbered edit texts and input layouts come in pairs. The constructor assigns them from
     * its arguments in matching order.
     */
    @NonNull
    public final TextInputEditText inputEditText1;

    @NonNull
    public final TextInputLayout inputLayout1;

    @NonNull
    public final TextInputEditText inputEditText2;

    @NonNull
    public final TextInputLayout inputLayout2;

    @NonNull
    public final TextInputEditText inputEditText3;

    @NonNull
    public final TextInputLayout inputLayout3;

    @NonNull
    public final TextInputEditText inputEditText4;

    @NonNull
    public final TextInputLayout inputLayout4;

    /**
     * Holds the view model for subclasses; setViewModel is abstract, so storing a value here is
     * left to them.
     */
    protected SubaccountCreationViewModel viewModel;

    /**
     * _bindingComponent, _root and _localFieldCount go to ViewDataBinding, where the count sizes
     * the table of observed fields. bottomBar, constraintLayout16, content and view6 are accepted
     * but not stored.
     */
    protected SubaccountCreationEntryBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ConstraintLayout bottomBar, ConstraintLayout constraintLayout16,
        MaterialButton createSubaccountButton, NavbarBinding navbar, LinearLayout content,
        TextInputEditText inputEditText1, TextInputLayout inputLayout1,
        TextInputEditText inputEditText2, TextInputLayout inputLayout2,
        TextInputEditText inputEditText3, TextInputLayout inputLayout3,
        TextInputEditText inputEditText4, TextInputLayout inputLayout4, View view6) {
        // The base constructor must run first. The fields are then assigned from the arguments one
        // for one.
        super(_bindingComponent, _root, _localFieldCount);
        this.createSubaccountButton = createSubaccountButton;
        this.navbar = navbar;
        this.inputEditText1 = inputEditText1;
        this.inputLayout1 = inputLayout1;
        this.inputEditText2 = inputEditText2;
        this.inputLayout2 = inputLayout2;
        this.inputEditText3 = inputEditText3;
        this.inputLayout3 = inputLayout3;
        this.inputEditText4 = inputEditText4;
        this.inputLayout4 = inputLayout4;
    }

    /**
     * The parameter is nullable, so implementations must accept null when no model is attached.
     */
    public abstract void setViewModel(@Nullable SubaccountCreationViewModel viewModel);

    @NonNull
    public static SubaccountCreationEntryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload, passing the component returned by
        // androidx.databinding.DataBindingUtil.getDefaultComponent().
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated overload that accepts an explicit component, which may be null. The cast relies
     * on the binding created for this layout being a SubaccountCreationEntryBinding.
     */
    @NonNull
    @Deprecated
    public static SubaccountCreationEntryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout by resource id, honouring root and attachToRoot, and
        // builds the binding through component.
        return (SubaccountCreationEntryBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_create_sub_account_entry, root, attachToRoot, component);
    }
}
