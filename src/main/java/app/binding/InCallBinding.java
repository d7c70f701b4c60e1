/*
 * Binds the in-call screen: two WebRTC SurfaceViewRenderer surfaces, three floating action
 * buttons, a progress indicator and status texts for connection, duration, reason and recording.
 * inflate builds the view tree from the call layout and hands the root to bind. bind requires most
 * child views but accepts five as absent: two barriers, the block image, and the participant-name
 * and please-wait texts. Absent optional views become null fields, or are dropped when no field
 * keeps them. A missing required view ends in a NullPointerException naming its resource. The
 * full-screen UI group is required but, like the barriers, is not kept after the check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.selnolio.prisonVideo.R;

import org.webrtc.SurfaceViewRenderer;

public final class InCallBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the layout has no block_imageView, because bind looks it up without a check; callers
   * must test it before use.
   */
  @Nullable
  public final ImageView blockImageView;

  @NonNull
  public final CircularProgressIndicator connectionProgressIndicator;

  @NonNull
  public final ImageView connectionQualityImageView;

  @NonNull
  public final TextView connectionStatusTextView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final FloatingActionButton endCallButton;

  /**
   * Surface for the local feed, found under the localContainer id rather than a renderer-named id.
   */
  @NonNull
  public final SurfaceViewRenderer localRenderer;

  @NonNull
  public final FloatingActionButton muteButton;

  /**
   * Surface for the remote participant, found under the participantContainer id.
   */
  @NonNull
  public final SurfaceViewRenderer participantRenderer;

  /**
   * Null when the layout has no participant_name_textView.
   */
  @Nullable
  public final TextView participantNameTextView;

  /**
   * Null when the layout lacks please_wait_textView; bind fetches it without a null check.
   */
  @Nullable
  public final TextView pleaseWaitTextView;

  @NonNull
  public final TextView reasonTextView;

  @NonNull
  public final TextView recordTextView;

  @NonNull
  public final FloatingActionButton switchCameraButton;

  /**
   * Receives both barriers and the full-screen group so bind can pass all of its lookups in one
   * call, but keeps none of the three. Only the root and fourteen views become fields.
   */
  private InCallBinding(@NonNull ConstraintLayout rootView, @Nullable Barrier barrier3,
      @Nullable ImageView blockImageView,
      @NonNull CircularProgressIndicator connectionProgressIndicator,
      @NonNull ImageView connectionQualityImageView, @NonNull TextView connectionStatusTextView,
      @NonNull TextView durationTextView, @NonNull FloatingActionButton endCallButton,
      @NonNull Group fullScreenStaticUiGroup, @Nullable Barrier inCallBarrier,
      @NonNull SurfaceViewRenderer localRenderer, @NonNull FloatingActionButton muteButton,
      @NonNull SurfaceViewRenderer participantRenderer,
      @Nullable TextView participantNameTextView, @Nullable TextView pleaseWaitTextView,
      @NonNull TextView reasonTextView, @NonNull TextView recordTextView,
      @NonNull FloatingActionButton switchCameraButton) {
    this.rootView = rootView;
    this.blockImageView = blockImageView;
    this.connectionProgressIndicator = connectionProgressIndicator;
    this.connectionQualityImageView = connectionQualityImageView;
    this.connectionStatusTextView = connectionStatusTextView;
    this.durationTextView = durationTextView;
    this.endCallButton = endCallButton;
    this.localRenderer = localRenderer;
    this.muteButton = muteButton;
    this.participantRenderer = participantRenderer;
    this.participantNameTextView = participantNameTextView;
    this.pleaseWaitTextView = pleaseWaitTextView;
    this.reasonTextView = reasonTextView;
    this.recordTextView = recordTextView;
    this.switchCameraButton = switchCameraButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout params come from the layout
    // alone rather than from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent without attaching, so parent can supply layout params; the manual
    // addView then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.in_call_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InCallBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view; the views
    // looked up without a check are optional in this layout.
    int id;
    missingId: {
      // Optional lookups skip both the id assignment and the null check, so a null result here
      // never reaches the throw.
      Barrier barrier3 = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.barrier3);

      ImageView blockImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.block_imageView);

      id = R.id.connection_progress_indicator;
      CircularProgressIndicator connectionProgressIndicator = (CircularProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (connectionProgressIndicator == null) {
        break missingId;
      }

      id = R.id.connection_quality_imageView;
      ImageView connectionQualityImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (connectionQualityImageView == null) {
        break missingId;
      }

      id = R.id.connection_status_textView;
      TextView connectionStatusTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusTextView == null) {
        break missingId;
      }

      id = R.id.durationTextView;
      TextView durationTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.end_call_button;
      FloatingActionButton endCallButton = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (endCallButton == null) {
        break missingId;
      }

      // The group must exist even though no field keeps it; if it is absent, binding fails like it
      // would for any other required view.
      id = R.id.full_screen_static_ui_group;
      Group fullScreenStaticUiGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fullScreenStaticUiGroup == null) {
        break missingId;
      }

      // Optional like barrier3, so inCallBarrier may be null. It is passed only to the
      // constructor, which discards it.
      Barrier inCallBarrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.inCall_barrier);

      id = R.id.localContainer;
      SurfaceViewRenderer localRenderer = (SurfaceViewRenderer) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (localRenderer == null) {
        break missingId;
      }

      id = R.id.mute_button;
      FloatingActionButton muteButton = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.participantContainer;
      SurfaceViewRenderer participantRenderer = (SurfaceViewRenderer) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (participantRenderer == null) {
        break missingId;
      }

      // Both are optional.
      TextView participantNameTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.participant_name_textView);

      TextView pleaseWaitTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.please_wait_textView);

      id = R.id.reason_textView;
      TextView reasonTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (reasonTextView == null) {
        break missingId;
      }

      id = R.id.record_textView;
      TextView recordTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recordTextView == null) {
        break missingId;
      }

      id = R.id.switch_camera_button;
      FloatingActionButton switchCameraButton = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new InCallBinding((ConstraintLayout) rootView, barrier3, blockImageView,
          connectionProgressIndicator, connectionQualityImageView, connectionStatusTextView,
          durationTextView, endCallButton, fullScreenStaticUiGroup, inCallBarrier, localRenderer,
          muteButton, participantRenderer, participantNameTextView, pleaseWaitTextView,
          reasonTextView, recordTextView, switchCameraButton);
    }
    // Only reached through a break, so id holds the first required view missing in lookup order.
    // For example, with both the mute and switch-camera buttons absent, the message names
    // mute_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
