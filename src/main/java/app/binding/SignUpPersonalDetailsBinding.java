/*
 * Exposes the fragment_sign_up_personal_details layout through data binding: two text inputs with
 * their TextInputLayout wrappers, the nested navbar binding and the next button, plus a
 * SignUpViewModel slot for layout expressions. inflate delegates to the data-binding runtime,
 * which builds the concrete subclass that implements setViewModel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.SignUpViewModel;

public abstract class SignUpPersonalDetailsBinding extends ViewDataBinding {
  public final TextInputEditText textField1;

  public final TextInputLayout textFieldLayout1;

  public final TextInputEditText textField2;

  public final TextInputLayout textFieldLayout2;

  public final NavbarBinding navbar;

  public final MaterialButton nextButton;

  protected SignUpViewModel mViewModel;

  protected SignUpPersonalDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2,
      ConstraintLayout constraintLayout3, TextInputEditText textField1,
      TextInputLayout textField1Layout, TextInputEditText textField2,
      TextInputLayout textField2Layout, NavbarBinding navbar, MaterialButton nextButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textField1 = textField1;
    // The textField1Layout and textField2Layout parameters are stored as textFieldLayout1 and
    // textFieldLayout2, with the digit in a different position.
    this.textFieldLayout1 = textField1Layout;
    this.textField2 = textField2;
    this.textFieldLayout2 = textField2Layout;
    this.navbar = navbar;
    this.nextButton = nextButton;
  }

  public abstract void setViewModel(SignUpViewModel viewModel);

  public static SignUpPersonalDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component, then goes through the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SignUpPersonalDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Returns the binding the runtime maps to this layout, cast to this type; attachToRoot is
    // forwarded, so the runtime decides whether to attach.
    return (SignUpPersonalDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_sign_up_personal_details, root, attachToRoot, component);
  }
}
