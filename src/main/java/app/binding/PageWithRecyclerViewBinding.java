/*
 * Binds fragment_page_with_recyclerview, a ConstraintLayout root that holds a navbar and a
 * RecyclerView. inflate creates the views; bind returns a holder exposing both plus the root, or
 * throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import io.selnolio.prisonVideo.R;

public final class PageWithRecyclerViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NavbarBinding navbar;

  @NonNull
  public final RecyclerView recyclerView;

  private PageWithRecyclerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull NavbarBinding navbar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.navbar = navbar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageWithRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root, which bind then casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_page_with_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageWithRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navbar;
      // navbar is checked before recyclerView, so when both are absent the message names navbar.
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      // The found navbar view is wrapped by NavbarBinding.bind before the RecyclerView is looked
      // up.
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new PageWithRecyclerViewBinding((ConstraintLayout) rootView, binding_navbar,
          recyclerView);
    }
    // getResourceName converts whichever id was assigned last into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
