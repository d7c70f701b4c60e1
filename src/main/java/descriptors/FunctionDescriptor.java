/*
 * Callable function contract exposing value parameters, receivers, return type and overridden
 * functions. getOriginal, substitute and getOverriddenDescriptors are narrowed to
 * FunctionDescriptor, so callers need no casts.
 */
package descriptors;

import java.util.Collection;
import java.util.List;

import model.Substitutor;

public interface FunctionDescriptor extends kotlin.reflect.jvm.internal.impl.descriptors.b_2, CallableDescriptor {
    List<kotlin.reflect.jvm.internal.impl.descriptors.g_2> getValueParameters();
    FunctionDescriptor getOriginal();

    public FunctionDescriptor substitute(Substitutor substitutor);

    @Override
    public Collection<? extends FunctionDescriptor> getOverriddenDescriptors();

    public ValueParameterDescriptor getReturnType();
    ReceiverParameterDescriptor getTypeConstructor();
    ReceiverValue getDispatchReceiver();
    ReceiverValue getExtensionReceiver();
}
