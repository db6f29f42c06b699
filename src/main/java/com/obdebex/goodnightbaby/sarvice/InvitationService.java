/*
 * An Android Service that, once started, polls every ten seconds: while the BaseActivity reports a
 * network it runs the DeleteInvitation callback on the UI thread, and otherwise it cancels its own
 * timer. Both collaborators come in through the constructor rather than from the service itself.
 * onDestroy acts as the stop step, called before each new start and from inside the timer task.
 */
package com.obdebex.goodnightbaby.sarvice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.interfaceGnd.DeleteInvitation;

import java.util.Timer;
import java.util.TimerTask;

public class InvitationService extends Service {

    BaseActivity baseActivity=null;
    private Timer timer = null;
    private DeleteInvitation deleteInvitation;
    /**
     * The activity supplies both the network check and the UI thread that each refresh runs on.
     */
    public InvitationService(DeleteInvitation deleteInvitation,BaseActivity baseActivity) {
        this.deleteInvitation=deleteInvitation;
        this.baseActivity=baseActivity;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        Toast.makeText(this, "Service was Created", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        // Cancels any timer left from an earlier start, so repeated starts don't leave two polls
        // running side by side.
        onDestroy();
        timer = new Timer();
        long delay = 0;
        long intevalPeriod = 10 * 1000;
        // Runs first immediately (delay 0), then every 10 seconds (10 * 1000 ms) on the Timer's
        // own background thread, which hands each refresh to the main thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                if(baseActivity.isNetworkAvailable1()) {
                    baseActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            deleteInvitation.deleteInvitationService();
                        }
                    });
                }
                else {
                    // Called on the timer's own thread; cancel lets this run finish and no later
                    // runs follow until the service is started again.
                    onDestroy();
                }
            }
        }, delay, intevalPeriod);
    }

    @Override
    public void onDestroy() {
        try{
            if (timer != null) {
                timer.cancel();
            } else {
                timer = null;
            }}
        catch(Exception e){e.printStackTrace();}
    }



}
