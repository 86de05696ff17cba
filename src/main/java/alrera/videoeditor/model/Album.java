/*
 * Holds one listed file's absolute path for a saved-files grid.
 */
package alrera.videoeditor.model;

public class Album {
    public String strImagePath;
}
