/*
 * Plays one video, given by the "videoPath" extra, with standard media controls and a close button
 * that finishes the screen. Playback starts when preparation completes, pauses with the activity
 * and is stopped on destroy.
 */
package com.belmelia.elite.activity.play;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belmelia.elite.R;

/**
 * 本地视频回放：播放 intent 中 "videoPath" 指向的视频，右上角按钮关闭
 */
public class RealPlayBackActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_real_play_back);

        videoView = (VideoView) findViewById(R.id.real_play_back_vv);
        findViewById(R.id.real_play_back_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // setVideoURI prepares asynchronously, so start is called here once the player is
                // ready rather than right after the URI is set.
                videoView.start();
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
        videoView.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the player along with the screen.
        videoView.stopPlayback();
    }
}
