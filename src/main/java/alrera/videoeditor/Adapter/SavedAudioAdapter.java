/*
 * Shows saved audio files, given as absolute path strings, as list rows with each file's name,
 * size and duration, plus play, share and delete buttons. Play opens a translucent dialog and
 * hands the file's Uri to its timeline view. Share first asks the media scanner for a content Uri
 * and then opens a send chooser. Delete asks for confirmation, removes the file and its list
 * entry, and refreshes the rows. The adapter keeps a reference to the caller's list, so a removal
 * made here changes that same list.
 */
package alrera.videoeditor.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.videotrimmer.K4LVideoTrimmerCustom;

public class SavedAudioAdapter extends BaseAdapter {

    ArrayList<String> audioList;
    Context context;
    private LayoutInflater inflater = null;
    /**
     * One retriever is shared by every row and gets a new data source on each getView call, so
     * metadata is read one row at a time on the thread that draws the list.
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public SavedAudioAdapter(final Activity mainActivity, ArrayList<String> prgmAudios) {
        audioList = prgmAudios;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids shift down by one for every entry after a
        // removed one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so each row's
        // listeners capture their own file and position.
        View rowView = inflater.inflate(R.layout.list_favouritevideo1, null);
        TextView txtTitle = rowView.findViewById(R.id.txttitle);
        TextView txtTime = rowView.findViewById(R.id.txtTime);
        TextView txtSize = rowView.findViewById(R.id.txtSize);
        ImageView img = rowView.findViewById(R.id.imageView1);
        ImageView btnShare = rowView.findViewById(R.id.btnShare);
        ImageView btnDelete = rowView.findViewById(R.id.btnDelete);
        ImageView imgplay = rowView.findViewById(R.id.btnPlay);

        final File audio = new File(audioList.get(position));
        // Sizes use integer division. For example, 5,300,000 bytes is 5175 KB, which is over 1024
        // and shows as "5MB", while an 800 KB file shows "800KB"; exactly 1024 KB still shows
        // "1024KB".
        int inkb = (int) (audio.length() / 1024);
        txtSize.setText(inkb > 1024 ? (inkb / 1024) + "MB" : inkb + "KB");
        txtTitle.setText(audio.getName());
        // Selecting the title lets a marquee-style TextView scroll a long name, if the row layout
        // asks for one.
        txtTitle.setSelected(true);
        try {
            // Any failure falls through to "unknown" instead of breaking the row, whether the file
            // can't be read or the duration comes back null and parseLong throws.
            retriever.setDataSource(context, Uri.fromFile(audio));
            txtTime.setText(Glob.milliSecondsToTimer(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
        } catch (Exception exception) {
            txtTime.setText("unknown");
        }
        img.setImageResource(R.mipmap.ic_launcher);

        imgplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
                dialog.setContentView(R.layout.activity_full_screen_view);
                dialog.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                K4LVideoTrimmerCustom timeline = dialog.findViewById(R.id.timeLine);
                // The audio file goes to the same timeline view type used for video, as a file
                // Uri.
                timeline.setVideoURI(Uri.fromFile(audio));
                dialog.show();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning first makes the media store give a content Uri in the callback, and
                // that Uri is what goes into EXTRA_STREAM, so the chooser opens from the scan
                // callback rather than directly on click.
                MediaScannerConnection.scanFile(context, new String[]{audio.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");
                        // The shared text joins the app name and app link held in Glob.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(shareIntent, "Share Audio"));
                    }
                });
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dial = new Dialog(context, android.R.style.Theme_Translucent);
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setContentView(R.layout.delete_confirmation);
                dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dial.setCanceledOnTouchOutside(true);
                dial.findViewById(R.id.delete_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The file is deleted first, then its entry is removed by the row's
                        // position. A scan broadcast for the now-missing path follows so the media
                        // store drops it, and notifyDataSetChanged redraws from the shorter list.
                        audio.delete();
                        audioList.remove(position);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(audio)));
                        notifyDataSetChanged();
                        // When the last file is deleted, a toast reports that none are left.
                        if (audioList.size() == 0) {
                            Toast.makeText(context, "No Audio Found..", Toast.LENGTH_LONG).show();
                        }
                        dial.dismiss();
                    }
                });
                dial.findViewById(R.id.delete_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dial.dismiss();
                    }
                });
                dial.show();
            }
        });
        return rowView;
    }
}
