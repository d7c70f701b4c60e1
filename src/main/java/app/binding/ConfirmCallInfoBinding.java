/*
 * Wraps the views of the fragment_confirm_a_call_info layout in typed final fields, so callers
 * reach the next button, the contact-request texts, the step duration text and the nested navbar
 * binding without repeated lookups. inflate builds the view tree and hands its root to bind. bind
 * looks up every required child by ID and either returns a fully populated instance or throws.
 * Fields never change after construction, and getRoot returns the layout root for attaching or
 * returning from a fragment.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

public final class ConfirmCallInfoBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton confirmCallInfoNextButton;

  public final TextView contactRequest;

  public final TextView contactRequestingParticipantsLabel;

  public final TextView contactRequestingParticipantsTextView;

  public final NavbarBinding navbar;

  public final TextView stepDurationTextView;

  private ConfirmCallInfoBinding(ConstraintLayout rootView,
      ConstraintLayout bottomBar, MaterialButton confirmCallInfoNextButton,
      TextView contactRequest, TextView contactRequestingParticipantsLabel,
      TextView contactRequestingParticipantsTextView, NavbarBinding navbar,
      TextView stepDurationTextView, TextView textView144) {
    this.rootView = rootView;
    this.confirmCallInfoNextButton = confirmCallInfoNextButton;
    this.contactRequest = contactRequest;
    this.contactRequestingParticipantsLabel = contactRequestingParticipantsLabel;
    this.contactRequestingParticipantsTextView = contactRequestingParticipantsTextView;
    this.navbar = navbar;
    this.stepDurationTextView = stepDurationTextView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConfirmCallInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view afterwards, so bind receives the inflated
    // layout root rather than the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_confirm_a_call_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConfirmCallInfoBinding bind(View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the ID that was missing.
    // Reaching the return means all eight lookups succeeded.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.confirm_call_info_next_button;
      MaterialButton confirmCallInfoNextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (confirmCallInfoNextButton == null) {
        break missingId;
      }

      id = R.id.contact_request;
      TextView contactRequest = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactRequest == null) {
        break missingId;
      }

      id = R.id.contact_requesting_participants_label;
      TextView contactRequestingParticipantsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactRequestingParticipantsLabel == null) {
        break missingId;
      }

      id = R.id.contact_requesting_participants_textView;
      TextView contactRequestingParticipantsTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactRequestingParticipantsTextView == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      // The navbar child is found as a plain View and wrapped by NavbarBinding.bind only after the
      // null check, so that call never receives null.
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.step_duration_textView;
      TextView stepDurationTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stepDurationTextView == null) {
        break missingId;
      }

      id = R.id.textView144;
      TextView textView144 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView144 == null) {
        break missingId;
      }

      return new ConfirmCallInfoBinding((ConstraintLayout) rootView, bottomBar,
          confirmCallInfoNextButton, contactRequest, contactRequestingParticipantsLabel,
          contactRequestingParticipantsTextView, binding_navbar, stepDurationTextView, textView144);
    }
    // Turns the numeric ID into its full resource name, so a missing navbar gives a message ending
    // in a name of the form package:id/navbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
