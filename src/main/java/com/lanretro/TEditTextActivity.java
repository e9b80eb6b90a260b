package com.lanretro;

import android.support.v7.app.AppCompatActivity;

public class TEditTextActivity extends AppCompatActivity {
}
