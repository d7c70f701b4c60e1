/*
 * Binds an already inflated view tree whose root must be a MaterialCardView. bind checks eight
 * children in a fixed order and returns a binding that exposes four of them: the add-details
 * button, two text views and a status image. Unlike the other card bindings here, it keeps no
 * reference to the card itself, so the caller must hold on to the view it passed to bind. The
 * guideline, barrier, container and icon are required but not kept.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class PersonInfoBinding {
  @NonNull
  public final MaterialButton addDetailsButton;

  @NonNull
  public final TextView dobText;

  @NonNull
  public final ImageView readyStatusIcon;

  @NonNull
  public final TextView relationshipText;

  /**
   * The card, guideline, barrier, container and icon are accepted but not stored. No field or
   * method returns the root.
   */
  private PersonInfoBinding(@NonNull MaterialCardView rootView,
      @NonNull Guideline infoSectionGuide, @NonNull MaterialButton addDetailsButton,
      @NonNull Barrier infoBarrier, @NonNull ConstraintLayout infoContainer,
      @NonNull TextView dobText, @NonNull ImageView iconImageView,
      @NonNull ImageView readyStatusIcon, @NonNull TextView relationshipText) {
    this.addDetailsButton = addDetailsButton;
    this.dobText = dobText;
    this.readyStatusIcon = readyStatusIcon;
    this.relationshipText = relationshipText;
  }

  @NonNull
  public static PersonInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A failed check breaks out of this block while id holds that lookup's ID. For example, if
    // only relationshipText is absent, all seven earlier lookups succeed and
    // person_info_relationship_textView is named in the exception.
    missingId: {
      id = R.id.personDetail_infoSection_guide;
      Guideline personDetailInfoSectionGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (personDetailInfoSectionGuide == null) {
        break missingId;
      }

      id = R.id.person_info_add_details_button;
      MaterialButton addDetailsButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (addDetailsButton == null) {
        break missingId;
      }

      id = R.id.person_info_barrier;
      Barrier personInfoBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (personInfoBarrier == null) {
        break missingId;
      }

      id = R.id.person_info_container;
      ConstraintLayout personInfoContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (personInfoContainer == null) {
        break missingId;
      }

      id = R.id.person_info_dob_textView;
      TextView dobText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dobText == null) {
        break missingId;
      }

      id = R.id.person_info_icon_imageView;
      ImageView personInfoIconImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (personInfoIconImageView == null) {
        break missingId;
      }

      id = R.id.person_info_readyStatus_icon_imageView;
      ImageView readyStatusIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (readyStatusIcon == null) {
        break missingId;
      }

      id = R.id.person_info_relationship_textView;
      TextView relationshipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (relationshipText == null) {
        break missingId;
      }

      // The root is cast only here, after all eight lookups. A missing child is therefore reported
      // by name even when the root is not a MaterialCardView. When every child is present, a wrong
      // root type throws ClassCastException instead.
      return new PersonInfoBinding((MaterialCardView) rootView, personDetailInfoSectionGuide,
          addDetailsButton, personInfoBarrier, personInfoContainer, dobText,
          personInfoIconImageView, readyStatusIcon, relationshipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
