/*
 * Inflates or binds the fragment_id_capture_guideline layout. inflate builds the view tree and
 * hands it to bind, which requires a MaterialButton and a TextView below the root before it
 * returns a binding. Only the root ConstraintLayout is kept, and callers reach it through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class IdCaptureGuidelineBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The button and the text view are passed in but not stored, so only the root is reachable from
   * the binding afterwards.
   */
  private IdCaptureGuidelineBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton idCaptureGuidelineNextButton, @NonNull TextView textView78) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdCaptureGuidelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view afterwards, so bind always receives the
    // layout's own root rather than the parent. Passing true with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_id_capture_guideline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdCaptureGuidelineBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A null lookup breaks out of this labelled block while id still holds the ID just tried. For
    // example, if both children are absent, the button is checked first, so the button's ID is the
    // one named.
    missingId: {
      id = R.id.id_capture_guideline_next_button;
      MaterialButton idCaptureGuidelineNextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (idCaptureGuidelineNextButton == null) {
        break missingId;
      }

      id = R.id.textView78;
      TextView textView78 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView78 == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. The cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new IdCaptureGuidelineBinding((ConstraintLayout) rootView, idCaptureGuidelineNextButton,
          textView78);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
