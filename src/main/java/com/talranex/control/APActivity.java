/*
 * Adds a reboot action to activities. In HTTP mode the reboot runnable starts at once on a new
 * thread. Otherwise a dialog starts it on OK or finishes the activity on Cancel. The runnable
 * waits two seconds, then either only logs (HTTP mode) or writes a two-byte command through
 * ETGlobal.mTg. It then sends message 5 to the handler given to setHandler.
 */
package com.talranex.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.talranex.app.ETGlobal;
import com.rendaren.UCam.R;

public abstract class APActivity extends NetWorkActivity {
  /**
   * Stays null until setHandler is called, and then reboot sends no completion message.
   */
  private Handler mhandler;

  protected Runnable reboot = new Runnable() {
    @Override
    public void run() {
      try {
        // Runs on its own thread, so the wait does not block the UI. An exception in the sleep or
        // the write is only printed, and the handler message is then skipped.
        Thread.sleep(2000);
        if(ETGlobal.isHttp) {
          System.out.println("reboot:::::::::http");
        } else {
          byte[] v = {(byte)0xDE, (byte)0xFF};
          ETGlobal.mTg.write(v, v.length);
        }
        if(mhandler != null)
          mhandler.sendEmptyMessage(5);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  protected void setHandler(Handler handler) {
    mhandler = handler;
  }

  /**
   * 机子重启
   *
   */
  public void Reboot(){
    if(ETGlobal.isHttp){
          new Thread(reboot).start();
        }else{
          new AlertDialog.Builder(APActivity.this)
          .setMessage(getResources().getString(R.string.str_reboot))
          .setCancelable(true)
          .setPositiveButton(R.string.dialog_ok,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              new Thread(reboot).start();
            }
          })
          .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          })
          .show();
        }
  }
}
