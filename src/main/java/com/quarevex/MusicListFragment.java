package com.quarevex;

import android.content.Context;
import android.support.v4.app.Fragment;

public class MusicListFragment extends Fragment {

    public MusicListFragment(Context context) {
    }
}
