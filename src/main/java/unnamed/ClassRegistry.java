/*
 * Converts a Java Class to its Kotlin KClass through one shared instance.
 */
package unnamed;

public final class ClassRegistry {
    public static final ClassRegistry INSTANCE = new ClassRegistry();

    public kotlin.reflect.KClass<?> kotlinClassOf(Class<?> type) {
        return kotlin.jvm.JvmClassMappingKt.getKotlinClass(type);
    }
}
