package com.qualalix.freemusic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * The bundle that BaseFragment.openActivity puts in the intent as the extra "intentData".
     */
    protected Bundle intentData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentData = getIntent().getBundleExtra("intentData");
    }
}
