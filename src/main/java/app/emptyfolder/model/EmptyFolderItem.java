/*
 * Holds the absolute path of one empty folder and whether deleting it must go through the SD card
 * document tree instead of plain file access.
 */
package app.emptyfolder.model;

public class EmptyFolderItem {
    public String path;
    public boolean requireSdcardDocumentApi;

    public EmptyFolderItem(String path, boolean requireSdcardDocumentApi) {
        this.path = path;
        this.requireSdcardDocumentApi = requireSdcardDocumentApi;
    }
}
