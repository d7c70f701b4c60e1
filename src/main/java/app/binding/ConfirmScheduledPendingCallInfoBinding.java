/*
 * Turns an inflated confirm-scheduled-pending-call-info layout into typed view references. inflate
 * builds the view tree from the layout resource and passes its root to bind. bind looks up eight
 * child views by id, one after another, and builds the binding only when every lookup succeeds. If
 * any view is absent, bind throws with the first id that failed rather than returning a partial
 * binding. The navbar is wrapped in its own NavbarBinding.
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

public final class ConfirmScheduledPendingCallInfoBinding {
    public final TextView contactRequestText;
    public final TextView contactParticipantsLabel;
    public final TextView contactParticipantsText;
    public final NavbarBinding navbar;
    public final MaterialButton nextButton;
    public final TextView stepDurationText;
    private final ConstraintLayout rootView;

    /**
     * Receives every view bind found; bottomBar and textView144 only have to exist for bind to
     * succeed, and no field keeps them.
     */
    private ConfirmScheduledPendingCallInfoBinding(final ConstraintLayout rootView,
            final ConstraintLayout bottomBar,
            final TextView contactRequestText,
            final TextView contactParticipantsLabel,
            final TextView contactParticipantsText,
            final NavbarBinding navbar,
            final MaterialButton nextButton,
            final TextView stepDurationText,
            final TextView textView144) {
        this.rootView = rootView;
        this.contactRequestText = contactRequestText;
        this.contactParticipantsLabel = contactParticipantsLabel;
        this.contactParticipantsText = contactParticipantsText;
        this.navbar = navbar;
        this.nextButton = nextButton;
        this.stepDurationText = stepDurationText;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ConfirmScheduledPendingCallInfoBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // Inflating with attach set to false still lets parent supply the layout params. The view
        // is then added by hand only when attachToParent is true, and in that case parent must be
        // non-null or addView throws.
        final View root = inflater.inflate(R.layout.fragment_confirm_scheduled_pending_call_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConfirmScheduledPendingCallInfoBinding bind(final View rootView) {
        // id is set just before each lookup, so after a failed lookup it still holds the id of the
        // view that was not found.
        int id;
        missingId: {
            id = R.id.bottom_bar;
            final ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomBar != null) {
                // Lookups are nested, so each runs only if all earlier ones found their view. If
                // contact_request is absent, id stays R.id.contact_request and the last six
                // lookups are skipped.
                id = R.id.contact_request;
                final TextView contactRequestText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (contactRequestText != null) {
                    id = R.id.contact_requesting_participants_label;
                    final TextView contactParticipantsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (contactParticipantsLabel != null) {
                        id = R.id.contact_requesting_participants_textView;
                        final TextView contactParticipantsText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (contactParticipantsText != null) {
                            id = R.id.navbar;
                            final View navbar = ViewBindings.findChildViewById(rootView, id);
                            if (navbar != null) {
                                // The navbar is an included layout, so its root is wrapped in a
                                // NavbarBinding instead of being stored as a bare View.
                                final NavbarBinding bind = NavbarBinding.bind(navbar);
                                id = R.id.next_button;
                                final MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                if (nextButton != null) {
                                    id = R.id.step_duration_textView;
                                    final TextView stepDurationText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (stepDurationText != null) {
                                        id = R.id.textView144;
                                        final TextView textView144 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (textView144 != null) {
                                            // The cast assumes the layout's root is a
                                            // ConstraintLayout; any other root type throws
                                            // ClassCastException.
                                            return new ConfirmScheduledPendingCallInfoBinding((ConstraintLayout) rootView, bottomBar, contactRequestText, contactParticipantsLabel, contactParticipantsText, bind, nextButton, stepDurationText, textView144);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the int id into its
        // package:type/name form for the exception message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
