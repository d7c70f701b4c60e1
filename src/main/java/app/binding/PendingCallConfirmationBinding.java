/*
 * Binds the pending call confirmation layout, including an embedded navbar, to typed view
 * references. inflate creates the tree and passes its root to bind, which resolves each required
 * child in a fixed order and either throws or builds the holder. The navbar is located as a plain
 * view and wrapped by NavbarBinding.bind, so callers reach its children through the nested binding
 * field.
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

public final class PendingCallConfirmationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView availableDatesTitleText;

  @NonNull
  public final TextView additionalParticipantsLabelText;

  @NonNull
  public final TextView additionalParticipantsText;

  @NonNull
  public final TextView contactNameText;

  @NonNull
  public final TextView confirmDayText;

  @NonNull
  public final NavbarBinding navbar;

  @NonNull
  public final MaterialButton sendRequestButton;

  /**
   * Private; bind supplies every argument non-null. The bottom bar, contact title, title warning
   * text and title wrapper must exist but are not kept, which leaves seven child fields plus the
   * root.
   */
  private PendingCallConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView availableDatesTitleText, @NonNull ConstraintLayout bottomBar,
      @NonNull TextView additionalParticipantsLabelText,
      @NonNull TextView additionalParticipantsText, @NonNull TextView contactNameText,
      @NonNull TextView confirmDayText, @NonNull TextView contactTitleTextView,
      @NonNull NavbarBinding navbar, @NonNull MaterialButton sendRequestButton,
      @NonNull TextView titleWarningTextView, @NonNull ConstraintLayout titleWrapper) {
    this.rootView = rootView;
    this.availableDatesTitleText = availableDatesTitleText;
    this.additionalParticipantsLabelText = additionalParticipantsLabelText;
    this.additionalParticipantsText = additionalParticipantsText;
    this.contactNameText = contactNameText;
    this.confirmDayText = confirmDayText;
    this.navbar = navbar;
    this.sendRequestButton = sendRequestButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PendingCallConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the returned view. Attaching follows separately
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pending_call_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PendingCallConfirmationBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // id always holds the last id attempted, so after a break it names the missing view. For
    // example, if confirm_day_textView is absent, contact_title_text_view and the later ids are
    // never checked.
    missingId: {
      id = R.id.available_dates_title_text_view;
      TextView availableDatesTitleText = ViewBindings.findChildViewById(rootView, id);
      if (availableDatesTitleText == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.confirm_additional_participants_label_textView;
      TextView additionalParticipantsLabelText = ViewBindings.findChildViewById(rootView, id);
      if (additionalParticipantsLabelText == null) {
        break missingId;
      }

      id = R.id.confirm_additional_participants_textView;
      TextView additionalParticipantsText = ViewBindings.findChildViewById(rootView, id);
      if (additionalParticipantsText == null) {
        break missingId;
      }

      id = R.id.confirm_contact_name_textView;
      TextView contactNameText = ViewBindings.findChildViewById(rootView, id);
      if (contactNameText == null) {
        break missingId;
      }

      id = R.id.confirm_day_textView;
      TextView confirmDayText = ViewBindings.findChildViewById(rootView, id);
      if (confirmDayText == null) {
        break missingId;
      }

      id = R.id.contact_title_text_view;
      TextView contactTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactTitleTextView == null) {
        break missingId;
      }

      id = R.id.navbar;
      // Looked up as a plain View and resolved further by NavbarBinding.bind. Any failure raised
      // by that call occurs before send_request_button and the later ids are checked.
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.send_request_button;
      MaterialButton sendRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (sendRequestButton == null) {
        break missingId;
      }

      id = R.id.title_warning_text_view;
      TextView titleWarningTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleWarningTextView == null) {
        break missingId;
      }

      id = R.id.title_wrapper;
      ConstraintLayout titleWrapper = ViewBindings.findChildViewById(rootView, id);
      if (titleWrapper == null) {
        break missingId;
      }

      // Reached only when all eleven lookups have succeeded. rootView must itself be a
      // ConstraintLayout, or the cast throws.
      return new PendingCallConfirmationBinding((ConstraintLayout) rootView, availableDatesTitleText,
          bottomBar, additionalParticipantsLabelText, additionalParticipantsText, contactNameText,
          confirmDayText, contactTitleTextView, binding_navbar, sendRequestButton,
          titleWarningTextView, titleWrapper);
    }
    // Turns the numeric id into its package:type/entry name for the message, for example one
    // ending in id/send_request_button when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
