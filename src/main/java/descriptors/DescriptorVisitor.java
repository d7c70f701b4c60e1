/*
 * Visitor with one method per descriptor kind, each taking extra data of type D and returning R.
 * Declaration.accept hands a declaration to this visitor for dispatch. Because this is an
 * interface, adding a method here requires every implementing class to implement it.
 */
package descriptors;

public interface DescriptorVisitor<R, D> {
    R visitPackageFragment(PackageFragmentDescriptor descriptor, D data);
    R visitTypeAlias(TypeAliasDescriptor descriptor, D data);
    R visitTypeParameter(TypeParameter descriptor, D data);
    R visitValueParameter(ValueParameterDescriptor descriptor, D data);
    R visitModule(ModuleDescriptor descriptor, D data);
    R visitProperty(PropertyDescriptor descriptor, D data);
    R visitClass(ClassDescriptor descriptor, D data);
    R visitPropertyGetter(PropertyGetterDescriptor descriptor, D data);
    R visitConstructor(kotlin.reflect.jvm.internal.impl.descriptors.e_2 descriptor, D data);
    R visitClassDescriptor(kotlin.reflect.jvm.internal.impl.descriptors.d_2 descriptor, D data);
    R visitFunction(FunctionDescriptor descriptor, D data);
    R visitReceiver(ReceiverParameterDescriptor descriptor, D data);
    R visitTypeParameterDescriptor(TypeParameterDescriptor descriptor, D data);
}
