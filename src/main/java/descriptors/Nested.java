/*
 * A declaration that can sit inside another and reports its DescriptorVisibility.
 */
package descriptors;

public interface Nested extends Declaration {
    DescriptorVisibility getVisibility();
}
