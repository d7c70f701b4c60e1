/*
 * Inflates or wraps the screen listing calls that need a response, and resolves its views by id.
 * The pull-to-refresh root is exposed both through getRoot and as a field. The calls list, the
 * content container and the navigation bar binding are also exposed. inflate builds the tree and
 * hands it to bind. bind checks four ids and casts the root, then returns an instance or reports
 * the first id it could not find.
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
import androidx.viewbinding.ViewBindings;

import io.selnolio.prisonVideo.R;

/**
 * Binding for the <code>fragment_response_required_calls</code> layout.
 * <p>
 * Provides direct, type-safe access to the view hierarchy by ID after inflation.
 */
public final class ResponseRequiredCallsBinding {
  /**
   * A SwipeRefreshLayout, not a ConstraintLayout as on other screens, because the root itself is
   * the refresh container.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /** List of calls that require a response. */
  @NonNull
  public final RecyclerView callsRecyclerView;

  /** Pull-to-refresh container (the same view as the root). */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /** Content container. */
  @NonNull
  public final ConstraintLayout constraintLayout5;

  /** Navigation bar binding. */
  @NonNull
  public final NavbarBinding navbar;

  private ResponseRequiredCallsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView callsRecyclerView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ConstraintLayout constraintLayout5, @NonNull NavbarBinding navbar,
      @NonNull TextView textView25) {
    this.rootView = rootView;
    this.callsRecyclerView = callsRecyclerView;
    this.swipeRefresh = swipeRefresh;
    this.constraintLayout5 = constraintLayout5;
    this.navbar = navbar;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResponseRequiredCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent's layout params apply; the add below happens only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_response_required_calls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResponseRequiredCallsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The lookup chain breaks to the shared throw on the first null; e.g. if calls_recyclerView is
    // found but constraintLayout5 is not, id holds constraintLayout5's id and the navbar and
    // textView25 are never checked.
    missingId: {
      id = R.id.calls_recyclerView;
      RecyclerView callsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (callsRecyclerView == null) {
        break missingId;
      }

      // The swipeRefresh field is the root view itself rather than a looked-up child, so a root of
      // any other type fails with ClassCastException here, after the list lookup.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.constraintLayout5;
      ConstraintLayout constraintLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout5 == null) {
        break missingId;
      }

      // Fetched as a plain View and handed to NavbarBinding.bind, which resolves the bar's own
      // contents within that subtree.
      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.textView25;
      TextView textView25 = ViewBindings.findChildViewById(rootView, id);
      if (textView25 == null) {
        break missingId;
      }

      return new ResponseRequiredCallsBinding((SwipeRefreshLayout) rootView, callsRecyclerView,
          swipeRefresh, constraintLayout5, binding_navbar, textView25);
    }
    // Resolves the failed numeric id to its package:type/name text so the exception names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
