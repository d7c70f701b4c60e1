/*
 * Declares the data-binding contract for the fragment_payment_billing_details layout: typed fields
 * for the progress indicator, scroll view, continue button, spinner and nine text inputs, plus a
 * PaymentViewModel slot. The class is abstract. inflate asks the data-binding runtime to inflate
 * the layout and return the concrete binding registered for it, and that class implements
 * setViewModel to receive the model for the layout's expressions.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.PaymentViewModel;

public abstract class PaymentBillingDetailsBinding extends ViewDataBinding {
  public final CircularProgressIndicator progressIndicator;

  public final ScrollView scrollView;

  public final MaterialButton continueButton;

  public final AppCompatSpinner spinner;

  public final TextInputEditText textField1;

  public final TextInputEditText textField2;

  public final TextInputEditText textField3;

  public final TextInputEditText textField4;

  public final TextInputEditText textField5;

  public final TextInputEditText textField6;

  public final TextInputEditText textField7;

  public final TextInputEditText textField8;

  public final TextInputEditText textField9;

  /**
   * Holds the model for use by the concrete subclass; nothing in this class assigns it.
   */
  protected PaymentViewModel viewModel;

  protected PaymentBillingDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircularProgressIndicator progressIndicator, ScrollView scrollView,
      ConstraintLayout constraintLayout, MaterialButton continueButton, AppCompatSpinner spinner,
      LinearLayout linearLayout, TextInputEditText textField1, TextInputLayout textField1Layout,
      TextInputEditText textField2, TextInputLayout textField2Layout,
      TextInputEditText textField3, TextInputLayout textField3Layout,
      TextInputEditText textField4, TextInputLayout textField4Layout,
      TextInputEditText textField5, TextInputLayout textField5Layout,
      TextInputEditText textField6, TextInputLayout textField6Layout,
      TextInputEditText textField7, TextInputLayout textField7Layout,
      TextInputEditText textField8, TextInputLayout textField8Layout,
      TextInputEditText textField9, TextInputLayout textField9Layout) {
    // _localFieldCount tells the base class how many observable values the layout's expressions
    // track.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressIndicator = progressIndicator;
    this.scrollView = scrollView;
    this.continueButton = continueButton;
    this.spinner = spinner;
    this.textField1 = textField1;
    this.textField2 = textField2;
    this.textField3 = textField3;
    this.textField4 = textField4;
    this.textField5 = textField5;
    this.textField6 = textField6;
    this.textField7 = textField7;
    this.textField8 = textField8;
    this.textField9 = textField9;
  }

  /**
   * Implemented by the concrete binding class that the runtime picks at inflation.
   */
  public abstract void setViewModel(PaymentViewModel viewModel);

  public static PaymentBillingDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Passes the app-wide default binding component, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaymentBillingDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the layout and returns the ViewDataBinding mapped to it. The cast
    // holds only when that binding extends this class; otherwise it throws ClassCastException.
    return (PaymentBillingDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_payment_billing_details, root, attachToRoot, component);
  }
}
