/*
 * Adds no methods to ParameterContainer and serves only as a type tag.
 */
package descriptors;

public interface ParameterDescriptorMarker extends ParameterContainer {
}
