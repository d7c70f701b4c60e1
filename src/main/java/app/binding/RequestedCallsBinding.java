/*
 * Inflates or binds the fragment_requested_calls layout. Its root is a SwipeRefreshLayout holding
 * a RecyclerView, a request button, a nested navbar, two containers and a text view. inflate
 * creates the tree and passes it to bind. bind checks six children, wraps the navbar in a
 * NavbarBinding and throws on the first absent one. getRoot and the swipeRefreshLayout field
 * return the same object.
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

public final class RequestedCallsBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView callsRecyclerView;

  @NonNull
  public final NavbarBinding navbar;

  @NonNull
  public final MaterialButton requestCallButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * bottomBar, constraintLayout5 and textView23 are accepted but not stored. The RecyclerView,
   * button, navbar binding and root are kept.
   */
  private RequestedCallsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull RecyclerView callsRecyclerView,
      @NonNull ConstraintLayout constraintLayout5, @NonNull NavbarBinding navbar,
      @NonNull MaterialButton requestCallButton, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView textView23) {
    this.rootView = rootView;
    this.callsRecyclerView = callsRecyclerView;
    this.navbar = navbar;
    this.requestCallButton = requestCallButton;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestedCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and added by hand when requested, so bind always sees the layout
    // root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_requested_calls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestedCallsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A null lookup breaks out with id still set to that lookup's ID. For example, if
    // calls_recyclerView is absent, bottom_bar has passed and calls_recyclerView is the name in
    // the exception.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.calls_recyclerView;
      RecyclerView callsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (callsRecyclerView == null) {
        break missingId;
      }

      id = R.id.constraintLayout5;
      ConstraintLayout constraintLayout5 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout5 == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.request_call_button;
      MaterialButton requestCallButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (requestCallButton == null) {
        break missingId;
      }

      // This cast sits between the button lookup and the textView23 lookup. A root that is not a
      // SwipeRefreshLayout therefore throws ClassCastException before textView23 is checked, and a
      // missing textView23 is reported only when the root type is right.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.textView23;
      TextView textView23 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      // Receives the root twice, as rootView and as swipeRefreshLayout, so both fields refer to
      // one object.
      return new RequestedCallsBinding((SwipeRefreshLayout) rootView, bottomBar, callsRecyclerView,
          constraintLayout5, binding_navbar, requestCallButton, swipeRefreshLayout, textView23);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
