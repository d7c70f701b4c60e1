/*
 * Binds the request-a-call information screen, exposing the included navigation bar binding, the
 * next button and the step duration text. inflate builds fragment_request_a_call_info detached and
 * passes its root to bind. bind checks seven child ids in order and either returns the binding or
 * throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

import androidx.viewbinding.ViewBindings;

public final class RequestCallInfoBinding {
    private final ConstraintLayout rootView;

    public final NavbarBinding navbar;

    public final MaterialButton nextButton;

    public final TextView stepDurationTextView;

    private RequestCallInfoBinding(ConstraintLayout rootView,
            ConstraintLayout bottomBar, NavbarBinding navbar,
            MaterialButton nextButton, TextView stepDurationTextView,
            TextView textView35, TextView textView38, TextView textView39) {
        this.rootView = rootView;
        this.navbar = navbar;
        this.nextButton = nextButton;
        this.stepDurationTextView = stepDurationTextView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RequestCallInfoBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the root afterwards keeps the layout's own root for bind.
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_request_a_call_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RequestCallInfoBinding bind(View rootView) {
        int id = R.id.bottom_bar;
        // Each step records its id before the lookup, so a break leaves id on the view that came
        // back null. For example, if textView38 is missing, five lookups pass and the message
        // names textView38.
        missingId: {
            ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_bar);
            if (bottomBar == null) {
                break missingId;
            }
            id = R.id.navbar;
            View navbarView = ViewBindings.findChildViewById(rootView, R.id.navbar);
            NavbarBinding navbar;
            if (navbarView != null) {
                // NavbarBinding.bind runs its own checks on the bar's children and throws its own
                // exception if one is missing, so that failure bypasses the message built below.
                navbar = NavbarBinding.bind(navbarView);
            } else {
                break missingId;
            }
            id = R.id.next_button;
            MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.next_button);
            if (nextButton == null) {
                break missingId;
            }
            id = R.id.step_duration_textView;
            TextView stepDurationTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.step_duration_textView);
            if (stepDurationTextView == null) {
                break missingId;
            }
            id = R.id.textView35;
            TextView textView35 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView35);
            if (textView35 == null) {
                break missingId;
            }
            id = R.id.textView38;
            TextView textView38 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView38);
            if (textView38 == null) {
                break missingId;
            }
            id = R.id.textView39;
            TextView textView39 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView39);
            if (textView39 == null) {
                break missingId;
            }
            // The root is cast to ConstraintLayout only here, after every lookup has passed, so a
            // root of another type fails with ClassCastException at this point.
            return new RequestCallInfoBinding((ConstraintLayout) rootView, bottomBar, navbar, nextButton, stepDurationTextView, textView35, textView38, textView39);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
