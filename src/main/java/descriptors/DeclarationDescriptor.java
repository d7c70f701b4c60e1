/*
 * A source-owning declaration that exposes its original descriptor, its name and its source
 * statement.
 */
package descriptors;

import model.Name;
import model.SourceStatement;

public interface DeclarationDescriptor extends SourceOwner {
    DeclarationDescriptor getOriginal();
    Name getName();
    SourceStatement getSourceStatement();
}
