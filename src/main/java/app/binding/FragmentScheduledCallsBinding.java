/*
 * Binds the scheduled-calls screen. Its root is a SwipeRefreshLayout holding the navbar, a card
 * for the next scheduled call, a calendar view and an extended floating button. Two ids name
 * included layouts, and bind wraps each in its own binding; the other views are cast directly. Any
 * missing id stops bind with an exception naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import io.selnolio.piocalendar.PIOCalendar;
import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentScheduledCallsBinding {
  private final SwipeRefreshLayout rootView;

  public final NavbarBinding navbar;

  /**
   * A nested binding over the included card gives typed access to the card's views instead of a
   * raw View.
   */
  public final ScheduledCallItemBinding nextScheduleCard;

  /**
   * This is the same object as the root, exposed under this name and also returned by getRoot.
   */
  public final SwipeRefreshLayout swipeRefreshLayout;

  public final PIOCalendar scheduleCalendar;

  public final ExtendedFloatingActionButton viewCallsButton;

  private FragmentScheduledCallsBinding(SwipeRefreshLayout rootView, NavbarBinding navbar,
      ScheduledCallItemBinding nextScheduleCard, SwipeRefreshLayout swipeRefreshLayout,
      PIOCalendar scheduleCalendar, ExtendedFloatingActionButton viewCallsButton) {
    this.rootView = rootView;
    this.navbar = navbar;
    this.nextScheduleCard = nextScheduleCard;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.scheduleCalendar = scheduleCalendar;
    this.viewCallsButton = viewCallsButton;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduledCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, so bind can cast it to
    // SwipeRefreshLayout.
    View root = inflater.inflate(R.layout.fragment_scheduled_calls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduledCallsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      // The card's include is checked after the navbar, so if both are missing only navbar is
      // reported.
      id = R.id.next_schedule_card;
      View nextScheduleCard = ViewBindings.findChildViewById(rootView, id);
      if (nextScheduleCard == null) {
        break missingId;
      }
      ScheduledCallItemBinding binding_nextScheduleCard = ScheduledCallItemBinding.bind(nextScheduleCard);

      // The root is cast without a lookup. With a different root type this throws
      // ClassCastException before the calendar and button are resolved.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.schedule_calendarView;
      PIOCalendar scheduleCalendar = (PIOCalendar) ViewBindings.findChildViewById(rootView, id);
      if (scheduleCalendar == null) {
        break missingId;
      }

      id = R.id.view_calls_button;
      ExtendedFloatingActionButton viewCallsButton = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (viewCallsButton == null) {
        break missingId;
      }

      return new FragmentScheduledCallsBinding((SwipeRefreshLayout) rootView, binding_navbar,
          binding_nextScheduleCard, swipeRefreshLayout, scheduleCalendar, viewCallsButton);
    }
    // id holds the last lookup attempted, which is the one that returned null, and it is reported
    // by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
