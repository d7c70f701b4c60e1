/*
 * Binds the scheduled calls list screen: two RecyclerViews, one for scheduled and one for
 * cancelled calls, separated by a split-line view, plus the navbar, all under a ConstraintLayout
 * root. bind looks up five ids in order and throws with the name of the first missing id. inflate
 * inflates the layout and delegates to bind. The scroll container around the lists must exist but
 * is not exposed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentScheduledCallsListBinding {
  private final ConstraintLayout rootView;

  /**
   * This list is separate from scheduledCallsList, so each RecyclerView carries its own adapter.
   * Nothing in this class links the two.
   */
  public final RecyclerView cancelledCallsList;

  public final NavbarBinding navbar;

  /**
   * The divider between the two lists is kept as a field, so callers hold a handle on it, for
   * example to change its visibility.
   */
  public final RelativeLayout scheduledCallsSplitLine;

  public final RecyclerView scheduledCallsList;

  /**
   * Parameters are renamed as they are stored, for example cancelledCallsListRecyclerView becomes
   * cancelledCallsList. scheduledCallsListRecyclerScrollConstraint is accepted and then dropped.
   */
  private FragmentScheduledCallsListBinding(ConstraintLayout rootView,
      RecyclerView cancelledCallsListRecyclerView, NavbarBinding navbar,
      ConstraintLayout scheduledCallsListRecyclerScrollConstraint,
      RelativeLayout scheduledCallsListRecyclerSplitLine, RecyclerView scheduledCallsListRecyclerView) {
    this.rootView = rootView;
    this.cancelledCallsList = cancelledCallsListRecyclerView;
    this.navbar = navbar;
    this.scheduledCallsSplitLine = scheduledCallsListRecyclerSplitLine;
    this.scheduledCallsList = scheduledCallsListRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduledCallsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_scheduled_calls_list, parent, false);
    // A true attachToParent with a null parent fails at this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduledCallsListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // The cancelled list is looked up first, so a layout missing both lists reports
    // cancelled_calls_list_recyclerView.
    missingId: {
      id = R.id.cancelled_calls_list_recyclerView;
      RecyclerView cancelledCallsListRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (cancelledCallsListRecyclerView == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      // The scroll container is only checked for presence; removing it from the layout makes bind
      // throw.
      id = R.id.scheduledCallsList_recyclerScrollConstraint;
      ConstraintLayout scheduledCallsListRecyclerScrollConstraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (scheduledCallsListRecyclerScrollConstraint == null) {
        break missingId;
      }

      id = R.id.scheduledCallsList_recyclerSplitLine;
      RelativeLayout scheduledCallsListRecyclerSplitLine = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (scheduledCallsListRecyclerSplitLine == null) {
        break missingId;
      }

      id = R.id.scheduled_calls_list_recyclerView;
      RecyclerView scheduledCallsListRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (scheduledCallsListRecyclerView == null) {
        break missingId;
      }

      return new FragmentScheduledCallsListBinding((ConstraintLayout) rootView,
          cancelledCallsListRecyclerView, binding_navbar, scheduledCallsListRecyclerScrollConstraint,
          scheduledCallsListRecyclerSplitLine, scheduledCallsListRecyclerView);
    }
    // The message carries the resource name of the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
