/*
 * Inflates the days-and-times layout and finds every view once, in the constructor, with
 * findViewById. None of these lookups is checked, so a view the layout lacks leaves its field
 * null. Header finds the navbar's four views inside the navbar view. The root must be a
 * SwipeRefreshLayout, and it serves both as the root and as swipeRefresh.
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
 * Holds the days-and-times screen of the answer to a call request: the day and time lists, their
 * scroll, help and next controls, and the navbar's views under the names this screen reads.
 */
public final class ConfirmDateAndTimesBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  public final RecyclerView dateRecycler;

  public final RecyclerView timeRecycler;

  public final SwipeRefreshLayout swipeRefresh;

  public final View backToTop;

  public final View nextDate;

  public final View help;

  public final View mainLayout;

  public final TextView dateLabel;

  public final Header header;

  /** The navbar's title, back arrow and its two icons. */
  public static final class Header {
    public final TextView title;

    public final ImageView back;

    public final ImageView extra1;

    public final ImageView extra2;

    /**
     * navbar must not be null: each lookup is called on it directly, so a layout without the
     * navbar id throws NullPointerException here, while a missing child only leaves its own field
     * null.
     */
    Header(View navbar) {
      title = navbar.findViewById(R.id.navbar_title);
      back = navbar.findViewById(R.id.back_arrow);
      extra1 = navbar.findViewById(R.id.icon_1);
      extra2 = navbar.findViewById(R.id.icon_2);
    }
  }

  private ConfirmDateAndTimesBinding(@NonNull SwipeRefreshLayout rootView) {
    this.rootView = rootView;
    // The root itself is the swipe-to-refresh container, so both fields refer to one view.
    this.swipeRefresh = rootView;
    this.dateRecycler = rootView.findViewById(R.id.date_recyclerView);
    this.timeRecycler = rootView.findViewById(R.id.time_recyclerView);
    this.backToTop = rootView.findViewById(R.id.back_to_top_button);
    this.nextDate = rootView.findViewById(R.id.next_button);
    this.help = rootView.findViewById(R.id.help_button);
    this.mainLayout = rootView.findViewById(R.id.main_layout);
    this.dateLabel = rootView.findViewById(R.id.date_label_textView);
    this.header = new Header(rootView.findViewById(R.id.navbar));
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDateAndTimesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_confirm_date_and_times, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // There is no bind step here; the cast makes any other root type throw ClassCastException.
    return new ConfirmDateAndTimesBinding((SwipeRefreshLayout) root);
  }
}
