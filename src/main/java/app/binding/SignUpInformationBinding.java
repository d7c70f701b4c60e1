/*
 * Binds fragment_sign_up_information. inflate builds the views, and bind requires fourteen
 * children, the navbar among them, before returning a holder. Only the root, the minimum-age
 * warning, the navbar binding, the next button and the step-duration text are kept as fields; the
 * numbered text views are only checked for presence. A missing child ends bind with a
 * NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

public final class SignUpInformationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView minimumAgeWarning;

  @NonNull
  public final NavbarBinding navbar;

  @NonNull
  public final MaterialButton signInformationNextButton;

  @NonNull
  public final TextView stepDurationTextView;

  /**
   * Receives bottomBar and nine numbered text views that bind requires, but keeps only the root
   * and four views.
   */
  private SignUpInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull TextView minimumAgeWarning,
      @NonNull NavbarBinding navbar, @NonNull MaterialButton signInformationNextButton,
      @NonNull TextView stepDurationTextView, @NonNull TextView textView43,
      @NonNull TextView textView44, @NonNull TextView textView46, @NonNull TextView textView47,
      @NonNull TextView textView48, @NonNull TextView textView49, @NonNull TextView textView50,
      @NonNull TextView textView51, @NonNull TextView textView63) {
    this.rootView = rootView;
    this.minimumAgeWarning = minimumAgeWarning;
    this.navbar = navbar;
    this.signInformationNextButton = signInformationNextButton;
    this.stepDurationTextView = stepDurationTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout's own root, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_sign_up_information, parent, false);
    // parent must be non-null here, since addView is called on it when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpInformationBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so that the id of the failed lookup survives the break.
    int id;
    // Lookups run in the listed order, and the first missing view breaks out with id naming it.
    // For example, if textView47 and textView63 are both missing, the message names textView47.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.minimum_age_warning;
      TextView minimumAgeWarning = ViewBindings.findChildViewById(rootView, id);
      if (minimumAgeWarning == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      // The navbar view, once found, is wrapped by NavbarBinding.bind, and that wrapper becomes
      // the navbar field.
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.sign_information_next_button;
      MaterialButton signInformationNextButton = ViewBindings.findChildViewById(rootView, id);
      if (signInformationNextButton == null) {
        break missingId;
      }

      id = R.id.step_duration_textView;
      TextView stepDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepDurationTextView == null) {
        break missingId;
      }

      id = R.id.textView43;
      TextView textView43 = ViewBindings.findChildViewById(rootView, id);
      if (textView43 == null) {
        break missingId;
      }

      id = R.id.textView44;
      TextView textView44 = ViewBindings.findChildViewById(rootView, id);
      if (textView44 == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = ViewBindings.findChildViewById(rootView, id);
      if (textView46 == null) {
        break missingId;
      }

      id = R.id.textView47;
      TextView textView47 = ViewBindings.findChildViewById(rootView, id);
      if (textView47 == null) {
        break missingId;
      }

      id = R.id.textView48;
      TextView textView48 = ViewBindings.findChildViewById(rootView, id);
      if (textView48 == null) {
        break missingId;
      }

      id = R.id.textView49;
      TextView textView49 = ViewBindings.findChildViewById(rootView, id);
      if (textView49 == null) {
        break missingId;
      }

      id = R.id.textView50;
      TextView textView50 = ViewBindings.findChildViewById(rootView, id);
      if (textView50 == null) {
        break missingId;
      }

      id = R.id.textView51;
      TextView textView51 = ViewBindings.findChildViewById(rootView, id);
      if (textView51 == null) {
        break missingId;
      }

      id = R.id.textView63;
      TextView textView63 = ViewBindings.findChildViewById(rootView, id);
      if (textView63 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException after
      // every lookup has succeeded.
      return new SignUpInformationBinding((ConstraintLayout) rootView, bottomBar, minimumAgeWarning,
          binding_navbar, signInformationNextButton, stepDurationTextView, textView43, textView44,
          textView46, textView47, textView48, textView49, textView50, textView51, textView63);
    }
    // getResourceName turns the last assigned id into the readable name used in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
