/*
 * Shows the saved-GIF tab. The GIF folder is listed; with at least one file the grid shows
 * SavedGIFAdapter cells and the message is hidden, otherwise the message replaces the grid. A
 * background task turns the same listing into Album path entries, and tapping a cell opens a
 * full-screen dialog that loads the Album path at that position into an ImageView. The cells come
 * from Glob.listAllGif and the tapped paths from mAlbumList, so the two are expected to line up
 * position by position.
 */
package alrera.videoeditor.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import alrera.videoeditor.Adapter.SavedGIFAdapter;
import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.model.Album;

public class GIFTabFragment extends Fragment {

    private View rootView;
    private GridView gvImageList;
    private SavedGIFAdapter myCreationAdapter;
    private File[] files;
    private ArrayList<Album> mAlbumList;
    private TextView tvMessage;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_4, container, false);
        bindView(rootView);
        return rootView;
    }

    private void bindView(View rootView) {
        gvImageList = rootView.findViewById(R.id.gvImageList);
        // Half the screen width stored by MainActivity gives two columns across; the width is 0 if
        // MainActivity.onCreate never ran.
        gvImageList.setColumnWidth(Glob.intScreenWidth / 2);
        tvMessage = rootView.findViewById(R.id.tvMessage);
        // bindGIFList needs gvImageList and tvMessage already found, because it sets their
        // visibility.
        bindGIFList();

        gvImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Dialog dialog;
                dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;

                //no header title
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Requesting no title and setting the full-screen flag both happen before
                // setContentView, which requestWindowFeature requires.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                dialog.setContentView(R.layout.activity_full_image_disply);
                // The window is sized to the display metrics read above, so the image dialog
                // covers the whole screen.
                dialog.getWindow().setLayout(width, height);
                dialog.setCanceledOnTouchOutside(true);


                ImageView iv_image_items = dialog.findViewById(R.id.iv_image);

                // The position is used as an index into mAlbumList, which the background task
                // fills after the adapter is set.
                iv_image_items.setImageURI(Uri.parse(mAlbumList.get(position).strImagePath));

                dialog.show();
            }
        });
    }

    private void bindGIFList() {
        mAlbumList = new ArrayList<>();
        File f = new File(Glob.strGIF);
        // A null listing, meaning the folder can't be read as a directory, leaves both views as
        // the layout declared them.
        files = f.listFiles();
        if (files != null) {
            if (files.length > 0) {
                gvImageList.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);

                // The relative path app_name/GIF is resolved against external storage, the same
                // folder as Glob.strGIF.
                myCreationAdapter = new SavedGIFAdapter(getActivity(), Glob.listAllGif(Glob.app_name + "/" + Glob.GIF));
                gvImageList.setAdapter(myCreationAdapter);

                // The task only starts for a non-empty listing.
                new ShowDialog().execute();

            } else {
                gvImageList.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills mAlbumList from the files field on a background thread, behind a progress dialog that
     * can't be cancelled and is dismissed when it finishes.
     */
    private class ShowDialog extends AsyncTask {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Fetching Files");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            for (int i = 0; i < files.length; i++) {
                final Album album = new Album();
                final String strImagePath = files[i].getAbsolutePath();
                album.strImagePath = strImagePath;
                mAlbumList.add(album);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            progressDialog.dismiss();
        }
    }

}
