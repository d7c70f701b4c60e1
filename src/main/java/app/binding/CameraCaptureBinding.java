/*
 * Binds the camera capture layout. inflate builds the view tree from fragment_camera_capture and
 * hands its root to bind. bind finds each required child by id and wraps them in a holder whose
 * public final fields give callers the preview surface, the capture and swap buttons, the progress
 * layout and the two image views; getRoot returns the root. A missing child makes bind throw
 * instead of returning a partial holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.selnolio.prisonVideo.R;

public final class CameraCaptureBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton cameraCaptureSwapButton;

  @NonNull
  public final ExtendedFloatingActionButton captureButton;

  @NonNull
  public final LinearLayout captureProgressLayout;

  @NonNull
  public final ImageView itemOverlay;

  @NonNull
  public final ImageView previewFreezeImageView;

  @NonNull
  public final PreviewView previewView;

  /**
   * capture_button_container is passed in so that bind requires it to exist, but only the root and
   * six views become fields.
   */
  private CameraCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton cameraCaptureSwapButton,
      @NonNull ExtendedFloatingActionButton captureButton,
      @NonNull ConstraintLayout captureButtonContainer,
      @NonNull LinearLayout captureProgressLayout, @NonNull ImageView itemOverlay,
      @NonNull ImageView previewFreezeImageView, @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.cameraCaptureSwapButton = cameraCaptureSwapButton;
    this.captureButton = captureButton;
    this.captureProgressLayout = captureProgressLayout;
    this.itemOverlay = itemOverlay;
    this.previewFreezeImageView = previewFreezeImageView;
    this.previewView = previewView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root rather than parent, and bind
    // relies on that when it casts the root to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_camera_capture, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraCaptureBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the id of the
    // view that was not found.
    int id;
    // Lookups run in this order. The first null result leaves the block, skips the constructor and
    // reaches the throw below. For example, if preview_view is absent and every earlier id is
    // found, id ends as R.id.preview_view.
    missingId: {
      id = R.id.cameraCapture_swap_button;
      FloatingActionButton cameraCaptureSwapButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraCaptureSwapButton == null) {
        break missingId;
      }

      id = R.id.capture_button;
      ExtendedFloatingActionButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.capture_button_container;
      ConstraintLayout captureButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (captureButtonContainer == null) {
        break missingId;
      }

      id = R.id.capture_progress_linearLayout;
      LinearLayout captureProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (captureProgressLayout == null) {
        break missingId;
      }

      id = R.id.item_overlay;
      ImageView itemOverlay = ViewBindings.findChildViewById(rootView, id);
      if (itemOverlay == null) {
        break missingId;
      }

      id = R.id.preview_freeze_imageView;
      ImageView previewFreezeImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewFreezeImageView == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every lookup has passed.
      return new CameraCaptureBinding((ConstraintLayout) rootView, cameraCaptureSwapButton,
          captureButton, captureButtonContainer, captureProgressLayout, itemOverlay,
          previewFreezeImageView, previewView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
