/*
 * Queries id, path and title for all device audio on the main thread and hands the cursor straight
 * to AudioListAdapter inside a vertical list. The fragment does not close the cursor.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.AudioListAdapter;

import editor.photovideo.vddda.witsh.R;

/**
 * Lists the device's audio from MediaStore; AudioListAdapter reads the title at column index 2.
 */
public class MusicListFragment extends Fragment {

    Context mContext;

    public MusicListFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music, container, false);
        // Column order matters: the title must stay at index 2 for the adapter.
        String[] proj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE};
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.rvAlubmPhotos);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // No selection and no sort order, so every audio row comes back in the provider's default
        // order.
        rv.setAdapter(new AudioListAdapter(mContext, mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null)));
        return v;
    }
}
