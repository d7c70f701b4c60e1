/*
 * Binds the payment completion layout to typed view references. inflate builds the view tree and
 * hands its root to bind. bind finds six child views by id in a fixed order and builds the binding
 * only if all exist; otherwise it throws with the first missing id. Four views become public
 * fields: the finish button and the amount, message and method texts. imageView6 and textView116
 * are required but not kept.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;
import androidx.viewbinding.ViewBindings;

public final class PaymentCompletionBinding {
    public final MaterialButton finishButton;
    public final TextView amountText;
    public final TextView messageText;
    public final TextView methodText;
    private final ConstraintLayout rootView;

    private PaymentCompletionBinding(final ConstraintLayout rootView,
            final ImageView imageView6,
            final MaterialButton finishButton,
            final TextView amountText,
            final TextView messageText,
            final TextView methodText,
            final TextView textView116) {
        this.rootView = rootView;
        this.finishButton = finishButton;
        this.amountText = amountText;
        this.messageText = messageText;
        this.methodText = methodText;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static PaymentCompletionBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // Inflates without attaching so parent only supplies layout params. addView follows when
        // attachToParent is true, which needs a non-null parent.
        final View root = inflater.inflate(R.layout.fragment_payment_completion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PaymentCompletionBinding bind(final View rootView) {
        int id;
        missingId: {
            // id holds the id being looked up, so a failed lookup leaves that view's id for the
            // message. For example, if payment_successful_method_textView is missing, textView116
            // is never looked up and the message names the method view.
            id = R.id.imageView6;
            final ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView6 != null) {
                id = R.id.payment_completion_finish_button;
                final MaterialButton finishButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (finishButton != null) {
                    id = R.id.payment_successful_amount_textView;
                    final TextView amountText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (amountText != null) {
                        id = R.id.payment_successful_message_textView;
                        final TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (messageText != null) {
                            id = R.id.payment_successful_method_textView;
                            final TextView methodText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (methodText != null) {
                                id = R.id.textView116;
                                final TextView textView116 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (textView116 != null) {
                                    // The cast requires the layout's root to be a
                                    // ConstraintLayout; any other root throws ClassCastException.
                                    return new PaymentCompletionBinding((ConstraintLayout) rootView, imageView6, finishButton, amountText, messageText, methodText, textView116);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup. getResourceName turns the numeric id into its
        // package:type/name form for the exception text.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
