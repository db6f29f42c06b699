/*
 * Plays a video from a URL string inside a dialog through a FullscreenVideoLayout. onCreate sizes
 * the root to 50% of the activity's height and 90% of its width, wires the close icon, gives the
 * player the activity and turns on autoplay. It then parses the URL and hands it over. An
 * IOException from setVideoURI is caught and reported with a toast instead of crashing.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.video.FullscreenVideoLayout;

import java.io.IOException;

public class VideoDlg extends Dialog {
    private RelativeLayout llMain;

    private BaseActivity baseActivity;
    private ImageView imClose;

    String url;
    VideoView videoview;
    private VideoView myVideoView;
    MediaController media_Controller;
    ProgressDialog pDialog;
    DisplayMetrics dm;
    FullscreenVideoLayout videoLayout;


    public VideoDlg(BaseActivity context, String url) {
        super(context);
        baseActivity = context;
        // url must not be null, since onCreate calls url.toString().trim() and would throw
        // NullPointerException.
        this.url = url;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_video);


        llMain = findViewById(R.id.llMain);
        imClose=findViewById(R.id.imClose);



        ViewGroup.LayoutParams lpForListView = llMain.getLayoutParams();
        // 50% height and 90% width, e.g. 1920×1080 gives 960 by 972.
        lpForListView.height = (int) ((baseActivity.height) * .50);
        lpForListView = llMain.getLayoutParams();
        lpForListView.width = (int) ((baseActivity.width) * .90);

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



        System.out.print("url" + url);
        videoLayout = findViewById(R.id.video_player_view);
        // The activity and the autoplay flag are set on the player before the URI is handed to it.
        videoLayout.setActivity(baseActivity);
        videoLayout.setShouldAutoplay(true);

        // trim strips leading and trailing whitespace from the URL text before parsing.
        Uri videoUri = Uri.parse(url.toString().trim());
        try {
            videoLayout.setVideoURI(videoUri);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the dialog stays open showing this toast; nothing retries.
            Toast.makeText(baseActivity, "This video can't be played", Toast.LENGTH_SHORT).show();

        }







    }

}
