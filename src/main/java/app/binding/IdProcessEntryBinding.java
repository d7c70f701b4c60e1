/*
 * Inflates or binds the fragment_id_process_entry layout, whose root is a ConstraintLayout holding
 * a radio group, a text input with its TextInputLayout, a label, a next button, a nested navbar
 * and three further views. inflate creates the tree and passes it to bind. bind checks nine
 * children in a fixed order and builds the binding only if every one is present. The navbar child
 * is wrapped in its own NavbarBinding, so callers reach its views through the navbar field. Two
 * containers and one text view must exist for bind to succeed, but the binding does not keep them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class IdProcessEntryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText expiryDateEditText;

  @NonNull
  public final TextInputLayout expiryDateLayout;

  @NonNull
  public final RadioGroup idGroup;

  @NonNull
  public final TextView expiryRequiredText;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final NavbarBinding navbar;

  /**
   * Of the ten parameters, the root and six views are stored. bottomBar, constraintLayout9 and
   * textView are accepted but not kept.
   */
  private IdProcessEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull ConstraintLayout constraintLayout9,
      @NonNull TextInputEditText expiryDateEditText, @NonNull TextInputLayout expiryDateLayout,
      @NonNull RadioGroup idGroup, @NonNull TextView expiryRequiredText,
      @NonNull MaterialButton nextButton, @NonNull NavbarBinding navbar,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.expiryDateEditText = expiryDateEditText;
    this.expiryDateLayout = expiryDateLayout;
    this.idGroup = idGroup;
    this.expiryRequiredText = expiryRequiredText;
    this.nextButton = nextButton;
    this.navbar = navbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdProcessEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent by hand instead of through inflate, so the value passed to bind
    // is the layout root and never the parent. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_id_process_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdProcessEntryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed check breaks out of this block with id holding the ID of that lookup. For
    // example, if both the radio group and the navbar are missing, idGroup is checked earlier, so
    // its name appears in the exception message.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.constraintLayout9;
      ConstraintLayout constraintLayout9 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout9 == null) {
        break missingId;
      }

      id = R.id.id_expiry_date_editText;
      TextInputEditText expiryDateEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (expiryDateEditText == null) {
        break missingId;
      }

      id = R.id.id_expiry_date_textInputLayout;
      TextInputLayout expiryDateLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (expiryDateLayout == null) {
        break missingId;
      }

      id = R.id.idGroup;
      RadioGroup idGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (idGroup == null) {
        break missingId;
      }

      id = R.id.idProcessEntry_expiryDateRequired_textView;
      TextView expiryRequiredText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expiryRequiredText == null) {
        break missingId;
      }

      id = R.id.id_process_entry_next_button;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.navbar;
      // Left as a plain View, not cast, because it is handed to NavbarBinding.bind. The nested
      // binding is built before textView is looked up.
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.textView;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The root cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new IdProcessEntryBinding((ConstraintLayout) rootView, bottomBar, constraintLayout9,
          expiryDateEditText, expiryDateLayout, idGroup, expiryRequiredText, nextButton,
          binding_navbar, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
