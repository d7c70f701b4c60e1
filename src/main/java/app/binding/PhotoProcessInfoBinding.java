/*
 * Binds the photo process information screen, exposing an image, the included navigation bar
 * binding, the next button, and two text views for the step duration and the sub-account prompt.
 * inflate builds the layout detached and calls bind. bind checks eleven child ids in a fixed
 * order, binds the navigation bar through NavbarBinding, and either returns the binding or throws
 * for the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

import androidx.viewbinding.ViewBindings;

public final class PhotoProcessInfoBinding {

  private final ConstraintLayout rootView;

  /**
   * Bound from the view with id imageView2.
   */
  public final ImageView imageView;

  public final NavbarBinding navbar;

  public final MaterialButton nextButton;

  public final TextView stepDurationTextView;

  public final TextView subAccountPromptTextView;

  private PhotoProcessInfoBinding(ConstraintLayout rootView,
      ConstraintLayout constraintLayout11, ConstraintLayout constraintLayout9,
      ImageView imageView, NavbarBinding navbar,
      MaterialButton nextButton, TextView stepDurationTextView,
      TextView subAccountPromptTextView, TextView textView6,
      TextView textView82, TextView textView83, TextView textView84) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.navbar = navbar;
    this.nextButton = nextButton;
    this.stepDurationTextView = stepDurationTextView;
    this.subAccountPromptTextView = subAccountPromptTextView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PhotoProcessInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards keeps root as the layout's own top view for bind.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_photo_process_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PhotoProcessInfoBinding bind(View rootView) {
    // id has no initial value. Java's definite assignment still holds because every break follows
    // an assignment, so the error path always sees the id of the failed lookup.
    int id;
    missingId: {
      id = R.id.constraintLayout11;
      ConstraintLayout constraintLayout11 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.constraintLayout11);
      if (constraintLayout11 == null) {
        break missingId;
      }

      id = R.id.constraintLayout9;
      ConstraintLayout constraintLayout9 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.constraintLayout9);
      if (constraintLayout9 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageView2);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, R.id.navbar);
      if (navbar == null) {
        break missingId;
      }
      // The navigation bar is bound only after its view is found. If one of its inner views is
      // missing, NavbarBinding.bind throws its own exception naming that inner id, and the lookups
      // after this point never run.
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.photo_process_info_next_button;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.photo_process_info_next_button);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.step_duration_textView;
      TextView stepDurationTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.step_duration_textView);
      if (stepDurationTextView == null) {
        break missingId;
      }

      id = R.id.sub_account_prompt_textView;
      TextView subAccountPromptTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.sub_account_prompt_textView);
      if (subAccountPromptTextView == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView6);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView82;
      TextView textView82 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView82);
      if (textView82 == null) {
        break missingId;
      }

      id = R.id.textView83;
      TextView textView83 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView83);
      if (textView83 == null) {
        break missingId;
      }

      id = R.id.textView84;
      TextView textView84 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView84);
      if (textView84 == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a ConstraintLayout; any other root type fails
      // with ClassCastException after all lookups pass.
      return new PhotoProcessInfoBinding((ConstraintLayout) rootView, constraintLayout11,
          constraintLayout9, imageView, binding_navbar, nextButton, stepDurationTextView,
          subAccountPromptTextView, textView6, textView82, textView83, textView84);
    }
    // Reached only through a break; getResourceName converts the recorded integer id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
