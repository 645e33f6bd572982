/*
 * Three storage kinds, declared with values 0, 1 and 2.
 */
package app.storage2;

public enum StorageType {
    InternalStorage(0),
    ExternalStorage(1),
    SdCard(2);

    StorageType(int value) {}
}
