/*
 * Binds a view tree created elsewhere, whose root must be a MaterialCardView holding a container,
 * a guideline, two images and three text views. There is no inflate method, so the caller supplies
 * an inflated card. bind casts the root first, then checks the seven children in a fixed order and
 * throws on the first absent one. The card and the label, reason and expiry text views are exposed
 * as public fields, and there is no getRoot method.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.card.MaterialCardView;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class PersonBannedBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TextView expiryTextView;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final TextView reasonTextView;

  /**
   * bind passes the same card as both cardView and rootView. Only the second is stored, together
   * with the three text views.
   */
  private PersonBannedBinding(@NonNull MaterialCardView cardView,
      @NonNull MaterialCardView rootView, @NonNull ConstraintLayout personBannedContainer,
      @NonNull TextView expiryTextView, @NonNull Guideline personBannedGuideline,
      @NonNull ImageView personBannedIconImageView, @NonNull TextView labelTextView,
      @NonNull TextView reasonTextView, @NonNull ImageView personBannedStatusImageView) {
    this.rootView = rootView;
    this.expiryTextView = expiryTextView;
    this.labelTextView = labelTextView;
    this.reasonTextView = reasonTextView;
  }

  @NonNull
  public static PersonBannedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A failed check leaves this block with id set to that lookup's ID. For example, if the
    // container and the expiry text are present but the guideline is missing,
    // person_banned_guideline is reported.
    missingId: {
      // The cast runs before any lookup. A root that is not a MaterialCardView therefore fails
      // with ClassCastException even when every child is present, and no missing-ID message is
      // produced.
      MaterialCardView root = (MaterialCardView) rootView;

      id = R.id.person_banned_container;
      ConstraintLayout personBannedContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (personBannedContainer == null) {
        break missingId;
      }

      id = R.id.person_banned_expiry_textView;
      TextView expiryTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expiryTextView == null) {
        break missingId;
      }

      id = R.id.person_banned_guideline;
      Guideline personBannedGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (personBannedGuideline == null) {
        break missingId;
      }

      id = R.id.person_banned_icon_imageView;
      ImageView personBannedIconImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (personBannedIconImageView == null) {
        break missingId;
      }

      id = R.id.person_banned_label_textView;
      TextView labelTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.person_banned_reason_textView;
      TextView reasonTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reasonTextView == null) {
        break missingId;
      }

      id = R.id.person_banned_status_imageView;
      ImageView personBannedStatusImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (personBannedStatusImageView == null) {
        break missingId;
      }

      // root fills both the cardView and rootView slots of the constructor.
      return new PersonBannedBinding(root, root, personBannedContainer, expiryTextView,
          personBannedGuideline, personBannedIconImageView, labelTextView, reasonTextView,
          personBannedStatusImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
