/*
 * Binds the new-user name entry layout, with first- and last-name text fields and help and next
 * buttons, to typed view references. inflate builds the view tree and passes its root to bind,
 * which requires thirteen children in a fixed order. bind throws with the resource name of the
 * first absent child; otherwise it builds the holder. Both the TextInputEditText and its enclosing
 * TextInputLayout are exposed for each name, so text can be read from one and hints or errors set
 * on the other.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;

public final class SignupNewUserNameBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The editable field itself; its enclosing layout is held separately in firstNameInputLayout,
   * and the last name follows the same pairing.
   */
  @NonNull
  public final TextInputEditText firstNameEditText;

  @NonNull
  public final TextInputLayout firstNameInputLayout;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final TextInputEditText lastNameEditText;

  @NonNull
  public final TextInputLayout lastNameInputLayout;

  @NonNull
  public final MaterialButton nextButton;

  /**
   * Only six children are stored. The bars, guideline, logo, both prompts and the name warning
   * text view are required by bind but not exposed.
   */
  private SignupNewUserNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull ConstraintLayout constraintLayout7,
      @NonNull Guideline guideline, @NonNull ImageView loginIntroductionPvTextLogoImageView,
      @NonNull TextInputEditText signupNameFirstNameEditText,
      @NonNull TextInputLayout signupNameFirstNameInputLayout,
      @NonNull TextView signupNameFirstNamePromptTextView,
      @NonNull Button signupNameHelpButton,
      @NonNull TextInputEditText signupNameLastNameEditText,
      @NonNull TextInputLayout signupNameLastNameInputLayout,
      @NonNull TextView signupNameLastNamePromptTextView, @NonNull MaterialButton signupNameNextButton,
      @NonNull TextView validNameWarningTextView) {
    this.rootView = rootView;
    this.firstNameEditText = signupNameFirstNameEditText;
    this.firstNameInputLayout = signupNameFirstNameInputLayout;
    this.helpButton = signupNameHelpButton;
    this.lastNameEditText = signupNameLastNameEditText;
    this.lastNameInputLayout = signupNameLastNameInputLayout;
    this.nextButton = signupNameNextButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignupNewUserNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root rather than the parent. When attachToParent is
    // true the parent must then be non-null for the manual addView.
    View root = inflater.inflate(R.layout.fragment_signup_new_user_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignupNewUserNameBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Any null lookup breaks out of this block with id still naming that view. For example, a
    // missing signupName_lastName_inputLayout stops the checks before
    // signupName_lastName_prompt_textView, signupName_next_button and valid_name_warning_textView.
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

      id = R.id.signupName_firstName_editText;
      // Assigning to TextInputEditText casts the found view. A view of another class under this id
      // therefore throws ClassCastException instead of reaching the missing-view path.
      TextInputEditText signupNameFirstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (signupNameFirstNameEditText == null) {
        break missingId;
      }

      id = R.id.signupName_firstName_inputLayout;
      TextInputLayout signupNameFirstNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupNameFirstNameInputLayout == null) {
        break missingId;
      }

      id = R.id.signupName_firstName_prompt_textView;
      TextView signupNameFirstNamePromptTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupNameFirstNamePromptTextView == null) {
        break missingId;
      }

      id = R.id.signupName_help_button;
      Button signupNameHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (signupNameHelpButton == null) {
        break missingId;
      }

      id = R.id.signupName_lastName_editText;
      TextInputEditText signupNameLastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (signupNameLastNameEditText == null) {
        break missingId;
      }

      id = R.id.signupName_lastName_inputLayout;
      TextInputLayout signupNameLastNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupNameLastNameInputLayout == null) {
        break missingId;
      }

      id = R.id.signupName_lastName_prompt_textView;
      TextView signupNameLastNamePromptTextView = ViewBindings.findChildViewById(rootView, id);
      if (signupNameLastNamePromptTextView == null) {
        break missingId;
      }

      id = R.id.signupName_next_button;
      MaterialButton signupNameNextButton = ViewBindings.findChildViewById(rootView, id);
      if (signupNameNextButton == null) {
        break missingId;
      }

      id = R.id.valid_name_warning_textView;
      TextView validNameWarningTextView = ViewBindings.findChildViewById(rootView, id);
      if (validNameWarningTextView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups have succeeded; the root itself must be a
      // ConstraintLayout for the cast.
      return new SignupNewUserNameBinding((ConstraintLayout) rootView, bottomBar, constraintLayout7,
          guideline, loginIntroductionPvTextLogoImageView, signupNameFirstNameEditText,
          signupNameFirstNameInputLayout, signupNameFirstNamePromptTextView, signupNameHelpButton,
          signupNameLastNameEditText, signupNameLastNameInputLayout, signupNameLastNamePromptTextView,
          signupNameNextButton, validNameWarningTextView);
    }
    // On the failure path, the id left by the break becomes its package:type/entry name, for
    // example one ending in id/valid_name_warning_textView, and is thrown as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
