/*
 * Wraps the login introduction screen, exposing its root as container along with the logo, the
 * next button and the step-duration text. bind checks nine child ids in a fixed order and throws
 * with the missing id's name at the first failure. It casts the root to ConstraintLayout partway
 * through, after the second lookup. inflate inflates the layout and delegates to bind.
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

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentLoginIntroductionBinding {
  private final ConstraintLayout rootView;

  /**
   * This is the same object that getRoot returns; bind takes it from the root instead of looking
   * it up by id.
   */
  public final ConstraintLayout container;

  public final ImageView logoImageView;

  public final MaterialButton nextButton;

  public final TextView stepDurationTextView;

  /**
   * bottomBar, constraintLayout7 and the four numbered text views are received but not stored. The
   * layout must still contain the bottom bar, even though there is no field for it here.
   */
  private FragmentLoginIntroductionBinding(ConstraintLayout rootView,
      ConstraintLayout bottomBar, ConstraintLayout constraintLayout7,
      ConstraintLayout loginIntroductionContainer, ImageView loginIntroductionPvTextLogoImageView,
      MaterialButton nextButton, TextView stepDurationTextView, TextView textView102,
      TextView textView110, TextView textView111, TextView textView16) {
    this.rootView = rootView;
    this.container = loginIntroductionContainer;
    this.logoImageView = loginIntroductionPvTextLogoImageView;
    this.nextButton = nextButton;
    this.stepDurationTextView = stepDurationTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's root, which is the view bind expects.
    View root = inflater.inflate(R.layout.fragment_login_introduction, parent, false);
    // This path needs a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginIntroductionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Each null lookup breaks to the throw at the end, and id identifies which lookup it was.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.constraintLayout7;
      ConstraintLayout constraintLayout7 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout7 == null) {
        break missingId;
      }

      // The root is cast here, between lookups. A root that is not a ConstraintLayout throws
      // ClassCastException before the logo, button and text lookups run.
      ConstraintLayout loginIntroductionContainer = (ConstraintLayout) rootView;

      id = R.id.loginIntroduction_pvTextLogo_imageView;
      ImageView loginIntroductionPvTextLogoImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (loginIntroductionPvTextLogoImageView == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.step_duration_textView;
      TextView stepDurationTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stepDurationTextView == null) {
        break missingId;
      }

      // The four numbered text views are required but used for nothing beyond this check. Each
      // still costs a lookup and can make bind fail.
      id = R.id.textView102;
      TextView textView102 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView102 == null) {
        break missingId;
      }

      id = R.id.textView110;
      TextView textView110 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView110 == null) {
        break missingId;
      }

      id = R.id.textView111;
      TextView textView111 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView111 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      return new FragmentLoginIntroductionBinding((ConstraintLayout) rootView, bottomBar,
          constraintLayout7, loginIntroductionContainer, loginIntroductionPvTextLogoImageView,
          nextButton, stepDurationTextView, textView102, textView110, textView111, textView16);
    }
    // getResourceName turns the failing id into its resource entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
