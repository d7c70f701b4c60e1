/*
 * Combines the declaration, nesting, naming and substitution contracts, and adds top-level status
 * and a list of members.
 */
package descriptors;

import java.util.List;

public interface ClassOrPackageDescriptor extends DeclarationDescriptor, Nested, NamedDescriptor, Substitutable<ClassOrPackageDescriptor> {
    boolean isTopLevel();
    List<PropertyGetterDescriptor> getMembers();
}
