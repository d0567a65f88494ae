/*
 * Stand-in for PLDroid Player's IMediaController: the controller a PLVideoTextureView is given
 * (setMediaController). The view hands itself over as the MediaPlayerControl and as the anchor,
 * and shows/hides the controller when tapped.
 */
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {

    interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();
    }

    void setMediaPlayer(MediaPlayerControl player);

    void setAnchorView(View view);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();
}
