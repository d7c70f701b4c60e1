/*
 * Inflates or wraps the login authentication screen and resolves its views by id, exposing the
 * code input field, the login, resend, change-number and number-help buttons, and the timer and
 * phone number texts. inflate builds the tree and passes it to bind, which walks fifteen ids in a
 * fixed order. A missing id ends the walk and is reported by name. A successful walk yields an
 * instance whose fields all point into that single tree, so it must not outlive the view it was
 * bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Binding for the <code>fragment_login_authentication</code> layout.
 * <p>
 * Provides direct, type-safe access to the view hierarchy by ID after inflation.
 */
public final class LoginAuthenticationBinding {
  /**
   * Root of the bound tree, obtained by casting the view given to bind; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /** Change-number button. */
  @NonNull
  public final MaterialButton changeNumberButton;

  /** Authentication code input field. */
  @NonNull
  public final TextInputEditText codeEditText;

  /** Login button. */
  @NonNull
  public final MaterialButton loginButton;

  /** Number help button. */
  @NonNull
  public final MaterialButton numberHelpButton;

  /** Resend-code button. */
  @NonNull
  public final MaterialButton resendCodeButton;

  /** Timer text. */
  @NonNull
  public final TextView timerText;

  /** User phone number text. */
  @NonNull
  public final TextView userNumber;

  /**
   * Private constructor fed only by bind, so the layout must contain every one of these ids,
   * including the guidelines and containers that have no public field, or binding fails.
   */
  private LoginAuthenticationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull MaterialButton changeNumberButton,
      @NonNull TextInputEditText codeEditText, @NonNull ConstraintLayout constraintLayout7,
      @NonNull Guideline guideline, @NonNull Guideline guideline2, @NonNull ConstraintLayout hello,
      @NonNull MaterialButton loginButton, @NonNull ImageView loginIntroductionImageView,
      @NonNull MaterialButton numberHelpButton, @NonNull MaterialButton resendCodeButton,
      @NonNull TextInputLayout signupNameFirstNameInputLayout, @NonNull TextView textView21,
      @NonNull TextView timerText, @NonNull TextView userNumber) {
    this.rootView = rootView;
    this.changeNumberButton = changeNumberButton;
    this.codeEditText = codeEditText;
    this.loginButton = loginButton;
    this.numberHelpButton = numberHelpButton;
    this.resendCodeButton = resendCodeButton;
    this.timerText = timerText;
    this.userNumber = userNumber;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent's layout params still apply; the separate addView
    // below runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginAuthenticationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block routes every failed lookup to the single throw below; e.g. if bottom_bar,
    // change_number_button and code_editText are found but constraintLayout7 is not, the exception
    // names constraintLayout7.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.change_number_button;
      MaterialButton changeNumberButton = ViewBindings.findChildViewById(rootView, id);
      if (changeNumberButton == null) {
        break missingId;
      }

      id = R.id.code_editText;
      TextInputEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.constraintLayout7;
      ConstraintLayout constraintLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout7 == null) {
        break missingId;
      }

      // Guidelines take no screen space, but they are still looked up and required like any other
      // view.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.hello;
      ConstraintLayout hello = ViewBindings.findChildViewById(rootView, id);
      if (hello == null) {
        break missingId;
      }

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // The id field holds the full resource id while the local variable has a shorter name; the
      // error message is built from the id, so it shows the resource name.
      id = R.id.loginIntroduction_pvTextLogo_imageView;
      ImageView loginIntroductionImageView = ViewBindings.findChildViewById(rootView, id);
      if (loginIntroductionImageView == null) {
        break missingId;
      }

      id = R.id.number_help_button;
      MaterialButton numberHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (numberHelpButton == null) {
        break missingId;
      }

      id = R.id.resend_code_button;
      MaterialButton resendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeButton == null) {
        break missingId;
      }

      id = R.id.signupName_firstName_inputLayout;
      TextInputLayout signupNameFirstNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupNameFirstNameInputLayout == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.timerText;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      id = R.id.userNumber;
      TextView userNumber = ViewBindings.findChildViewById(rootView, id);
      if (userNumber == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after all fifteen lookups have passed, so a
      // root of another type surfaces as ClassCastException rather than a missing-view error.
      return new LoginAuthenticationBinding((ConstraintLayout) rootView, bottomBar,
          changeNumberButton, codeEditText, constraintLayout7, guideline, guideline2, hello,
          loginButton, loginIntroductionImageView, numberHelpButton, resendCodeButton,
          signupNameFirstNameInputLayout, textView21, timerText, userNumber);
    }
    // Resolves the failing numeric id into its readable package:type/name form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
