/*
 * Binds fragment_signup_new_user_success: inflate() creates the tree without attaching it,
 * optionally adds it to the parent, and calls bind(). bind() checks five required children in a
 * fixed order: bottom bar, constraintLayout7, the logo image, the back-to-login button and the
 * message text. It throws, naming the first one that is absent. Only the root and the
 * back-to-login button are kept as fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.selnolio.prisonVideo.R;

/**
 * Binding class for the  new user Signup success page
 */
public final class SignupSuccessBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button signupSuccessBackToLoginButton;

    /**
     * Receives all five looked-up views plus the root, in the order bind() finds them, and stores
     * two of them. Adding a stored view means changing this list, the field set and the call in
     * bind() together.
     */
    private SignupSuccessBinding(@NonNull ConstraintLayout rootView,  @NonNull ConstraintLayout bottomBar,
                                 @NonNull ConstraintLayout constraintLayout7,
                                 @NonNull ImageView loginIntroductionPvTextLogoImageView,
                                 @NonNull Button signupSuccessBackToLoginButton,
                                 @NonNull TextView signupSuccessMessageTextView) {
        this.rootView = rootView;
        this.signupSuccessBackToLoginButton = signupSuccessBackToLoginButton;
    }

    public static SignupSuccessBinding inflate(LayoutInflater inflater, ViewGroup intoParent,
                                               boolean attachRoot) {
        // Attach is false so the result is the layout's own root, which bind() casts to
        // ConstraintLayout. Attaching is done afterwards with addView when attachRoot is true.
        View view = inflater.inflate(R.layout.fragment_signup_new_user_success, intoParent, false);
        if (attachRoot) {
            intoParent.addView(view);
        }
        return bind(view);
    }

    public static SignupSuccessBinding bind(View rootView) {
        // id starts unset, but the first assignment is unconditional, so it always has a value by
        // the time the throw at the end is reached.
        int id;
        id = R.id.bottom_bar;
        ConstraintLayout bottomBar = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (bottomBar != null) {
        // Each lookup runs only inside the null check of the one before. With the bottom bar
        // missing, no further lookup happens and id stays at bottom_bar.
        id = R.id.constraintLayout7;
        ConstraintLayout constraintLayout7 = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (constraintLayout7 != null) {
            id = R.id.loginIntroduction_pvTextLogo_imageView;
            ImageView pvTextImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (pvTextImageView != null) {
                id = R.id.signupSuccess_backToLogin_button;
                // Each result is cast before its null check, so a view of the wrong class under
                // this id throws ClassCastException, not the missing-view exception.
                Button backToLoginTextView = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (backToLoginTextView != null) {
                    id = R.id.signupSuccess_message_textView;
                    TextView messageTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (messageTextView != null) {
                        // The arguments follow the constructor's parameter order. Three of them
                        // share the ConstraintLayout type, so a swapped pair would still compile.
                        return new SignupSuccessBinding((ConstraintLayout) rootView, bottomBar, constraintLayout7,
                                pvTextImageView, backToLoginTextView, messageTextView);
                    }
                }
            }
        }
        }
        // Example: if only the message text view is missing, id was last set to
        // signupSuccess_message_textView, and that name appears in the message.
        String idName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(idName));
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
