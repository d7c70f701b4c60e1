/*
 * Adds no methods of its own; FunctionDescriptor.getTypeConstructor and visitReceiver refer to it.
 */
package descriptors;

public interface ReceiverParameterDescriptor extends kotlin.reflect.jvm.internal.impl.descriptors.g_2 {
}
