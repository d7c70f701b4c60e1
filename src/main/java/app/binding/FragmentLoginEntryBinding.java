/*
 * Resolves the login-entry screen's views: a phone number field with its input layout, a prefix
 * spinner, a terms checkbox with its text, and a next button in a bottom bar. bind looks up
 * fourteen child ids in order below the root and throws, naming the id, at the first one that is
 * absent. inflate inflates the layout and passes the result to bind. Seven of those views are
 * exposed as fields. The other seven (logo, prompt, privacy text, spinner container, textView108
 * and two nested constraint layouts) only have to exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentLoginEntryBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout bottomBar;

  /**
   * Both the edit text and its TextInputLayout are kept. The text lives on the edit text, while
   * layout-level state such as an error message is set on the TextInputLayout.
   */
  public final TextInputEditText mobileInput;

  public final TextInputLayout mobileInputLayout;

  public final MaterialButton nextButton;

  /**
   * It is typed as the framework Spinner, so its adapter and selection go through the standard
   * AdapterView API.
   */
  public final Spinner prefixSpinner;

  /**
   * The checkbox and the terms text are separate views, and the text is a plain TextView rather
   * than the checkbox's own label.
   */
  public final CheckBox termsConditionsCheckBox;

  public final TextView termsConditionsTextView;

  /**
   * Of the fifteen parameters, only the root and seven views are kept. The layout containers,
   * logo, prompt, privacy text, spinner container and textView108 are discarded after bind has
   * confirmed they exist.
   */
  private FragmentLoginEntryBinding(ConstraintLayout rootView, ConstraintLayout bottomBar,
      ConstraintLayout constraintLayout12, ConstraintLayout constraintLayout13,
      ImageView loginIntroductionPvTextLogoImageView, TextView loginPromptTextView,
      TextInputEditText mobileInput, TextInputLayout mobileInputLayout, MaterialButton nextButton,
      Spinner prefixSpinner, TextView privacyTextView, LinearLayout spinnerContainer,
      CheckBox termsConditionsCheckBox, TextView termsConditionsTextView, TextView textView108) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.mobileInput = mobileInput;
    this.mobileInputLayout = mobileInputLayout;
    this.nextButton = nextButton;
    this.prefixSpinner = prefixSpinner;
    this.termsConditionsCheckBox = termsConditionsCheckBox;
    this.termsConditionsTextView = termsConditionsTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, which bind then casts and
    // searches.
    View root = inflater.inflate(R.layout.fragment_login_entry, parent, false);
    // When true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginEntryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // A missing view breaks out of this block to the throw below, with id naming the lookup that
    // failed.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The numbered layout containers are checked too. Removing or renaming either of them in the
      // layout makes bind throw, even though no field depends on them.
      id = R.id.constraintLayout12;
      ConstraintLayout constraintLayout12 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout12 == null) {
        break missingId;
      }

      id = R.id.constraintLayout13;
      ConstraintLayout constraintLayout13 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout13 == null) {
        break missingId;
      }

      id = R.id.loginIntroduction_pvTextLogo_imageView;
      ImageView loginIntroductionPvTextLogoImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (loginIntroductionPvTextLogoImageView == null) {
        break missingId;
      }

      id = R.id.login_prompt_textView;
      TextView loginPromptTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginPromptTextView == null) {
        break missingId;
      }

      // mobile_input and mobile_input_textInputLayout are separate ids. The edit text is looked up
      // directly under the root, not reached through its layout.
      id = R.id.mobile_input;
      TextInputEditText mobileInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (mobileInput == null) {
        break missingId;
      }

      id = R.id.mobile_input_textInputLayout;
      TextInputLayout mobileInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (mobileInputLayout == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.prefix_spinner;
      Spinner prefixSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (prefixSpinner == null) {
        break missingId;
      }

      id = R.id.privacy_textView;
      TextView privacyTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyTextView == null) {
        break missingId;
      }

      id = R.id.spinner_container;
      LinearLayout spinnerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (spinnerContainer == null) {
        break missingId;
      }

      id = R.id.terms_conditions_checkBox;
      CheckBox termsConditionsCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (termsConditionsCheckBox == null) {
        break missingId;
      }

      id = R.id.terms_conditions_textView;
      TextView termsConditionsTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsConditionsTextView == null) {
        break missingId;
      }

      id = R.id.textView108;
      TextView textView108 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView108 == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout root. Any other root type fails here with a
      // ClassCastException, after all fourteen lookups have succeeded.
      return new FragmentLoginEntryBinding((ConstraintLayout) rootView, bottomBar,
          constraintLayout12, constraintLayout13, loginIntroductionPvTextLogoImageView,
          loginPromptTextView, mobileInput, mobileInputLayout, nextButton, prefixSpinner,
          privacyTextView, spinnerContainer, termsConditionsCheckBox, termsConditionsTextView,
          textView108);
    }
    // id still holds the failed lookup, and getResourceName reports it by its full resource name
    // instead of its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
