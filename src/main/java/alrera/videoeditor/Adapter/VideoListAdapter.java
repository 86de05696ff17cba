/*
 * Binds a list of GalleryData entries to RecyclerView rows that show a thumbnail, file name, size
 * and duration, and reports row taps through VideoListner. A tap stores the chosen file's name and
 * path in Glob's static fields before calling Videoclick, so both are already set when the
 * callback runs. setFilter swaps the data for a copy of a filtered list and redraws.
 */
package alrera.videoeditor.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.model.GalleryData;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    Context context;
    File file;
    /**
     * Replaced by the constructor's list, and later by each copy that setFilter makes.
     */
    ArrayList<GalleryData> galleryDataArrayList = new ArrayList<>();
    VideoListner videoListner;

    public VideoListAdapter(Context context, ArrayList<GalleryData> galleryDataArrayList, VideoListner videoListner) {
        this.context = context;
        this.galleryDataArrayList = galleryDataArrayList;
        this.videoListner = videoListner;
    }


    /**
     * Takes no arguments. The tapped file's name and path go through Glob.video_name and
     * Glob.video_path instead.
     */
    public interface VideoListner {
        public void Videoclick();
    }

    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new VideoListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VideoListAdapter.ViewHolder holder, final int position) {


        GalleryData galleryData = galleryDataArrayList.get(position);
        File path = new File(galleryData.thumbnailPath);
        // decodeFile reads the whole image on the calling thread. It returns null when the file
        // can't be decoded, which leaves the image empty.
        Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath());
        holder.thumbImage.setImageBitmap(bitmap);

        // This field is overwritten on every bind, so it holds the file of the row bound last.
        file = new File(galleryData.path);


        Log.i("vbnm", "onBindViewHolder: " + file.getName());

        holder.filename.setText(file.getName());


        String mb = converToMB(file);
        holder.filesize.setText(mb);

        // parseLong throws NumberFormatException unless size is a plain integer string.
        long d = Long.parseLong(galleryData.size);
        String size = humanReadableByteCount(d, true);


        String op1 = "";
        // A null duration leaves the text empty. Otherwise the duration must parse as an int.
        if (galleryData.duration != null) {
            op1 = Glob.toFormattedTime(Integer.parseInt(galleryData.duration));
        }
        holder.fileduration.setText(op1);
        holder.id = position;


        holder.itemofvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String filepath = galleryDataArrayList.get(position).getPath();

                // lastIndexOf gives -1 when there is no slash, so the whole path becomes the name.
                String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
                Glob.video_name = filename;
                Glob.video_path = filepath;

                videoListner.Videoclick();
            }
        });


    }

    @Override
    public int getItemCount() {
        return galleryDataArrayList.size();
    }


    private String converToMB(File fm) {
        String size = "";
        // The value is rounded to two decimals: 1,500,000 bytes is 1.4305 MB, times 100 rounds to
        // 143, which gives 1.43 MB.
        double sizeMB = fm.length() / 1024.0 / 1024.0;
        size = Math.round(sizeMB * 100) / 100.0 + " MB";
        return size;
    }

    /**
     * With si true, 1,500,000 bytes gives exp 2, prefix M, and 1.5 MB. With si false, 2048 bytes
     * gives exp 1 and 2.0 KiB. Anything below the unit prints as plain bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemofvideo;
        CircleImageView thumbImage;
        TextView filename, fileduration, filesize;
        int id;

        public ViewHolder(View itemView) {
            super(itemView);

            itemofvideo = itemView.findViewById(R.id.itemofvideo);
            thumbImage = itemView.findViewById(R.id.thumbImage);
            filename = itemView.findViewById(R.id.filename);
            filename.setSelected(true);
            fileduration = itemView.findViewById(R.id.fileduration);
            fileduration.setSelected(true);
            filesize = itemView.findViewById(R.id.filesize);
            filesize.setSelected(true);

        }
    }

    public void setFilter(List<GalleryData> filteredModelList) {
        // Builds a new list, so the list passed to the constructor is left untouched.
        galleryDataArrayList = new ArrayList<>();
        galleryDataArrayList.addAll(filteredModelList);
        notifyDataSetChanged();
    }
}
