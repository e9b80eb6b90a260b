/*
 * Lists audio tracks from a MediaStore cursor, one row per cursor row, and shows each track's
 * title. Rows alternate between two greys. Tapping a row reads that track's file path from the
 * cursor and sends it, with a name, back to AudioSelectActivity as its RESULT_OK result, then
 * closes that activity. changeCursor swaps the data source and redraws all rows.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import editor.photovideo.vddda.witsh.AudioSelectActivity;
import editor.photovideo.vddda.witsh.R;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;

    private Context aContext;
    /**
     * This single cursor is shared by binding and clicks. Each of them moves it to the needed row
     * first, because a cursor has only one current position.
     */
    private Cursor cursor;

    public AudioListAdapter(Context context, Cursor cursor) {
        aContext = context;
        this.cursor = cursor;

    }

    /**
     * The new cursor replaces the old one, and every row is redrawn from it. The previous cursor
     * is not touched here.
     */
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count is the cursor's row count, so the cursor must not be null when the list
        // lays out.
        return cursor.getCount();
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
        // The cursor has to be moved to this row before reading, or the title would come from
        // whatever row was read last.
        cursor.moveToPosition(position);
        // getColumnIndexOrThrow throws if the cursor's projection does not include TITLE.
        int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
        holder.tvDisplayName.setText("" + cursor.getString(titleIndex));
        // Stores the position as a string, which onClick parses back to find the cursor row.
        holder.rlGridCell.setTag(""+position);

        if (position % 2 == 0) {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }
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

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlGridCell) {
            // Tags are set on every bind, so this position matches the row's latest binding.
            int position = Integer.parseInt(""+view.getTag());
            cursor.moveToPosition(position);
            // The DATA column is read as the file path returned to the caller. This also throws if
            // the column is not in the cursor's projection.
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            String filename = cursor.getString(dataIndex);

            Intent intent = new Intent();
            intent.putExtra("audiopath", ""+filename);
            // The display name is taken by column index 2, so it depends on the column order of
            // the cursor's projection.
            intent.putExtra("audioname", ""+cursor.getString(2));
            ((AudioSelectActivity)aContext).setResult(Activity.RESULT_OK, intent);
            ((AudioSelectActivity)aContext).finish();
        }
    }


}
