/*
 * Inflates or wraps the help screen layout and resolves its views by id, so callers can reach the
 * server-config text, the help menu list and the nested navigation bar binding as fields. inflate
 * builds the view tree and passes it to bind. bind checks five ids in a fixed order, wraps the
 * navbar view in its own binding, and either returns a new instance or throws. An instance only
 * holds final references into that one tree.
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
import androidx.viewbinding.ViewBindings;

import io.selnolio.prisonVideo.R;

/**
 * Binding for the <code>content_help_layout</code> layout.
 * <p>
 * Provides direct, type-safe access to the view hierarchy by ID after inflation.
 */
public final class HelpLayoutBinding {
  /**
   * Outermost view of the tree; it comes from bind's cast of the passed view, so a root that is
   * not a ConstraintLayout fails with ClassCastException before any instance exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /** Server configuration text. */
  @NonNull
  public final TextView aboutServerConfig;

  /** Help menu list. */
  @NonNull
  public final RecyclerView helpMenuRecyclerView;

  /** Navigation bar binding. */
  @NonNull
  public final NavbarBinding navbar;

  private HelpLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aboutServerConfig, @NonNull ConstraintLayout constraintLayout19,
      @NonNull RecyclerView helpMenuRecyclerView, @NonNull NavbarBinding navbar,
      @NonNull TextView textView9) {
    this.rootView = rootView;
    this.aboutServerConfig = aboutServerConfig;
    this.helpMenuRecyclerView = helpMenuRecyclerView;
    this.navbar = navbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params for the root
    // without adding it, and the add happens below only when the caller asks.
    View root = inflater.inflate(R.layout.content_help_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Any failed lookup jumps past the return to the throw with id still set, so if
    // about_serverConfig is found but constraintLayout19 is not, the message names
    // constraintLayout19 and the later ids are never checked.
    missingId: {
      id = R.id.about_serverConfig;
      TextView aboutServerConfig = ViewBindings.findChildViewById(rootView, id);
      if (aboutServerConfig == null) {
        break missingId;
      }

      id = R.id.constraintLayout19;
      ConstraintLayout constraintLayout19 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout19 == null) {
        break missingId;
      }

      id = R.id.help_menu_recyclerView;
      RecyclerView helpMenuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (helpMenuRecyclerView == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding binding_navbar = NavbarBinding.bind(navbar);

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      return new HelpLayoutBinding((ConstraintLayout) rootView, aboutServerConfig,
          constraintLayout19, helpMenuRecyclerView, binding_navbar, textView9);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
