/*
 * Adds no methods of its own; FunctionDescriptor.getReturnType and visitValueParameter refer to
 * it.
 */
package descriptors;

public interface ValueParameterDescriptor extends kotlin.reflect.jvm.internal.impl.descriptors.g_2 {
}
