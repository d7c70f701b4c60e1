/*
 * Inflates or wraps the scheduled-call confirmation screen and resolves its views by id. It
 * exposes the contact name, day, additional-participants label and text, the send-confirmation
 * button and the navigation bar binding. inflate builds the tree and passes it to bind. bind
 * checks ten ids in a fixed order, wrapping the navbar in its own binding along the way. It
 * returns an instance only when every id was found.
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

/**
 * Binding for the <code>fragment_scheduled_call_confirmation</code> layout.
 * <p>
 * Provides direct, type-safe access to the view hierarchy by ID after inflation.
 */
public final class ScheduledCallConfirmationBinding {
  /**
   * Root of the confirmation tree, obtained at bind's final cast; getRoot hands back this exact
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /** Additional participants label. */
  @NonNull
  public final TextView confirmAdditionalParticipantsLabel;

  /** Additional participants text. */
  @NonNull
  public final TextView confirmAdditionalParticipants;

  /** Contact name text. */
  @NonNull
  public final TextView confirmContactName;

  /** Call day text. */
  @NonNull
  public final TextView confirmDay;

  /** Navigation bar binding. */
  @NonNull
  public final NavbarBinding navbar;

  /** Send-confirmation button. */
  @NonNull
  public final MaterialButton sendConfirmationButton;

  /**
   * Private and reached only from bind, so every argument has passed its null check; the layout
   * must therefore contain all ten ids, including the bottom bar, container and two plain text
   * views.
   */
  private ScheduledCallConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar,
      @NonNull TextView confirmAdditionalParticipantsLabel,
      @NonNull TextView confirmAdditionalParticipants, @NonNull TextView confirmContactName,
      @NonNull TextView confirmDay, @NonNull ConstraintLayout constraintLayout25,
      @NonNull NavbarBinding navbar, @NonNull MaterialButton sendConfirmationButton,
      @NonNull TextView textView146, @NonNull TextView textView147) {
    this.rootView = rootView;
    this.confirmAdditionalParticipantsLabel = confirmAdditionalParticipantsLabel;
    this.confirmAdditionalParticipants = confirmAdditionalParticipants;
    this.confirmContactName = confirmContactName;
    this.confirmDay = confirmDay;
    this.navbar = navbar;
    this.sendConfirmationButton = sendConfirmationButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduledCallConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout params but not attached; attachment is a separate step
    // taken only when requested.
    View root = inflater.inflate(R.layout.fragment_scheduled_call_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduledCallConfirmationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // All lookups share one exit to the throw; if bottom_bar is present but
    // confirm_additional_participants_label_textView is not, id still holds that label's id, so
    // the message names it.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.confirm_additional_participants_label_textView;
      TextView confirmAdditionalParticipantsLabel = ViewBindings.findChildViewById(rootView, id);
      if (confirmAdditionalParticipantsLabel == null) {
        break missingId;
      }

      id = R.id.confirm_additional_participants_textView;
      TextView confirmAdditionalParticipants = ViewBindings.findChildViewById(rootView, id);
      if (confirmAdditionalParticipants == null) {
        break missingId;
      }

      id = R.id.confirm_contact_name_textView;
      TextView confirmContactName = ViewBindings.findChildViewById(rootView, id);
      if (confirmContactName == null) {
        break missingId;
      }

      id = R.id.confirm_day_textView;
      TextView confirmDay = ViewBindings.findChildViewById(rootView, id);
      if (confirmDay == null) {
        break missingId;
      }

      id = R.id.constraintLayout25;
      ConstraintLayout constraintLayout25 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout25 == null) {
        break missingId;
      }

      // Looked up as a plain View because its children are resolved by NavbarBinding.bind rather
      // than here.
      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.send_confirmation_button;
      MaterialButton sendConfirmationButton = ViewBindings.findChildViewById(rootView, id);
      if (sendConfirmationButton == null) {
        break missingId;
      }

      id = R.id.textView146;
      TextView textView146 = ViewBindings.findChildViewById(rootView, id);
      if (textView146 == null) {
        break missingId;
      }

      id = R.id.textView147;
      TextView textView147 = ViewBindings.findChildViewById(rootView, id);
      if (textView147 == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only at this point, after all ten lookups have
      // passed, so a root of another type fails with ClassCastException.
      return new ScheduledCallConfirmationBinding((ConstraintLayout) rootView, bottomBar,
          confirmAdditionalParticipantsLabel, confirmAdditionalParticipants, confirmContactName,
          confirmDay, constraintLayout25, binding_navbar, sendConfirmationButton, textView146,
          textView147);
    }
    // The numeric id is resolved to its package:type/name text for the message; an id with no
    // matching resource would raise Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
