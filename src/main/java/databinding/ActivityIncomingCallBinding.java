/*
 * Inflates or binds the incoming call layout and finds its two buttons. inflate never lets the
 * inflater attach the view. It attaches the view itself only when asked, then passes the root to
 * bind. bind checks each button in turn and throws a NullPointerException naming the first one
 * that is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import io.selnolio.prisonVideo.R;

/**
 * Holds the two buttons of the incoming call screen. bind throws instead of building a partial
 * binding, so both fields are non-null once it returns.
 */
public final class ActivityIncomingCallBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button acknowledgeButton;

  @NonNull
  public final Button cancelButton;

  private ActivityIncomingCallBinding(@NonNull LinearLayout rootView,
      @NonNull Button acknowledgeButton, @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.acknowledgeButton = acknowledgeButton;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, the inflated layout root is returned (true would return the
    // parent), and bind needs that root.
    View root = inflater.inflate(R.layout.activity_incoming_call, parent, false);
    if (attachToParent) {
      // This path needs a non-null parent, since the view is added to it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncomingCallBinding bind(@NonNull View rootView) {
    // The first missing view is reported by its resource name.
    int id;
    // Each step sets id before its lookup, so after a break id still holds the view that was
    // missing.
    missingId: {
      id = R.id.acknowledgeButton;
      Button acknowledgeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (acknowledgeButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityIncomingCallBinding((LinearLayout) rootView, acknowledgeButton,
          cancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
