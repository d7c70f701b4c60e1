/*
 * Binds the payment call details layout to typed view references. inflate builds the view tree
 * from the layout resource and passes its root to bind. bind finds fifteen child views by id and
 * constructs the binding only when all are present; a missing view makes it throw, naming the
 * first id that was not found. Six views become public fields: the amount, call details and
 * payment due texts, the details group, the next-page button and the progress indicator. The
 * labels, the barrier and the icon views only have to exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class PaymentCallDetailsBinding {
    public final TextView amountToPayText;
    public final TextView callDetailsText;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so one call can
     * show or hide the whole set of payment details.
     */
    public final Group paymentDetailsGroup;
    public final MaterialButton nextPageButton;
    public final CircularProgressIndicator progressIndicator;
    public final TextView paymentDueText;
    private final ConstraintLayout rootView;

    /**
     * Takes all fifteen views in the order bind finds them, but assigns only six to fields; the
     * rest are checked for existence and then dropped.
     */
    private PaymentCallDetailsBinding(final ConstraintLayout rootView,
            final TextView acceptedPaymentsLabel,
            final TextView amountToPayLabel,
            final TextView amountToPayText,
            final Barrier barrier11,
            final TextView callDetailsLabel,
            final TextView callDetailsText,
            final ImageView googlePayIcon,
            final ImageView maestroIcon,
            final ImageView mastercardIcon,
            final Group paymentDetailsGroup,
            final MaterialButton nextPageButton,
            final CircularProgressIndicator progressIndicator,
            final TextView paymentDueLabel,
            final TextView paymentDueText,
            final ImageView visaIcon) {
        this.rootView = rootView;
        this.amountToPayText = amountToPayText;
        this.callDetailsText = callDetailsText;
        this.paymentDetailsGroup = paymentDetailsGroup;
        this.nextPageButton = nextPageButton;
        this.progressIndicator = progressIndicator;
        this.paymentDueText = paymentDueText;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static PaymentCallDetailsBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // Inflating with attach set to false lets parent supply layout params without attaching.
        // The view is then added by hand only when attachToParent is true, which requires a
        // non-null parent.
        final View root = inflater.inflate(R.layout.fragment_payment_call_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PaymentCallDetailsBinding bind(final View rootView) {
        // id tracks the lookup in progress, so when control falls out of the block it names the
        // view that was missing.
        int id;
        missingId: {
            id = R.id.accepted_payments_label;
            // Each nested lookup runs only after all earlier ones succeed. If barrier11 were
            // missing, id would remain R.id.barrier11, the eleven later lookups would be skipped,
            // and the message would name barrier11.
            final TextView acceptedPaymentsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (acceptedPaymentsLabel != null) {
                id = R.id.amount_to_pay_label;
                final TextView amountToPayLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (amountToPayLabel != null) {
                    id = R.id.amount_to_pay_textView;
                    final TextView amountToPayText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (amountToPayText != null) {
                        id = R.id.barrier11;
                        // Barrier and Group are ConstraintLayout helpers rather than visible
                        // widgets, yet they are required here exactly like the text and image
                        // views.
                        final Barrier barrier11 = (Barrier) ViewBindings.findChildViewById(rootView, id);
                        if (barrier11 != null) {
                            id = R.id.call_details_label;
                            final TextView callDetailsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (callDetailsLabel != null) {
                                id = R.id.call_details_textView;
                                final TextView callDetailsText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (callDetailsText != null) {
                                    id = R.id.google_pay_icon;
                                    // The four icon lookups are required like every other view. A
                                    // view found under one of these ids but of another class
                                    // throws ClassCastException at the cast rather than reaching
                                    // the null check.
                                    final ImageView googlePayIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (googlePayIcon != null) {
                                        id = R.id.maestro_icon;
                                        final ImageView maestroIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (maestroIcon != null) {
                                            id = R.id.mastercard_icon;
                                            final ImageView mastercardIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (mastercardIcon != null) {
                                                id = R.id.payment_details_group;
                                                final Group paymentDetailsGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                                                if (paymentDetailsGroup != null) {
                                                    id = R.id.payment_details_next_page_button;
                                                    final MaterialButton nextPageButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                    if (nextPageButton != null) {
                                                        id = R.id.payment_details_progress_indicator;
                                                        final CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
                                                        if (progressIndicator != null) {
                                                            id = R.id.payment_due_label;
                                                            final TextView paymentDueLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (paymentDueLabel != null) {
                                                                id = R.id.payment_due_textView;
                                                                final TextView paymentDueText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (paymentDueText != null) {
                                                                    id = R.id.visa_icon;
                                                                    final ImageView visaIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (visaIcon != null) {
                                                                        // Arguments follow the constructor's parameter
                                                                        // order, which is also the lookup order. The root
                                                                        // cast requires the layout root to be a
                                                                        // ConstraintLayout.
                                                                        return new PaymentCallDetailsBinding((ConstraintLayout) rootView, acceptedPaymentsLabel, amountToPayLabel, amountToPayText, barrier11, callDetailsLabel, callDetailsText, googlePayIcon, maestroIcon, mastercardIcon, paymentDetailsGroup, nextPageButton, progressIndicator, paymentDueLabel, paymentDueText, visaIcon);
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
        // Only reached when a lookup returned null. getResourceName gives the id's
        // package:type/name form for the message, and the exception type is NullPointerException
        // even though nothing null was dereferenced.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
