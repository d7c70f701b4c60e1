/*
 * Wraps the entry screen layout; the binding holds only its ConstraintLayout root and checks no
 * child views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.selnolio.prisonVideo.R;

import java.util.Objects;

/** ViewBinder for the "fragment_entry.xml" layout file. */
public final class EntryBinding {

  private final ConstraintLayout rootView;

  private EntryBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  public static EntryBinding bind(View view) {
    // A null view fails here with a NullPointerException whose message is rootView. A non-null
    // view that is not a ConstraintLayout fails on the cast below.
    Objects.requireNonNull(view, "rootView");
    return new EntryBinding((ConstraintLayout) view);
  }

  public static EntryBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.fragment_entry, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }
}
