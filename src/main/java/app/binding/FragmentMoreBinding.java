/*
 * Binds the more screen, which has a RecyclerView list and the included navbar under a
 * ConstraintLayout root. inflate inflates the layout and calls bind, which looks up the two ids
 * and throws, naming the id, if either is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentMoreBinding {
  private final ConstraintLayout rootView;

  /**
   * The field is named moreList but is found by the more_recyclerView id. Nothing here sets its
   * adapter or layout manager.
   */
  public final RecyclerView moreList;

  public final NavbarBinding navbar;

  private FragmentMoreBinding(ConstraintLayout rootView, RecyclerView moreRecyclerView,
      NavbarBinding navbar) {
    this.rootView = rootView;
    this.moreList = moreRecyclerView;
    this.navbar = navbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root, which bind needs.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // The list is looked up before the navbar, so when both are missing the error names
    // more_recyclerView.
    missingId: {
      id = R.id.more_recyclerView;
      RecyclerView moreRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (moreRecyclerView == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      // The root is cast only here, so a non-ConstraintLayout root fails after both lookups have
      // succeeded.
      return new FragmentMoreBinding((ConstraintLayout) rootView, moreRecyclerView, binding_navbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
