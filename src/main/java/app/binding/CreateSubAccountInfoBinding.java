/*
 * Wraps the inflated sub-account info screen in an object that exposes its next button, its
 * navigation bar binding and its step-duration text. inflate builds the view tree from the
 * fragment layout and passes the root to bind. bind looks up eleven child views by id and throws a
 * NullPointerException naming the first one that is absent. Only four references are kept in
 * fields (the root plus three views); the other views are checked for presence and then dropped.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

public final class CreateSubAccountInfoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final NavbarBinding navbarBinding;

  @NonNull
  public final TextView stepDurationTextView;

  /**
   * Receives every view bind found but stores only the root, the next button, the navbar binding
   * and the step-duration text. The other parameters let bind pass each verified view in one call.
   */
  private CreateSubAccountInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull MaterialButton nextButton,
      @NonNull NavbarBinding navbarBinding, @NonNull TextView prisonerWarningTextView,
      @NonNull TextView stepDurationTextView, @NonNull TextView textView145,
      @NonNull TextView textView4, @NonNull TextView textView94, @NonNull TextView textView96,
      @NonNull TextView textView97, @NonNull TextView textView98) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.navbarBinding = navbarBinding;
    this.stepDurationTextView = stepDurationTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateSubAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root still gets layout params generated by
    // parent; the attach is then done by hand. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_create_sub_account_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateSubAccountInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup assigns id before searching, so a break leaves id on exactly the view that
    // failed. Reaching the return inside the block skips the throw entirely.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.create_subaccount_info_next_button;
      MaterialButton nextButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      // The nested binding is built over the navbar subtree only after the null check, so
      // NavbarBinding.bind is never handed a missing view.
      NavbarBinding navbarBinding = NavbarBinding.bind(navbar);

      id = R.id.prisoner_warning_textView;
      TextView prisonerWarningTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (prisonerWarningTextView == null) {
        break missingId;
      }

      id = R.id.step_duration_textView;
      TextView stepDurationTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stepDurationTextView == null) {
        break missingId;
      }

      id = R.id.textView145;
      TextView textView145 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView145 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView94;
      TextView textView94 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView94 == null) {
        break missingId;
      }

      id = R.id.textView96;
      TextView textView96 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView96 == null) {
        break missingId;
      }

      id = R.id.textView97;
      TextView textView97 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView97 == null) {
        break missingId;
      }

      id = R.id.textView98;
      TextView textView98 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView98 == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException, not the missing-view
      // error, if the layout's root is of another type.
      return new CreateSubAccountInfoBinding((ConstraintLayout) rootView, bottomBar, nextButton,
          navbarBinding, prisonerWarningTextView, stepDurationTextView, textView145, textView4,
          textView94, textView96, textView97, textView98);
    }
    // getResourceName turns the int id into its package:type/name string. For example, a missing
    // next button yields a message ending in id/create_subaccount_info_next_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
