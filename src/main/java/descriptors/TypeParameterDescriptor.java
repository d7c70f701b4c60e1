/*
 * A parameter marker that can be substituted into a new descriptor and exposes a Value.
 */
package descriptors;

import model.Substitutor;
import values.Value;

public interface TypeParameterDescriptor extends ParameterDescriptorMarker {
    TypeParameterDescriptor substitute(Substitutor substitutor);
    Value getValue();
}
