/*
 * Binds the fragment_confirm_date_and_time_list layout, whose root is a SwipeRefreshLayout, to
 * typed fields for the bottom bar, the navbar binding, the next button and the time-slot list.
 * inflate creates the tree and passes the root to bind. bind resolves each required child by ID in
 * a fixed order and throws on the first one missing; on success it returns an instance whose
 * fields never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

public final class ConfirmDateAndTimeListBinding {
  private final SwipeRefreshLayout rootView;

  public final ConstraintLayout bottomBar;

  public final NavbarBinding navbar;

  public final MaterialButton nextButton;

  /**
   * Same object as the root view: bind stores the cast root here as well, so callers can drive the
   * refresh indicator through either field.
   */
  public final SwipeRefreshLayout swipeRefreshLayout;

  public final RecyclerView timeSlotRecyclerView;

  private ConfirmDateAndTimeListBinding(SwipeRefreshLayout rootView,
      ConstraintLayout bottomBar, NavbarBinding navbar,
      MaterialButton nextButton, SwipeRefreshLayout swipeRefreshLayout,
      TextView textView5, RecyclerView timeSlotRecyclerView) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.navbar = navbar;
    this.nextButton = nextButton;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.timeSlotRecyclerView = timeSlotRecyclerView;
  }

  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static ConfirmDateAndTimeListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind sees the layout root itself; when attachToParent is
    // true, parent must be non-null and receives the view afterwards.
    View root = inflater.inflate(R.layout.fragment_confirm_date_and_time_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConfirmDateAndTimeListBinding bind(View rootView) {
    int id;
    missingId: {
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
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.next_button;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The swipe layout is the layout root, so it is taken by casting rootView rather than by an
      // ID lookup; a root of any other type throws ClassCastException here.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.textView5;
      TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.time_slot_recyclerView;
      RecyclerView timeSlotRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (timeSlotRecyclerView == null) {
        break missingId;
      }

      return new ConfirmDateAndTimeListBinding((SwipeRefreshLayout) rootView, bottomBar,
          binding_navbar, nextButton, swipeRefreshLayout, textView5, timeSlotRecyclerView);
    }
    // Reached only through a break, with id set to the lookup that returned null; the resource
    // name lets the exception identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
