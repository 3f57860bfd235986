/*
 * Shows the photos saved below the app's images folder on external storage in a full-screen
 * landscape pager, opening at the path passed in the "url" intent extra. onCreate looks up the
 * views and builds the bottom buttons, then attaches the page listener, then scans the folder into
 * mImgPathList. The pager adapter, the guide text and every button handler index that list by the
 * pager's current item. Each page decodes its bitmap when created and recycles it when destroyed,
 * and tapping a page toggles the top and bottom banners. Bottom buttons are told apart by integer
 * tags and routed through one click listener to mail, step, export, delete or close.
 */
package com.talranex.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talranex.app.ETGlobal;
import com.talranex.common.image.ETImage;
import com.talranex.common.image.PhotoView;
import com.talranex.common.image.PhotoViewAttacher;
import com.talranex.common.tools.ETTool;
import com.talranex.common.tools.ETVersion;
import com.talranex.common.tools.ETWindow;
import com.talranex.view.coustomviews.ShowPhotoViewPager;
import com.rendaren.UCam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ShowPhotoFullActivity extends BaseActivity {
    private static final String LOG_TAG = ShowPhotoFullActivity.class.getSimpleName();
    /**
     * Tag values set on the bottom and album buttons; clickListenerBottom switches on them, so
     * each value must stay distinct.
     */
    private static final int CLICK_EMAIL = 1;
    private static final int CLICK_PREVIOUS = 2;
    private static final int CLICK_NEXT = 3;
    private static final int CLICK_EXPORT = 4;
    private static final int CLICK_DELETE = 5;
    private static final int CLICK_ALBUM = 6;
    /**
     * Absolute paths of the scanned photos in scan order; list positions are the pager's page
     * positions, so any removal must be followed by notifyDataSetChanged on the adapter.
     */
    private ArrayList<String> mImgPathList;
    private ShowPhotoViewPager mViewPager;
    private PopupWindow popupWindow = null;
    private String mSdcardPath;
    private LinearLayout mLayBottom;
    private RelativeLayout mLayTop;
    private TextView mTxGuide;
    private static boolean deleteHappen = false;
    /**
     * Position captured when a delete is confirmed, then reused to pick the page shown after the
     * removal.
     */
    private int mWillDel = 0;
    /**
     * Path the pager should open on, read from the launching intent; it must be set before init
     * runs.
     */
    String url = "";
    /**
     * Counts up during init until the matching path is found; if none matches, it ends equal to
     * the list size.
     */
    int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ETWindow.FullWindow(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_show_photo_detail);

        // The intent must carry the "url" extra whenever the folder holds photos, because init
        // calls equals on it.
        Intent in = getIntent();
        url = in.getStringExtra("url");

        // setListener and init both use views looked up by findView, so findView must run first.
        findView();
        setListener();
        init();
    }

    @Override
    void findView() {
        mViewPager = (ShowPhotoViewPager) findViewById(R.id.vp_photos);
        mLayBottom = (LinearLayout) findViewById(R.id.lay_bottom);
        mLayTop = (RelativeLayout) findViewById(R.id.lay_top_banner);
        mTxGuide = (TextView) findViewById(R.id.tx_guide);

        // The album button comes from the layout rather than being built in code; its tag makes
        // the shared listener close the activity.
        View btn_album = findViewById(R.id.btn_album);
        btn_album.setTag(CLICK_ALBUM);
        btn_album.setOnClickListener(clickListenerBottom);

        // Builds the bottom row only after mLayBottom is found, since the buttons are added to it.
        initBottomView();
    }

    @Override
    void init() {
        mImgPathList = new ArrayList<String>();
        // The folder path ends with a slash; saveImagePathToList walks it and its subfolders.
        mSdcardPath = Environment.getExternalStorageDirectory() + "/" + ETVersion.getCurrentAppName()
                + "/images/";
        saveImagePathToList(mImgPathList, mSdcardPath);
        // Linear search for the start page: with paths [a, b, c] and url b, the loop stops at
        // index 1.
        for (String path : mImgPathList) {
            if (url.equals(path)) {
                break;
            }
            currentIndex++;
        }

        // The adapter is set after the list is filled, so getCount already sees every scanned
        // photo.
        mViewPager.setAdapter(pagerAdapterLarge);

        if (mImgPathList.size() >= 1) {
            mViewPager.setCurrentItem(currentIndex);
            // The guide is 1-based and reads the pager's item, which setCurrentItem keeps within
            // the list: index 2 of 5 photos reads "3 of 5".
            mTxGuide.setText((mViewPager.getCurrentItem() + 1) + " of " + mImgPathList.size());
        } else {
            // An empty or missing folder leaves the list empty and the pager with no pages.
            mTxGuide.setText("0 of 0");
        }
    }

    @Override
    void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the guide in step with swipes and with the previous/next buttons, both of
                // which change the selected page; page 0 reads "1 of n".
                mTxGuide.setText((arg0 + 1) + " of " + mImgPathList.size());
            }
        });
    }

    /**
     * Collects the image files below the given directory, skipping DCIM folders.
     *
     * @param imagePathList
     * @param fromFile
     */
    private void saveImagePathToList(ArrayList<String> imagePathList, String fromFile) {
        File dirFile = new File(fromFile);
        // listFiles returns null when the path is not a readable folder, which ends that branch of
        // the walk without error; the order of entries is not guaranteed, so page order follows
        // the file system.
        File[] files = dirFile.listFiles();
        if (files == null) {
            return;
        }
        // put the image file path into the array
        for (int i = 0, length = files.length; i < length; i++) {
            File loadedFile = files[i];
            // A file is kept when its lowercased path ends with one of the image suffixes, e.g.
            // "IMG_01.JPG".
            if (isAnImageFile(loadedFile.getAbsolutePath())) {
                imagePathList.add(loadedFile.getAbsolutePath());
            }
            // Subfolders are walked depth first, but any whose absolute path contains "DCIM"
            // anywhere is skipped along with everything below it; results of nested calls are
            // added to mImgPathList.
            if (loadedFile.isDirectory()) {
                if (!loadedFile.getAbsolutePath().contains("DCIM")) {
                    saveImagePathToList(mImgPathList, loadedFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Checks whether the path is an image file
     *
     * @param path
     * @return
     */
    private boolean isAnImageFile(String path) {
        // Matching is by suffix only, with no dot required, and lowercasing with the default
        // locale lets upper-case extensions match.
        String mdfPath = path.toLowerCase(Locale.getDefault());
        return mdfPath.endsWith("jpg") || mdfPath.endsWith("gif") || mdfPath.endsWith("bmp")
                || mdfPath.endsWith("jpeg") || mdfPath.endsWith("png");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the path list as the activity goes away.
        mImgPathList.clear();
    }

    private void getMorePopup(int w, int h) {
        // If a popup exists it is dismissed, otherwise a new one is built; building it does not
        // show it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initMorePopup(w, h);
        }
    }

    private void initMorePopup(int w, int h) {
        View customView = getLayoutInflater().inflate(R.layout.media_list, null, false);
        // Sized to half of the given width and height and focusable, so it takes touches while
        // open.
        popupWindow = new PopupWindow(customView, w / 2, h / 2, true);
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the popup's content dismisses it and drops the reference, so the next
                // getMorePopup builds a fresh one; returning false lets the touch pass on.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // The layout's photo button is hidden and its video button is reused as a delete action.
        Button btn = (Button) customView.findViewById(R.id.bntPhoto);
        btn.setVisibility(View.GONE);
        btn = (Button) customView.findViewById(R.id.bntVideo);
        btn.setText(R.string.photo_del);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Same delete steps as deletePhoto, run at once without a confirm dialog or toast.
                if (mImgPathList == null || mImgPathList.size() <= 0) {
                    return;
                }
                mWillDel = mViewPager.getCurrentItem();
                String path = mImgPathList.get(mWillDel);
                File file = new File(path);
                if (file.delete()) {
                    mImgPathList.remove(mWillDel);
                    pagerAdapterLarge.notifyDataSetChanged();
                    if (mWillDel < mImgPathList.size()) {
                        mViewPager.setCurrentItem(mWillDel);
                        mTxGuide.setText((mWillDel + 1) + " of " + mImgPathList.size());
                    } else if (mImgPathList.size() > 0) {
                        mViewPager.setCurrentItem(mImgPathList.size() - 1);
                        mTxGuide.setText(mWillDel + " of " + mImgPathList.size());
                    } else {
                        mViewPager.removeAllViews();
                        mTxGuide.setText("0 of 0");
                    }
                }
            }
        });
    }

    private void initBottomView() {
        findViewById(R.id.lay_top_banner).getBackground().setAlpha(200);// 0~255透明度值
        // One layout params object, 20 dp square, is shared by every bottom button, so all get the
        // same size and right margin.
        LinearLayout.LayoutParams buttonLayoutParams2 = new LinearLayout.LayoutParams(ETTool
                .dip2px(getApplicationContext(), 20), ETTool.dip2px(getApplicationContext(),
                20));
        // The margin is (W minus 240 times D minus 20), cast to int, then divided by 4 with
        // integer division; e.g. W 1280 and D 2 give (1280 - 480 - 20) / 4 = 195.
        buttonLayoutParams2.rightMargin = (int) (ETGlobal.W - 60 * ETGlobal.D * 4 - 20) / 4;

        if (ETVersion.isCouldEmailPhoto()) {
            // email to client button
            buttonLayoutParams2.rightMargin = (int) (ETGlobal.W - 70 * ETGlobal.D * 4 - 20) / 4;
            Button btn_email = new Button(this);
            btn_email.setBackgroundResource(R.drawable.ic_email);
            // The email button carries the CLICK_EMAIL tag, and the click handler treats that tag
            // as "send mail".
            btn_email.setTag(CLICK_EMAIL);
            btn_email.setOnClickListener(clickListenerBottom);
            mLayBottom.addView(btn_email, buttonLayoutParams2);
        }

        // previous button
        Button btn_previous = new Button(this);
        // Buttons are added in this order, which fixes their order in the row: email if enabled,
        // previous, next, export, delete.
        btn_previous.setBackgroundResource(R.drawable.ic_pic_pre);
        btn_previous.setTag(CLICK_PREVIOUS);
        btn_previous.setOnClickListener(clickListenerBottom);
        mLayBottom.addView(btn_previous, buttonLayoutParams2);

        // next button
        Button btn_next = new Button(this);
        btn_next.setBackgroundResource(R.drawable.ic_pic_next);
        btn_next.setTag(CLICK_NEXT);
        btn_next.setOnClickListener(clickListenerBottom);
        mLayBottom.addView(btn_next, buttonLayoutParams2);

        // export photo button
        Button btn_export = new Button(this);
        btn_export.setBackgroundResource(R.drawable.ic_export);
        btn_export.setTag(CLICK_EXPORT);
        btn_export.setOnClickListener(clickListenerBottom);
        mLayBottom.addView(btn_export, buttonLayoutParams2);

        // delete button
        Button btn_delete = new Button(this);
        btn_delete.setBackgroundResource(R.drawable.ic_delete);
        btn_delete.setTag(CLICK_DELETE);
        btn_delete.setOnClickListener(clickListenerBottom);
        mLayBottom.addView(btn_delete, buttonLayoutParams2);
    }

    private void exportPhoto() {
        // No photos means nothing to export, so no dialog appears.
        if (mImgPathList == null || mImgPathList.size() <= 0) {
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.show_photo_export))
                .setCancelable(true).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String newFileName = System.currentTimeMillis() + ".jpg";
                        // The photo is taken from the page current when OK is pressed, not when
                        // the dialog opened.
                        String path = mImgPathList.get(mViewPager.getCurrentItem());
                        try {
                            File srcFile = new File(path);
                            // A photo that is gone from storage is not exported.
                            if (!srcFile.exists()) {
                                return;
                            }
                            // On Android 4.4 and later the file is scanned by
                            // MediaScannerConnection, and once the scan yields a content uri two
                            // new-picture broadcasts carry it; a scan-file broadcast for the same
                            // path is also sent right away. Older versions instead broadcast
                            // media-mounted for the whole storage root.
                            if (hasKitkat()) {
                                MediaScannerConnection.scanFile(ShowPhotoFullActivity.this,
                                        new String[] {
                                            srcFile.getAbsolutePath()
                                        }, new String[] {
                                            "image/*"
                                        }, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                sendBroadcast(new Intent(
                                                        "android.hardware.action.NEW_PICTURE", uri));
                                                sendBroadcast(new Intent(
                                                        "com.android.camera.NEW_PICTURE", uri));
                                            }
                                        });
                                scanPhotos(srcFile.getAbsolutePath(),
                                        ShowPhotoFullActivity.this);
                            } else {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                                        .parse("file://"
                                                + Environment.getExternalStorageDirectory())));
                            }

                            // The success toast follows either branch; any exception skips it and
                            // is only printed.
                            Toast.makeText(
                                    ShowPhotoFullActivity.this,
                                    ShowPhotoFullActivity.this
                                            .getString(R.string.show_photo_export_success),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * @description Need to scan photos
     * @param photoFullPath
     * @param context
     */
    public static void scanPhotos(String photoFullPath, Context context) {
        // Asks the media scanner, by broadcast, to pick up the one file at this path.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(photoFullPath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Check whether the current Android OS is 4.4 or higher
     * @return
     */
    public static boolean hasKitkat() {
        // True on API level 19 or above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Read Content by getContentResolver() method, and close Cursor quickly. For example the Uri is :
     * content://media/external/images/media/4736
     * @param context
     * @param selectedImage
     * @return
     */
    private String getFilePathByContentResolver(Context context, String selectedImage) {
        // Returns null for a null input or when the query does not give exactly one row; a null
        // cursor throws IllegalArgumentException instead.
        String filePath = null;

        if (null == selectedImage) {
            return filePath;
        }
        Cursor cursor = context.getContentResolver().query(Uri.parse(selectedImage), null, null,
                null, null);
        if (cursor == null) {
            throw new IllegalArgumentException("Query on " + selectedImage
                    + " returns null result.");
        }
        try {

            if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                return filePath;
            }

            // Reads the DATA column of the single row, throwing if the column is absent; the
            // finally block closes the cursor on every path out of the try.
            filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
        return filePath;
    }

    private View.OnClickListener clickListenerBottom = new View.OnClickListener() {
        public void onClick(View v) {
            // Every view using this listener must carry an Integer tag, or the unboxing cast
            // fails.
            final int tag = (Integer) v.getTag();

            switch (tag) {
                case CLICK_EMAIL:
                    // Mails the photo on the current page; with no photos nothing happens.
                    if (mImgPathList != null && mImgPathList.size() > 0) {
                        String path = mImgPathList.get(mViewPager.getCurrentItem());
                        sendMail(path);
                    }
                    break;

                case CLICK_PREVIOUS:
                    // Steps back with animation only when a page before the current one exists.
                    if(mViewPager.getCurrentItem() >= 1) {
                        mViewPager.setCurrentItem((mViewPager.getCurrentItem() - 1), true);
                    }
                    break;
                case CLICK_NEXT:
                    // Steps on only when a later page exists: with 5 photos, page 3 moves to 4,
                    // while page 4 stays put.
                    if(mViewPager.getCurrentItem() <= (mImgPathList.size() - 2)) {
                        mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1), true);
                    }
                    break;
                case CLICK_EXPORT:
                    exportPhoto();
                    break;
                case CLICK_DELETE:
                    deletePhoto();
                    break;
                case CLICK_ALBUM:// Close
                    finish();
                    break;
            }
        }
    };

    private PagerAdapter pagerAdapterLarge = new PagerAdapter() {
        @Override
        public int getCount() {
            // The page count follows the list, so removing a path and calling notifyDataSetChanged
            // drops a page.
            return mImgPathList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new PhotoView that fills the pager and is fit-centered.
            PhotoView imageView = new PhotoView(ShowPhotoFullActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String mPath = mImgPathList.get(position);

            try {
                // The two decode bounds are 6/7 and 4/5 of W; e.g. W 1260 gives 1080 and 1008.
                Bitmap bit = ETImage.readBitmap(mPath, ETGlobal.W * 6 / 7, ETGlobal.W * 4 / 5);
                BitmapDrawable drawable = new BitmapDrawable(bit);
                imageView.setImageDrawable(drawable);

                // The view is added to the container only when decoding and setting the drawable
                // succeed; after an exception it is still returned as the page's key but not
                // attached.
                container.addView(imageView);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tapping the photo shows or hides both banners.
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    adjustBannerVisible();
                }
            });

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView iv = (ImageView) object;
            // Each page owns the bitmap decoded in instantiateItem, so it is recycled when the
            // page leaves the pager. A page whose photo did not decode has none.
            BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
            Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
            container.removeView(iv);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager destroy and rebuild all pages on
            // notifyDataSetChanged, so a deleted photo does not stay on screen.
            return POSITION_NONE;
        }
    };

    private void adjustBannerVisible() {
        // Both banners are switched together, keyed on the bottom row's visibility.
        if (mLayBottom.getVisibility() == View.GONE) {
            mLayBottom.setVisibility(View.VISIBLE);
            mLayTop.setVisibility(View.VISIBLE);
        } else {
            mLayBottom.setVisibility(View.GONE);
            mLayTop.setVisibility(View.GONE);
        }
    }

    float moveX;

    public void sendMail(String url) {
        // Sends the photo as a file uri attachment with the mail MIME type, letting the user pick
        // a mail app from a chooser.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] {
            ""
        });
        i.putExtra(Intent.EXTRA_SUBJECT, "subject");
        i.putExtra(Intent.EXTRA_TEXT, "body ");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(url)));
        startActivity(Intent.createChooser(i, "Select email application."));
    }

    private void deletePhoto() {
        // Nothing to delete means no dialog.
        if (mImgPathList == null || mImgPathList.size() <= 0) {
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.show_photo_delete))
                .setCancelable(true)
                .setPositiveButton(R.string.show_photo_delete_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Rechecked at confirm time so an empty list is never indexed.
                        if (mImgPathList == null || mImgPathList.size() <= 0) {
                            return;
                        }

                        // delete single photo
                        mWillDel = mViewPager.getCurrentItem();
                        String path = mImgPathList.get(mWillDel);
                        File file = new File(path);
                        if (file.delete()) {
                            // The list entry is removed only when the file was deleted, so list
                            // positions stay matched to the files still on disk.
                            Toast.makeText(ShowPhotoFullActivity.this,
                                    getString(R.string.show_photo_delete_success),
                                    Toast.LENGTH_SHORT).show();

                            mImgPathList.remove(mWillDel);
                            pagerAdapterLarge.notifyDataSetChanged();
                            // Keeps the same position, which now shows the photo after the deleted
                            // one: deleting page 1 of [a, b, c] shows c at page 1 as "2 of 2".
                            if (mWillDel < mImgPathList.size()) {
                                mViewPager.setCurrentItem(mWillDel);
                                mTxGuide.setText((mWillDel + 1) + " of " + mImgPathList.size());
                            } else if (mImgPathList.size() > 0) {
                                mViewPager.setCurrentItem(mImgPathList.size() - 1);
                                mTxGuide.setText(mWillDel + " of " + mImgPathList.size());
                            } else {
                                // With no photos left, the pager's child views are removed and the
                                // guide reads "0 of 0".
                                mViewPager.removeAllViews();
                                mTxGuide.setText("0 of 0");
                            }
                        }
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
