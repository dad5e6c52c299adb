package com.jalriro.navigator;

import android.content.Context;
import android.util.Log;

import com.jalriro.JalriroApp;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.internal.Trigger;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

/**
 * Downloads queued pictures one at a time on a single minimum-priority thread that starts in the
 * constructor.
 */
public class PicturePrefetch
{
    private static final String TAG = "PicturePrefetch";

    final PictureQueue queue;

    final Runnable workerTask = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                while( true )
                {
                    Picture picture = queue.take();

                    // Invalid pictures are skipped
                    if( !picture.isValid() ) continue;

                    // The same picture is retried every 5 seconds until it downloads. The whole
                    // queue waits behind it, for example while network access is disabled.
                    while( !blockingDownload( picture ) )
                    {
                        Thread.sleep( 5000 );
                    }
                }
            }
            catch( InterruptedException e )
            {
                // An interrupt ends the worker for good; nothing restarts it, so later queued
                // pictures are never downloaded.
                Log.e( TAG, "Threads got interrupted while downloading", e );
            }
        }

        // Blocks until the download finishes. Returns true if the picture was downloaded,
        // false if network access is disabled or the download produced no result
        boolean blockingDownload( Picture picture ) throws InterruptedException
        {
            // Skip network requests if network access is disabled
            if( !JalriroApp.getSingleton().getNetworkAccess().isEnabled() ) return false;

            return picture.download( context ).block() != null;
        }
    };

    final Thread worker;
    final Context context;

    public PicturePrefetch( Context context, Trigger trigger )
    {
        this.context = context;
        queue = new PictureQueue( trigger );
        worker = new Thread( workerTask );
        worker.setPriority( Thread.MIN_PRIORITY );
        worker.start();
    }

    /**
     * Given a list of Picture JSONObjects, adds them to the download queue and immediately returns
     */
    public void jsPrefetch( JSONArray pictures )
    {
        int length = pictures.length();
        // Locking the queue keeps batches from concurrent calls from interleaving. take() does not
        // use this monitor, so the worker keeps consuming during a batch.
        synchronized( queue )
        {
            for( int i = 0; i < length; i++ )
            {
                try
                {
                    // A null entry from optJSONObject is still wrapped and queued; the worker
                    // skips it if isValid() is false.
                    queue.put( new Picture( pictures.optJSONObject( i ) ) );
                }
                catch( InterruptedException e )
                {
                    // On interrupt, the rest of the batch is dropped.
                    break;
                }
            }
        }
    }

    // Queue that reports its size through the trigger whenever a picture is added or taken
    static class PictureQueue extends LinkedBlockingQueue<Picture>
    {
        final Trigger trigger;

        PictureQueue( Trigger trigger )
        {
            this.trigger = trigger;
        }

        @Override
        public void put( Picture e ) throws InterruptedException
        {
            super.put( e );
            update();
        }

        @Override
        public Picture take() throws InterruptedException
        {
            Picture p = super.take();
            update();
            return p;
        }

        void update()
        {
            // Reports the size after the change. A picture already taken is no longer counted
            // while it downloads.
            this.trigger.trigger( "picture-download", size() );
        }
    }
}
