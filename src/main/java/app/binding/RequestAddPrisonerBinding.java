/*
 * Describes the data-binding view holder for the add-prisoner request form: a button, the included
 * navigation bar binding, a spinner, and four text inputs, each with its layout. The class is
 * abstract. inflate goes through ViewDataBinding.inflateInternal, which inflates
 * fragment_request_add_prisoner and returns the binding the data binding library creates for that
 * layout, cast to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;

public abstract class RequestAddPrisonerBinding extends ViewDataBinding {
    public final MaterialButton button;

    public final NavbarBinding navbar;

    public final Spinner spinner;

    public final TextInputEditText firstInput;

    public final TextInputLayout firstInputLayout;

    public final TextInputEditText secondInput;

    public final TextInputLayout secondInputLayout;

    public final TextInputEditText thirdInput;

    public final TextInputLayout thirdInputLayout;

    public final TextInputEditText fourthInput;

    public final TextInputLayout fourthInputLayout;

    /**
     * Maps the numbered text input parameters to the first to fourth fields in order, so
     * textInputEditText2 becomes secondInput and textInputLayout3 becomes thirdInputLayout.
     * _bindingComponent, _root and _localFieldCount go to ViewDataBinding unchanged.
     */
    protected RequestAddPrisonerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout bottomBar, ConstraintLayout fragmentRequestAddPrisoner,
            MaterialButton button, NavbarBinding navbar, Spinner spinner,
            LinearLayout spinnerContainer, TextInputEditText textInputEditText,
            TextInputLayout textInputLayout, TextInputEditText textInputEditText2,
            TextInputLayout textInputLayout2, TextInputEditText textInputEditText3,
            TextInputLayout textInputLayout3, TextInputEditText textInputEditText4,
            TextInputLayout textInputLayout4, View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.navbar = navbar;
        this.spinner = spinner;
        this.firstInput = textInputEditText;
        this.firstInputLayout = textInputLayout;
        this.secondInput = textInputEditText2;
        this.secondInputLayout = textInputLayout2;
        this.thirdInput = textInputEditText3;
        this.thirdInputLayout = textInputLayout3;
        this.fourthInput = textInputEditText4;
        this.fourthInputLayout = textInputLayout4;
    }

    public static RequestAddPrisonerBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Passes on whatever DataBindingUtil.getDefaultComponent returns; it may be null when no
        // default component is set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RequestAddPrisonerBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // The cast fails with ClassCastException if the binding created for this layout is not an
        // instance of this type.
        return (RequestAddPrisonerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_request_add_prisoner, root, attachToRoot, component);
    }
}
