/*
 * Creates a story book on the server from a background thread, posting the child's user and child
 * ids from the activity's application plus the music id, frame id and video list given to the
 * constructor. On success the returned sb_id and video are stored in BaseActivity's static fields
 * and EventCheckloader(true) is posted; otherwise EventCheckloader(false) is posted and an alert
 * shown. onStart reads the fields set by the five-argument constructor, and its Intent and id
 * arguments are not read.
 */
package com.obdebex.goodnightbaby.sarvice;

import android.content.Intent;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.network.HttpClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StoryBookCreateService {
    private Timer timer = null;
    BaseActivity baseActivity;
    StoryBookCreateService storyBookCreateService;
    String  sb_music_id,sb_frame_id,story_book_videos;


    public StoryBookCreateService()
    {

    }
    public StoryBookCreateService(BaseActivity baseActivity,String  sb_music_id,String sb_frame_id,String story_book_videos,StoryBookCreateService storyBookCreateService) {
        this.baseActivity=baseActivity;
        this.sb_music_id=sb_music_id;
        this.sb_frame_id=sb_frame_id;
        this.story_book_videos=story_book_videos;
        this.storyBookCreateService=storyBookCreateService;
    }

    public void onStart(Intent intent, int startid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Kept when the reply is null, carries no error text, or parsing throws.
                String msgError = "Server problem";
                try {
                    List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
                    parameters.add(new BasicNameValuePair("u_id", baseActivity.application.getChildDetails().getC_user_id()));
                    parameters.add(new BasicNameValuePair("sb_child_id", baseActivity.application.getChildDetails().getC_id()));
                    parameters.add(new BasicNameValuePair("sb_music_id", sb_music_id));
                    parameters.add(new BasicNameValuePair("sb_frame_id", sb_frame_id));
                    parameters.add(new BasicNameValuePair("story_book_videos", story_book_videos));
                    // Blocks this worker thread until the server replies; a null result falls
                    // through to the failure block below.
                    JSONObject responce = HttpClient.SendHttpPostLingTime("https://api.app-backend.example/api/storybooks/create_strory_book", parameters);
                    System.out.println("response....StoryBookCreateService......" + responce);
                    if (responce != null) {
                        // The status is compared as the string "true". Any other value, a null
                        // response or an exception leaves the BaseActivity fields unchanged, posts
                        // the event with false and shows the failure in the app's alert.
                        if (responce.getString("status").equals("true")) {
                            JSONObject response = responce.getJSONObject("response");
                            JSONObject jsonObject=response.getJSONObject("storybook");
                            // Stored in static fields so other screens can read them after this
                            // object is gone, and set before the event is posted so subscribers
                            // see the new values.
                            BaseActivity.sb_id=jsonObject.getString("sb_id");
                            BaseActivity.story_book_video=jsonObject.getString("story_book_video");
                            BaseActivity.bookCreateService=true;
                            // Posted on the main thread: its subscribers work on the screen.
                            baseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new EventCheckloader(BaseActivity.bookCreateService));
                                }
                            });
                            System.out.println("responce:..-"+BaseActivity.story_book_video);
                            // Returning here skips the shared failure block that follows the try.
                            return;
                        }
                        // optString keeps the default when the key is missing, so a reply of
                        // {"status":"false"} with no error still shows "Server problem".
                        msgError = responce.optString("error", msgError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final String message = msgError;
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventCheckloader(false));
                        // The dialog is skipped for a closing activity, but the false event is
                        // still posted so listeners can stop waiting.
                        if (!baseActivity.isFinishing()) {
                            baseActivity.application.inShowDialog(baseActivity, message, "Alert!");
                        }
                    }
                });
            }
        }).start();
    }

}
