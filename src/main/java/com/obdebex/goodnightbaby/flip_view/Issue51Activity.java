/*
 * Plays a story book as flipping pages, with a looping background track and one video clip for
 * each story page. onCreate loads the music, the frame image and the clip lists from the
 * application, sets the book to the clip count plus three pages, and schedules the first flip
 * through animation(). endFlipAnimation plays the clip for the current page, and the clip's
 * completion or error calls animation() again, so flips and clips take turns. The static pogition,
 * written by the adapter's getView, is the shared state that tells these methods which page is
 * current. A second endFlipAnimation call on the last page closes the activity as finished, while
 * pausing or stopping closes it early.
 */
package com.obdebex.goodnightbaby.flip_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.flip_view.flip.FlipViewController;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookVideoDetails;
import com.obdebex.goodnightbaby.model.VideoShowStoreFileDetails;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.util.ArrayList;

public class Issue51Activity extends BaseActivity
{
    /**
     * Two stacked pairs that get cross-faded: the left pair while page 1 is current
     * (midFlipAnimation) and the right pair on the last page (animation).
     */
    ImageView left_imageView, left_imageView1, right_imageView, right_imageView1;

    CreateStoryBookDetails createStoryBookDetails;
    private FlipViewController flipView;

    /**
     * Static, so the adapter can share it: getView writes the position of the page it last built
     * into pogition and clears pogitionFlag, which midFlipAnimation then counts up.
     */
    public static int pogition, pogitionFlag;
    /**
     * The page count the adapter reports; onCreate sets it to the clip count plus three (title,
     * end and profile pages), so 4 clips give 7 pages numbered 0 to 6.
     */
    public static int viewCount = 3;
    public ImageView imageViewThem, imageViewThem1;
    /**
     * Static list that getView reads for each story page's caption; onCreate replaces it with the
     * stored story book's list.
     */
    static ArrayList<CreateStoryBookVideoDetails> createStoryBookVideoDetailsesArr = new ArrayList<>();
    Button button;
    /**
     * File paths: fMusic is the track handed to mPlayer, and fFrame is the border image decoded
     * for the story pages and the end page.
     */
    String fMusic, fFrame;
    MediaPlayer mPlayer;
    public ScalableVideoView video_player_view1;
    /**
     * Counts how often endFlipAnimation has found the last page current: the first such call
     * raises it from 0 to 1, and a later call then closes the book.
     */
    public int countEnd = 0;
    public static FrameLayout frameLayoutImage;

    /**
     * Flip length in milliseconds passed to flipView.clickTouchEvent, chosen from the screen size
     * in onCreate.
     */
    int flipDurationMs = 0;
    static int pog = 0, sVideoFlag = 0, flagMusicOrVideo = 0;
    int videoFlag = 0;
    ArrayList<Bitmap> stringVideoThumbnailArrayList = new ArrayList<>();


    /**
     * Parallel per-clip lists: the clip file, the still that replaces the overlay half a second
     * after playback is requested, and the still shown over the player until then.
     */
    ArrayList<String> fVideo = new ArrayList<>();
    ArrayList<String> fVideoLastImage = new ArrayList<>();
    ArrayList<String> fVideoFastImage = new ArrayList<>();
    /**
     * Becomes true only just before the finished book closes itself; onPause and onStop copy it
     * into the session's continue flag.
     */
    boolean animationEnd = false;
    RelativeLayout rlFlipView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml1);

        animationEnd = false;

        // The flip length comes from the sum of height and width: 1080 + 1920 = 3000 gives 1400
        // ms, 900 + 1600 = 2500 gives 1753 ms, and 720 + 1280 = 2000 gives 1053 ms.
        if ((height + width) >= 2856)
        {
            flipDurationMs = 1400;
        }
        else if ((height + width) > 2100)
        {
            flipDurationMs = 1753;
        }
        else
        {
            flipDurationMs = 1053;
        }
        application.setSessionStoryBookVideo(false);
        // The continue flag starts true here, but onPause and onStop overwrite it with
        // animationEnd, so it stays true only if the book reached its end.
        application.setSessionStoryBookVideoContinue(true);

        VideoShowStoreFileDetails videoShowStoreFileDetails = application.getVideoDetails();

        fMusic = "";
        fFrame = "";

        fVideo.clear();
        fVideoLastImage.clear();

        fMusic = videoShowStoreFileDetails.getfMusic();
        fFrame = videoShowStoreFileDetails.getfFrame();
        // These assignments replace the lists cleared above with the ones held by the stored video
        // details, and getView and endFlipAnimation then read those lists.
        fVideo = videoShowStoreFileDetails.getfVideo();
        fVideoLastImage = videoShowStoreFileDetails.getfVideoLastImage();
        fVideoFastImage = videoShowStoreFileDetails.getfVideoFastImage();
        System.out.println("fFrame" + fFrame);

        System.out.println("fMusic" + fMusic);

        flagMusicOrVideo = 0;
        pog = 0;

        flipView = (FlipViewController) findViewById(R.id.flipView);
        left_imageView = (ImageView) findViewById(R.id.left_imageView);
        left_imageView1 = (ImageView) findViewById(R.id.left_imageView1);

        right_imageView = (ImageView) findViewById(R.id.right_imageView);
        right_imageView1 = (ImageView) findViewById(R.id.right_imageView1);
        imageViewThem1 = (ImageView) findViewById(R.id.imageViewThem1);
        video_player_view1 = (ScalableVideoView) findViewById(R.id.video_player_view1);
        // The player and the button at activity level start hidden; playVideo shows the player
        // when a clip is due.
        video_player_view1.setVisibility(View.GONE);
        button = (Button) findViewById(R.id.button);
        button.setVisibility(View.GONE);
        rlFlipView = (RelativeLayout) findViewById(R.id.rlFlipView);

        stringVideoThumbnailArrayList.clear();
        videoFlag = 0;
        sVideoFlag = 0;

        createStoryBookVideoDetailsesArr.clear();
        createStoryBookDetails = application.getStoryBookVideo();
        // Its size fixes the page count set below.
        createStoryBookVideoDetailsesArr = createStoryBookDetails.getCreateStoryBookVideoDetailsesArr();

        countEnd = 0;
        // This must be set before the adapter is attached, because getCount returns viewCount.
        viewCount = createStoryBookVideoDetailsesArr.size() + 3;
        flipView.setAdapter(new MyBaseAdapter(this));

        // The music player has to exist before playMusicFromFile uses it, and before animation()
        // schedules the first flip two seconds later.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        playMusicFromFile();
        animation();
    }

    //   *****************Music********

    void playMusicFromFile()
    {
        // Loads fMusic into mPlayer, prepares it synchronously and starts it. A failing
        // setDataSource or prepare shows a toast (or prints the trace), and the method still goes
        // on to the volume and start calls.
        flagMusicOrVideo = 0;
        {
            try
            {
                mPlayer.setDataSource(fMusic);
            }
            catch (IllegalArgumentException | SecurityException e)
            {
                Toast
                        .makeText(getApplicationContext(),
                                "You might not set the URI correctly!", Toast.LENGTH_LONG)
                        .show();
            }
            catch (IllegalStateException e)
            {
                Toast
                        .makeText(getApplicationContext(),
                                "You might not set the URI correctly!", Toast.LENGTH_LONG)
                        .show();
            }

            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                mPlayer.prepare();
            }
            catch (IllegalStateException e)
            {
                Toast
                        .makeText(getApplicationContext(),
                                "You might not set the URI correctly!", Toast.LENGTH_LONG)
                        .show();
            }
            catch (IOException e)
            {
                Toast
                        .makeText(getApplicationContext(),
                                "You might not set the URI correctly!", Toast.LENGTH_LONG)
                        .show();
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Sets a fifth of full volume on both channels.
            mPlayer.setVolume((float) 0.2, (float) 0.2);
            mPlayer.start();

            // loop the background music
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mPlayer.start();
                }
            });
        }
    }

    /**
     * Shows the clip's opening still over the player, then prepares the clip and starts it from
     * onPrepared. Half a second after the call, the still is hidden and swapped for the closing
     * still, which is decoded into the shared bm1. The clip's completion, a playback error, or a
     * data source that cannot be read each call animation(), which schedules the next flip.
     */
    private void playVideo(String myVideoFile, String lastImageFinal, String fastImage)
    {
        // bm1 is decoded again below for the closing still, and the delayed Runnable reads the
        // field when it runs, so it sees that second value.
        bm1 = BitmapFactory.decodeFile(fastImage);
        imageViewThem1.setImageBitmap(bm1);
        imageViewThem1.setVisibility(View.VISIBLE);
        Uri myVideoUri = Uri.parse(myVideoFile);
        video_player_view1.setVisibility(View.VISIBLE);
        System.out.println("..sss.." + myVideoUri);

        try
        {
            video_player_view1.setDataSource(getApplicationContext(), myVideoUri);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A clip that cannot be read is skipped, as in onError below, so the book goes on.
            animation();
            return;
        }
        try
        {
            video_player_view1.prepare(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                    video_player_view1.requestFocus();
                    video_player_view1.start();
                }
            });
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        bm1 = BitmapFactory.decodeFile(lastImageFinal);
        // Runs 500 ms later whether or not the clip has started yet.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                imageViewThem1.setVisibility(View.INVISIBLE);
                imageViewThem1.setImageBitmap(bm1);
            }
        }, 500);

        video_player_view1.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
            {
                Toast.makeText(Issue51Activity.this, "This video to soppted in your device", Toast.LENGTH_SHORT).show();
                animation();
                // Returning true reports the error as handled.
                return true;
            }
        });
        video_player_view1.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                video_player_view1.setVisibility(View.INVISIBLE);
                animation();
            }
        });
    }


    /**
     * Shared by the two decodes in playVideo and read later by its delayed Runnable.
     */
    Bitmap bm1 = null;

    /**
     * Schedules the next flip: two seconds after the call it passes flipDurationMs to
     * flipView.clickTouchEvent and hides imageViewThem1. On the last page, and only once countEnd
     * is 1, it first cross-fades right_imageView out and right_imageView1 in over 1.5 seconds
     * each. With 7 pages, that cross-fade runs when pogition is 6, in the call endFlipAnimation
     * makes right after raising countEnd to 1.
     */
    private void animation()
    {
        if (pogition == viewCount - 1)
        {
            if (countEnd == 1)
            {
                Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
                fadeIn.setDuration(1500);
                fadeIn.setAnimationListener(new Animation.AnimationListener()
                {

                    public void onAnimationStart(Animation animation)
                    {
                    }

                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    public void onAnimationEnd(Animation animation)
                    {
                        // A view animation does not change visibility by itself, so the end state
                        // is set here.
                        right_imageView1.setVisibility(View.VISIBLE);
                    }
                });
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                fadeOutAnimation.setDuration(1500);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
                {

                    public void onAnimationStart(Animation animation)
                    {
                    }

                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    public void onAnimationEnd(Animation animation)
                    {
                        right_imageView.setVisibility(View.INVISIBLE);
                    }
                });
                right_imageView1.startAnimation(fadeIn);
                right_imageView.startAnimation(fadeOutAnimation);
            }
        }
        // This delay runs on every call, so each clip end, each error and each skipped page leads
        // to one more flip two seconds later.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                flipView.clickTouchEvent(Issue51Activity.this, flipDurationMs);
                imageViewThem1.setVisibility(View.INVISIBLE);

            }
        }, 2000);
    }

    /**
     * Decides what follows a page: on any page but the last it plays that page's clip, and on the
     * last it either schedules one more flip or closes the book. With 7 pages, the first call at
     * pogition 6 raises countEnd to 1, calls animation() and returns; a later call at pogition 6
     * finds countEnd at 1 and finishes the activity two seconds later.
     */
    public void endFlipAnimation()
    {
        if (pogition != viewCount - 1)
        {
            try
            {
                // The video lists are read at pogition - 2, while getView reads fVideoFastImage at
                // position - 1. An index outside the lists, or running out of memory while
                // decoding, is caught, and then no video starts for this page and the next flip
                // is scheduled instead.
                playVideo(fVideo.get(pogition - 2), fVideoLastImage.get(pogition - 2), fVideoFastImage.get(pogition - 2));
            }
            catch (Exception | OutOfMemoryError e)
            {
                animation();
            }

        }


        // The return keeps the first visit to the last page out of the closing branch below, even
        // though countEnd is already 1 by then.
        if (pogition == viewCount - 1)
        {
            if (countEnd != 1)
            {
                countEnd++;
                System.out.println("end" + pogition);
                animation();
                return;
            }
        }
        // Uses >=, so a position past the last page also closes the book.
        if (pogition >= viewCount - 1)
        {
            if (countEnd == 1)
            {
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // Set before finish, so the onPause that finish leads to writes true into
                        // the session's continue flag.
                        animationEnd = true;
                        application.setSessionStoryBookVideoContinue(true);
                        Issue51Activity.this.finish();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Counts its own calls in pogitionFlag, which getView resets to zero. Exactly on the 27th call
     * after the last getView, and only if that page is position 1, it cross-fades left_imageView
     * out and left_imageView1 in; later calls pass 27, so the fade runs at most once per page
     * build.
     */
    public void midFlipAnimation()
    {
        pogitionFlag = pogitionFlag + 1;
        if (pogitionFlag == 27)
        {
            if (pogition == 1)
            {
                Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
                fadeIn.setAnimationListener(new Animation.AnimationListener()
                {

                    public void onAnimationStart(Animation animation)
                    {
                    }

                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    public void onAnimationEnd(Animation animation)
                    {

                        left_imageView1.setVisibility(View.VISIBLE);
                    }
                });
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
                {

                    public void onAnimationStart(Animation animation)
                    {
                    }

                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    public void onAnimationEnd(Animation animation)
                    {
                        left_imageView.setVisibility(View.INVISIBLE);
                    }
                });
                left_imageView1.startAnimation(fadeIn);
                left_imageView.startAnimation(fadeOutAnimation);


            }
        }


    }

    @Override
    protected void onResume()
    {
        super.onResume();
        flipView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // stop throws IllegalStateException when the player is in a state that cannot stop, so
            // the exception is caught and dropped.
            mPlayer.stop();
        }
        catch (Exception e)
        {

        }
        // Leaving the screen always ends the book: the continue flag gets animationEnd, which is
        // true only when the book closed itself, and the activity finishes.
        application.setSessionStoryBookVideoContinue(animationEnd);

        finish();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        try
        {
            mPlayer.stop();
        }
        catch (Exception e)
        {

        }
        application.setSessionStoryBookVideoContinue(animationEnd);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The video player releases its own player when its view goes.
        mPlayer.release();
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            mPlayer.stop();
        }
        catch (Exception e)
        {

        }

        // No session flag is written here; finish leads to onPause, which writes animationEnd.
        finish();
    }

    /**
     * Builds pages by position: 0 is the title page with the child's first name, 1 to viewCount -
     * 3 are story pages with the frame, the clip's opening still and its caption, viewCount - 2 is
     * the end page, and any later position is the profile page, whose picture loads from a URL
     * built from the child's user id and image name.
     */
    private class MyBaseAdapter extends BaseAdapter
    {
        BaseActivity baseActivity;
        Issue51Activity issue51Activity;
        Context context;
        private LayoutInflater inflater;

        /**
         * The context must be this activity, because it is cast to both BaseActivity and
         * Issue51Activity.
         */
        private MyBaseAdapter(Context context)
        {
            this.context = context;
            baseActivity = (BaseActivity) context;
            issue51Activity = (Issue51Activity) context;
        }


        @Override
        public int getCount()
        {
            return viewCount;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Holds every view that any of the four layouts uses; each page fills only the fields its
         * own layout has.
         */
        public class ViewHolder
        {
            public TextView tvBaba, tvG, tvThe, tvEnd;
            public ScalableVideoView video_player_view;
            public ImageView imageViewThem, imageViewThem1, imageViewProfile;
            public FrameLayout frameLayoutImage;
            public ImageView frames;
            public TextView tvname, tvfrom, tvGoodNight, tvName;
        }

        /**
         * Replaced on each getView call and attached to the page as its tag.
         */
        public ViewHolder mHolder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Building a page records it as the current one and restarts midFlipAnimation's count,
            // so pogition follows the last page built.
            pogitionFlag = 0;
            Issue51Activity.pogition = position;
            mHolder = new ViewHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = null;


            // convertView is ignored, so every call inflates a fresh layout.
            if (position == 0)
            {
                view1 = inflater.inflate(R.layout.page1, null);
                mHolder.frames = (ImageView) view1.findViewById(R.id.frames);
                mHolder.tvName = (TextView) view1.findViewById(R.id.tvName);
                mHolder.tvName.setTypeface(baseActivity.typefaceText_poor_richard_regular());
                ChildDetails childDetails = baseActivity.application.getChildDetails();
                mHolder.tvName.setText(childDetails.getC_first_name());
            }
            else

            if (position < viewCount - 2)
            {
                // Story page: position 1 reads index 0, so with 4 clips pages 1 to 4 read indices
                // 0 to 3 from fVideoFastImage and the caption list.
                view1 = inflater.inflate(R.layout.page2, null);

                mHolder.tvGoodNight = (TextView) view1.findViewById(R.id.tvGoodNight);
                mHolder.tvName = (TextView) view1.findViewById(R.id.tvName);
                mHolder.tvfrom = (TextView) view1.findViewById(R.id.tvfrom);
                mHolder.tvBaba = (TextView) view1.findViewById(R.id.tvBaba);
                mHolder.tvG = (TextView) view1.findViewById(R.id.tvG);

                mHolder.frames = (ImageView) view1.findViewById(R.id.frames);
                Bitmap myBitmap = BitmapFactory.decodeFile(fFrame);
                mHolder.frames.setImageBitmap(myBitmap);

                mHolder.imageViewThem = (ImageView) view1.findViewById(R.id.imageViewThem);
                mHolder.imageViewThem.setVisibility(View.VISIBLE);
                mHolder.video_player_view = (ScalableVideoView) view1.findViewById(R.id.video_player_view);
                mHolder.video_player_view.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeFile(fVideoFastImage.get(position - 1));

                mHolder.imageViewThem.setImageBitmap(bitmap);
                // The overlay at activity level gets this page's still as well.
                imageViewThem1.setImageBitmap(bitmap);

                mHolder.tvBaba.setText(createStoryBookVideoDetailsesArr.get(position - 1).getIc_name());
                ChildDetails childDetails = baseActivity.application.getChildDetails();
                mHolder.tvName.setText(childDetails.getC_first_name());

                mHolder.tvGoodNight.setTypeface(baseActivity.typefaceText_poor_richard_regular());
                mHolder.tvName.setTypeface(baseActivity.typefaceText_poor_richard_regular());
                mHolder.tvfrom.setTypeface(baseActivity.typefaceText_poor_richard_regular());
                mHolder.tvBaba.setTypeface(baseActivity.typefaceText_poor_richard_regular());
                mHolder.tvG.setTypeface(baseActivity.typefaceText_poor_richard_regular());

                // Publishes this page's image view to the activity's imageViewThem field.
                issue51Activity.imageViewThem = mHolder.imageViewThem;
                System.out.println("pog:-" + position);

            }
            else

            if (position == viewCount - 2)
            {

                // End page at viewCount - 2, which shows the frame image again.
                view1 = inflater.inflate(R.layout.page3, null);
                mHolder.tvThe = (TextView) view1.findViewById(R.id.tvThe);
                mHolder.tvEnd = (TextView) view1.findViewById(R.id.tvEnd);
                mHolder.frames = (ImageView) view1.findViewById(R.id.frames);
                mHolder.tvThe.setTypeface(baseActivity.typefaceText_poor_richard_regular());
                mHolder.tvEnd.setTypeface(baseActivity.typefaceText_poor_richard_regular());
                Bitmap myBitmap = BitmapFactory.decodeFile(fFrame);
                mHolder.frames.setImageBitmap(myBitmap);
            }
            else
            {
                // Profile page, for the last position and any position after it.
                ChildDetails childDetails = baseActivity.application.getChildDetails();
                String imageurl = "http://203.0.113.10/uploads/childimages/" + childDetails.getC_user_id() + "/" + childDetails.getC_image();
                view1 = inflater.inflate(R.layout.page4, null);
                mHolder.imageViewProfile = (ImageView) view1.findViewById(R.id.imageViewProfile);
                baseActivity.loadImageBig(imageurl, mHolder.imageViewProfile);
                mHolder.frameLayoutImage = (FrameLayout) view1.findViewById(R.id.frameLayoutImage);
                frameLayoutImage = mHolder.frameLayoutImage;
            }

            view1.setTag(mHolder);
            return view1;
        }
    }
}
