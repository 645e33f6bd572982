package app.main.event;

/**
 * Posted when storage access has been granted.
 */
public class StoragePermissionGrantedEvent {
}
