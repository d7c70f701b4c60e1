/*
 * Declares the data-binding contract for the sign-up address details screen. It provides typed,
 * non-null view fields for the address and town or city inputs, a spinner, a next button and the
 * navbar, plus a SignUpViewModel slot. The class is abstract, so a concrete subclass must supply
 * setViewModel. Both inflate methods end in ViewDataBinding.inflateInternal with this screen's
 * layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.SignUpViewModel;

public abstract class FragmentSignUpAddressDetailsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TextInputEditText addressEditText;

  @NonNull
  public final TextInputLayout addressInputLayout;

  /**
   * The spinner arrives as the signUpFragmentPrisonsListSpinner parameter and is stored as
   * spinner.
   */
  @NonNull
  public final Spinner spinner;

  @NonNull
  public final NavbarBinding navbar;

  @NonNull
  public final TextInputEditText cityEditText;

  @NonNull
  public final TextInputLayout cityInputLayout;

  /**
   * Nothing in this class assigns it; it is protected so that subclasses can.
   */
  protected SignUpViewModel mViewModel;

  /**
   * constraintLayout and spinnerWrapper are accepted but not stored. _bindingComponent, _root and
   * _localFieldCount go to ViewDataBinding unchanged.
   */
  protected FragmentSignUpAddressDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton nextButton, TextInputEditText addressEditText,
      TextInputLayout addressEditTextInputLayout, ConstraintLayout constraintLayout,
      Spinner signUpFragmentPrisonsListSpinner, LinearLayout spinnerWrapper,
      NavbarBinding navbar, TextInputEditText townCityEditText,
      TextInputLayout townCityEditTextInputLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.addressEditText = addressEditText;
    this.addressInputLayout = addressEditTextInputLayout;
    this.spinner = signUpFragmentPrisonsListSpinner;
    this.navbar = navbar;
    this.cityEditText = townCityEditText;
    this.cityInputLayout = townCityEditTextInputLayout;
  }

  /**
   * Being abstract, it leaves storing the view model and any rebinding to the subclass.
   */
  public abstract void setViewModel(@Nullable SignUpViewModel viewModel);

  @NonNull
  public static FragmentSignUpAddressDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil and is null unless one has been set there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignUpAddressDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, cast to this type. attachToRoot
    // is passed straight through, so attaching happens inside the inflation rather than by a
    // separate addView.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_sign_up_address_details, root, attachToRoot, component);
  }
}
