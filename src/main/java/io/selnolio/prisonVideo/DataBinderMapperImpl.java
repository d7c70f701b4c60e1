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
        Object tag = view.getTag();
        if (layoutId == R.layout.fragment_payment_billing_details) {
            if ("layout/fragment_payment_billing_details_0".equals(tag)) {
                return new app.binding.PaymentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_payment_billing_details is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_feedback) {
            if ("layout/fragment_feedback_0".equals(tag)) {
                return new app.binding.FragmentFeedbackBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_feedback is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/fragment_payment_billing_details_0".equals(tag)) {
            return R.layout.fragment_payment_billing_details;
        }
        if ("layout/fragment_feedback_0".equals(tag)) {
            return R.layout.fragment_feedback;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
