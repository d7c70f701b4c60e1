/*
 * Binds the new-user signup confirmation layout to typed view references; its value text views
 * hold first name, last name, phone number, prison country and prison. inflate builds the tree and
 * passes its root to bind, which resolves twenty-one required children in a fixed order. bind
 * stops at the first absent child and throws with its resource name; otherwise it calls the
 * private constructor. The constructor keeps only the five value text views and the help and next
 * buttons, under short names. The labels, prompts, guidelines, barrier, logo and container layouts
 * must be present but are not exposed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import io.selnolio.prisonVideo.R;

public final class SignupNewUserConfirmationBinding {
  /**
   * Returned by getRoot. It is set from the cast in bind, so the inflated layout root must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The value view for the first name, distinct from the label view that bind also requires; the
   * other text fields follow the same value-not-label pairing.
   */
  @NonNull
  public final TextView firstNameText;

  /**
   * findChildViewById's result is cast on assignment in bind, so the view under this id must be a
   * Button or a subclass, or a ClassCastException is thrown instead of the missing-view error.
   */
  @NonNull
  public final Button helpButton;

  @NonNull
  public final TextView lastNameText;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView phoneNumberText;

  @NonNull
  public final TextView prisonCountryText;

  @NonNull
  public final TextView prisonText;

  /**
   * Parameters arrive in the same order bind looks them up. The constructor renames the kept ones,
   * for example signupConfirmPhoneNumberValueTextView becomes phoneNumberText, and stores none of
   * the other fourteen.
   */
  private SignupNewUserConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull ConstraintLayout constraintLayout7,
      @NonNull Guideline guideline, @NonNull ImageView loginIntroductionPvTextLogoImageView,
      @NonNull Barrier signupConfirmBarrier, @NonNull TextView signupConfirmCorrectPromptTextView,
      @NonNull TextView signupConfirmFirstNameLabelTextView,
      @NonNull TextView signupConfirmFirstNameValueTextView,
      @NonNull Guideline signupConfirmGuideline, @NonNull Button signupConfirmHelpButton,
      @NonNull TextView signupConfirmLastNameLabelTextView,
      @NonNull TextView signupConfirmLastNameValueTextView, @NonNull Button signupConfirmNextButton,
      @NonNull TextView signupConfirmPhoneNumberLabelTextView,
      @NonNull TextView signupConfirmPhoneNumberValueTextView,
      @NonNull TextView signupConfirmPrisonCountryLabelTextView,
      @NonNull TextView signupConfirmPrisonCountryValueTextView,
      @NonNull TextView signupConfirmPrisonLabelTextView,
      @NonNull TextView signupConfirmPrisonValueTextView,
      @NonNull TextView signupConfirmSubmitPromptTextView,
      @NonNull ConstraintLayout signupConfirmSummaryLayout) {
    this.rootView = rootView;
    this.firstNameText = signupConfirmFirstNameValueTextView;
    this.helpButton = signupConfirmHelpButton;
    this.lastNameText = signupConfirmLastNameValueTextView;
    this.nextButton = signupConfirmNextButton;
    this.phoneNumberText = signupConfirmPhoneNumberValueTextView;
    this.prisonCountryText = signupConfirmPrisonCountryValueTextView;
    this.prisonText = signupConfirmPrisonValueTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignupNewUserConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from it
    // while still returning the layout root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_signup_new_user_confirmation, parent, false);
    // Attaching is manual, so a null parent with attachToParent true throws NullPointerException
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignupNewUserConfirmationBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Break target for every failed lookup. id is updated before each lookup, so after a break it
    // holds the id that produced null, and nothing after that id is checked.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.constraintLayout7;
      ConstraintLayout constraintLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout7 == null) {
        break missingId;
      }

      id = R.id.guideline;
      // Guideline and Barrier are ConstraintLayout helper views but are looked up like any other
      // child. Removing one from the XML therefore makes bind throw, even though no field refers
      // to it.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.loginIntroduction_pvTextLogo_imageView;
      ImageView loginIntroductionPvTextLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (loginIntroductionPvTextLogoImageView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_barrier;
      Barrier signupConfirmBarrier = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmBarrier == null) {
        break missingId;
      }

      id = R.id.signupConfirm_correct_prompt_textView;
      TextView signupConfirmCorrectPromptTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmCorrectPromptTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_firstName_label_textView;
      TextView signupConfirmFirstNameLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmFirstNameLabelTextView == null) {
        break missingId;
      }

      // For example, if only signupConfirm_firstName_value_textView is missing, the seven earlier
      // lookups succeed, this one yields null, and the message names this id; no later view is
      // examined.
      id = R.id.signupConfirm_firstName_value_textView;
      TextView signupConfirmFirstNameValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmFirstNameValueTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_guideline;
      Guideline signupConfirmGuideline = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmGuideline == null) {
        break missingId;
      }

      id = R.id.signupConfirm_help_button;
      Button signupConfirmHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmHelpButton == null) {
        break missingId;
      }

      id = R.id.signupConfirm_lastName_label_textView;
      TextView signupConfirmLastNameLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmLastNameLabelTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_lastName_value_textView;
      TextView signupConfirmLastNameValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmLastNameValueTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_next_button;
      Button signupConfirmNextButton = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmNextButton == null) {
        break missingId;
      }

      id = R.id.signupConfirm_phoneNumber_label_textView;
      TextView signupConfirmPhoneNumberLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmPhoneNumberLabelTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_phoneNumber_value_textView;
      TextView signupConfirmPhoneNumberValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmPhoneNumberValueTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_prisonCountry_label_textView;
      TextView signupConfirmPrisonCountryLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmPrisonCountryLabelTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_prisonCountry_value_textView;
      TextView signupConfirmPrisonCountryValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmPrisonCountryValueTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_prison_label_textView;
      TextView signupConfirmPrisonLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmPrisonLabelTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_prison_value_textView;
      TextView signupConfirmPrisonValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmPrisonValueTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_submit_prompt_textView;
      TextView signupConfirmSubmitPromptTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmSubmitPromptTextView == null) {
        break missingId;
      }

      id = R.id.signupConfirm_summary_layout;
      ConstraintLayout signupConfirmSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmSummaryLayout == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups return views. The argument order must match the
      // constructor's parameter list, because most neighbours share the TextView type and a swap
      // would still compile.
      return new SignupNewUserConfirmationBinding((ConstraintLayout) rootView, bottomBar,
          constraintLayout7, guideline, loginIntroductionPvTextLogoImageView, signupConfirmBarrier,
          signupConfirmCorrectPromptTextView, signupConfirmFirstNameLabelTextView,
          signupConfirmFirstNameValueTextView, signupConfirmGuideline, signupConfirmHelpButton,
          signupConfirmLastNameLabelTextView, signupConfirmLastNameValueTextView,
          signupConfirmNextButton, signupConfirmPhoneNumberLabelTextView,
          signupConfirmPhoneNumberValueTextView, signupConfirmPrisonCountryLabelTextView,
          signupConfirmPrisonCountryValueTextView, signupConfirmPrisonLabelTextView,
          signupConfirmPrisonValueTextView, signupConfirmSubmitPromptTextView,
          signupConfirmSummaryLayout);
    }
    // The resource name is resolved only on this failure path, and the NullPointerException
    // message carries the full package:type/entry name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
