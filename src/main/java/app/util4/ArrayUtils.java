/*
 * Reports whether an array holds an element equal to a given value, using Objects.equals so null
 * matches null; a null array gives false.
 */
package app.util4;

import java.util.Objects;

public class ArrayUtils {
    public static <T> boolean contains(T[] arrays, T t) {
        boolean isExist = false;
        int index = -1;
        if(arrays != null) {
            for(int i = 0; i < arrays.length; i++) {
                if(Objects.equals(arrays[i], t)) {
                    index = i;
                    break;
                }
            }
        }
        if(index != -1) {
            isExist = true;
        }

        return isExist;
    }
}
