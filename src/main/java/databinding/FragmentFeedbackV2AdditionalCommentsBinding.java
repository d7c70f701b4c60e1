/*
 * Inflates or binds the survey's last page and checks its four required views in a fixed order:
 * the comments field, the header, the snackbar container and the submit button. The header is
 * wrapped in its own NavbarBinding as soon as it is found, so NavbarBinding.bind runs before the
 * snackbar container and submit button are looked up. If any view is absent, bind throws a
 * NullPointerException naming it and builds no binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import app.binding.NavbarBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import io.selnolio.prisonVideo.R;

/**
 * Holds the survey's last page (fragment_feedback_v2_additional_comments): the comments field and
 * the button that sends the survey, under the navbar as the call-ended header.
 */
public final class FragmentFeedbackV2AdditionalCommentsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText additionalCommentsEditText;

  /**
   * The header is held as a NavbarBinding rather than a raw view, so its own child views are
   * reached through it.
   */
  @NonNull
  public final NavbarBinding callEndedHeader;

  @NonNull
  public final CoordinatorLayout snackbarView;

  @NonNull
  public final MaterialButton submitButton;

  private FragmentFeedbackV2AdditionalCommentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText additionalCommentsEditText,
      @NonNull NavbarBinding callEndedHeader, @NonNull CoordinatorLayout snackbarView,
      @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.additionalCommentsEditText = additionalCommentsEditText;
    this.callEndedHeader = callEndedHeader;
    this.snackbarView = snackbarView;
    this.submitButton = submitButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackV2AdditionalCommentsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout's own root, not parent, comes back for bind.
    // Attaching follows only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_feedback_v2_additional_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackV2AdditionalCommentsBinding bind(@NonNull View rootView) {
    // The first missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.additional_comments_edit_text;
      TextInputEditText additionalCommentsEditText = ViewBindings.findChildViewById(rootView, id);
      if (additionalCommentsEditText == null) {
        break missingId;
      }

      id = R.id.call_ended_header;
      View callEndedHeader = ViewBindings.findChildViewById(rootView, id);
      if (callEndedHeader == null) {
        break missingId;
      }
      // The null check comes first, so a missing header stops bind before NavbarBinding.bind could
      // receive a null view.
      NavbarBinding binding_callEndedHeader = NavbarBinding.bind(callEndedHeader);

      id = R.id.snackbar_view;
      // findChildViewById is generic, so the assignment casts to CoordinatorLayout; a view of
      // another type under snackbar_view throws ClassCastException instead of being reported as
      // missing.
      CoordinatorLayout snackbarView = ViewBindings.findChildViewById(rootView, id);
      if (snackbarView == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four lookups succeed; a different root
      // type throws ClassCastException here.
      return new FragmentFeedbackV2AdditionalCommentsBinding((ConstraintLayout) rootView,
          additionalCommentsEditText, binding_callEndedHeader, snackbarView, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
