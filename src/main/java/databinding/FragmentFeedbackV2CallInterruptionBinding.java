/*
 * Inflates or binds the survey's interruption page and checks its fourteen required views in turn,
 * in alphabetical order of their resource names. The header comes first and is wrapped in a
 * NavbarBinding. The two radio groups are then held both as groups and as single buttons. The
 * first absent view stops bind with a NullPointerException naming it, so a binding exists only
 * when all fourteen are present. Every field is final and set once by the private constructor,
 * whose only caller is bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import app.binding.NavbarBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;

/**
 * Holds the survey's interruption questions (fragment_feedback_v2_call_interruption): how often the
 * call was interrupted, whether it failed and why, under the navbar as the call-ended header.
 */
public final class FragmentFeedbackV2CallInterruptionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NavbarBinding callEndedHeader;

  @NonNull
  public final RadioGroup callFailedGroup;

  /**
   * The yes and no buttons are held apart from callFailedGroup, so a caller can read or set either
   * button without going through the group's checked id.
   */
  @NonNull
  public final RadioButton callFailedNoButton;

  @NonNull
  public final RadioButton callFailedYesButton;

  @NonNull
  public final TextInputLayout failureReasonInput;

  /**
   * failureReasonLabel is a separate TextView from failureReasonInput, so each has its own field
   * and its own lookup.
   */
  @NonNull
  public final TextView failureReasonLabel;

  @NonNull
  public final TextInputEditText question5EditText;

  @NonNull
  public final RadioButton reasonFrequentButton;

  /**
   * Its four buttons are also bound one by one. Because the lookups run alphabetically,
   * reason_frequent_button is checked before reason_group and the other three after it.
   */
  @NonNull
  public final RadioGroup reasonGroup;

  @NonNull
  public final RadioButton reasonInfrequentButton;

  @NonNull
  public final RadioButton reasonJustifiedButton;

  @NonNull
  public final RadioButton reasonNoneButton;

  @NonNull
  public final CoordinatorLayout snackbarView;

  @NonNull
  public final MaterialButton submitButton;

  /**
   * Takes the fourteen views in the order bind finds them; every argument is non-null, because
   * bind calls this only after every check has passed.
   */
  private FragmentFeedbackV2CallInterruptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull NavbarBinding callEndedHeader, @NonNull RadioGroup callFailedGroup,
      @NonNull RadioButton callFailedNoButton, @NonNull RadioButton callFailedYesButton,
      @NonNull TextInputLayout failureReasonInput, @NonNull TextView failureReasonLabel,
      @NonNull TextInputEditText question5EditText, @NonNull RadioButton reasonFrequentButton,
      @NonNull RadioGroup reasonGroup, @NonNull RadioButton reasonInfrequentButton,
      @NonNull RadioButton reasonJustifiedButton, @NonNull RadioButton reasonNoneButton,
      @NonNull CoordinatorLayout snackbarView, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.callEndedHeader = callEndedHeader;
    this.callFailedGroup = callFailedGroup;
    this.callFailedNoButton = callFailedNoButton;
    this.callFailedYesButton = callFailedYesButton;
    this.failureReasonInput = failureReasonInput;
    this.failureReasonLabel = failureReasonLabel;
    this.question5EditText = question5EditText;
    this.reasonFrequentButton = reasonFrequentButton;
    this.reasonGroup = reasonGroup;
    this.reasonInfrequentButton = reasonInfrequentButton;
    this.reasonJustifiedButton = reasonJustifiedButton;
    this.reasonNoneButton = reasonNoneButton;
    this.snackbarView = snackbarView;
    this.submitButton = submitButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackV2CallInterruptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the layout's own root. When attachToParent is true,
    // parent must be non-null, since the view is added to it directly.
    View root = inflater.inflate(R.layout.fragment_feedback_v2_call_interruption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackV2CallInterruptionBinding bind(@NonNull View rootView) {
    // The first missing view is reported by its resource name.
    int id;
    // A break leaves the labelled block and skips the constructor call, while id still holds the
    // lookup that failed. For example, a missing reason_group leaves id equal to
    // R.id.reason_group, and that id goes into the message.
    missingId: {
      id = R.id.call_ended_header;
      View callEndedHeader = ViewBindings.findChildViewById(rootView, id);
      if (callEndedHeader == null) {
        break missingId;
      }
      // A missing header stops bind at the null check above, before NavbarBinding.bind is reached.
      NavbarBinding binding_callEndedHeader = NavbarBinding.bind(callEndedHeader);

      id = R.id.call_failed_group;
      // findChildViewById is generic, so each assignment casts to the declared type; a view of
      // another type under the id throws ClassCastException instead of being reported as missing.
      RadioGroup callFailedGroup = ViewBindings.findChildViewById(rootView, id);
      if (callFailedGroup == null) {
        break missingId;
      }

      id = R.id.call_failed_no_button;
      RadioButton callFailedNoButton = ViewBindings.findChildViewById(rootView, id);
      if (callFailedNoButton == null) {
        break missingId;
      }

      id = R.id.call_failed_yes_button;
      RadioButton callFailedYesButton = ViewBindings.findChildViewById(rootView, id);
      if (callFailedYesButton == null) {
        break missingId;
      }

      id = R.id.failure_reason_input;
      TextInputLayout failureReasonInput = ViewBindings.findChildViewById(rootView, id);
      if (failureReasonInput == null) {
        break missingId;
      }

      id = R.id.failure_reason_label;
      TextView failureReasonLabel = ViewBindings.findChildViewById(rootView, id);
      if (failureReasonLabel == null) {
        break missingId;
      }

      id = R.id.question5_edit_text;
      TextInputEditText question5EditText = ViewBindings.findChildViewById(rootView, id);
      if (question5EditText == null) {
        break missingId;
      }

      id = R.id.reason_frequent_button;
      RadioButton reasonFrequentButton = ViewBindings.findChildViewById(rootView, id);
      if (reasonFrequentButton == null) {
        break missingId;
      }

      id = R.id.reason_group;
      RadioGroup reasonGroup = ViewBindings.findChildViewById(rootView, id);
      if (reasonGroup == null) {
        break missingId;
      }

      id = R.id.reason_infrequent_button;
      RadioButton reasonInfrequentButton = ViewBindings.findChildViewById(rootView, id);
      if (reasonInfrequentButton == null) {
        break missingId;
      }

      id = R.id.reason_justified_button;
      RadioButton reasonJustifiedButton = ViewBindings.findChildViewById(rootView, id);
      if (reasonJustifiedButton == null) {
        break missingId;
      }

      id = R.id.reason_none_button;
      RadioButton reasonNoneButton = ViewBindings.findChildViewById(rootView, id);
      if (reasonNoneButton == null) {
        break missingId;
      }

      id = R.id.snackbar_view;
      CoordinatorLayout snackbarView = ViewBindings.findChildViewById(rootView, id);
      if (snackbarView == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all fourteen lookups succeed; a layout
      // with another root type throws ClassCastException here.
      return new FragmentFeedbackV2CallInterruptionBinding((ConstraintLayout) rootView,
          binding_callEndedHeader, callFailedGroup, callFailedNoButton, callFailedYesButton,
          failureReasonInput, failureReasonLabel, question5EditText, reasonFrequentButton,
          reasonGroup, reasonInfrequentButton, reasonJustifiedButton, reasonNoneButton,
          snackbarView, submitButton);
    }
    // getResourceName turns the failed id back into its full resource name for the message; an id
    // these resources do not know makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
