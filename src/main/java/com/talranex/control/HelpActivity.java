/*
 * Shows a help picture chosen by OEM and locale, scaled down to the screen width and scrolled
 * vertically by dragging. onCreate fixes sensor landscape, then runs findView, setListener and
 * init. init decodes and scales on a worker thread and posts mSetBitmap, which puts mCutBitmap
 * into the view. On API above 10 the touch listener cuts a view-high slice of mBitmap at row
 * globalNum on each move and posts the same runnable. Older API shows a fixed unscrolled picture.
 * onDestroy joins the worker, recycles both bitmaps and clears pending handler work.
 */
package com.talranex.control;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talranex.app.ETGlobal;
import com.talranex.common.tools.ETTool;
import com.talranex.common.tools.ETVersion;
import com.talranex.common.tools.ETWindow;
import com.talranex.view.coustomviews.TouchImageView;
import com.rendaren.UCam.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class HelpActivity extends BaseActivity {
  private TouchImageView mImageHelp;
  private Bitmap mBitmap = null;
  private Bitmap mCutBitmap = null;
  private Thread mWorker;
  /**
   * Created on the main thread, so runnables that the worker and the touch listener post to it run
   * on the UI thread.
   */
  final Handler handler = new Handler();
  /**
   * Its switch has only a default case, so every message is ignored. It is only cleared in
   * onDestroy.
   */
  Handler mHandler = new Handler(){
    public void handleMessage(Message msg) {
      switch(msg.what){
      default:
        break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The orientation is set before setContentView, so the layout is built for landscape.
    ETWindow.rotationWindow(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    setContentView(R.layout.show_help);
    findView();
    setListener();
    init();

  }

  void findView() {
    mImageHelp = (TouchImageView)findViewById(R.id.imageHelp);
  }

  /**
   * Decoding and scaling run on a worker thread. The result is shown via handler.post, so the view
   * is only touched on the main thread. onDestroy waits for it before recycling the bitmaps.
   */
  void init() {
    final DisplayMetrics dm = getResources().getDisplayMetrics();
    mWorker = new Thread(){
      public void run() {
        InputStream in = null;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // 下面这个设置是将图片转换成未压缩16位bitmap，从而降低了解码后的bitmap大小  
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // These options let the decoder drop the pixels and decode them again under memory
        // pressure. They take effect only on older Android versions.
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        // The image is picked by OEM, then by language. Each isLanguage call re-reads the
        // default locale.
        if(ETVersion.sOEM == ETVersion.OEM.Optex) {
          in = getResources().openRawResource(R.drawable.help_optex_en);
        } else if(ETVersion.sOEM == ETVersion.OEM.alot) {
          if(isLanguage("zh-CN")) {
            System.out.println("CN");
            in = getResources().openRawResource(R.drawable.alot_cn);
          }else if(isLanguage("zh-TW")){
            System.out.println("tw");
            in = getResources().openRawResource(R.drawable.alot_tw);
          }else {
            System.out.println("en");
            in = getResources().openRawResource(R.drawable.alot_en);
          }
        } else if(ETVersion.sOEM == ETVersion.OEM.pixit) {
          if(isLanguage("zh-CN")) {
            System.out.println("CN");
            in = getResources().openRawResource(R.drawable.pixit_cn);
          }else if(isLanguage("zh-TW")){
            System.out.println("tw");
            in = getResources().openRawResource(R.drawable.pixit_en);
          } else if(isLanguage("ja")) {
            System.out.println("ja");
            in = getResources().openRawResource(R.drawable.pixit_en);
          } else {
            System.out.println("en");
            in = getResources().openRawResource(R.drawable.pixit_en);
          }
        } else if(ETVersion.sOEM == ETVersion.OEM.iJcam) {
          if(isLanguage("zh-CN")) {
            System.out.println("CN");
            in = getResources().openRawResource(R.drawable.ijcam_en);
          }else if(isLanguage("zh-TW")){
            System.out.println("tw");
            in = getResources().openRawResource(R.drawable.ijcam_en);
          } else if(isLanguage("ja")) {
            System.out.println("ja");
            in = getResources().openRawResource(R.drawable.ijcam_en);
          } else {
            System.out.println("en");
            in = getResources().openRawResource(R.drawable.ijcam_en);
          }
        } else if(ETVersion.sOEM == ETVersion.OEM.Nor) {
          if(isLanguage("zh-CN")) {
            System.out.println("CN");
            in = getResources().openRawResource(R.drawable.helpbg_cn);
          }else if(isLanguage("zh-TW")){
            System.out.println("tw");
            in = getResources().openRawResource(R.drawable.helpbg_tw);
          } else if(isLanguage("ja")) {
            System.out.println("ja");
            in = getResources().openRawResource(R.drawable.helpbg_ja);
          }else if(isLanguage("de")){
              System.out.println("de");
              in = getResources().openRawResource(R.drawable.helpbg_de);
            }
          else {
            System.out.println("en");
            in = getResources().openRawResource(R.drawable.helpbg_en);
          }
        } else {
          // For other OEMs the resource ids come from ETVersion. Only zh-CN gets the Chinese
          // picture, and every other tag, zh-TW included, gets the English one.
          if(isLanguage("zh-CN")){
            in = getResources().openRawResource(ETVersion.getSettingHelpBG());
          }else{
            in = getResources().openRawResource(ETVersion.getSettingHelpBGEn());
          }
        }
        Matrix m = new Matrix();
        mBitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        int srcWidth = mBitmap.getWidth();
        // The target width is the smaller of the screen and picture widths, so the picture is only
        // shrunk. A 1600 px picture on a 1280 px screen gives a ratio of 0.8, while an 800 px one
        // keeps 1.
        int dstWidth = dm.widthPixels > srcWidth ? srcWidth : dm.widthPixels;
        float ratio_w = (float) dstWidth / srcWidth;
        m.postScale(ratio_w * 1f, ratio_w * 1f);
        // The scaled copy replaces mBitmap, and its size is stored as the scroll limits. The first
        // slice shown is the top ETGlobal.H rows.
        if(ETGlobal.getCurrentapiVersion() > 10){
          mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
          globalWidth = mBitmap.getWidth();
          globalHeight = mBitmap.getHeight();
          mCutBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), ETGlobal.H, null, true);
        }else{
          // On API 10 and below the picture chosen above is replaced by the unscaled helpbg
          // resource and shown whole. setListener adds no touch listener there, so it cannot
          // scroll.
          mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.helpbg);
          mCutBitmap = mBitmap;
        }
        // Hands the result to the main thread, where setImage sets it on the view.
        handler.post(mSetBitmap);
      }
    };
    mWorker.start();
  }

  void setListener() {
    if(ETGlobal.getCurrentapiVersion() > 10){
      mImageHelp.setOnTouchListener(new MulitPointTouchListener());
    }
  }

  /**
   * Reduces the default locale to one of zh-CN, zh-TW, pt-BR, pt-PT, de, ja or en, and falls back
   * to en. For example, zh_HK gives en because only the cn and tw countries are matched, and fr_FR
   * also gives en.
   */
  private String getLanguageEnv() {
    String language="en";
    Locale l = Locale.getDefault();
    String lang =l.getLanguage();
    // The country is lowercased so that a locale country such as CN matches cn.
    String country =l.getCountry().toLowerCase(Locale.getDefault());
    System.out.println("str1" + lang + "str2" + country);
    if ("zh".equals(lang)) {
      if ("cn".equals(country)) {
        language = "zh-CN";
      } else if ("tw".equals(country)) {
        language = "zh-TW";
      }
    } else if ("pt".equals(lang)) {
      if ("br".equals(country)) {
        language = "pt-BR";
      } else if ("pt".equals(country)) {
        language = "pt-PT";
      }
    } else if("de".equals(lang)) {
      language = "de";
    } else if(lang.contains("ja") || lang.equalsIgnoreCase("ja")){
      language = "ja";
    } else if(lang.contains("en") || lang.equalsIgnoreCase("en")){
      language = "en";
    } else if(lang.contains("de") || lang.equalsIgnoreCase("de")){
      language = "de";
    }

    return language;
  }
  /**
   * Runs on the main thread through mSetBitmap. removeCallbacks drops further queued copies of
   * that runnable, so several moves queued before it collapse into one redraw of the latest slice.
   */
  void setImage() {
    if (mCutBitmap != null) {
      mImageHelp.setImageBitmap(mCutBitmap);
      handler.removeCallbacks(mSetBitmap);
    }
  }

  Runnable mSetBitmap = new Runnable() {
    public void run() {
      setImage();
    }
  };

  /**
   * Rebuilds the tag from the current default locale on each call and compares it exactly, so "zh"
   * alone never matches.
   */
  public boolean isLanguage(String tag){
    String languageEnv = getLanguageEnv();
    if(languageEnv!=null&&languageEnv.trim().equals(tag)){
      return true;
    }else{
      return false;
    }
  }

  /**
   * Tests the raw locale language instead of getLanguageEnv, and calls
   * ETTool.updateCurrentLanguage before the test.
   */
  public boolean isLanguageEn(){
    Locale l =Locale.getDefault();
    String str =l.getLanguage();
    ETTool.updateCurrentLanguage(this);
    if(str.contains("en") || str.equalsIgnoreCase("en")){
      return true;
    }else{
      return false;
    }
  }

  /**
   * globalNum is the top row of the visible slice within mBitmap. globalHeight and globalWidth are
   * the scaled picture's size, written only by the worker on API above 10.
   */
  private int globalNum;
  private int globalHeight;
  private int globalWidth;

  public class MulitPointTouchListener implements View.OnTouchListener {

    /**
     * Holds the last touch point, so each move is measured from the previous event rather than
     * from the first touch.
     */
    PointF pf =new PointF();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      ImageView view = (ImageView)v;

      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        pf.set(event.getX(), event.getY());
        break;
      case MotionEvent.ACTION_UP:
        float upX = event.getX();
        float upY = event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        // Nothing to scroll until the worker's picture is shown: mBitmap is not ready before then.
        if(mImageHelp.getDrawable() == null)
          break;
        float moveX = event.getX();
        float moveY = event.getY();
        // Moving the finger up increases the offset and shows lower parts of the picture. Going
        // from y 500 to y 460 adds 40.
        globalNum+=(int)(pf.y-moveY);
        Log.i("globalNum", Integer.valueOf(globalNum).toString());
        // Keeps the offset between 0 and globalHeight minus the view height. With a 2000 px
        // picture and a 720 px view, the offset stops at 1280.
        if(globalNum>globalHeight-view.getHeight()||globalNum<0)
        {
          if(globalNum<0){
            globalNum=0;
          }
          if(globalNum>globalHeight-view.getHeight())
            globalNum=(globalHeight-(view.getHeight()));
        }
        pf.set(moveX, moveY);
        // The slice is cut on the UI thread, as high as the image view and starting at row
        // globalNum.
        mCutBitmap= Bitmap.createBitmap(mBitmap, 0, globalNum, mBitmap.getWidth(), mImageHelp.getHeight(), null, true);
        handler.post(mSetBitmap);
        break;
      }
      // Returning true keeps the move and up events of the gesture coming to this listener.
      return true;
    }
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The worker may still be scaling or cutting mBitmap: it finishes before the bitmaps go.
    try {
      mWorker.join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    if(mBitmap != null && !mBitmap.isRecycled()){
      mBitmap.recycle();
      mBitmap = null;
    }
    if(mCutBitmap != null && !mCutBitmap.isRecycled()){
      mCutBitmap.recycle();
      mCutBitmap = null;
    }
    // Drops any mSetBitmap still queued, so setImage cannot run on the recycled mCutBitmap after
    // the activity is destroyed.
    handler.removeCallbacksAndMessages(null);
    mHandler.removeCallbacksAndMessages(null);
  }
}
