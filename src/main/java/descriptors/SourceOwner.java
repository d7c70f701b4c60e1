/*
 * A Member that restates getSource as returning a Declaration.
 */
package descriptors;

public interface SourceOwner extends Member {
    @Override
    Declaration getSource();
}
