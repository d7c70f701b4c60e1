/*
 * Binds the end-of-call screen layout to typed view references, so callers can read the call-end
 * reason, the rating bar and the two buttons without looking up ids. inflate builds the layout
 * detached, optionally adds it to the parent, and then passes the root to bind. bind walks a fixed
 * list of child ids in order and either builds the binding or throws an exception naming the first
 * id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

import androidx.viewbinding.ViewBindings;

public final class EndCallBinding {
    /**
     * Set from the root passed to bind, which casts it, so a layout whose root is not a
     * ConstraintLayout fails in bind with ClassCastException.
     */
    private final ConstraintLayout rootView;

    public final TextView endCallReason;

    public final MaterialButton finishButton;

    public final MaterialButton provideFeedbackButton;

    public final RatingBar ratingBar;

    private EndCallBinding(ConstraintLayout rootView, TextView endCallFeedbackPrompt,
            TextView endCallReason, MaterialButton finishButton,
            ImageView imageView8, MaterialButton provideFeedbackButton,
            TextView rateSummaryTextView, TextView rateTitleTextView,
            RatingBar ratingBar) {
        this.rootView = rootView;
        this.endCallReason = endCallReason;
        this.finishButton = finishButton;
        this.provideFeedbackButton = provideFeedbackButton;
        this.ratingBar = ratingBar;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static EndCallBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with false and adding the view afterwards keeps root as the layout's own top
        // view, which is what bind needs; inflating with true would return the parent instead.
        // parent may be null only when attachToParent is false, because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_end_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EndCallBinding bind(View rootView) {
        int id = R.id.end_call_feedback_prompt;
        // The labeled block lets each failed lookup jump straight to the error path below. id is
        // updated before every lookup, so after a break it holds the id that came back null. For
        // example, if finish_button is absent, id equals R.id.finish_button and the message names
        // that id.
        missingId: {
            // findChildViewById searches the root's descendants but not the root itself, so each
            // required view must sit inside the layout.
            TextView endCallFeedbackPrompt = (TextView) ViewBindings.findChildViewById(rootView, R.id.end_call_feedback_prompt);
            if (endCallFeedbackPrompt == null) {
                break missingId;
            }
            id = R.id.end_call_reason_textView;
            TextView endCallReason = (TextView) ViewBindings.findChildViewById(rootView, R.id.end_call_reason_textView);
            if (endCallReason == null) {
                break missingId;
            }
            id = R.id.finish_button;
            MaterialButton finishButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.finish_button);
            if (finishButton == null) {
                break missingId;
            }
            id = R.id.imageView8;
            ImageView imageView8 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageView8);
            if (imageView8 == null) {
                break missingId;
            }
            id = R.id.provide_feedback_button;
            MaterialButton provideFeedbackButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.provide_feedback_button);
            if (provideFeedbackButton == null) {
                break missingId;
            }
            id = R.id.rate_summary_textView;
            TextView rateSummaryTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.rate_summary_textView);
            if (rateSummaryTextView == null) {
                break missingId;
            }
            id = R.id.rate_title_textView;
            TextView rateTitleTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.rate_title_textView);
            if (rateTitleTextView == null) {
                break missingId;
            }
            id = R.id.ratingBar;
            RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(rootView, R.id.ratingBar);
            if (ratingBar == null) {
                break missingId;
            }
            // Reached only when all eight lookups have returned a view; a missing one never gets
            // this far.
            return new EndCallBinding((ConstraintLayout) rootView, endCallFeedbackPrompt, endCallReason, finishButton, imageView8, provideFeedbackButton, rateSummaryTextView, rateTitleTextView, ratingBar);
        }
        // getResourceName turns the integer id into its readable package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
