/*
 * Wraps the views of the fragment_people layout: inflate() builds the tree, optionally adds it to
 * the parent, and passes it to bind(). bind() looks up the required children and throws, naming
 * the first missing one. The layout root is itself the SwipeRefreshLayout, so getRoot() and
 * swipeRefresh return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.selnolio.prisonVideo.R;

public final class PeopleBinding {

    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final NavbarBinding navbar;

    @NonNull
    public final RecyclerView peopleRecyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    private PeopleBinding(@NonNull SwipeRefreshLayout rootView, @NonNull NavbarBinding navbar,
            @NonNull RecyclerView peopleRecyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
        this.rootView = rootView;
        this.navbar = navbar;
        this.peopleRecyclerView = peopleRecyclerView;
        this.swipeRefresh = swipeRefresh;
    }

    public static PeopleBinding inflate(LayoutInflater inflater, ViewGroup intoParent,
            boolean attachRoot) {
        // Inflating with attach set to false keeps the returned view as the layout's own root,
        // which bind() casts. Passing true would return the parent instead, so attaching is done
        // separately by addView.
        View view = inflater.inflate(R.layout.fragment_people, intoParent, false);
        if (attachRoot) {
            intoParent.addView(view);
        }
        return bind(view);
    }

    public static PeopleBinding bind(View rootView) {
        // id always holds the id of the latest lookup, so when a lookup fails the exception below
        // names exactly that view.
        int id = R.id.navbar;
        View navbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (navbar != null) {
            NavbarBinding navbarBinding = NavbarBinding.bind(navbar);
            id = R.id.people_recyclerView;
            RecyclerView peopleRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (peopleRecyclerView != null) {
                // The root is cast rather than looked up. If the layout root were not a
                // SwipeRefreshLayout, this would throw ClassCastException instead of the
                // missing-view exception.
                SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;
                return new PeopleBinding((SwipeRefreshLayout) rootView, navbarBinding,
                        peopleRecyclerView, swipeRefresh);
            }
        }
        // Reached only when a lookup returned null. For example, with the navbar present but no
        // recycler view, id is still people_recyclerView and its resource name goes into the
        // message.
        String idName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(idName));
    }

    public SwipeRefreshLayout getRoot() {
        return rootView;
    }
}
