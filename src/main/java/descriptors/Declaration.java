/*
 * Root declaration contract: an annotated element with an original and a source, visited through
 * accept.
 */
package descriptors;

import elements.Element;

public interface Declaration extends Annotated, Element {
    Declaration getOriginal();
    Declaration getSource();
    <R, D> R accept(DescriptorVisitor<R, D> visitor, D data);
}
