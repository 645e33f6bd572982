/*
 * Lazily created singleton holding permission guide requests and a link to PermissionManager.
 */
package app.permission;

import guide.model.PermissionGuideItem;

import java.util.List;

public class PermissionRegistry {

    public static PermissionRegistry instance;
    public PermissionManager manager;
    public List<PermissionGuideItem> requests;

    /**
     * Building the registry also creates the PermissionManager singleton if needed. requests stays
     * null until assigned.
     */
    public PermissionRegistry() {
        manager = PermissionManager.getInstance();
    }

    public static PermissionRegistry getInstance() {
        if (instance == null) {
            synchronized (PermissionRegistry.class) {
                if (instance == null) {
                    instance = new PermissionRegistry();
                }
            }
        }
        return instance;
    }
}
