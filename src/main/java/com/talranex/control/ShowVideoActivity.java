/*
 * Shows the videos found by a background media query as a full-screen landscape grid, where a tap
 * plays a video and a selection can be copied into a DCIM media folder or deleted. onCreate builds
 * the views and the bottom buttons, and the first onResume creates the list and adapter and starts
 * MediaQueryTask, whose listener refills mMediaList and installs a fresh ImageAdapter. The select
 * toggle, taps and long presses fill mseletList, and the export and delete buttons act on that
 * list. Export copies files on a worker thread and reports back through mHandler on the main
 * thread: message 0 starts, 1 finishes and 2 reports success.
 */
package com.talranex.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.calravex.hplayer.entity.MediaInfo;
import com.calravex.hplayer.localvideofilter.MediaQueryTask;
import com.calravex.hplayer.ui.activity.PlayerActivity;
import com.calravex.hplayer.util.FileManager;
import com.talranex.app.ETGlobal;
import com.talranex.common.image.PhotoView;
import com.talranex.common.tools.ETTool;
import com.talranex.common.tools.ETWindow;
import com.talranex.view.dialog.LoadingDialog;
import com.rendaren.UCam.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowVideoActivity extends BaseActivity implements
        ViewSwitcher.ViewFactory, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {

    /**
     * Tags stored on the export, delete and album buttons; clickListenerBottom switches on these
     * values to choose export, delete or finish.
     */
    private static final int CLICK_EXPORT = 4;
    private static final int CLICK_DELETE = 5;
    private static final int CLICK_BACK = 6;

    private static boolean deleteHappen = false;

    private static final String LOG_TAG = "ShowVideoActivity";

    private GridView gridView;
    private ImageSwitcher mImgSwitcher;

    private MediaQueryTask mediaQueryTask;

    /**
     * Cleared and then set to null in onDestroy, so nothing may read it after the activity is
     * destroyed.
     */
    private HashMap<String, Bitmap> imgCache = new HashMap<String, Bitmap>();

    private ImageAdapter adapter;

    private PopupWindow popupWindow = null;

    /**
     * Backing list for the grid. init creates it, the query listener refills it in place, and
     * deleteVideos removes entries from it; each ImageAdapter reads this same list object.
     */
    private ArrayList<MediaInfo> mMediaList;

    /**
     * Set in init to the public DCIM directory plus "media/", with a trailing slash so that export
     * can append a file name to it directly.
     */
    private String mSdcardPath;

    // 当前选中的图片
    private MediaInfo mWillDel = null;

    private RelativeLayout mLayTop;
    private LinearLayout mLayBottom;
    private TextView select;
    /**
     * Items picked for export or delete. Every ImageAdapter constructor replaces it with a new
     * empty list, so each query result drops the previous selection.
     */
    private ArrayList<MediaInfo> mseletList;

    /**
     * Shown while the query loads and while export runs; it is set to null after being dismissed
     * so that later callbacks skip it.
     */
    LoadingDialog mLoadingDialog;
    /**
     * Guards onResume so the list is built only once per activity instance, not again each time
     * the screen returns to the foreground. onStop clears it when the query had not finished.
     */
    boolean isinit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes full screen and locks the orientation to sensor landscape before the layout is
        // inflated.
        ETWindow.FullWindow(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_show_photo);
        // findView also builds the bottom buttons; the list and adapter are left to init, which
        // runs from onResume.
        findView();
        setListener();
    }

    /**
     * init and the media query run here rather than in onCreate, and only on the first resume,
     * because isinit stays true afterwards unless the query was stopped before it finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isinit) {
            isinit = true;
            init();
            initVideoList();
        }
    }

    private void initVideoList() {
        // A new task is made on every call, because an AsyncTask instance can be executed only
        // once.
        mediaQueryTask = new MediaQueryTask();
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show("Data loading...");
        gridView.setNumColumns(5);
        mediaQueryTask.setQueryListener(new MediaQueryTask.QueryListener() {

            @Override
            public void onResult(List<MediaInfo> mediaInfoList, boolean isFinish) {

                // Any call that carries a list replaces the grid's contents, but only a call with
                // isFinish true closes the loading dialog.
                if (mediaInfoList != null) {
                    if (isFinish && mLoadingDialog != null) {

                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                    // The list is cleared and refilled in place rather than replaced, because each
                    // adapter holds a reference to this same list object.
                    mMediaList.clear();
                    System.out.println("MediaInfo:::::" + mediaInfoList.size());
                    mMediaList.addAll(mediaInfoList);
                    // The new adapter starts with isselect false and a new empty mseletList,
                    // whatever state the select toggle currently shows.
                    adapter = new ImageAdapter(mMediaList);
                    gridView.setAdapter(adapter);

                }

            }
        });
        // The activity itself is passed as the task's argument.
        mediaQueryTask.execute(this);
    }

    /**
     * The query is cancelled and the dialog closed so that neither outlives the visible screen.
     * isinit stays true only if the query had finished: one stopped before it delivered its list
     * runs again when the screen returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaQueryTask != null) {
            isinit = mediaQueryTask.getStatus() == AsyncTask.Status.FINISHED;
            mediaQueryTask.cancel(true);
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    void findView() {
        mImgSwitcher = (ImageSwitcher) this.findViewById(R.id.imgswitcher);
        gridView = (GridView) this.findViewById(R.id.gridView);
        mLayBottom = (LinearLayout) findViewById(R.id.lay_bottom);
        mLayTop = (RelativeLayout) findViewById(R.id.lay_top_banner);
        select = (TextView) findViewById(R.id.right);
        ((TextView) findViewById(R.id.tx_guide)).setText(R.string.video);
        // The TextView's selected flag is the selection mode. Its label switches between select
        // and cancel, and the adapter's setSelect clears the current selection in either
        // direction.
        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                select.setSelected(!select.isSelected());
                if (adapter != null) {
                    adapter.setSelect(select.isSelected());
                }
                if (select.isSelected())
                    select.setText(getString(R.string.cancel));
                else
                    select.setText(getString(R.string.select));
            }
        });
        // The album button shares clickListenerBottom, and its CLICK_BACK tag makes it close the
        // activity.
        findViewById(R.id.btn_album).setTag(CLICK_BACK);
        findViewById(R.id.btn_album).setOnClickListener(clickListenerBottom);
        initBottomView();
    }

    @Override
    void init() {
        mMediaList = new ArrayList<>();
        // For example, this yields a path ending in "DCIM/media/".
        mSdcardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                + "media/";
        adapter = new ImageAdapter(mMediaList);
        gridView.setAdapter(adapter);
    }

    /**
     * Shows or hides the top and bottom bars together, choosing which based only on the bottom
     * bar's current visibility.
     */
    private void adjustBannerVisible() {
        if (mLayBottom.getVisibility() == View.GONE) {
            mLayBottom.setVisibility(View.VISIBLE);
            mLayTop.setVisibility(View.VISIBLE);
        } else {
            mLayBottom.setVisibility(View.GONE);
            mLayTop.setVisibility(View.GONE);
        }
    }

    private void initBottomView() {
        // An alpha of 200 out of 255 makes the top banner's background partly see-through.
        findViewById(R.id.lay_top_banner).getBackground().setAlpha(200);

        // Both bottom buttons share these params, so each is 20dp square and gets the same right
        // margin.
        LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
                ETTool.dip2px(getApplicationContext(), 20.0f), ETTool.dip2px(getApplicationContext(), 20.0f));
        // For example, with W = 1920 and D = 2 the margin is (1920 - 2*60*4 - 20) / 4 = 355; the
        // int cast truncates any fraction.
        lpButton.rightMargin = (int) (ETGlobal.W - ETGlobal.D * 60 * 4 - 20) / 4;

        Button btnExport = new Button(this);
        btnExport.setBackgroundResource(R.drawable.ic_export);
        btnExport.setTag(CLICK_EXPORT);
        btnExport.setOnClickListener(clickListenerBottom);
        mLayBottom.addView(btnExport, lpButton);

        Button btnDelete = new Button(this);
        btnDelete.setBackgroundResource(R.drawable.ic_delete);
        btnDelete.setTag(CLICK_DELETE);
        btnDelete.setOnClickListener(clickListenerBottom);
        mLayBottom.addView(btnDelete, lpButton);

    }

    @Override
    void setListener() {
    }


    /**
     * Sends the file path and display name as extras; with SINGLE_TOP, an instance of
     * PlayerActivity already at the top of the stack is reused instead of a second one being
     * stacked.
     */
    private void goPlayer(String playUrl, String name) {

        Intent intent = new Intent(this, PlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("playUrl", playUrl);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Factory for the ImageSwitcher: each child is a PhotoView that fills its frame and scales its
     * image to fit, centred.
     */
    @Override
    public View makeView() {
        PhotoView imageView = new PhotoView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaList.clear();
        imgCache.clear();
        imgCache = null;
    }

    private View.OnClickListener clickListenerBottom = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every view given this listener must carry one of the CLICK_ tags as an Integer,
            // because a null tag throws when it is unboxed.
            switch ((Integer) v.getTag()) {
                case CLICK_EXPORT:
                    exportVideos();
                    break;

                case CLICK_DELETE:
                    deleteVideos();
                    break;

                case CLICK_BACK:
                    finish();
                    break;

            }

        }
    };

    /**
     * Records the pressed item in mWillDel before the popup is prepared and shown.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        mWillDel = mMediaList.get(position);
        getMorePopup(ETWindow.GetWindowWidth(ShowVideoActivity.this), ETWindow.GetWindowHeight(ShowVideoActivity.this));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        return false;
    }

    /**
     * Dismisses popupWindow and returns when a popup exists; otherwise it does nothing.
     */
    private void getMorePopup(int W, int H) {

        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        }

    }

    /**
     * Created along with the activity on the main thread, so messages sent from the export thread
     * run their UI work on that thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:// start

                    mLoadingDialog = new LoadingDialog(ShowVideoActivity.this);
                    mLoadingDialog.show("Data exporting...");
                    break;
                case 1:// finish
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }

                    break;
                // After a successful export the selection is cleared and the grid is redrawn, so
                // the checkmarks disappear.
                case 2:// export success
                    Toast.makeText(ShowVideoActivity.this, getString(R.string.show_photo_export_success),
                            Toast.LENGTH_SHORT).show();
                    mseletList.clear();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Does nothing when the selection is null or empty; otherwise it asks for confirmation and
     * then copies each selected file on a new thread.
     */
    private void exportVideos() {
        if (mseletList != null && mseletList.size() > 0) {
            new AlertDialog.Builder(ShowVideoActivity.this).
                    setMessage(getResources().getString(R.string.show_photo_export)).
                    setCancelable(true).
                    setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            System.out.println("LoadingDialog");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Message 0 shows the dialog before any copy starts.
                                        // Message 1 is sent after the try/catch, even when an
                                        // exception occurs, so the dialog always closes, and
                                        // message 2 is sent only if at least one copy succeeded.
                                        mHandler.obtainMessage(0).sendToTarget();
                                        boolean isexport = false;
                                        // An item whose source file no longer exists is skipped
                                        // without any message.
                                        for (MediaInfo item : mseletList) {

                                            // The name comes from the current millisecond and
                                            // the item's place in the selection, so two copies
                                            // made within the same millisecond differ, and always
                                            // uses the .avi extension, whatever the source format
                                            // was.
                                            String fileName = System.currentTimeMillis() + "_" + mseletList.indexOf(item) + ".avi";
                                            String path = item.getPath();

                                            File file = new File(path);
                                            if (file.exists()) {
                                                // The export folder is created only when there is a
                                                // file to copy into it.
                                                File fileDir = new File(mSdcardPath);
                                                if (!fileDir.exists()) {
                                                    fileDir.mkdirs();
                                                }
                                                // A copy that fails is neither announced nor counted
                                                // as exported.
                                                if (!copyFile(path, mSdcardPath + fileName)) {
                                                    continue;
                                                }


                                                // Each copied file is announced on its own; after
                                                // the loop the whole folder is scanned again through
                                                // MediaScannerConnection.
                                                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                                        Uri.parse("file://" + mSdcardPath + fileName)));

                                                isexport = true;
                                            }
                                        }
                                        if (isexport) {
                                            MediaScannerConnection.scanFile(ShowVideoActivity.this, new String[]{mSdcardPath}, null, null);
                                            mHandler.obtainMessage(2).sendToTarget();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.obtainMessage(1).sendToTarget();
                                }
                            }).start();

                        }
                    }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).
                    show();
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     * @return whether the whole file was copied
     */
    public boolean copyFile(String oldPath, String newPath) {
        // Copies in chunks of 1444 bytes. Try-with-resources closes both streams even when a read
        // or write throws, and any exception ends in the catch and returns false. A missing source
        // returns false without creating the target, and an existing target is overwritten.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                        FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        fs.write(buffer, 0, byteread);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Resolves a content URI to its DATA column. A null uri gives null, a null cursor throws
     * IllegalArgumentException, and any row count other than exactly one gives null; the cursor is
     * closed in finally in every case.
     */
    private String getFilePathByContentResolver(Context context, String uri) {
        String filePath = null;
        if (null == uri) {
            return filePath;
        }
        Cursor c = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
        if (c == null) {
            throw new IllegalArgumentException(
                    "Query on " + uri + " returns null result.");
        }

        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaColumns.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

    /**
     * Does nothing when the selection is empty; otherwise it asks for confirmation, then deletes
     * each selected file on the main thread and removes it from the grid.
     */
    private void deleteVideos() {
        if (mseletList != null && mseletList.size() > 0) {
            new AlertDialog.Builder(ShowVideoActivity.this).
                    setMessage(getResources().getString(R.string.show_photo_delete)).
                    setCancelable(true).
                    setPositiveButton(R.string.show_photo_delete_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The selection is read again when OK is pressed, not when the dialog
                            // was opened.
                            if (mseletList != null && mseletList.size() > 0) {
                                boolean isdelete = false;
                                for (MediaInfo item : mseletList) {
                                    // After the loop, mWillDel holds the last item in the
                                    // selection, whether or not its own file was deleted.
                                    mWillDel = item;
                                    String path = item.getPath();
                                    File file = new File(path);
                                    // An item is removed from the grid only if its file was
                                    // deleted.
                                    if (file.delete()) {
                                        isdelete = true;
                                        mMediaList.remove(mWillDel);
                                    }
                                }

                                if (isdelete) {
                                    Toast.makeText(ShowVideoActivity.this, getString(R.string.show_photo_delete_success),
                                            Toast.LENGTH_SHORT).show();

                                    // 如果之前有缓存，需要释放并清除引用
                                    if (imgCache.containsKey(mWillDel)) {
                                        imgCache.get(mWillDel).recycle();
                                        imgCache.remove(mWillDel);
                                    }
                                    // The selection is cleared only when some file was deleted; if
                                    // none was, the selection and the checkmarks stay as they are.
                                    mseletList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).
                    show();
        }
    }

    /**
     * Holds a grid cell's child views in the cell's tag, so a recycled cell skips the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView imageview;
        RelativeLayout item;
        public ImageView select;
        TextView info;
    }

    /**
     * Grid adapter. It always reads the activity's mMediaList, which is captured when the
     * adapter is created. Selection state lives in the activity-level mseletList, which each new
     * adapter replaces.
     */
    public class ImageAdapter extends BaseAdapter {
        boolean isselect = false;
        private Context mContext = ShowVideoActivity.this;
        private ArrayList<MediaInfo> mArrayList = mMediaList;
        private int mGalleryBackground;

        public ImageAdapter(ArrayList<MediaInfo> list) {
            mseletList = new ArrayList<MediaInfo>();
        }

        /**
         * Clears the selection whether selection mode is being turned on or off, then redraws
         * every cell.
         */
        public void setSelect(boolean select) {
            isselect = select;
            mseletList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells.
            return mArrayList == null ? 0 : mArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the MediaInfo; code that needs the item reads
            // mArrayList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,

                            ViewGroup parent) {

            ViewHolder mViewHolder;
            // Only a new cell is inflated and sized. Its height is ETGlobal.W / 7 using integer
            // division, so for example W = 1920 gives 274.
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.video_item, null);

                mViewHolder = new ViewHolder();
                mViewHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);
                mViewHolder.imageview = (ImageView) convertView.findViewById(R.id.thumbnail);
                mViewHolder.select = (ImageView) convertView.findViewById(R.id.select);
                mViewHolder.info = (TextView) convertView.findViewById(R.id.info);
                convertView.setTag(mViewHolder);
                mViewHolder.item.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ETGlobal.W / 7));
                mViewHolder.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                mViewHolder.imageview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            } else {

                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final MediaInfo item = mArrayList.get(position);
            // Shows the name on one line and the size, with its unit, on the next.
            mViewHolder.info.setText(item.getName() + "\n" + FileManager.sizeAddUnit(item.getSize()));
            // Picasso loads the thumbnail from a file URI and falls back to the default image on
            // error; an item without a thumbnail path gets the default image directly.
            if (item.getThumbnailPath() != null) {
                Picasso.with(mContext).load("file://" + item.getThumbnailPath()).error(R.drawable.image_default_bg).into(mViewHolder.imageview);
            } else {
                mViewHolder.imageview.setImageResource(R.drawable.image_default_bg);
            }

            // The checkmark is visible only in selection mode, and its selected state reflects
            // whether the item is in mseletList, using MediaInfo equality.
            if (isselect) {
                mViewHolder.select.setVisibility(View.VISIBLE);
                mViewHolder.select.setSelected(mseletList.contains(item));
            } else {
                mViewHolder.select.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind, because each one captures the position being
            // bound, and a recycled cell must act on its new item.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    System.out.println("onLongClick");
                    MediaInfo item = mArrayList.get(position);
                    // A long press turns on selection mode and adds the item; an item that is
                    // already selected leaves the state unchanged.
                    if (!mseletList.contains(item)) {
                        isselect = true;
                        mseletList.add(item);
                        notifyDataSetChanged();
                    }
                    return false;
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaInfo item = mArrayList.get(position);
                    System.out.println("onClick");
                    // In selection mode a tap toggles the item's membership in the selection;
                    // otherwise it opens the item in the player.
                    if (isselect) {

                        if (mseletList.contains(item)) {
                            mseletList.remove(item);
                        } else {
                            mseletList.add(item);
                        }
                        notifyDataSetChanged();
                    } else {

                        goPlayer(item.getPath(), item.getName());
                    }
                }
            });
            return convertView;
        }
    }

}
