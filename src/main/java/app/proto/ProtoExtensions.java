/*
 * Declares protobuf lite extensions that add fields to the metadata messages and registers them
 * with an ExtensionRegistryLite. Most are repeated, unpacked AnnotationProto lists. One is a
 * singular int32 and one is a singular AnnotationProto.Argument.Value. Field numbers run from 150
 * to 153. An extension is identified by its containing message plus its number, so the same number
 * can recur on different messages. A parser reads these fields as extensions only if
 * registerAllExtensions was called on the registry it is given.
 */
package app.proto;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.WireFormat;

import app.metadata.AnnotationProto;
import app.metadata.ClassProto;
import app.metadata.ConstructorProto;
import app.metadata.EnumEntryProto;
import app.metadata.FunctionProto;
import app.metadata.PackageProto;
import app.metadata.PropertyProto;
import app.metadata.TypeParameterProto;
import app.metadata.TypeProto;
import app.metadata.ValueParameterProto;

public final class ProtoExtensions {

    /**
     * Singular int32 on PackageProto at field 151, read as 0 when absent. A scalar needs no
     * message default or enum map, hence the two nulls.
     */
    public static final GeneratedMessageLite.GeneratedExtension<PackageProto, Integer> numberExtension =
            GeneratedMessageLite.newSingularGeneratedExtension(
                    PackageProto.getDefaultInstance(),
                    0,
                    null,
                    null,
                    151,
                    WireFormat.FieldType.INT32,
                    Integer.class);

    /**
     * Repeated AnnotationProto on ClassProto at field 150. It is not packed, since message fields
     * cannot be packed.
     */
    public static final GeneratedMessageLite.GeneratedExtension<ClassProto, List<AnnotationProto>> classExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(
                    ClassProto.getDefaultInstance(),
                    AnnotationProto.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    AnnotationProto.class);

    /**
     * Attaches a repeated AnnotationProto list to ConstructorProto at field 150.
     */
    public static final GeneratedMessageLite.GeneratedExtension<ConstructorProto, List<AnnotationProto>>
            packageExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(
                    ConstructorProto.getDefaultInstance(),
                    AnnotationProto.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    AnnotationProto.class);

    /**
     * Attaches a repeated AnnotationProto list to FunctionProto at field 150.
     */
    public static final GeneratedMessageLite.GeneratedExtension<FunctionProto, List<AnnotationProto>> constructorExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(
                    FunctionProto.getDefaultInstance(),
                    AnnotationProto.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    AnnotationProto.class);

    /**
     * PropertyProto carries four extensions here, at 150, 151, 152 and 153. Their numbers must
     * stay distinct, because the registry keys extensions by containing type and number.
     */
    public static final GeneratedMessageLite.GeneratedExtension<PropertyProto, List<AnnotationProto>> functionExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(
                    PropertyProto.getDefaultInstance(),
                    AnnotationProto.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    AnnotationProto.class);

    /**
     * Repeated AnnotationProto on PropertyProto at field 152.
     */
    public static final GeneratedMessageLite.GeneratedExtension<PropertyProto, List<AnnotationProto>>
            propertyExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(
                    PropertyProto.getDefaultInstance(),
                    AnnotationProto.getDefaultInstance(),
                    null,
                    152,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    AnnotationProto.class);

    /**
     * Repeated AnnotationProto on PropertyProto at field 153.
     */
    public static final GeneratedMessageLite.GeneratedExtension<PropertyProto, List<AnnotationProto>>
            typeAliasExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(
                    PropertyProto.getDefaultInstance(),
                    AnnotationProto.getDefaultInstance(),
                    null,
                    153,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    AnnotationProto.class);

    /**
     * Singular message on PropertyProto at field 151. Reading it when unset yields the Value
     * default instance passed as the default.
     */
    public static final GeneratedMessageLite.GeneratedExtension<PropertyProto, AnnotationProto.Argument.Value> typeExtension =
            GeneratedMessageLite.newSingularGeneratedExtension(
                    PropertyProto.getDefaultInstance(),
                    AnnotationProto.Argument.Value.getDefaultInstance(),
                    AnnotationProto.Argument.Value.getDefaultInstance(),
                    null,
                    151,
                    WireFormat.FieldType.MESSAGE,
                    AnnotationProto.Argument.Value.class);

    /**
     * Attaches a repeated AnnotationProto list to EnumEntryProto at field 150.
     */
    public static final GeneratedMessageLite.GeneratedExtension<EnumEntryProto, List<AnnotationProto>>
            valueParameterExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(
                    EnumEntryProto.getDefaultInstance(),
                    AnnotationProto.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    AnnotationProto.class);

    /**
     * Attaches a repeated AnnotationProto list to ValueParameterProto at field 150.
     */
    public static final GeneratedMessageLite.GeneratedExtension<ValueParameterProto, List<AnnotationProto>>
            typeParameterExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(
                    ValueParameterProto.getDefaultInstance(),
                    AnnotationProto.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    AnnotationProto.class);

    /**
     * Attaches a repeated AnnotationProto list to TypeProto at field 150.
     */
    public static final GeneratedMessageLite.GeneratedExtension<TypeProto, List<AnnotationProto>>
            typeTableExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(
                    TypeProto.getDefaultInstance(),
                    AnnotationProto.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    AnnotationProto.class);

    /**
     * Attaches a repeated AnnotationProto list to TypeParameterProto at field 150.
     */
    public static final GeneratedMessageLite.GeneratedExtension<TypeParameterProto, List<AnnotationProto>>
            versionRequirementExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(
                    TypeParameterProto.getDefaultInstance(),
                    AnnotationProto.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    AnnotationProto.class);

    /**
     * Adds all twelve extensions. Order does not matter, since the registry finds each one by
     * containing type and field number.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(numberExtension);
        registry.add(classExtension);
        registry.add(packageExtension);
        registry.add(constructorExtension);
        registry.add(functionExtension);
        registry.add(propertyExtension);
        registry.add(typeAliasExtension);
        registry.add(typeExtension);
        registry.add(valueParameterExtension);
        registry.add(typeParameterExtension);
        registry.add(typeTableExtension);
        registry.add(versionRequirementExtension);
    }
}
