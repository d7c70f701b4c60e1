/*
 * Wraps the critical-permissions screen and exposes its settings button as the only view field
 * besides the root. inflate creates the view tree and passes the root to bind. bind requires nine
 * child views (five constraint layouts, two linear layouts, the button and a text view) and throws
 * a NullPointerException naming the first one absent. The other eight views are verified present
 * and then dropped.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

public final class PermissionsCriticalBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton settingsButton;

  /**
   * Keeps only the root and the settings button. The remaining parameters carry views that bind
   * has already checked, so their presence is enforced at bind time even though nothing holds them
   * afterwards.
   */
  private PermissionsCriticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout21, @NonNull ConstraintLayout constraintLayout4,
      @NonNull ConstraintLayout constraintLayout9, @NonNull ConstraintLayout constraintLayout90,
      @NonNull ConstraintLayout constraintLayout91, @NonNull LinearLayout linearLayout,
      @NonNull MaterialButton settingsButton,
      @NonNull LinearLayout storageImageLinearLayout, @NonNull TextView textView30) {
    this.rootView = rootView;
    this.settingsButton = settingsButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionsCriticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so layout params come from parent; the manual
    // addView requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_permissions_critical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionsCriticalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run in a fixed order, so when several views are absent the error names the earliest.
    // For example, constraintLayout21 is reported before textView30.
    missingId: {
      id = R.id.constraintLayout21;
      ConstraintLayout constraintLayout21 = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout21 == null) {
        break missingId;
      }

      id = R.id.constraintLayout4;
      ConstraintLayout constraintLayout4 = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout4 == null) {
        break missingId;
      }

      id = R.id.constraintLayout9;
      ConstraintLayout constraintLayout9 = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout9 == null) {
        break missingId;
      }

      id = R.id.constraintLayout90;
      ConstraintLayout constraintLayout90 = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout90 == null) {
        break missingId;
      }

      id = R.id.constraintLayout91;
      ConstraintLayout constraintLayout91 = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout91 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.settings_button;
      MaterialButton settingsButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.storage_image_linearLayout;
      LinearLayout storageImageLinearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (storageImageLinearLayout == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's root has a
      // different type.
      return new PermissionsCriticalBinding((ConstraintLayout) rootView, constraintLayout21,
          constraintLayout4, constraintLayout9, constraintLayout90, constraintLayout91, linearLayout,
          settingsButton, storageImageLinearLayout, textView30);
    }
    // id still holds the view whose lookup returned null; getResourceName gives its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
