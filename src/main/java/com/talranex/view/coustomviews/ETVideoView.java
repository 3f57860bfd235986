/*
 * Plays a camera's HTTP stream of back-to-back JPEG frames on a surface. Each frame is cut from
 * the byte stream, decoded with mOptions and handed to setBitmap, and it can also be saved as a
 * photo or queued for recording. The surface callbacks drive the flow: surfaceCreated makes a new
 * ETAVI and calls connect, which cancels every worker in mThreadList before starting one
 * ImageThread. surfaceDestroyed closes any running recording before dropping mMedia and stopping
 * the workers. While recording, the worker appends each frame's bytes to ETGlobal.mImages, and a
 * Timer drains that list into mMedia at the frame rate.
 */
package com.talranex.view.coustomviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.talranex.app.ETGlobal;

import et.song.jni.media.ETAVI;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ETVideoView extends MySurfaceView {
    private final String TAG = "ETVideoView";

    private SurfaceHolder mHold;
    private Canvas mCanvas;
    private Paint mPaint;
    private BitmapFactory.Options mOptions;

    /**
     * Static, so each new view replaces it for every later ImageThread; it allows 60 connections
     * in total and 30 per route.
     */
    private static ThreadSafeClientConnManager connManager = null;
    private HttpParams params;
    private static final String CHARSET = "UTF-8";
    private ETAVI mMedia;

    private ImageThread mImageThread;
    private Handler mhandler;

    private final int STATE_NORMAL = 0;
    private final int STATE_PHOTO = 1;
    private final int STATE_RECORD = 2;
    /**
     * Read by the worker after each decoded frame: STATE_PHOTO saves that one frame, and
     * STATE_RECORD queues it.
     */
    private int mState;
    /**
     * Set to true by the worker after each assembled frame; this class never sets it back to
     * false.
     */
    public boolean mIsDraw = false;

    /**
     * Non-null exactly while a recording runs; surfaceDestroyed uses that to decide whether to
     * restart recording later.
     */
    private Timer mTimer;

    /**
     * Guarded by its own monitor, since connect can run both from callers and from a failing
     * worker thread.
     */
    private List<Thread> mThreadList = new ArrayList<Thread>();

    private static float ratio = 1.0f;

    double nLenStart;
    double scale;
    
    /**
     * A worker that fails reconnects only while this is true.
     */
    private boolean mNetWorkStatu = false;
    /** Set when the surface went during a recording, which surfaceCreated then starts again. */
    private boolean mRecordAgain = false;

    /**
     * The handler gets message 11000 on click, 100 when the stream opens and 10000 for each shown
     * frame.
     */
    public ETVideoView(Context context, Handler handler) {
        super(context);
        mhandler = handler;
        Init();
    }

    /**
     * With no handler, none of those messages are sent.
     */
    public ETVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Init();
    }

    private void Init() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setKeepScreenOn(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mOptions = new BitmapFactory.Options();
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        // Picks the decode downscale from the stream height: 1944 rows or more decode at a quarter
        // of each side, 1080 or more at half (1080 rows become 540), and anything lower at full
        // size.
        if (ETGlobal.mVideoH >= 1944) {
            mOptions.inSampleSize = 4;
        }
        /* 1080P */else if (ETGlobal.mVideoH >= 1080) {
            mOptions.inSampleSize = 2;
        }
        /* 720P */else if (ETGlobal.mVideoH >= 720) {
            mOptions.inSampleSize = 1;
        }
        else if (ETGlobal.mVideoH >= 600) {
            mOptions.inSampleSize = 1;
        }
        else {
            mOptions.inSampleSize = 1;
        }

        mOptions.inPurgeable = true;
        mOptions.inInputShareable = true;
        mOptions.inDither = false;
        mOptions.inJustDecodeBounds = false;

        // Registering as the callback lets surfaceCreated and surfaceDestroyed start and stop the
        // worker.
        mHold = getHolder();
        mHold.addCallback(this);

        // These params are shared by every worker's client; the 5000 ms timeouts set in run go
        // onto each client's own params.
        params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, CHARSET);
        ConnManagerParams.setMaxTotalConnections(params, 60);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(30);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        SchemeRegistry schReg = new SchemeRegistry();
        // 8196 is the port used when the URL names none.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8196));
        connManager = new ThreadSafeClientConnManager(params, schReg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sends 11000 after the superclass handling, and only when a handler was given.
     */
    @Override
    public void onClick() {
        super.onClick();
        if (mhandler != null) {
            mhandler.obtainMessage(11000).sendToTarget();
        }
    }
    
    /**
     * Recomputes the downscale, since ETGlobal.mVideoH may have changed, then stops every existing
     * worker so that only one reads the stream. When a failing worker calls this, stopWorker also
     * cancels that worker, because it is still listed, and the new thread takes over.
     */
    public void connect() {
      if (ETGlobal.mVideoH >= 1944) {
          mOptions.inSampleSize = 4;
      }
      /* 1080P */else if (ETGlobal.mVideoH >= 1080) {
          mOptions.inSampleSize = 2;
      }
      /* 720P */else if (ETGlobal.mVideoH >= 720) {
          mOptions.inSampleSize = 1;
      }
      else if (ETGlobal.mVideoH >= 600) {
          mOptions.inSampleSize = 1;
      }
      else {
          mOptions.inSampleSize = 1;
      }
      
      stopWorker();
      mImageThread = new ImageThread(ETGlobal.mHost);
      mImageThread.start();
      synchronized (mThreadList) {
          mThreadList.add(mImageThread);
      }  
    }

    /**
     * Same table as Init; the worker reads mOptions at each decode, so the change applies from the
     * next frame.
     */
    public void changeResolution() {
        if (ETGlobal.mVideoH >= 1944) {
            mOptions.inSampleSize = 4;
        }
        /* 1080P */else if (ETGlobal.mVideoH >= 1080) {
            mOptions.inSampleSize = 2;
        }
        /* 720P */else if (ETGlobal.mVideoH >= 720) {
            mOptions.inSampleSize = 1;
        }
        else if (ETGlobal.mVideoH >= 600) {
            mOptions.inSampleSize = 1;
        }
        else {
            mOptions.inSampleSize = 1;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Latches the global link state; a worker that fails reconnects by itself only while this
        // is true, and only once, never after it was cancelled.
        mNetWorkStatu = ETGlobal.mIsConnected;
        // Each surface gets a new ETAVI; mMedia stays null between surfaceDestroyed and the next
        // surfaceCreated, which keeps workers from reconnecting in that gap.
        mMedia = new ETAVI();
        connect();
        try {
            // Restarts a recording that surfaceDestroyed closed, using the current global width,
            // height and frame rate.
            if (mRecordAgain) {
                takeRecord(true, ETGlobal.mVideoW, ETGlobal.mVideoH, ETGlobal.mVideoF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // A recording is closed with the surface, into a complete file, and a new one starts
        // when the surface comes back.
        mRecordAgain = mTimer != null;
        // Must run before mMedia is cleared, since stopping calls mMedia.RecordClose.
        try {
            if (mRecordAgain) {
                takeRecord(false, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMedia = null;
        stopWorker();
    }

    /**
     * cancel closes each worker's stream so that a blocked read throws, and interrupt ends the 500
     * ms pause before the request. Clearing the list leaves nothing for the next connect to stop.
     */
    private void stopWorker() {
        synchronized (mThreadList) {
            if (mThreadList.size() > 0) {
                for (Thread t : mThreadList) {
                    if (t != null) {
                        ((ImageThread) t).cancel();
                        t.interrupt();
                    }
                }
                mThreadList.clear();
            }
        }
    }

    /**
     * Only sets a flag; the worker saves the next frame that decodes and then sets mState back to
     * STATE_NORMAL.
     */
    public void takePhoto() {
        mState = STATE_PHOTO;
    }

    /**
     * Starting needs frate above zero: the timer period is 1000 / frate ms, so 25 fps gives 40 ms,
     * and 0 throws ArithmeticException. Stopping must only happen while recording, since it
     * cancels mTimer.
     */
    public int takeRecord(boolean isRecord, int framew, int frameh, int frate) throws Exception {
        int nRet = 0;
        if (isRecord) {
            ETGlobal.mDelay = 1000 / frate;
            try {
                // On a negative result or an InvocationTargetException it returns -1 before mState
                // or the timer change.
                if (mMedia.RecordInit(framew, frameh, frate) < 0) {
                    return -1;
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return -1;
            }
            mState = STATE_RECORD;
            // Cleared so that nothing is written until the worker queues its first frame.
            ETGlobal.mImageBk = null;
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick takes the oldest queued frame. When the queue is empty, it writes
                    // the previous frame again, so the output keeps the timer's rate even when the
                    // stream is slower.
                    if (ETGlobal.mImages.size() > 0) {
                        Log.i("Images-start", String.valueOf(ETGlobal.mImages.size()));
                        if (ETGlobal.mImages.size() > 0) {
                            ETGlobal.mImageBk = ETGlobal.mImages.remove(0);
                        }
                        Log.i("Images-end", String.valueOf(ETGlobal.mImages.size()));
                    }
                    try {
                        if (ETGlobal.mImageBk != null) {
                            mMedia.takeRecord(ETGlobal.mImageBk, ETGlobal.mImageBk.length);
                        }
                        Log.i("Images = 0", "Image = 0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, ETGlobal.mDelay, ETGlobal.mDelay);
        } else {
            // The timer is cancelled first so no new tick is scheduled, then leftover frames are
            // dropped and the result of RecordClose is returned.
            mState = STATE_NORMAL;
            mTimer.cancel();
            mTimer = null;
            ETGlobal.mImages.clear();
            nRet = mMedia.RecordClose();
        }
        return nRet;
    }

    /**
     * With false, the interrupt only affects the worker during its 500 ms pause, since the read
     * loop never checks it; the flag also stops failed workers from reconnecting. With true, a
     * worker is started when none is alive.
     */
    public void setNetWorkStatu(boolean statu) {
        this.mNetWorkStatu = statu;
        if (!mNetWorkStatu) {
            if (mImageThread != null) {
                mImageThread.interrupt();
            }
        }
        else {
            if (mImageThread == null || !mImageThread.isAlive()) {
                connect();
            }
        }
    }

    /**
     * Reads the stream in chunks of up to 1500 bytes into buffer and assembles one JPEG at a time
     * in cache, from its start marker to its end marker.
     */
    private class ImageThread extends Thread {
        /**
         * Count of bytes of the current frame held in cache.
         */
        private int p;
        private byte[] buffer = new byte[1500];
        /**
         * A frame larger than this is dropped.
         */
        private byte[] cache = new byte[4500000];
        private int pHead;
        private int pTail;
        /**
         * True while scanning for a start marker, false while appending until an end marker.
         */
        private boolean isFindHead = true;

        /**
         * Volatile because cancel writes it from another thread.
         */
        private volatile boolean isRun = false;
        private InputStream mIn = null;
        private String strURL = null;
        private DefaultHttpClient mHttpClient;

        public ImageThread(String strUrl) {
            Arrays.fill(buffer, 0, buffer.length, (byte) 0);
            Arrays.fill(cache, 0, cache.length, (byte) 0);
            isRun = true;
            strURL = strUrl;
            mHttpClient = new DefaultHttpClient(connManager, params);
        }

        /**
         * After this both arrays are null, so the worker cannot read again; its next use of buffer
         * throws and ends the loop.
         */
        public void cleanCache() {
            if (cache != null) {
                Arrays.fill(cache, (byte) 0);
            }
            if (buffer != null) {
                Arrays.fill(buffer, (byte) 0);
            }
            buffer = null;
            cache = null;
        }

        /**
         * Takes the destination first, unlike System.arraycopy.
         */
        private void Copy(byte[] dest, int pos, byte[] src, int srcPos,
                int n) {
            System.arraycopy(src, srcPos, dest, pos, n);
        }

        /**
         * endPos is exclusive, so (buffer, 7, 10) gives the 3 bytes at 7, 8 and 9.
         */
        private byte[] CopyOfRange(byte[] src, int srcPos, int endPos) {
            int range = endPos - srcPos;
            byte[] dest = new byte[range];
            try {
                System.arraycopy(src, srcPos, dest, 0, range);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dest;
        }

        // Finds the JPEG start marker (0xFF 0xD8), returns its index or -1
        private int FilterHead(byte[] data) {
            int i = -1;
            int j = data.length;
            int m;
            // Stops one byte short of the end so that data[k + 1] stays in range; only the first
            // marker counts.
            for (int k = 0; k < j; k++) {
                if (k >= j - 1)
                    break;
                m = data[k];
                if (m != -1)
                    continue;
                m = data[(k + 1)];
                if (m != -40)
                    continue;
                i = k;
                break;
            }
            return i;
        }

        // Finds the JPEG end marker (0xFF 0xD9), returns the index of its last byte or -1
        private int FilterTail(byte[] data) {
            int i = -1;
            int j = data.length;
            int m;
            for (int k = 0; (k < j) && (k < j - 1); k++) {
                m = data[k];
                if (m != -1)
                    continue;
                m = data[(k + 1)];
                if (m != -39)
                    continue;

                // Points at the second marker byte so that copying pTail + 1 bytes keeps the whole
                // marker: a marker at 4 and 5 returns 5 and copies 6 bytes.
                i = k + 1;
                break;
            }

            return i;
        }

        /**
         * isRun is cleared before the stream closes, so the read that fails as a result does not
         * reconnect.
         */
        public void cancel() {
            isRun = false;
            try {
                if (mIn != null) {
                    mIn.close();
                }
            } catch (IOException e) {
                Log.v(TAG, e.toString());
                e.printStackTrace();
            }
            cleanCache();
        }

        @Override
        public void run() {
            // Does nothing when the URL is empty or the thread was cancelled before starting.
            if ((strURL != null) && (strURL.length() != 0) && (isRun)) {
                String url = null;
                HttpResponse response = null;
                HttpGet httpGet = null;

                // With ETGlobal.isHttp, the path "/?action=stream" is appended to the host;
                // otherwise the host string is used as the full URL.
                if (ETGlobal.isHttp) {
                    url = strURL + "/?action=stream";
                } else {
                    url = strURL;
                }
                httpGet = new HttpGet(url);
                System.out.println("strURL::::::" + url);

                HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), 5000);
                HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), 5000);
                try {
                    // An interrupt during this pause lands in the InterruptedException branch,
                    // which ends without reconnecting.
                    Thread.sleep(500);
                    response = mHttpClient.execute(httpGet);
                    mIn = response.getEntity().getContent();
                } catch (ClientProtocolException e) {
                    Log.v(TAG + "1", e.toString());
                    if (isRun && mMedia != null && mNetWorkStatu) {
                        connect();
                    }
                    isRun = false;
                    this.interrupt();
                    return;
                } catch (IOException e) {
                    Log.v(TAG + "2", e.toString());
                    if (isRun && mMedia != null && mNetWorkStatu) {
                        connect();
                    }
                    isRun = false;
                    this.interrupt();
                    return;
                } catch (InterruptedException e) {
                    Log.v(TAG + "3", e.toString());
                    try {
                        if (mIn != null) {
                            mIn.close();
                        }
                    } catch (IOException e1) {
                    }
                    cleanCache();
                    return;
                }
                // Tells the handler the stream is open.
                if (mhandler != null) {
                    mhandler.obtainMessage(100).sendToTarget();
                }
                try {
                    int size = 0;
                    // Ends only by exception, e.g. the close in cancel, a timeout of 5000 ms
                    // with no data, or the camera closing the stream.
                    while (true) {
                        // Zeroing matters because the marker search scans all 1500 bytes, not just
                        // size. Zeros never match, so bytes left past size from an earlier read
                        // are never taken for a marker.
                        Arrays.fill(buffer, 0, buffer.length, (byte) 0);
                        size = mIn.read(buffer);
                        if (size < 0)
                            throw new IOException("end of stream");
                        if (size > 0) {
                            // Bytes before the start marker are dropped, and a chunk with no
                            // marker is skipped whole. For example, size 1200 with the marker at
                            // 300 copies 900 bytes and sets p to 900.
                            if (isFindHead) {
                                p = 0;
                                pHead = FilterHead(buffer);
                                if (pHead >= 0) {
                                    Copy(cache, 0, buffer, pHead, size - pHead);
                                    p = p + (size - pHead);
                                    isFindHead = false;
                                }
                            } else {
                                fix(size);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.v(TAG + "4", e.toString());
                    try {
                        if (mIn != null) {
                            mIn.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // Same reconnect rule as for the request errors.
                    if (isRun && mMedia != null && mNetWorkStatu) {
                        connect();
                    }
                    isRun = false;
                    this.interrupt();
                    cleanCache();
                }
            }
        }

        // Appends the read bytes to the current frame; on a frame end, decodes and shows it
        private boolean fix(int i) {
            boolean isFixed = false;
            pTail = FilterTail(buffer);
            if (pTail > 0) {
                Copy(cache, p, buffer, 0, pTail + 1);
                p = p + (pTail + 1);
                try {
                    byte[] ret = null;
                    long time = System.currentTimeMillis();
                    // Decodes only the first p bytes, so the rest of cache is ignored.
                    Bitmap bmp = BitmapFactory.decodeByteArray(cache, 0, p, mOptions);
                    long time2 = System.currentTimeMillis() - time;
                    Log.v("Timer", String.valueOf(time2) + " " + String.valueOf(p));
                    // A frame that does not decode is skipped with no message, photo or queue
                    // entry, but cache is still reset.
                    if (bmp != null) {
                        Rect rect1 = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                        float ratio = 1.0f * bmp.getWidth() / bmp.getHeight();
                        RectF rect2 = new RectF((getWidth() - getHeight() * ratio) / 2, 0,
                                getHeight() * ratio + (getWidth() - getHeight() * ratio) / 2,
                                getHeight());

                        setBitmap(bmp);
                        if (mhandler != null) {
                            mhandler.obtainMessage(10000)
                                    .sendToTarget();
                        }

                        if (mState == STATE_PHOTO) {
                            // Saves the raw JPEG bytes, not the decoded bitmap, and the request is
                            // cleared after a single frame, before the save, which may fail.
                            mState = STATE_NORMAL;
                            mMedia.takePhoto(cache, p);
                        }
                        if (mState == STATE_RECORD) {
                            // The copy holds exactly p bytes because cache is cleared and reused
                            // right after.
                            ret = new byte[p];
                        }
                    }
                    if (ret != null) {
                        System.arraycopy(cache, 0, ret, 0, p);
                    }
                    if (ret != null) {
                        ETGlobal.mImages.add(ret);
                    }
                    mIsDraw = true;

                    // Clears only the used part before the next frame.
                    Arrays.fill(cache, 0, p, (byte) 0);
                    p = 0;
                    isFindHead = true;
                    // Bytes after the end marker may already hold the next frame's start. For
                    // example, i 1200 and pTail 999 leave 200 bytes; a start marker at 10 in them
                    // copies 190 bytes and p becomes 190.
                    if (pTail != i - 1) {
                        byte[] rest = CopyOfRange(buffer, pTail + 1, i);
                        if (rest.length > 0) {
                            pHead = FilterHead(rest);
                            if (pHead >= 0) {
                                Copy(cache, 0, rest, pHead, rest.length - pHead);
                                p = p + (rest.length - pHead);
                                isFindHead = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.v(TAG + "6", e.toString());
                    try {
                        if (mIn != null) {
                            mIn.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // Same reconnect rule as in run.
                    if (isRun && mMedia != null && mNetWorkStatu) {
                        connect();
                    }
                    isRun = false;
                    this.interrupt();
                } finally {
                    if (mCanvas != null) {
                        mHold.unlockCanvasAndPost(mCanvas);
                    }
                }
                isFixed = true;
                return isFixed;
            } else {
                // For example, p 4499500 plus 1500 exceeds 4500000, so the partial frame is
                // abandoned and scanning resumes for a start marker; p is reset when the next one
                // is found.
                if (p + i > cache.length) {
                    isFindHead = true;
                } else {
                    Copy(cache, p, buffer, 0, i);
                    p = p + i;
                }
            }
            return isFixed;

        }
    }
}
