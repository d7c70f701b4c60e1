/*
 * Binds the first post-call survey screen, exposing its rating bar and next button to the code
 * that reads the score and moves on. inflate builds the layout detached and passes its root to
 * bind. bind checks a fixed list of nine child ids in order and either returns the binding or
 * throws naming the first one missing. All nine lookups must succeed for the binding to be built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

import androidx.viewbinding.ViewBindings;

public final class FeedbackV2EntryBinding {
    private final ConstraintLayout rootView;

    public final RatingBar ratingBar;

    /**
     * Bound from the view with id survey_q1_next_button.
     */
    public final MaterialButton nextButton;

    private FeedbackV2EntryBinding(ConstraintLayout rootView,
            ConstraintLayout bottomBar, TextView callEndedText,
            TextView introString, RatingBar ratingBar,
            LinearLayout ratingScale, ConstraintLayout surveyQ1BottomSection,
            ConstraintLayout surveyRootLayout, MaterialButton nextButton,
            TextView surveyQ1QuestionTextView, TextView videoCallEndedText) {
        this.rootView = rootView;
        this.ratingBar = ratingBar;
        this.nextButton = nextButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FeedbackV2EntryBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the root afterwards keeps the returned view as the layout root
        // that bind expects. parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_feeback_v2_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FeedbackV2EntryBinding bind(View rootView) {
        int id = R.id.bottom_bar;
        // id is set before each lookup, so a break leaves it on the id that returned null. For
        // example, if intro_string is absent, the lookups of bottom_bar and call_ended_text
        // succeed, the third one breaks, and the message names intro_string.
        missingId: {
            ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_bar);
            if (bottomBar == null) {
                break missingId;
            }
            id = R.id.call_ended_text;
            TextView callEndedText = (TextView) ViewBindings.findChildViewById(rootView, R.id.call_ended_text);
            if (callEndedText == null) {
                break missingId;
            }
            id = R.id.intro_string;
            TextView introString = (TextView) ViewBindings.findChildViewById(rootView, R.id.intro_string);
            if (introString == null) {
                break missingId;
            }
            id = R.id.ratingBar;
            RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(rootView, R.id.ratingBar);
            if (ratingBar == null) {
                break missingId;
            }
            id = R.id.ratingScale;
            LinearLayout ratingScale = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ratingScale);
            if (ratingScale == null) {
                break missingId;
            }
            id = R.id.survey_q1_bottom_section;
            ConstraintLayout surveyQ1BottomSection = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.survey_q1_bottom_section);
            if (surveyQ1BottomSection == null) {
                break missingId;
            }
            // The root view is reused as the survey root layout without a lookup, so this step
            // cannot trigger the missing-view path. A root that is not a ConstraintLayout fails
            // here with ClassCastException.
            ConstraintLayout surveyRootLayout = (ConstraintLayout) rootView;
            id = R.id.survey_q1_next_button;
            MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.survey_q1_next_button);
            if (nextButton == null) {
                break missingId;
            }
            id = R.id.survey_q1_question_textView;
            TextView surveyQ1QuestionTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.survey_q1_question_textView);
            if (surveyQ1QuestionTextView == null) {
                break missingId;
            }
            id = R.id.video_call_ended_text;
            TextView videoCallEndedText = (TextView) ViewBindings.findChildViewById(rootView, R.id.video_call_ended_text);
            if (videoCallEndedText == null) {
                break missingId;
            }
            return new FeedbackV2EntryBinding((ConstraintLayout) rootView, bottomBar, callEndedText, introString, ratingBar, ratingScale, surveyQ1BottomSection, surveyRootLayout, nextButton, surveyQ1QuestionTextView, videoCallEndedText);
        }
        // getResourceName resolves the integer id into its package:type/entry name, so the message
        // identifies the view by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
