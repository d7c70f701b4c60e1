/*
 * A declaration that also exposes the MemberScope holding its members.
 */
package descriptors;

public interface Member extends Declaration {
    MemberScope getMemberScope();
}
