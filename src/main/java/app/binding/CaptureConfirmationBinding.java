/*
 * Binds the capture confirmation layout, fragment_capture_confirmation. inflate builds the views,
 * and bind checks twelve required children, a nested navbar among them, before it returns a
 * holder. The holder exposes the captured image view, three document text views, the progress text
 * and bar, the submit button and a NavbarBinding; getRoot returns the root. If any required child
 * is absent, bind throws rather than returning a partial holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

public final class CaptureConfirmationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView captureImageView;

  @NonNull
  public final NavbarBinding navbar;

  @NonNull
  public final TextView documentExpiryTextView;

  @NonNull
  public final TextView documentHolderTextView;

  @NonNull
  public final TextView documentTypeTextView;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final ProgressBar sendProgressBar;

  @NonNull
  public final MaterialButton submitPhotoButton;

  /**
   * Receives every view bind found, including constraintLayout14, constraintLayout15,
   * progressPercentageTextView and textView76. Only the root and the eight views declared above
   * are stored.
   */
  private CaptureConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout14,
      @NonNull ConstraintLayout constraintLayout15, @NonNull ImageView captureImageView,
      @NonNull NavbarBinding navbar, @NonNull TextView documentExpiryTextView,
      @NonNull TextView documentHolderTextView, @NonNull TextView documentTypeTextView,
      @NonNull TextView progressPercentageTextView, @NonNull TextView progressText,
      @NonNull ProgressBar sendProgressBar, @NonNull MaterialButton submitPhotoButton,
      @NonNull TextView textView76) {
    this.rootView = rootView;
    this.captureImageView = captureImageView;
    this.navbar = navbar;
    this.documentExpiryTextView = documentExpiryTextView;
    this.documentHolderTextView = documentHolderTextView;
    this.documentTypeTextView = documentTypeTextView;
    this.progressText = progressText;
    this.sendProgressBar = sendProgressBar;
    this.submitPhotoButton = submitPhotoButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptureConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root, which is what bind
    // expects as its argument.
    View root = inflater.inflate(R.layout.fragment_capture_confirmation, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptureConfirmationBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the throw below can report which lookup failed.
    int id;
    // Each id is checked in the listed order, and the first one missing exits through break. If
    // both navbar and progress_text are absent, the message names navbar, because navbar is
    // checked first.
    missingId: {
      id = R.id.constraintLayout14;
      ConstraintLayout constraintLayout14 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout14 == null) {
        break missingId;
      }

      id = R.id.constraintLayout15;
      ConstraintLayout constraintLayout15 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout15 == null) {
        break missingId;
      }

      id = R.id.id_capture_preview;
      ImageView captureImageView = ViewBindings.findChildViewById(rootView, id);
      if (captureImageView == null) {
        break missingId;
      }

      id = R.id.navbar;
      // The navbar is fetched as a plain View. Only after the null check is it passed to
      // NavbarBinding.bind, and the result, not the raw view, becomes the navbar field.
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.preview_document_expiry_textView;
      TextView documentExpiryTextView = ViewBindings.findChildViewById(rootView, id);
      if (documentExpiryTextView == null) {
        break missingId;
      }

      id = R.id.preview_document_holder_textView;
      TextView documentHolderTextView = ViewBindings.findChildViewById(rootView, id);
      if (documentHolderTextView == null) {
        break missingId;
      }

      id = R.id.preview_document_type_textView;
      TextView documentTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (documentTypeTextView == null) {
        break missingId;
      }

      id = R.id.progress_percentage_textView;
      TextView progressPercentageTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentageTextView == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.send_progress_bar;
      ProgressBar sendProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (sendProgressBar == null) {
        break missingId;
      }

      id = R.id.submit_photo_button;
      MaterialButton submitPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (submitPhotoButton == null) {
        break missingId;
      }

      id = R.id.textView76;
      TextView textView76 = ViewBindings.findChildViewById(rootView, id);
      if (textView76 == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's root is
      // another type.
      return new CaptureConfirmationBinding((ConstraintLayout) rootView, constraintLayout14,
          constraintLayout15, captureImageView, binding_navbar, documentExpiryTextView,
          documentHolderTextView, documentTypeTextView, progressPercentageTextView, progressText,
          sendProgressBar, submitPhotoButton, textView76);
    }
    // id still holds the id whose lookup broke out of the block, and getResourceName turns it into
    // the readable name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
