/*
 * Shows saved videos as rows with name, size, duration and a thumbnail, and gives each row play,
 * share and delete actions. Every row is built the same way from the path at its position in
 * videoList, the list from the constructor. Playing opens a translucent dialog that holds a
 * K4LVideoTrimmerCustom view on the row's video and a back button that closes it. Sharing scans
 * the file for a content Uri and sends it as video through a chooser. Deleting asks for
 * confirmation, removes the file and the list entry, and refreshes the rows. The list is changed
 * in place, so the caller's list loses deleted entries as well.
 */
package alrera.videoeditor.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.videotrimmer.K4LVideoTrimmerCustom;

public class SavedVideoAdapter extends BaseAdapter {

    /**
     * File paths, one per row. This is the caller's own list object, not a copy.
     */
    ArrayList<String> videoList;
    Context context;
    private LayoutInflater inflater = null;
    /**
     * One retriever is shared by all rows and re-pointed at each row's file before its duration is
     * read.
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public SavedVideoAdapter(final Activity mainActivity, ArrayList<String> prgmImages) {
        videoList = prgmImages;
        context = mainActivity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the path stored there.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv;
        public TextView txtTitle;
        TextView txtTime, txtSize;
        public ImageView imgplay;
        ImageView img, btnShare, btnDelete;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so nothing is reused between
        // calls.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.list_favouritevideo1, null);

        holder.txtTitle = rowView.findViewById(R.id.txttitle);
        holder.txtTime = rowView.findViewById(R.id.txtTime);
        holder.txtSize = rowView.findViewById(R.id.txtSize);
        holder.img = rowView.findViewById(R.id.imageView1);
        holder.btnShare = rowView.findViewById(R.id.btnShare);
        holder.btnDelete = rowView.findViewById(R.id.btnDelete);
        holder.imgplay = rowView.findViewById(R.id.btnPlay);

        String Video=videoList.get(position);
        // VideoName is the part of the path between app_name + "/Video/" and ".mp4", as found by
        // Glob.substringBetween. Here it is only printed to standard output.
        String VideoName = Glob.substringBetween(Video, Glob.app_name + "/Video/", ".mp4");
        System.out.println("okko--"+VideoName);


        File size = new File(videoList.get(position));

        long filesize = size.length();

        int inkb = (int) (filesize / 1024);

        // Integer division decides the unit. 2,097,152 bytes is 2048 KB and shows as 2MB.
        // 1,048,575 bytes is 1023 KB and stays as 1023KB.
        if (inkb > 1024) {
            holder.txtSize.setText((inkb / 1024) + "MB");
        } else {

            holder.txtSize.setText(inkb + "KB");
        }

        SpannableString content = new SpannableString((new File(videoList.get(position))).getName());
        content.setSpan(new UnderlineSpan(), 0, (new File(videoList.get(position))).getName().length(), 0);
        holder.txtTitle.setText(content);
        holder.txtTitle.setSelected(true);
        try {
            // A null duration from extractMetadata makes parseLong throw, as does a failed
            // setDataSource. Either way the catch shows unknown.
            retriever.setDataSource(context, Uri.parse(videoList.get(position)));
            holder.txtTime.setText(Glob.milliSecondsToTimer(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
        } catch (Exception exception) {
            holder.txtTime.setText("unknown");

        }

        holder.imgplay.setOnClickListener(new View.OnClickListener() {
            public Dialog dialog;

            @Override
            @SuppressLint("ResourceType")
            
            public void onClick(View v) {
                // pos is looked up in Glob.listAllVideo at this index, while the player below
                // takes its Uri from videoList.
                String pos = Glob.listAllVideo(Glob.app_name + "/Video").get(position);
                dialog = new Dialog(context, android.R.style.Theme_Translucent);
                dialog.setContentView(R.layout.activity_full_screen_view);
                final ImageView imgDelete = dialog.findViewById(R.id.imgDelete);
                final ImageView imgShare = dialog.findViewById(R.id.imgShare);
                final ImageView imgBack = dialog.findViewById(R.id.imgBack);
                // dialog is a field of the listener so that this inner listener can dismiss the
                // instance created for the current click.
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setCanceledOnTouchOutside(true);
                K4LVideoTrimmerCustom timeline = dialog.findViewById(R.id.timeLine);

                // The video is handed over as a Uri parsed from the plain path.
                timeline.setVideoURI(Uri.parse(videoList.get(position)));
                dialog.show();

            }
        });


        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareVideo("Share", videoList.get(position));
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dial = new Dialog(context, android.R.style.Theme_Translucent);
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setContentView(R.layout.delete_confirmation);
                dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dial.setCanceledOnTouchOutside(true);
                TextView btn_yes = dial.findViewById(R.id.delete_yes);
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View view) {

                        // fD is kept after deleting so its Uri can go into the scan broadcast.
                        File fD = new File(videoList.get(position));
                        if (fD.exists()) {
                            fD.delete();
                        }
                        // The index is the one captured when the row was built.
                        // notifyDataSetChanged then rebuilds every row with fresh indices.
                        videoList.remove(position);
                        // Scanning the removed path tells the media store the file is gone.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fD)));
                        notifyDataSetChanged();

                        if (videoList.size() == 0) {
                            Toast.makeText(context, "No Video Found..", Toast.LENGTH_LONG).show();
                        }


                        dial.dismiss();
                    }
                });
                TextView btn_no = dial.findViewById(R.id.delete_no);
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dial.dismiss();
                    }
                });
                dial.show();
            }
        });


            // Glide loads the video's frame as a center-cropped thumbnail, with the launcher icon
            // until it is ready.
            Glide.with(context)
                    .load(videoList.get(position))
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(holder.img);

        System.gc();

        return rowView;
    }






    /**
     * Scans the path so the shared item is the content Uri from the scanner callback. The chooser
     * only starts inside that callback.
     */
    public void shareVideo(final String title, String path) {

        MediaScannerConnection.scanFile(this.context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {


            public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link);

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
            }
        });
    }


}
