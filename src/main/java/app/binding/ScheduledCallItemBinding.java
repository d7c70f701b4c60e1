/*
 * Binds the views of one scheduled-call item: the contact, date, time and warning texts, the
 * request-call button and a loading wheel. It offers only bind, with no inflate method or root
 * accessor, so the caller supplies an already inflated item view. bind checks seven child ids in a
 * fixed order and either returns the binding or throws naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

import androidx.viewbinding.ViewBindings;

public final class ScheduledCallItemBinding {
    public final TextView contactTextView;

    /**
     * Bound from the view with id no_calls_textView_date_textView.
     */
    public final TextView noCallsDateTextView;

    public final MaterialButton requestCallButton;

    /**
     * Bound from the view with id scheduledCallItem_loadingWheel.
     */
    public final ProgressBar loadingWheel;

    public final TextView timeTextView;
    public final TextView warningTextView;

    private ScheduledCallItemBinding(ConstraintLayout rootView, TextView contactTextView,
            TextView noCallsDateTextView, MaterialButton requestCallButton, Group scheduledCallInfoGroup,
            ProgressBar scheduledCallItemLoadingWheel, TextView timeTextView, TextView warningTextView) {
        this.contactTextView = contactTextView;
        this.noCallsDateTextView = noCallsDateTextView;
        this.requestCallButton = requestCallButton;
        this.loadingWheel = scheduledCallItemLoadingWheel;
        this.timeTextView = timeTextView;
        this.warningTextView = warningTextView;
    }

    public static ScheduledCallItemBinding bind(View rootView) {
        int id = R.id.contact_textView;
        // id is moved to each id just before its lookup, so after a break it still names the view
        // that returned null. For example, with no warning_textView, the first six lookups pass
        // and the message names warning_textView.
        missingId: {
            TextView contactTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.contact_textView);
            if (contactTextView == null) {
                break missingId;
            }
            id = R.id.no_calls_textView_date_textView;
            TextView noCallsDateTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.no_calls_textView_date_textView);
            if (noCallsDateTextView == null) {
                break missingId;
            }
            id = R.id.request_call_button;
            MaterialButton requestCallButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.request_call_button);
            if (requestCallButton == null) {
                break missingId;
            }
            id = R.id.scheduled_call_info_group;
            // A ConstraintLayout Group is found by id like any other child, and it must exist for
            // the bind to succeed.
            Group scheduledCallInfoGroup = (Group) ViewBindings.findChildViewById(rootView, R.id.scheduled_call_info_group);
            if (scheduledCallInfoGroup == null) {
                break missingId;
            }
            id = R.id.scheduledCallItem_loadingWheel;
            ProgressBar scheduledCallItemLoadingWheel = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.scheduledCallItem_loadingWheel);
            if (scheduledCallItemLoadingWheel == null) {
                break missingId;
            }
            id = R.id.time_textView;
            TextView timeTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.time_textView);
            if (timeTextView == null) {
                break missingId;
            }
            id = R.id.warning_textView;
            TextView warningTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.warning_textView);
            if (warningTextView == null) {
                break missingId;
            }
            // The root is cast to ConstraintLayout here, so an item view of another type fails
            // with ClassCastException once every lookup has passed.
            return new ScheduledCallItemBinding((ConstraintLayout) rootView, contactTextView, noCallsDateTextView, requestCallButton, scheduledCallInfoGroup, scheduledCallItemLoadingWheel, timeTextView, warningTextView);
        }
        // getResourceName turns the recorded integer id into its package:type/entry name for the
        // message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
