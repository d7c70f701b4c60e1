/*
 * Resolves the views of a person photo card inside a view the caller already has, exposing the
 * add-photo button, the default-state group, and the status icon, status text and rejection reason
 * text. There is no inflate and no getRoot, so the caller owns and keeps the card itself. bind
 * checks eleven ids in order and stops at the first absent one. It expects the passed view to be a
 * MaterialCardView.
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
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import io.selnolio.prisonVideo.R;

/**
 * Binding for the person photo card view hierarchy.
 * <p>
 * Provides direct, type-safe access to the view hierarchy by ID.
 */
public final class PersonPhotoInfoBinding {
  /** Add-photo button. */
  @NonNull
  public final Button addPhotoButton;

  /** Group controlling visibility of default UI elements. */
  @NonNull
  public final Group personPhotoInfoDefaultGroup;

  /** Rejection reason text. */
  @NonNull
  public final TextView rejectReasonTextView;

  /** Photo status icon. */
  @NonNull
  public final ImageView statusImageView;

  /** Photo status text. */
  @NonNull
  public final TextView statusTextView;

  /**
   * Reached only from bind; the card view arrives twice, once as the root cast and once as the
   * local cast taken partway through the lookups.
   */
  private PersonPhotoInfoBinding(@NonNull MaterialCardView rootView, @NonNull Barrier barrier,
      @NonNull Button addPhotoButton, @NonNull MaterialCardView materialCardView,
      @NonNull TextView personPhotoDisabledTextView, @NonNull ImageView personPhotoIconImageView,
      @NonNull ConstraintLayout personPhotoInfoContainer,
      @NonNull Group personPhotoInfoDefaultGroup, @NonNull Guideline personPhotoInfoGuideline,
      @NonNull TextView personPhotoInfoLabel, @NonNull TextView rejectReasonTextView,
      @NonNull ImageView statusImageView, @NonNull TextView statusTextView) {
    this.addPhotoButton = addPhotoButton;
    this.personPhotoInfoDefaultGroup = personPhotoInfoDefaultGroup;
    this.rejectReasonTextView = rejectReasonTextView;
    this.statusImageView = statusImageView;
    this.statusTextView = statusTextView;
  }

  /**
   * Works on an existing view and returns a new binding each call; repeated calls on the same card
   * produce separate objects that point to the same views.
   */
  @NonNull
  public static PersonPhotoInfoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // On any null lookup control jumps to the throw with id still set to the failed id; for
    // example, if the barrier is found but person_photo_add_photo_button is not, the exception
    // names the add-photo button and the remaining ids are skipped.
    missingId: {
      id = R.id.personDetail_selfieSection_barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.person_photo_add_photo_button;
      Button addPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoButton == null) {
        break missingId;
      }

      // The cast sits between the button lookup and the disabled-text lookup, so a root that is
      // not a MaterialCardView fails with ClassCastException only after the first two ids were
      // found.
      MaterialCardView materialCardView = (MaterialCardView) rootView;

      id = R.id.person_photo_disabled_textView;
      TextView personPhotoDisabledTextView = ViewBindings.findChildViewById(rootView, id);
      if (personPhotoDisabledTextView == null) {
        break missingId;
      }

      id = R.id.person_photo_icon_imageView;
      ImageView personPhotoIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (personPhotoIconImageView == null) {
        break missingId;
      }

      id = R.id.person_photo_info_container;
      ConstraintLayout personPhotoInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (personPhotoInfoContainer == null) {
        break missingId;
      }

      // The group is exposed so callers can toggle the visibility of its member views together;
      // bind requires it like any other view.
      id = R.id.person_photo_info_default_group;
      Group personPhotoInfoDefaultGroup = ViewBindings.findChildViewById(rootView, id);
      if (personPhotoInfoDefaultGroup == null) {
        break missingId;
      }

      id = R.id.person_photo_info_guideline;
      Guideline personPhotoInfoGuideline = ViewBindings.findChildViewById(rootView, id);
      if (personPhotoInfoGuideline == null) {
        break missingId;
      }

      id = R.id.person_photo_info_label;
      TextView personPhotoInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (personPhotoInfoLabel == null) {
        break missingId;
      }

      id = R.id.person_photo_reject_reason_textView;
      TextView rejectReasonTextView = ViewBindings.findChildViewById(rootView, id);
      if (rejectReasonTextView == null) {
        break missingId;
      }

      id = R.id.person_photo_status_imageView;
      ImageView statusImageView = ViewBindings.findChildViewById(rootView, id);
      if (statusImageView == null) {
        break missingId;
      }

      id = R.id.person_photo_status_textView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      return new PersonPhotoInfoBinding((MaterialCardView) rootView, barrier, addPhotoButton,
          materialCardView, personPhotoDisabledTextView, personPhotoIconImageView,
          personPhotoInfoContainer, personPhotoInfoDefaultGroup, personPhotoInfoGuideline,
          personPhotoInfoLabel, rejectReasonTextView, statusImageView, statusTextView);
    }
    // The numeric id is turned into its package:type/name string, so the message reads as a
    // resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
