/*
 * Binds the no-account screen layout, fragment_no_account, whose root must itself be a
 * ConstraintLayout. bind looks up fifteen children by id in a fixed order. It stops at the first
 * one missing and throws with that id's resource name; otherwise it builds a holder. Only the
 * root, the country and prison spinners, and the help and next buttons are exposed, through
 * getRoot and four public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import io.selnolio.prisonVideo.R;

public final class NoAccountBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner noAccountCountrySpinner;

  @NonNull
  public final Button noAccountHelpButton;

  @NonNull
  public final Button noAccountNextButton;

  @NonNull
  public final Spinner noAccountPrisonSpinner;

  /**
   * rootView and rootContainer receive the same object from bind, and only the first is stored.
   * The labels, containers, guideline and logo are passed in only so that bind demands them.
   */
  private NoAccountBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bottomBar,
      @NonNull ConstraintLayout constraintLayout7, @NonNull Guideline guideline,
      @NonNull ImageView loginIntroductionPvTextLogoImageView,
      @NonNull TextView noAccountCountryLabelTextView, @NonNull Spinner noAccountCountrySpinner,
      @NonNull LinearLayout noAccountCountrySpinnerContainer,
      @NonNull Button noAccountHelpButton, @NonNull ConstraintLayout rootContainer,
      @NonNull Button noAccountNextButton, @NonNull TextView noAccountNoAccountFoundTextView,
      @NonNull TextView noAccountPrisonLabelTextView, @NonNull Spinner noAccountPrisonSpinner,
      @NonNull LinearLayout noAccountPrisonSpinnerContainer,
      @NonNull TextView noAccountSelectPrisonPromptTextView,
      @NonNull TextView noAccountSignupPromptTextView) {
    this.rootView = rootView;
    this.noAccountCountrySpinner = noAccountCountrySpinner;
    this.noAccountHelpButton = noAccountHelpButton;
    this.noAccountNextButton = noAccountNextButton;
    this.noAccountPrisonSpinner = noAccountPrisonSpinner;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent, so bind receives
    // the ConstraintLayout it casts.
    View root = inflater.inflate(R.layout.fragment_no_account, parent, false);
    // A null parent with attachToParent true fails here, since addView is called on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoAccountBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it names the view that was missing.
    int id;
    // A break on the first null lookup skips every remaining check and the constructor, and
    // control lands on the throw after the block.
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
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.loginIntroduction_pvTextLogo_imageView;
      ImageView loginIntroductionPvTextLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (loginIntroductionPvTextLogoImageView == null) {
        break missingId;
      }

      id = R.id.noAccount_country_label_textView;
      TextView noAccountCountryLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (noAccountCountryLabelTextView == null) {
        break missingId;
      }

      id = R.id.noAccount_country_spinner;
      Spinner noAccountCountrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (noAccountCountrySpinner == null) {
        break missingId;
      }

      id = R.id.noAccount_country_spinnerContainer;
      LinearLayout noAccountCountrySpinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (noAccountCountrySpinnerContainer == null) {
        break missingId;
      }

      id = R.id.noAccount_help_button;
      Button noAccountHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (noAccountHelpButton == null) {
        break missingId;
      }

      // The root container is the root view itself, not a child found by id, so it is only cast.
      // The cast sits between the help-button and next-button lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException here even if later ids are missing.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.noAccount_next_button;
      Button noAccountNextButton = ViewBindings.findChildViewById(rootView, id);
      if (noAccountNextButton == null) {
        break missingId;
      }

      id = R.id.noAccount_noAccountFound_textView;
      TextView noAccountNoAccountFoundTextView = ViewBindings.findChildViewById(rootView, id);
      if (noAccountNoAccountFoundTextView == null) {
        break missingId;
      }

      id = R.id.noAccount_prison_label_textView;
      TextView noAccountPrisonLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (noAccountPrisonLabelTextView == null) {
        break missingId;
      }

      id = R.id.noAccount_prison_spinner;
      Spinner noAccountPrisonSpinner = ViewBindings.findChildViewById(rootView, id);
      if (noAccountPrisonSpinner == null) {
        break missingId;
      }

      id = R.id.noAccount_prison_spinnerContainer;
      LinearLayout noAccountPrisonSpinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (noAccountPrisonSpinnerContainer == null) {
        break missingId;
      }

      id = R.id.noAccount_selectPrisonPrompt_textView;
      TextView noAccountSelectPrisonPromptTextView = ViewBindings.findChildViewById(rootView, id);
      if (noAccountSelectPrisonPromptTextView == null) {
        break missingId;
      }

      id = R.id.noAccount_signupPrompt_textView;
      TextView noAccountSignupPromptTextView = ViewBindings.findChildViewById(rootView, id);
      if (noAccountSignupPromptTextView == null) {
        break missingId;
      }

      // rootContainer is passed both as the stored root and as its own argument, so both refer to
      // the view given to bind.
      return new NoAccountBinding(rootContainer, bottomBar, constraintLayout7, guideline,
          loginIntroductionPvTextLogoImageView, noAccountCountryLabelTextView,
          noAccountCountrySpinner, noAccountCountrySpinnerContainer, noAccountHelpButton,
          rootContainer, noAccountNextButton, noAccountNoAccountFoundTextView,
          noAccountPrisonLabelTextView, noAccountPrisonSpinner, noAccountPrisonSpinnerContainer,
          noAccountSelectPrisonPromptTextView, noAccountSignupPromptTextView);
    }
    // For example, if noAccount_prison_spinner is missing and all earlier ids are found, id still
    // holds R.id.noAccount_prison_spinner, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
