/*
 * Describes a class declaration by joining the classifier-with-type-parameters and
 * class-or-package contracts. It adds class-only queries: sealed subclasses, companion object,
 * kind, flags such as data, inline, fun and expect, and several member scopes. getOriginal narrows
 * its return type to ClassDescriptor, while several inherited getters are restated here.
 */
package descriptors;

import java.util.Collection;
import java.util.List;

import model.SourceStatement;
import model.Substitution;
import scopes.Scope;

public interface ClassDescriptor extends ClassifierDescriptorWithTypeParameters, ClassOrPackageDescriptor {
    Collection<ClassDescriptor> getSealedSubclasses();
    Collection<ClassKind> getSealedSubclassesTypes();

    ScopeHolder<SourceStatement> getStaticScope();
    kotlin.reflect.jvm.internal.impl.descriptors.c_2 getModality();
    @Override
    List<PropertyGetterDescriptor> getMembers();
    Scope getUnsubstitutedMemberScope();
    Scope getUnsubstitutedInnerClassesScope();
    /**
     * Unlike the unsubstituted scopes, this scope is produced for a given Substitution.
     */
    Scope getScope(Substitution substitution);
    Scope getStaticMemberScope();
    boolean isInline();
    TypeParameterDescriptor getParameterDescriptor();
    boolean isFun();
    boolean isData();
    boolean isExpect();
    boolean isCompanionObject();
    ClassDescriptor getCompanionObjectDescriptor();
    ClassKind getKind();
    ClassDescriptor getOriginal();
    @Override
    Declaration getSource();
    @Override
    DescriptorVisibility getVisibility();
    @Override
    kotlin.reflect.jvm.internal.impl.descriptors.f_2 getDeclarationKind();
    @Override
    SourceStatement getSourceStatement();
}
