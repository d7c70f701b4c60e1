/*
 * Holds typed references to the call-rejection-reason screen: a radio group with three reason
 * buttons, a free-text reason field, a submit button in a bottom bar, and the navbar. bind
 * resolves ten ids beneath the root in a fixed order and fails fast with the name of the first one
 * it cannot find. inflate is a thin wrapper that inflates the layout and delegates to bind. Two of
 * the looked-up views, the text input layout and the modal text, must exist but are not exposed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentCallRejectionReasonBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout bottomBar;

  /**
   * This is the editable reason text. The TextInputLayout around it is found in bind but not
   * stored, so this field is the only handle this class offers on the reason input.
   */
  public final TextInputEditText cancelReasonEditText;

  public final NavbarBinding navbar;

  public final RadioButton otherRadioButton;

  public final RadioButton unavailableRadioButton;

  public final RadioButton uninterestedRadioButton;

  /**
   * The reasons are exposed both as this group and as three separate buttons, so a caller can
   * compare the group's checked id with a particular button's id.
   */
  public final RadioGroup radioGroup;

  public final MaterialButton submitButton;

  /**
   * The parameter order follows the order in which bind passes views, not the field order.
   * cancelReasonInput_editText is a TextInputLayout, and it is discarded along with
   * cancellationModalTextView.
   */
  private FragmentCallRejectionReasonBinding(ConstraintLayout rootView,
      ConstraintLayout bottomBar, TextInputLayout cancelReasonInput_editText,
      TextInputEditText cancelReasonEditText, TextView cancellationModalTextView,
      NavbarBinding navbar, RadioButton otherRadioButton, RadioButton unavailableRadioButton,
      RadioButton uninterestedRadioButton, RadioGroup radioGroup, MaterialButton submitButton) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.cancelReasonEditText = cancelReasonEditText;
    this.navbar = navbar;
    this.otherRadioButton = otherRadioButton;
    this.unavailableRadioButton = unavailableRadioButton;
    this.uninterestedRadioButton = uninterestedRadioButton;
    this.radioGroup = radioGroup;
    this.submitButton = submitButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallRejectionReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's root, not the parent, so bind receives the
    // view it expects.
    View root = inflater.inflate(R.layout.fragment_call_rejection_reason, parent, false);
    // Passing true requires a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallRejectionReasonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Any lookup that returns null breaks to the throw after this block, with id set to the
    // failing lookup.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // This id resolves to the TextInputLayout, and the next id resolves to the edit text inside
      // it. Both must be present for bind to succeed.
      id = R.id.cancelConfirmation_reasonInput_editText;
      TextInputLayout cancelReasonInputEditText = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (cancelReasonInputEditText == null) {
        break missingId;
      }

      id = R.id.cancel_reason_editText;
      TextInputEditText cancelReasonEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (cancelReasonEditText == null) {
        break missingId;
      }

      id = R.id.cancellation_modal_textView;
      TextView cancellationModalTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancellationModalTextView == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      // The include's root view is wrapped by NavbarBinding.bind, and the resulting binding is
      // what the navbar field holds.
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.radioButton_other;
      RadioButton otherRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (otherRadioButton == null) {
        break missingId;
      }

      id = R.id.radioButton_unavailable;
      RadioButton unavailableRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (unavailableRadioButton == null) {
        break missingId;
      }

      id = R.id.radioButton_uninterested;
      RadioButton uninterestedRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (uninterestedRadioButton == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      return new FragmentCallRejectionReasonBinding((ConstraintLayout) rootView, bottomBar,
          cancelReasonInputEditText, cancelReasonEditText, cancellationModalTextView, binding_navbar,
          otherRadioButton, unavailableRadioButton, uninterestedRadioButton, radioGroup,
          submitButton);
    }
    // This line is reached only through a break. id is the one whose lookup returned null. For
    // example, a layout that lacks radioButton_other fails here with that entry's name even though
    // the five earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
