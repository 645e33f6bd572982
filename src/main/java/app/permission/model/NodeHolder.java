/*
 * Holds one accessibility node reference in a public, reassignable field.
 */
package app.permission.model;

import android.view.accessibility.AccessibilityNodeInfo;

public class NodeHolder {

    public AccessibilityNodeInfo node;

    public NodeHolder(AccessibilityNodeInfo node) {
        this.node = node;
    }
}
