/*
 * Inflates or wraps the ID-process info screen and resolves its views by id, exposing the next
 * button, the navigation bar binding and two text views. inflate creates the tree and hands it to
 * bind. bind looks up eleven ids in order and stops at the first one absent. The navbar is wrapped
 * in its own binding mid-sequence. The private constructor is reached only after every lookup
 * succeeded, so all fields are non-null.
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
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

/**
 * Binding for the <code>fragment_id_process_info</code> layout.
 * <p>
 * Provides direct, type-safe access to the view hierarchy by ID after inflation.
 */
public final class IdProcessInfoBinding {
  /**
   * The same object bind was given, cast to ConstraintLayout at the final return; getRoot returns
   * it for use as a fragment's content view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /** Primary action button: continue/next step. */
  @NonNull
  public final MaterialButton idProcessInfoNextButton;

  /** Navigation bar binding. */
  @NonNull
  public final NavbarBinding navbar;

  /** Step duration label. */
  @NonNull
  public final TextView stepDurationTextView;

  /** Sub-account prompt text. */
  @NonNull
  public final TextView subAccountPromptTextView;

  /**
   * Private, so bind is the only way to build an instance, and every argument it passes has
   * already been checked against null.
   */
  private IdProcessInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout11, @NonNull ConstraintLayout constraintLayout9,
      @NonNull MaterialButton idProcessInfoNextButton, @NonNull ImageView imageView2,
      @NonNull NavbarBinding navbar, @NonNull TextView stepDurationTextView,
      @NonNull TextView subAccountPromptTextView, @NonNull TextView textView106,
      @NonNull TextView textView67, @NonNull TextView textView69, @NonNull TextView textView74,
      @NonNull TextView textView83) {
    this.rootView = rootView;
    this.idProcessInfoNextButton = idProcessInfoNextButton;
    this.navbar = navbar;
    this.stepDurationTextView = stepDurationTextView;
    this.subAccountPromptTextView = subAccountPromptTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdProcessInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached during inflation; when attachToParent is true it is added
    // afterwards, and bind runs in both cases.
    View root = inflater.inflate(R.layout.fragment_id_process_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdProcessInfoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The whole sequence sits in a labelled block so one shared throw reports whichever id failed;
    // for example, if the first two layouts are found but id_process_info_next_button is not, id
    // still holds that button's id when control reaches the throw.
    missingId: {
      id = R.id.constraintLayout11;
      ConstraintLayout constraintLayout11 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout11 == null) {
        break missingId;
      }

      id = R.id.constraintLayout9;
      ConstraintLayout constraintLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout9 == null) {
        break missingId;
      }

      id = R.id.id_process_info_next_button;
      MaterialButton idProcessInfoNextButton = ViewBindings.findChildViewById(rootView, id);
      if (idProcessInfoNextButton == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // The navbar is fetched as a plain View because it is handed to NavbarBinding.bind, which
      // resolves the bar's own children inside that subtree.
      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.step_duration_textView;
      TextView stepDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepDurationTextView == null) {
        break missingId;
      }

      id = R.id.sub_account_prompt_textView;
      TextView subAccountPromptTextView = ViewBindings.findChildViewById(rootView, id);
      if (subAccountPromptTextView == null) {
        break missingId;
      }

      id = R.id.textView106;
      TextView textView106 = ViewBindings.findChildViewById(rootView, id);
      if (textView106 == null) {
        break missingId;
      }

      id = R.id.textView67;
      TextView textView67 = ViewBindings.findChildViewById(rootView, id);
      if (textView67 == null) {
        break missingId;
      }

      id = R.id.textView69;
      TextView textView69 = ViewBindings.findChildViewById(rootView, id);
      if (textView69 == null) {
        break missingId;
      }

      id = R.id.textView74;
      TextView textView74 = ViewBindings.findChildViewById(rootView, id);
      if (textView74 == null) {
        break missingId;
      }

      id = R.id.textView83;
      TextView textView83 = ViewBindings.findChildViewById(rootView, id);
      if (textView83 == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout happens only here, after all eleven lookups have
      // passed.
      return new IdProcessInfoBinding((ConstraintLayout) rootView, constraintLayout11,
          constraintLayout9, idProcessInfoNextButton, imageView2, binding_navbar,
          stepDurationTextView, subAccountPromptTextView, textView106, textView67, textView69,
          textView74, textView83);
    }
    // getResourceName turns the numeric id into its package:type/name text for the message;
    // Resources.NotFoundException is thrown instead if the id does not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
