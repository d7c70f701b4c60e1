/*
 * Binds fragment_start_call, a ConstraintLayout screen with an included navbar, two recycler
 * views, a join button and several text views. inflate() creates the tree without attaching it,
 * optionally adds it to the parent, and calls bind(). bind() then makes seventeen lookups, the
 * navbar first, each one only if every earlier one succeeded. It throws, naming the first absent
 * id. The constructor receives every found view but keeps only the root, the navbar binding and
 * six views as public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

public final class StartCallBinding {

    /**
     * Kept private and exposed through getRoot(). It is the same view bind() received, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Built during bind() by passing the included navbar view to NavbarBinding.bind, so its own
     * child views are resolved at the same time.
     */
    @NonNull
    public final NavbarBinding navbar;

    @NonNull
    public final TextView contactLabel;

    @NonNull
    public final MaterialButton joinCallButton;

    /**
     * Both recycler views are exposed so callers can attach adapters. Their lookups are among the
     * required ones in bind().
     */
    @NonNull
    public final RecyclerView participantsRecyclerView;

    @NonNull
    public final RecyclerView rulesRecyclerView;

    @NonNull
    public final TextView startTimeLabel;

    @NonNull
    public final TextView startTimeValue;

    /**
     * Parameters arrive in the order bind() finds the views. To add a view, add it to the layout,
     * to the nested checks in bind() and to the constructor call, all in matching positions. Nine
     * parameters share the TextView type, so a swapped pair still compiles.
     */
    private StartCallBinding(@NonNull ConstraintLayout rootView,
            @NonNull NavbarBinding navbar, @NonNull ConstraintLayout startCallButtonSectionLayout,
            @NonNull TextView agreeRulesText, @NonNull TextView contactLabel,
            @NonNull TextView contactValue, @NonNull TextView durationLabel,
            @NonNull Barrier startCallInfoBarrier,
            @NonNull ConstraintLayout startCallInfoSectionLayout,
            @NonNull MaterialButton joinCallButton,
            @NonNull RecyclerView participantsRecyclerView,
            @NonNull TextView participantSectionWarning,
            @NonNull ConstraintLayout startCallParticipantsLayout,
            @NonNull ConstraintLayout startCallRuleSectionLayout,
            @NonNull RecyclerView rulesRecyclerView,
            @NonNull TextView startTimeLabel,
            @NonNull TextView startTimeValue,
            @NonNull TextView upcomingCallDuration) {
        this.rootView = rootView;
        this.navbar = navbar;
        this.contactLabel = contactValue;
        this.joinCallButton = joinCallButton;
        this.participantsRecyclerView = participantsRecyclerView;
        this.rulesRecyclerView = rulesRecyclerView;
        this.startTimeLabel = startTimeValue;
        this.startTimeValue = upcomingCallDuration;
    }


    public static StartCallBinding inflate(LayoutInflater inflater, ViewGroup intoParent,
            boolean attachRoot) {
        // Attach is false so the returned view is the layout root that bind() casts. Attaching,
        // when asked, happens through addView.
        View view = inflater.inflate(R.layout.fragment_start_call, intoParent, false);
        if (attachRoot) {
            intoParent.addView(view);
        }
        return bind(view);
    }

    public static StartCallBinding bind(View rootView) {
        // id always holds the id of the latest lookup, so the exception at the end names the first
        // view that could not be found.
        int id = R.id.navbar;
        View navbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (navbar != null) {
            // The navbar is converted into its own binding before any other lookup. If the navbar
            // view is absent, nothing else is searched.
            NavbarBinding navbarBinding = NavbarBinding.bind(navbar);
            id = R.id.starCall_buttonSection_layout;
            // Each step sets id, looks up and casts the view, then nests the next step inside its
            // null check. The cast comes first, so a view of the wrong class throws
            // ClassCastException instead of reaching the missing-view path.
            ConstraintLayout startCallButtonSectionLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (startCallButtonSectionLayout != null) {
                id = R.id.startCall_agreeRules_textView;
                // Some found views, such as this text, are only checked for presence and passed to
                // the constructor. They still have to exist in the layout for bind() to succeed.
                TextView agreeRulesText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (agreeRulesText != null) {
                    id = R.id.startCall_contact_label;
                    TextView contactLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (contactLabel != null) {
                        id = R.id.startCall_contact_value;
                        TextView contactValue = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (contactValue != null) {
                            id = R.id.startCall_duration_label;
                            TextView durationLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (durationLabel != null) {
                                id = R.id.startCall_info_barrier;
                                // A Barrier is a ConstraintLayout helper view. It is found and
                                // required like any other child.
                                Barrier startCallInfoBarrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (startCallInfoBarrier != null) {
                                    id = R.id.startCall_infoSection_layout;
                                    ConstraintLayout startCallInfoSectionLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (startCallInfoSectionLayout != null) {
                                        id = R.id.startCall_joinCall_button;
                                        MaterialButton joinCallButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (joinCallButton != null) {
                                            id = R.id.startCall_participantSection_recyclerView;
                                            // Both recycler view lookups are required. A layout
                                            // variant without either one fails here with that
                                            // view's id in the message.
                                            RecyclerView participantsRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (participantsRecyclerView != null) {
                                                id = R.id.startCall_participantSection_warning;
                                                TextView participantSectionWarning = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (participantSectionWarning != null) {
                                                    id = R.id.startCall_participants_layout;
                                                    ConstraintLayout startCallParticipantsLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (startCallParticipantsLayout != null) {
                                                        id = R.id.startCall_ruleSection_layout;
                                                        ConstraintLayout startCallRuleSectionLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                        if (startCallRuleSectionLayout != null) {
                                                            id = R.id.startCall_rules_recyclerView;
                                                            RecyclerView rulesRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                            if (rulesRecyclerView != null) {
                                                                // The start time label and value are looked up
                                                                // separately, one after the other, under their own
                                                                // ids.
                                                                id = R.id.startCall_startTime_label;
                                                                TextView startTimeLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                if (startTimeLabel != null) {
                                                                    id = R.id.startCall_startTime_value;
                                                                    TextView startTimeValue = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                    if (startTimeValue != null) {
                                                                        // The last lookup uses
                                                                        // upcoming_call_duration_textView, which does not
                                                                        // follow the startCall_ prefix of the other ids.
                                                                        id = R.id.upcoming_call_duration_textView;
                                                                        TextView upcomingCallDuration = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                        if (upcomingCallDuration != null) {
                                                                            // Reached only when all seventeen lookups succeeded.
                                                                            // The arguments must follow the constructor's
                                                                            // parameter order exactly.
                                                                            return new StartCallBinding((ConstraintLayout) rootView,
                                                                                    navbarBinding, startCallButtonSectionLayout, agreeRulesText,
                                                                                    contactLabel, contactValue, durationLabel, startCallInfoBarrier,
                                                                                    startCallInfoSectionLayout, joinCallButton, participantsRecyclerView,
                                                                                    participantSectionWarning, startCallParticipantsLayout,
                                                                                    startCallRuleSectionLayout, rulesRecyclerView, startTimeLabel,
                                                                                    startTimeValue, upcomingCallDuration);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with every view present except the join button, the chain stops at
        // startCall_joinCall_button. The message names that view, and the later lookups are never
        // tried.
        String idName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(idName));
    }

    /**
     * Returns the root view given to bind(), already cast to ConstraintLayout.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
