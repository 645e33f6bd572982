/*
 * Item type whose compareTo returns 0, so every item sorts as equal.
 */
package app.dranero.button.model;

public class DraneRoItem implements Comparable<DraneRoItem> {
    @Override
    public int compareTo(DraneRoItem another) {
        return 0;
    }

}
