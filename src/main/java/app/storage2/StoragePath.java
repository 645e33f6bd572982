/*
 * Holds a storage path string given at construction.
 */
package app.storage2;

public class StoragePath {

    public String path;

    public StoragePath(StorageType type, String path) {
        this.path = path;
    }
}
