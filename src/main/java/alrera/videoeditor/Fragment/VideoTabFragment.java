/*
 * Shows the saved-video tab. The app's video folder is listed; with any files the grid is shown
 * and bound to a SavedVideoAdapter over Glob.listAllVideo, otherwise the message view replaces it.
 * Unlike the audio and GIF tabs, no grid click listener is set here and no task is started.
 */
package alrera.videoeditor.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import alrera.videoeditor.Adapter.SavedVideoAdapter;
import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.model.Album;

public class VideoTabFragment extends Fragment {
    private View rootView;
    private GridView gvVideoList;
    private SavedVideoAdapter myCreationAdapter;
    private ArrayList<Album> mAlbumList;
    private File[] files;
    private TextView tvMessage;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_1, container, false);
        bindView(rootView);
        return rootView;
    }

    private void bindView(View rootView) {
        gvVideoList = rootView.findViewById(R.id.gvVideoList);
        tvMessage = rootView.findViewById(R.id.tvMessage);
        bindVideoList();


    }

    /**
     * A null listing leaves both views in their layout state; an empty one shows the message.
     */
    private void bindVideoList() {
        mAlbumList = new ArrayList<>();
        File f = new File(Glob.strAppVideoFolder);
        files = f.listFiles();
        Log.e("path", "" + files);
        if (files != null) {
            if (files.length > 0) {
                gvVideoList.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);

                // app_name/Video resolved under external storage names the same folder as
                // strAppVideoFolder.
                myCreationAdapter = new SavedVideoAdapter(getActivity(), Glob.listAllVideo(Glob.app_name + "/" + Glob.Video));
                gvVideoList.setAdapter(myCreationAdapter);
            } else {
                gvVideoList.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When executed, this builds Album entries from the files field behind a non-cancelable
     * progress dialog. It needs bindVideoList to have produced a non-null listing first.
     */
    private class ShowDialog extends AsyncTask {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // getContext is used here where the other tabs use getActivity; both come from the
            // fragment's host.
            progressDialog = new ProgressDialog(getContext());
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
