/*
 * Wraps the inflated fragment_request_call_date_and_times layout and looks up each of its views by
 * id once, in the private constructor, so callers read fields instead of calling findViewById. The
 * only way in is inflate, which inflates the layout and hands its root to the constructor. That
 * root is also the swipe-refresh view. The navbar's four views are looked up inside the navbar
 * view through HeaderNavbar.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.selnolio.prisonVideo.R;

/**
 * Holds the days-and-times screen of a call request: the day and time lists, the chosen days'
 * label, the scroll, back and continue controls, and the navbar's views under the names this
 * screen reads.
 */
public final class RequestCallDateAndTimesBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  public final SwipeRefreshLayout swipeRefresh;

  public final TextView selectedDaysTextView;

  public final RecyclerView dateRecyclerView;

  public final RecyclerView timeRecyclerView;

  public final View mainLayout;

  public final View nextButton;

  public final View backButton;

  public final View continueButton;

  public final HeaderNavbar headerNavbar;

  /** The navbar's title, back arrow and its two icons. */
  public static final class HeaderNavbar {
    public final TextView titleTextView;

    public final ImageView backButton;

    public final ImageView primaryButton;

    public final ImageView secondaryButton;

    /**
     * Looks up inside the given navbar view, not the whole screen, so a null navbar throws
     * NullPointerException on the first lookup.
     */
    HeaderNavbar(View navbar) {
      titleTextView = navbar.findViewById(R.id.navbar_title);
      backButton = navbar.findViewById(R.id.back_arrow);
      primaryButton = navbar.findViewById(R.id.icon_1);
      secondaryButton = navbar.findViewById(R.id.icon_2);
    }
  }

  private RequestCallDateAndTimesBinding(@NonNull SwipeRefreshLayout rootView) {
    this.rootView = rootView;
    // The same object as rootView, exposed under the name the screen uses for pull-to-refresh.
    this.swipeRefresh = rootView;
    // findViewById returns null for an id the layout lacks, so any of these fields can be null in
    // that case.
    this.selectedDaysTextView = rootView.findViewById(R.id.selected_days_textView);
    this.dateRecyclerView = rootView.findViewById(R.id.date_recyclerView);
    this.timeRecyclerView = rootView.findViewById(R.id.time_recyclerView);
    this.mainLayout = rootView.findViewById(R.id.main_layout);
    this.nextButton = rootView.findViewById(R.id.next_days_button);
    this.backButton = rootView.findViewById(R.id.back_to_top_button);
    this.continueButton = rootView.findViewById(R.id.continue_button);
    this.headerNavbar = new HeaderNavbar(rootView.findViewById(R.id.navbar));
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestCallDateAndTimesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params without adding
    // the view. Adding happens just below, and only when asked.
    View root = inflater.inflate(R.layout.fragment_request_call_date_and_times, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root must be a SwipeRefreshLayout, or this cast throws ClassCastException.
    return new RequestCallDateAndTimesBinding((SwipeRefreshLayout) root);
  }
}
