/*
 * Holds one MediaStore video row: path, thumbnail, byte size, duration.
 */
package alrera.videoeditor.model;

public class GalleryData {
    public String path;
    public String thumbnailPath;
    public String size;
    public String duration;

    public String getPath() {
        return path;
    }
}
