/*
 * Pairs a package name with a class name as a value whose equality and hash depend on both fields.
 */
package app.info;

import java.util.Objects;

public class PackagePair {

    /**
     * app 包名
     */
    public String packageName;
    public String className;

    public PackagePair(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj.getClass() != PackagePair.class) {
            return false;
        } else {
            PackagePair pair = (PackagePair)obj;
            // Equality requires both fields of the other pair to be non-null. Two pairs whose
            // class name is null are therefore unequal unless they are the same object, even
            // though their hash codes match.
            if (pair.packageName != null && pair.className != null && pair.packageName.equals(this.packageName) && pair.className.equals(this.className)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, className);
    }

}
