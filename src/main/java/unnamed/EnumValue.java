/*
 * Value object that names an enum constant by its type name and constant name, with equality,
 * hashing and text all taken from those two strings.
 */
package unnamed;

public final class EnumValue extends ValueBase {
    public final String enumType;
    public final String name;

    public EnumValue(String enumType, String name) {
        super();
        this.enumType = enumType;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EnumValue)) {
            return false;
        }
        EnumValue enumValue = (EnumValue) obj;
        if (!Equality.areEqual(this.enumType, enumValue.enumType)) {
            return false;
        }
        if (!Equality.areEqual(this.name, enumValue.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * enumType hash + name hash, which agrees with equals because both compare
        // the same two strings; a null field throws NullPointerException here.
        return this.name.hashCode() + (this.enumType.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Starts with "EnumValue(", the type name and a dot, then hands the name and the closing
        // ')' to appendWithSuffix.
        return StringUtils.appendWithSuffix(new StringBuilder("EnumValue(").append(this.enumType).append('.'), this.name, ')');
    }
}
