/*
 * One no-argument callback, onVideoPrepared, to report that a video is ready.
 */
package alrera.videoeditor.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
