/*
 * Binds the fragment_permissions layout, whose root is a ConstraintLayout. inflate() creates the
 * tree without attaching it, adds it to the parent if asked, and hands it to bind(). bind()
 * requires three children to be present before it builds the binding. Only the root and the
 * continue button are exposed as fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

/**
 * Binding class for the  Permissions Request page
 */
public final class PermissionsBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton permissionsContinueButton;


    /**
     * Receives every view bind() found, in lookup order, but stores only the root and the continue
     * button.
     */
    private PermissionsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bottomBar, @NonNull MaterialButton permissionsContinueButton,
                               @NonNull ImageView permissionsImageView) {
        this.rootView = rootView;
        this.permissionsContinueButton = permissionsContinueButton;

    }

    public static PermissionsBinding inflate(LayoutInflater inflater, ViewGroup intoParent,
                                               boolean attachRoot) {
        // Attach is false so the returned view is the layout root that bind() casts. Attaching,
        // when asked, happens through addView.
        View view = inflater.inflate(R.layout.fragment_permissions, intoParent, false);
        if (attachRoot) {
            intoParent.addView(view);
        }
        return bind(view);
    }

    public static PermissionsBinding bind(View rootView) {
        // Lookups run in a fixed order: bottom bar, continue button, image view. Each sets id
        // first, so the first absent view stops the chain with id still naming it.
        int id;
        id = R.id.bottom_bar;
        // The cast runs before the null check, so a view of another class under this id throws
        // ClassCastException rather than the missing-view exception.
        ConstraintLayout bottomBar = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (bottomBar != null) {
            id = R.id.permissions_continue_button;
            MaterialButton backToLoginTextView = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (backToLoginTextView != null) {
                id = R.id.permissions_imageView;
                ImageView permissionsImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (permissionsImageView != null) {
                    return new PermissionsBinding((ConstraintLayout) rootView, bottomBar,
                            backToLoginTextView, permissionsImageView);
                }
            }
        }
        // Reached only after a failed lookup. getResourceName turns id into the name shown in the
        // exception message.
        String idName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(idName));
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
