/*
 * Binds the audio and video rating survey screen, exposing two rating bars, the bottom bar, the
 * nested navigation bar binding and the next button. inflate creates the layout detached and
 * passes its root to bind. bind checks a fixed sequence of child ids and either returns the
 * binding or throws naming the first missing one. The navigation bar is bound through
 * NavbarBinding.bind, so that class's own child checks run inside this one.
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

public final class FeedbackV2AudioVideoBinding {
    private final ConstraintLayout rootView;

    public final RatingBar audioRatingBar;

    public final ConstraintLayout bottomBar;

    /**
     * Binding for the included navigation bar, built from the child view with id navbar, so its
     * fields point into this layout's tree.
     */
    public final NavbarBinding navbar;

    public final MaterialButton nextButton;

    public final RatingBar videoRatingBar;

    private FeedbackV2AudioVideoBinding(ConstraintLayout rootView,
            RatingBar audioRatingBar, LinearLayout audioRatingScale,
            TextView audioTextView, ConstraintLayout bottomBar,
            NavbarBinding navbar, ConstraintLayout surveyQ1BottomSection,
            ConstraintLayout surveyRootLayout, MaterialButton nextButton,
            RatingBar videoRatingBar, LinearLayout videoRatingScale,
            TextView videoTextView) {
        this.rootView = rootView;
        this.audioRatingBar = audioRatingBar;
        this.bottomBar = bottomBar;
        this.navbar = navbar;
        this.nextButton = nextButton;
        this.videoRatingBar = videoRatingBar;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FeedbackV2AudioVideoBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating detached and adding afterwards keeps root as the layout's top view for bind.
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_feeback_v2_audio_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FeedbackV2AudioVideoBinding bind(View rootView) {
        int id = R.id.audioRatingBar;
        // Each lookup first records its id, so a break leaves id on the view that was not found
        // and the message below names it. The lookups run in a fixed order, so the first absent
        // view is the one reported.
        missingId: {
            RatingBar audioRatingBar = (RatingBar) ViewBindings.findChildViewById(rootView, R.id.audioRatingBar);
            if (audioRatingBar == null) {
                break missingId;
            }
            id = R.id.audioRatingScale;
            LinearLayout audioRatingScale = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.audioRatingScale);
            if (audioRatingScale == null) {
                break missingId;
            }
            id = R.id.audio_textView;
            TextView audioTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.audio_textView);
            if (audioTextView == null) {
                break missingId;
            }
            id = R.id.bottom_bar;
            ConstraintLayout bottomBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_bar);
            if (bottomBar == null) {
                break missingId;
            }
            id = R.id.navbar;
            // A found navbar view is passed to NavbarBinding.bind. If one of the bar's children is
            // missing, that method throws its own NullPointerException naming the inner id, and
            // the exception passes through this method unchanged.
            View navbarView = ViewBindings.findChildViewById(rootView, R.id.navbar);
            NavbarBinding navbar;
            if (navbarView != null) {
                navbar = NavbarBinding.bind(navbarView);
            } else {
                break missingId;
            }
            id = R.id.survey_q1_bottom_section;
            ConstraintLayout surveyQ1BottomSection = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.survey_q1_bottom_section);
            if (surveyQ1BottomSection == null) {
                break missingId;
            }
            // The root itself serves as the survey root layout, so this step needs no lookup or
            // null check and does not change id.
            ConstraintLayout surveyRootLayout = (ConstraintLayout) rootView;
            id = R.id.survey_q2_next_button;
            // The next button is looked up under survey_q2_next_button.
            MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.survey_q2_next_button);
            if (nextButton == null) {
                break missingId;
            }
            id = R.id.videoRatingBar;
            RatingBar videoRatingBar = (RatingBar) ViewBindings.findChildViewById(rootView, R.id.videoRatingBar);
            if (videoRatingBar == null) {
                break missingId;
            }
            id = R.id.videoRatingScale;
            LinearLayout videoRatingScale = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.videoRatingScale);
            if (videoRatingScale == null) {
                break missingId;
            }
            id = R.id.video_textView;
            TextView videoTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.video_textView);
            if (videoTextView == null) {
                break missingId;
            }
            return new FeedbackV2AudioVideoBinding((ConstraintLayout) rootView, audioRatingBar, audioRatingScale, audioTextView, bottomBar, navbar, surveyQ1BottomSection, surveyRootLayout, nextButton, videoRatingBar, videoRatingScale, videoTextView);
        }
        // Reached only through a break; getResourceName gives the readable package:type/entry name
        // of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
