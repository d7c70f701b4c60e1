/*
 * Declares the typed view references and the view model slot for the sign-up details layout,
 * leaving the binding logic to a subclass. inflate resolves the default data-binding component and
 * delegates to inflateInternal with the layout resource. The subclass pushes view model values
 * into the text views exposed here whenever setViewModel supplies a model.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.SignUpViewModel;

public abstract class SignUpDetailsBinding extends ViewDataBinding {
    public final TextView textView3;
    public final TextView address2Label;
    public final TextView textView4;
    public final TextView cityLabel;
    public final TextView textView6;
    public final TextView countryText;
    public final TextView countyLabel;
    public final TextView countyText;
    public final TextView dobText;
    public final TextView emailAddressText;
    public final NavbarBinding navbar;
    public final TextView postcodeText;
    public final MaterialButton submitDetailsButton;
    /**
     * Set through setViewModel and read when bindings run. A null model leaves every bound text
     * view with null text.
     */
    protected SignUpViewModel viewModel;

    protected SignUpDetailsBinding(final Object obj, final View view, final int n,
            final TextView address1Label, final TextView textView3, final TextView address2Label,
            final TextView textView4, final TextView addressDetailsLabel, final ConstraintLayout bottomBar,
            final TextView cityLabel, final TextView textView6,
            final ConstraintLayout constraintLayout10, final TextView countryLabel,
            final TextView countryText, final TextView countyLabel, final TextView countyText,
            final TextView dobLabel, final TextView dobText,
            final TextView emailAddressLabel, final TextView emailAddressText,
            final LinearLayout linearLayout2, final NavbarBinding navbar,
            final TextView personalDetailsLabel, final TextView postcodeLabel,
            final TextView postcodeText,
            final MaterialButton submitDetailsButton) {
        // n is passed to ViewDataBinding as the number of observed fields. The labels and
        // containers arrive as arguments too, but only thirteen views are stored.
        super(obj, view, n);
        this.textView3 = textView3;
        this.address2Label = address2Label;
        this.textView4 = textView4;
        this.cityLabel = cityLabel;
        this.textView6 = textView6;
        this.countryText = countryText;
        this.countyLabel = countyLabel;
        this.countyText = countyText;
        this.dobText = dobText;
        this.emailAddressText = emailAddressText;
        this.navbar = navbar;
        this.postcodeText = postcodeText;
        this.submitDetailsButton = submitDetailsButton;
    }

    public static SignUpDetailsBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SignUpDetailsBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent, final Object component) {
        // inflateInternal inflates the layout through data binding and returns the binding created
        // for it, typed as this class.
        return inflateInternal(inflater, R.layout.fragment_sign_up_submisssion, parent, attachToParent, component);
    }

    /**
     * Implementations must store the model and request a rebind so the bound text views refresh.
     */
    public abstract void setViewModel(SignUpViewModel viewModel);
}
