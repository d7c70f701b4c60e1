/*
 * Wraps the add-prisoner success screen's view tree and resolves its child views by id once, so
 * callers get typed references to the submit button and the included navbar. inflate builds the
 * tree from the layout resource and hands it to bind. bind runs every lookup in a fixed order and
 * either returns a complete instance or throws, naming the first id it could not find. The root
 * has to be a ConstraintLayout because bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentAddPrisonerSuccessBinding {
  /**
   * This is the inflated root, and getRoot exposes it to callers that need the whole tree, for
   * example to attach it somewhere.
   */
  private final ConstraintLayout rootView;

  public final MaterialButton submitButton;

  public final NavbarBinding navbar;

  /**
   * The constructor receives every view that bind found but keeps only the root, the submit button
   * and the navbar. The bottom bar, checkmark, texts and container are checked for presence in
   * bind and then dropped.
   */
  private FragmentAddPrisonerSuccessBinding(ConstraintLayout rootView,
      ConstraintLayout addPrisonerSuccessBottomButtonBarConstraintView,
      ImageView addPrisonerSuccessCheckmarkImageView,
      TextView addPrisonerSuccessCompletionDescriptionTextView,
      ConstraintLayout addPrisonerSuccessContainer,
      TextView addPrisonerSuccessInfo_1TextView, MaterialButton submitButton,
      TextView addPrisonerSuccessWhatNextLabelTextView, NavbarBinding navbar) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.navbar = navbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddPrisonerSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false returns the layout's own root rather than the
    // parent, which is what bind needs. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_add_prisoner_success, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddPrisonerSuccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, and id still holds
    // the id that failed. The only way to leave the block normally is the final return.
    missingId: {
      id = R.id.addPrisonerSuccess_bottomButtonBar_constraintView;
      ConstraintLayout addPrisonerSuccessBottomButtonBarConstraintView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (addPrisonerSuccessBottomButtonBarConstraintView == null) {
        break missingId;
      }

      id = R.id.addPrisonerSuccess_checkmark_imageView;
      ImageView addPrisonerSuccessCheckmarkImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addPrisonerSuccessCheckmarkImageView == null) {
        break missingId;
      }

      id = R.id.addPrisonerSuccess_completionDescription_textView;
      TextView addPrisonerSuccessCompletionDescriptionTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addPrisonerSuccessCompletionDescriptionTextView == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup, cannot be missing and leaves id
      // unchanged.
      ConstraintLayout addPrisonerSuccessContainer = (ConstraintLayout) rootView;

      id = R.id.addPrisonerSuccess_info_1_textView;
      TextView addPrisonerSuccessInfo_1TextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addPrisonerSuccessInfo_1TextView == null) {
        break missingId;
      }

      id = R.id.addPrisonerSuccess_submit_button;
      MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.addPrisonerSuccess_whatNext_label_textView;
      TextView addPrisonerSuccessWhatNextLabelTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addPrisonerSuccessWhatNextLabelTextView == null) {
        break missingId;
      }

      // This id names an included layout. The view found here is passed to NavbarBinding.bind, and
      // that binding is stored instead of the raw view.
      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      return new FragmentAddPrisonerSuccessBinding((ConstraintLayout) rootView,
          addPrisonerSuccessBottomButtonBarConstraintView,
          addPrisonerSuccessCheckmarkImageView,
          addPrisonerSuccessCompletionDescriptionTextView, addPrisonerSuccessContainer,
          addPrisonerSuccessInfo_1TextView, submitButton, addPrisonerSuccessWhatNextLabelTextView,
          binding_navbar);
    }
    // getResourceName turns the numeric id into its full resource name. For example, a missing
    // submit button is reported by its addPrisonerSuccess_submit_button entry rather than by a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
