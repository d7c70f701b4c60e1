/*
 * Binds an already inflated view tree whose root must be a MaterialCardView. bind checks fourteen
 * children in a fixed order, including a Barrier, a Guideline and a Group that take part in
 * ConstraintLayout positioning. It returns a binding that exposes the card, an add button, six
 * text views, a status image and the Group. Views that only shape the layout are required but not
 * kept. There is no inflate or getRoot, so callers inflate the card elsewhere and read the public
 * rootView field.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.card.MaterialCardView;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class PersonDocBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final Button addDocumentButton;

  @NonNull
  public final TextView disabledText;

  @NonNull
  public final TextView documentStatusText;

  @NonNull
  public final TextView expiryText;

  /**
   * A ConstraintLayout Group. Setting its visibility also applies that visibility to every view it
   * references.
   */
  @NonNull
  public final Group infoDefaultGroup;

  @NonNull
  public final TextView minorWarningText;

  @NonNull
  public final TextView rejectReasonText;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView typeText;

  /**
   * Takes sixteen parameters and receives the card twice. The barrier, icon, info container,
   * guideline and label view are accepted but not stored.
   */
  private PersonDocBinding(@NonNull MaterialCardView cardView,
      @NonNull Barrier addDocumentBarrier, @NonNull Button addDocumentButton,
      @NonNull MaterialCardView rootView, @NonNull TextView disabledText,
      @NonNull TextView documentStatusText, @NonNull TextView expiryText,
      @NonNull ImageView personDocIconImageView, @NonNull ConstraintLayout personDocInfoContainer,
      @NonNull Group infoDefaultGroup, @NonNull Guideline personDocInfoGuideline,
      @NonNull TextView personDocLabelTextView, @NonNull TextView minorWarningText,
      @NonNull TextView rejectReasonText, @NonNull ImageView statusIcon,
      @NonNull TextView typeText) {
    this.rootView = rootView;
    this.addDocumentButton = addDocumentButton;
    this.disabledText = disabledText;
    this.documentStatusText = documentStatusText;
    this.expiryText = expiryText;
    this.infoDefaultGroup = infoDefaultGroup;
    this.minorWarningText = minorWarningText;
    this.rejectReasonText = rejectReasonText;
    this.statusIcon = statusIcon;
    this.typeText = typeText;
  }

  @NonNull
  public static PersonDocBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A failed check leaves this block with id holding that lookup's ID. For example, if the
    // barrier is present but the add button is absent, person_doc_add_document_button is reported
    // and no later child is examined.
    missingId: {
      id = R.id.personDetail_docSection_barrier;
      Barrier addDocumentBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (addDocumentBarrier == null) {
        break missingId;
      }

      id = R.id.person_doc_add_document_button;
      Button addDocumentButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (addDocumentButton == null) {
        break missingId;
      }

      // The cast comes after the barrier and button lookups. A missing one of those two is
      // therefore reported by name before a root that is not a MaterialCardView can raise
      // ClassCastException. Every later lookup runs only after the cast succeeds.
      MaterialCardView root = (MaterialCardView) rootView;

      id = R.id.person_doc_disabled_textView;
      TextView disabledText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (disabledText == null) {
        break missingId;
      }

      id = R.id.person_doc_document_status_textView;
      TextView documentStatusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (documentStatusText == null) {
        break missingId;
      }

      id = R.id.person_doc_expiry_textView;
      TextView expiryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expiryText == null) {
        break missingId;
      }

      id = R.id.person_doc_icon_imageView;
      ImageView personDocIconImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (personDocIconImageView == null) {
        break missingId;
      }

      id = R.id.person_doc_info_container;
      ConstraintLayout personDocInfoContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (personDocInfoContainer == null) {
        break missingId;
      }

      id = R.id.person_doc_info_default_group;
      // Looked up like any other child. The Group is a real view in the hierarchy, so a missing
      // Group fails bind just as a missing text view would.
      Group infoDefaultGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (infoDefaultGroup == null) {
        break missingId;
      }

      id = R.id.person_doc_info_guideline;
      Guideline personDocInfoGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (personDocInfoGuideline == null) {
        break missingId;
      }

      id = R.id.person_doc_label_textView;
      TextView personDocLabelTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (personDocLabelTextView == null) {
        break missingId;
      }

      id = R.id.person_doc_minor_warning_textView;
      TextView minorWarningText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (minorWarningText == null) {
        break missingId;
      }

      id = R.id.person_doc_reject_reason_textView;
      TextView rejectReasonText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rejectReasonText == null) {
        break missingId;
      }

      id = R.id.person_doc_status_imageView;
      ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.person_doc_type_textView;
      TextView typeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // root fills both the cardView and rootView slots of the constructor, and only the latter is
      // stored.
      return new PersonDocBinding(root, addDocumentBarrier, addDocumentButton, root,
          disabledText, documentStatusText, expiryText, personDocIconImageView,
          personDocInfoContainer, infoDefaultGroup, personDocInfoGuideline, personDocLabelTextView,
          minorWarningText, rejectReasonText, statusIcon, typeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
