package guide.event;

/**
 * The value passed in is not kept, so subscribers learn only that a guide started.
 */
public class PermissionGuideEvent {

    // Posted when the guide of a permission type is started
    public PermissionGuideEvent(int requestCode) {
    }
}
