/*
 * Maps data-binding layouts to their binding classes in both directions. getDataBinder turns a
 * layout id plus its root view into a binding, and getLayoutId turns a root tag back into a layout
 * id. Both methods check the same nine layouts in turn, and anything else yields null or 0. The
 * mapper has no multi-root bindings, no BR names and no dependent mappers.
 */
package io.selnolio.prisonVideo;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import java.util.Collections;
import java.util.List;

/**
 * The app's data-binding mapper, written by hand (the data-binding compiler's output): it gives
 * each data-binding layout, tagged "layout/<name>_0" at its root, its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read once. A binding is built only when both the layout id and the root's tag
        // match, so a root with another layout's tag, or with no tag, falls through to null.
        Object tag = view.getTag();
        if (layoutId == R.layout.fragment_create_sub_account_entry && "layout/fragment_create_sub_account_entry_0".equals(tag)) {
            return new app.binding.SubaccountCreationBinding(component, view);
        }
        if (layoutId == R.layout.fragment_create_sub_account_confirmation && "layout/fragment_create_sub_account_confirmation_0".equals(tag)) {
            return new app.binding.SubaccountCreationEntryBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_sign_up_personal_details && "layout/fragment_sign_up_personal_details_0".equals(tag)) {
            return new app.binding.SignUpBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_sign_up_address_details && "layout/fragment_sign_up_address_details_0".equals(tag)) {
            return new app.binding.SignUpAddressBinding(component, view);
        }
        if (layoutId == R.layout.fragment_sign_up_submisssion && "layout/fragment_sign_up_submisssion_0".equals(tag)) {
            return new app.binding.SignUpDetailsBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_payment_billing_details && "layout/fragment_payment_billing_details_0".equals(tag)) {
            return new app.binding.PaymentBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_feedback && "layout/fragment_feedback_0".equals(tag)) {
            return new app.binding.FragmentFeedbackBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_request_add_prisoner && "layout/fragment_request_add_prisoner_0".equals(tag)) {
            return new app.binding.CreatePrisonerBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_confirm_prisoner && "layout/fragment_confirm_prisoner_0".equals(tag)) {
            return new app.binding.PrisonerDetailsBindingImpl(component, view);
        }
        // This is reached for any layout not listed above, or for a root whose tag does not match
        // its layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This mapper handles no layouts with several roots, so binding one through it gives null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/fragment_create_sub_account_entry_0".equals(tag)) return R.layout.fragment_create_sub_account_entry;
        if ("layout/fragment_create_sub_account_confirmation_0".equals(tag)) return R.layout.fragment_create_sub_account_confirmation;
        if ("layout/fragment_sign_up_personal_details_0".equals(tag)) return R.layout.fragment_sign_up_personal_details;
        if ("layout/fragment_sign_up_address_details_0".equals(tag)) return R.layout.fragment_sign_up_address_details;
        if ("layout/fragment_sign_up_submisssion_0".equals(tag)) return R.layout.fragment_sign_up_submisssion;
        if ("layout/fragment_payment_billing_details_0".equals(tag)) return R.layout.fragment_payment_billing_details;
        if ("layout/fragment_feedback_0".equals(tag)) return R.layout.fragment_feedback;
        if ("layout/fragment_request_add_prisoner_0".equals(tag)) return R.layout.fragment_request_add_prisoner;
        if ("layout/fragment_confirm_prisoner_0".equals(tag)) return R.layout.fragment_confirm_prisoner;
        // 0 is not a valid resource id, so it marks a tag this mapper does not know, including a
        // null tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // With no BR names to give, every id maps to null.
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // No other module's mapper is pulled in, so only the nine layouts above are known here.
        return Collections.emptyList();
    }
}
