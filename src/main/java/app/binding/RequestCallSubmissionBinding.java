/*
 * Inflates or binds the fragment_request_call_submission layout, a ConstraintLayout holding a
 * finish button, a nested navbar, an image and four text views. inflate creates the tree and
 * passes it to bind. bind checks eight children in a fixed order, wraps the navbar child in a
 * NavbarBinding and throws on the first absent one. The binding exposes the root through getRoot
 * and keeps the button, the navbar binding and three of the text views as public fields.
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

public final class RequestCallSubmissionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton finishRequestButton;

  @NonNull
  public final NavbarBinding navbar;

  @NonNull
  public final TextView nextPhaseCompletionDescription;

  @NonNull
  public final TextView nextPhaseInfo1;

  @NonNull
  public final TextView nextPhaseInfo2;

  /**
   * constraintLayout11, imageView3 and nextPhaseHappensNextLabel are accepted but not stored, so
   * callers cannot reach them through this binding.
   */
  private RequestCallSubmissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout11, @NonNull MaterialButton finishRequestButton,
      @NonNull ImageView imageView3, @NonNull NavbarBinding navbar,
      @NonNull TextView nextPhaseCompletionDescription,
      @NonNull TextView nextPhaseHappensNextLabel, @NonNull TextView nextPhaseInfo1,
      @NonNull TextView nextPhaseInfo2) {
    this.rootView = rootView;
    this.finishRequestButton = finishRequestButton;
    this.navbar = navbar;
    this.nextPhaseCompletionDescription = nextPhaseCompletionDescription;
    this.nextPhaseInfo1 = nextPhaseInfo1;
    this.nextPhaseInfo2 = nextPhaseInfo2;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestCallSubmissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that bind always sees the layout root. Attaching
    // afterwards with addView means true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_request_call_submission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestCallSubmissionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A null lookup breaks out of this block with id left at the ID just tried. For example, if
    // the navbar is missing, constraintLayout11, the finish button and imageView3 have already
    // passed, so the navbar's ID is reported.
    missingId: {
      id = R.id.constraintLayout11;
      ConstraintLayout constraintLayout11 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout11 == null) {
        break missingId;
      }

      id = R.id.finish_request_button;
      MaterialButton finishRequestButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (finishRequestButton == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.navbar;
      // Kept as a plain View for NavbarBinding.bind. The nested binding is created before the
      // remaining text views are checked.
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.next_phase_completion_description;
      TextView nextPhaseCompletionDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextPhaseCompletionDescription == null) {
        break missingId;
      }

      id = R.id.next_phase_happens_next_label;
      TextView nextPhaseHappensNextLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextPhaseHappensNextLabel == null) {
        break missingId;
      }

      id = R.id.next_phase_info_1;
      TextView nextPhaseInfo1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextPhaseInfo1 == null) {
        break missingId;
      }

      id = R.id.next_phase_info_2;
      TextView nextPhaseInfo2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextPhaseInfo2 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new RequestCallSubmissionBinding((ConstraintLayout) rootView, constraintLayout11,
          finishRequestButton, imageView3, binding_navbar, nextPhaseCompletionDescription,
          nextPhaseHappensNextLabel, nextPhaseInfo1, nextPhaseInfo2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
