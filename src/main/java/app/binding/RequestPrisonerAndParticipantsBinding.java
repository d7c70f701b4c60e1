/*
 * Inflates or binds the fragment_request_prisoner_and_participants layout. Its root is a
 * SwipeRefreshLayout wrapping two RecyclerViews, a next button, a body container, a bottom bar, a
 * nested navbar and three text views. inflate creates the tree and passes it to bind. bind checks
 * nine children in a fixed order, wraps the navbar in a NavbarBinding and throws on the first
 * absent one. The same SwipeRefreshLayout object is returned by getRoot and exposed as
 * swipeRefreshLayout, so refresh state set through either one is shared.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class RequestPrisonerAndParticipantsBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final NavbarBinding navbar;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final RecyclerView participantSelector;

  @NonNull
  public final RecyclerView prisonerSelector;

  /**
   * The same object as rootView, because bind passes the root for both parameters.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * body and the three text views are accepted but not stored. The two RecyclerViews, the button,
   * the bottom bar and the navbar binding are kept.
   */
  private RequestPrisonerAndParticipantsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ConstraintLayout body, @NonNull ConstraintLayout bottomBar, @NonNull NavbarBinding navbar,
      @NonNull MaterialButton nextButton, @NonNull RecyclerView participantSelector,
      @NonNull RecyclerView prisonerSelector, @NonNull TextView selectParticipantsHelperString,
      @NonNull TextView selectParticipantsString, @NonNull TextView selectPrisonerString,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.navbar = navbar;
    this.nextButton = nextButton;
    this.participantSelector = participantSelector;
    this.prisonerSelector = prisonerSelector;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestPrisonerAndParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand after inflating with attachToParent false, so bind always gets the
    // layout root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_request_prisoner_and_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestPrisonerAndParticipantsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A failed check leaves this block with id holding that lookup's ID. For example, if
    // prisoner_selector is missing while participant_selector is present, the former is reported
    // because the lookups run in this fixed order.
    missingId: {
      id = R.id.body;
      ConstraintLayout body = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      // The navbar view is wrapped before the next button is looked up, so the nested binding
      // exists by the time the remaining checks run.
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.next_button;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.participant_selector;
      RecyclerView participantSelector = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (participantSelector == null) {
        break missingId;
      }

      id = R.id.prisoner_selector;
      RecyclerView prisonerSelector = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (prisonerSelector == null) {
        break missingId;
      }

      id = R.id.select_participants_helper_string;
      TextView selectParticipantsHelperString = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectParticipantsHelperString == null) {
        break missingId;
      }

      id = R.id.select_participants_string;
      TextView selectParticipantsString = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectParticipantsString == null) {
        break missingId;
      }

      id = R.id.select_prisoner_string;
      TextView selectPrisonerString = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectPrisonerString == null) {
        break missingId;
      }

      // The root is cast here and again in the constructor call, both after all nine lookups. A
      // root that is not a SwipeRefreshLayout therefore throws ClassCastException rather than a
      // missing-ID error.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      return new RequestPrisonerAndParticipantsBinding((SwipeRefreshLayout) rootView, body,
          bottomBar, binding_navbar, nextButton, participantSelector, prisonerSelector,
          selectParticipantsHelperString, selectParticipantsString, selectPrisonerString,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
