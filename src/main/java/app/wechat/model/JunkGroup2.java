/*
 * Holds a list of media groups with their total size, next to a selected list and its size. The
 * constructor stores all four values as given and does not check that the sizes match the lists.
 */
package app.wechat.model;

import app.whatsapp.model.MediaGroup;

import java.util.List;

public class JunkGroup2 {

    public List<MediaGroup> files;
    public long totalSize;
    public List<MediaGroup> selectedFiles;
    public long selectedSize;


    public JunkGroup2(List<MediaGroup> files, long totalSize, List<MediaGroup> selectedFiles,
                      long selectedSize){
        this.files=files;
        this.totalSize=totalSize;

        this.selectedFiles=selectedFiles;
        this.selectedSize=selectedSize;
    }

}
