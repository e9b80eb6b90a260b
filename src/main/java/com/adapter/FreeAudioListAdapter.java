/*
 * Lists music file names for FreeMusicListFragment. A row's download button is hidden when the
 * fragment's static arrNameList already contains that name. Tapping a row looks for the file under
 * the app's folder on external storage; if it exists, it returns the file's path and a name to
 * AudioSelectActivity as RESULT_OK and closes that activity. Tapping the download button passes
 * the name to the fragment's downloadMusic. addAll replaces the whole list.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarevex.FreeMusicListFragment;

import editor.photovideo.vddda.witsh.AudioSelectActivity;
import editor.photovideo.vddda.witsh.R;

import java.io.File;
import java.util.ArrayList;

public class FreeAudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;

    private Context aContext;
    /**
     * A private copy of the names, filled in the constructor and replaced as a whole by addAll.
     */
    ArrayList<String> data;
    FreeMusicListFragment ft;

    public FreeAudioListAdapter(Context context,ArrayList<String> arrStr,FreeMusicListFragment ft) {
        aContext = context;
        this.ft = ft;
        data = new ArrayList<>();
        data.addAll(arrStr);
    }

    public void addAll(ArrayList<String> arr) {
        // The list is cleared before copying, so calling addAll replaces all entries rather than
        // appending to them.
        data.clear();
        data.addAll(arr);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }

    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        String musicname = ""+data.get(position).toString();
        holder.tvDisplayName.setText(""+musicname.replaceAll(".mp3",""));

        // Hide the download button for tracks already downloaded
        if (FreeMusicListFragment.arrNameList.contains(musicname)) {
            holder.ivBtnDownload.setVisibility(View.GONE);
        } else {
            holder.ivBtnDownload.setVisibility(View.VISIBLE);
        }



        holder.tvDisplayName.setText(""+data.get(position));
        if (position % 2 == 0) {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }
        // Both the row and its button keep the position as a string, which onClick parses back to
        // find the entry.
        holder.rlGridCell.setTag(""+position);
        holder.ivBtnDownload.setTag(""+position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(aContext).inflate(R.layout.row_audio_list, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.llGridParentCell = (LinearLayout) view.findViewById(R.id.llGridParentCell);
            cellFeedViewHolder.rlGridCell = (RelativeLayout) view.findViewById(R.id.rlGridCell);
            cellFeedViewHolder.rlGridCell.setOnClickListener(this);
            cellFeedViewHolder.tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);
            cellFeedViewHolder.ivBtnDownload = (ImageButton) view.findViewById(R.id.ivBtnDownload);
            cellFeedViewHolder.ivBtnDownload.setOnClickListener(this);
        }
        return cellFeedViewHolder;
    }


    @Override
    public int getItemViewType(int position) {

        return VIEW_TYPE_DEFAULT;

    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llGridParentCell;
        RelativeLayout rlGridCell;
        TextView tvDisplayName;
        ImageButton ivBtnDownload;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onClick(View view) {
        int rId = view.getId();
        if (rId == R.id.rlGridCell) {
            int position = Integer.parseInt(""+view.getTag());

            // Worked example: for the entry "song.mp3", the path is <external storage>/<foldername
            // string>/music/song.mp3.
            String folderPath = Environment.getExternalStorageDirectory().getPath()+"/"+aContext.getResources().getString(R.string.foldername);
            String audiopath = folderPath+"/music/"+data.get(position).toString();
            File audioFile = new File(audiopath);
            // If the file is not there, the tap does nothing: no result is set and the activity
            // stays open.
            if (audioFile.exists()) {
                Intent intent = new Intent();
                intent.putExtra("audiopath",""+audiopath);
                // replace matches ".mp3" literally, so that text is removed wherever it appears in
                // the name.
                intent.putExtra("audioname","" + data.get(position).toString().replace(".mp3",""));
                ((AudioSelectActivity)aContext).setResult(Activity.RESULT_OK, intent);
                ((AudioSelectActivity)aContext).finish();
            }

        } else if (rId == R.id.ivBtnDownload) {
            int position = Integer.parseInt(""+view.getTag());
            // The entry's file name is passed as-is, and FreeMusicListFragment does the download
            // work.
            ft.downloadMusic(data.get(position).toString());
        }
    }


}
