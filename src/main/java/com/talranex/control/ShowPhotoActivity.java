/*
 * Shows the image files found under the app's images folder on external storage as a five-column
 * grid of thumbnails, and lets the user pick several of them to delete or to pass to the media
 * scanner. onResume calls init, which rescans the folder into mImgPathList and installs a new
 * ImageAdapter that shares that list and empties mseletList. The adapter decodes thumbnails as
 * rows are drawn and keeps them in imgCache, keyed by path. Its tap and long-press handlers add
 * paths to mseletList, remove them, or open one image full screen. The buttons in the bottom bar
 * then act on mseletList through confirm dialogs.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.calravex.hplayer.util.FileManager;
import com.talranex.app.ETGlobal;
import com.talranex.common.image.ETImage;
import com.talranex.common.image.PhotoView;
import com.talranex.common.tools.ETTool;
import com.talranex.common.tools.ETVersion;
import com.talranex.common.tools.ETWindow;
import com.rendaren.UCam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class ShowPhotoActivity extends BaseActivity implements
		ViewSwitcher.ViewFactory, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {

	private static final int CLICK_CLOSE = 1;
	private static final int CLICK_PREVIOUS = 2;
	private static final int CLICK_NEXT = 3;
	private static final int CLICK_EXPORT = 4;
	private static final int CLICK_DELETE = 5;
	private static final int CLICK_ALBUM = 6;

	private static final String LOG_TAG = "ImageViewer";
	private ArrayList<String> mImgPathList;
	private GridView gridView;
	private ImageSwitcher mImgSwitcher;
	private Gallery mGallery;
	private String mSdcardPath;
	private static boolean deleteHappen = false;
	/**
	 * Decoded thumbnails keyed by absolute file path; entries are added in getView and removed
	 * only after a delete or when the activity is destroyed.
	 */
	private HashMap<String, Bitmap> imgCache = new HashMap<String, Bitmap>();
	private LinearLayout mLayBottom;
	private RelativeLayout mLayTop;
	private PopupWindow popupWindow = null;
	private String mWillDel = "";
	/**
	 * Paths the user has picked; the ImageAdapter constructor creates it, so it stays null until
	 * init has run once.
	 */
	private ArrayList<String> mseletList;
	private ImageAdapter adapter;
	private TextView select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen, locked to landscape but allowed to follow the sensor between the two
		// landscape sides.
		ETWindow.FullWindow(this,ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.activity_show_photo);

		findView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	void findView() {
		mImgSwitcher = (ImageSwitcher) findViewById(R.id.imgswitcher);
		mGallery = (Gallery) findViewById(R.id.imgallery);
		gridView = (GridView) findViewById(R.id.gridView);
		// Five columns, matching the W/5 by H/5 size that getView uses when it decodes each
		// thumbnail.
		gridView.setNumColumns(5);
		mLayBottom = (LinearLayout) findViewById(R.id.lay_bottom);
		mLayTop = (RelativeLayout) findViewById(R.id.lay_top_banner);

		select = (TextView) findViewById(R.id.right);
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Flips selection mode; setSelect also empties mseletList, so switching the mode
				// either way drops any earlier picks.
				select.setSelected(!select.isSelected());
				if(adapter!=null)
					adapter.setSelect(select.isSelected());
				if(select.isSelected())
					select.setText(getString(R.string.cancel));
				else 
					select.setText(getString(R.string.select));
			}
		});

		// The tag is how clickListenerBottom tells this button from the export and delete buttons.
		findViewById(R.id.btn_album).setTag(CLICK_ALBUM);
		findViewById(R.id.btn_album).setOnClickListener(clickListenerBottom);
		initBottomView();
	}

	@Override
	void init() {
		mImgPathList = new ArrayList<String>();
		// The path is the storage root, then the current app name, then images with a trailing
		// slash, so child paths can be appended directly.
		mSdcardPath = Environment.getExternalStorageDirectory() 
														+ "/"	+ ETVersion.getCurrentAppName() + "/images/";
		saveImagePathToList(mImgPathList, mSdcardPath);
		adapter = new ImageAdapter(mImgPathList);
		gridView.setAdapter(adapter);
	}

	@Override
	void setListener() {
	}

	/*
	 * Open the directory, and open some other directory recursively, just to
	 * save the picture path into the List
	 */
	private void saveImagePathToList(ArrayList<String> arr, String path) {
		// listFiles gives null for a path that is missing or is not a directory, and then nothing
		// is added.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				if (isAnImageFile(file.getAbsolutePath())) {
					arr.add(file.getAbsolutePath());
				}
				// Subfolders are walked depth first, except those whose absolute path contains
				// DCIM anywhere in it.
				if (file.isDirectory() && !file.getAbsolutePath().contains("DCIM")) {
					saveImagePathToList(mImgPathList, file.getAbsolutePath());
				}
			}
		}
	}

	/*
	 * Use this method to determine the suffix of the image
	 */
	private boolean isAnImageFile(String str) {
		// Only the end of the lowercased path is tested, so a file named photo.JPG becomes
		// photo.jpg and is accepted.
		String tmp = str.toLowerCase(Locale.getDefault()); // Don't use
															// toLowerCase(),
															// the String of
															// parameters isn't
															// specified
		return tmp.endsWith("jpg")||tmp.endsWith("gif")||tmp.endsWith("bmp")||tmp.endsWith("jpeg")||tmp.endsWith("png");
	}

	/*
	 * 底部更多选中
	 * 
	 */
	private View.OnClickListener clickListenerBottom = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The Integer tag picks the action; only the export, delete and album tags are set on
			// any view, so the other constants reach default.
			switch ((Integer) v.getTag()) {
			case CLICK_EXPORT:
				exportPhoto();
				break;
				
			case CLICK_DELETE:
				deletePhoto();

				break;
				
			case CLICK_ALBUM:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {	

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public View makeView() {
		// Gives an ImageSwitcher that uses this activity as its ViewFactory a PhotoView that fills
		// its parent and fits the whole image inside it.
		PhotoView imgView = new PhotoView(this);
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return imgView;
	}

	// Image Adapter, to show the image thumbnails in the grid view
	public class ImageAdapter extends BaseAdapter {
		private int mGalleryBackground;
		private Context mContext;
		private ArrayList<String> mArrayList;
		/**
		 * True while taps toggle picks instead of opening an image; a long press or setSelect
		 * turns it on.
		 */
		boolean isselect = false;
		public ImageAdapter(ArrayList<String> arr) {
			mContext = ShowPhotoActivity.this;
			// The arr argument is not read; the grid uses the activity's own list, so removals
			// done in deletePhoto show up on the next notifyDataSetChanged.
			mArrayList = mImgPathList;	
			mseletList = new ArrayList<String>();
			
		}
		
		/**
		 * Changes the mode and clears every pick, then redraws so the check marks appear or go
		 * away.
		 */
		public void setSelect(boolean isselect){
			this.isselect = isselect;
			mseletList.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			Bitmap bitmap;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.album_item, null); 
				holder = new ViewHolder();
				holder.item = (RelativeLayout)convertView.findViewById(R.id.item);
				holder.imageview = (ImageView) convertView.findViewById(R.id.thumbnail);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.select = (ImageView) convertView.findViewById(R.id.select);
				convertView.setTag(holder);

				// Each row is a fifth of the screen height tall, for example 144 px when
				// ETGlobal.H is 720.
				holder.item.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, ETGlobal.H/5));
				holder.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.imageview.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				
			}else{
				holder = (ViewHolder)convertView.getTag();  
			}

			
			final String url = mArrayList.get(position);
			File file = new File(url);
			// The name and size label is set only for files that still exist; a recycled row whose
			// file is gone keeps the text of whatever it showed before.
			if (file.exists()) {
				holder.info.setText(file.getName() + "\n"
						+ FileManager.sizeAddUnit(file.length()));
			}

			bitmap = imgCache.get(url);
			// A cache miss decodes the file at about a fifth of the screen in each direction; a
			// null result is not cached, so that path is tried again on the next draw.
			if (bitmap == null) {
				try {
					bitmap = ETImage.readBitmap(mArrayList.get(position),ETGlobal.W/5, ETGlobal.H/5);
					if (bitmap != null)
						imgCache.put(url, bitmap);
					Log.v("getView", position + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(isselect){
				holder.select.setVisibility(View.VISIBLE);
				// The check mark shows whether this row's path is in mseletList, which works only
				// while selection mode is on.
				holder.select.setSelected(mseletList.contains(url));
			}else 
				holder.select.setVisibility(View.GONE);

			// When decoding failed, bitmap is null here and the row's image is cleared.
			holder.imageview.setImageBitmap(bitmap);
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					System.out.println("onLongClick");
					String paths = mArrayList.get(position); 
					// A long press turns on selection mode and adds the path once; it returns
					// false, so the click listener may also run on the same touch.
					if(!mseletList.contains(paths))
					{
						isselect = true;
						mseletList.add(paths);
						notifyDataSetChanged();
					}
					return false;
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String paths = mArrayList.get(position); 
					System.out.println("onClick");
					// In selection mode a tap adds or removes the path; otherwise it opens the
					// full-screen activity with the path as the url extra.
					if(isselect){
						if(mseletList.contains(paths)){
							mseletList.remove(paths);
						}else 
						{
							mseletList.add(paths);
						}
						notifyDataSetChanged();
					}else{
						Intent intent = new Intent(ShowPhotoActivity.this, ShowPhotoFullActivity.class);
						intent.putExtra("url", paths);
						// SINGLE_TOP makes Android reuse an existing full-screen activity if one
						// is already on top of the stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}
	}

	class ViewHolder {
		RelativeLayout item; 
		ImageView imageview;
		TextView info;
		public ImageView select;
	}

	private void adjustBannerVisible() {
		if (mLayBottom.getVisibility()==View.GONE){
			mLayBottom.setVisibility(View.VISIBLE);
			mLayTop.setVisibility(View.VISIBLE);
		} else {
			mLayBottom.setVisibility(View.GONE);
			mLayTop.setVisibility(View.GONE);
		}
	}

	/*
	 * 底部更多按钮
	 */
	private void initBottomView() {
		// Alpha 200 of 255 makes the top banner's background partly see-through.
		findViewById(R.id.lay_top_banner).getBackground().setAlpha(200);
		// Both buttons are 20 dp square and share this one params object, so they get the same
		// size and margin.
		LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
				ETTool.dip2px(getApplicationContext(), 20), ETTool.dip2px(
						getApplicationContext(), 20));
		 
		// Worked example: with W 1280 and D 2 the margin is (1280 - 480 - 20) / 4 = 195 px to the
		// right of each button.
		paramsButton.rightMargin = (int)(ETGlobal.W - 60*ETGlobal.D*4 - 20)/(4);
		
		Button btnExport = new Button(this);
		btnExport.setBackgroundResource(R.drawable.ic_export);
		btnExport.setTag(CLICK_EXPORT);
		btnExport.setOnClickListener(clickListenerBottom);
		mLayBottom.addView(btnExport, paramsButton);
		
		Button btnDelete = new Button(this);
		btnDelete.setBackgroundResource(R.drawable.ic_delete);
		btnDelete.setTag(CLICK_DELETE);
		btnDelete.setOnClickListener(clickListenerBottom);
		mLayBottom.addView(btnDelete, paramsButton);
	}

	// When the activity is destroyed, release the bitmap memory
	private void releaseBitmap() {
		int firstVisableItem = mGallery.getFirstVisiblePosition();
		int lastVisableItem = mGallery.getLastVisiblePosition();
		int firstIndex = 0;

		while (firstIndex < firstVisableItem) {
			Bitmap bitmap = imgCache.get(firstIndex);
			if (bitmap != null) {
				imgCache.remove(firstIndex);
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			firstIndex++;
		}

		int lastIndex = lastVisableItem + 1;
		while (lastIndex >= lastVisableItem && lastIndex < imgCache.size()) {
			Bitmap bitmap = imgCache.get(lastIndex);
			if (bitmap != null) {
				imgCache.remove(lastIndex);
				if (bitmap != null) {
					bitmap.recycle();// at last, release the memory by
										// recycle
				}
			}
			lastIndex++;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releaseBitmap runs before the cache is cleared and set to null, because it still reads
		// imgCache.
		releaseBitmap();
		mImgPathList.clear();
		imgCache.clear();
		imgCache = null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		mWillDel = mImgPathList.get(position);
		getMorePopup(ETWindow.GetWindowWidth(this), ETWindow.GetWindowHeight(this));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return false;
	}
	
	private void getMorePopup(int width, int height) {
		if(popupWindow!=null)
			popupWindow.dismiss();
	}

	// Get the real path from Content Uri 从Content Uri获取真实路径
	private String getFilePathByContentResolver(Context context, String uri) {
		// Gives null for a null uri, and throws if the resolver returns no cursor at all.
		if (null == uri) {
			return null;
		}
		Cursor c = context.getContentResolver().query(Uri.parse(uri), null,
				null, null, null);
		String filePath = null;
		if (null == c) {
			throw new IllegalArgumentException("Query on " + uri
					+ " returns null result.");
		}
		try {
			// A path is read only when the query finds exactly one row; with zero or several rows
			// the result stays null, and the cursor is closed in every case.
			if ((c.getCount() == 1) && c.moveToFirst()) {
				filePath = c.getString(c
						.getColumnIndexOrThrow(MediaColumns.DATA));
			}
		} finally {
			c.close();
		}
		return filePath;
	}
	
	private void exportPhoto(){
		// With no picks, the method returns before any dialog is shown.
		if(mseletList==null||mseletList.size()<=0)return;
		
		AlertDialog.Builder ab = new AlertDialog.Builder(ShowPhotoActivity.this);
		ab.setMessage(getResources().getString(R.string.show_photo_export)).setCancelable(true)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							boolean isexport = false;
							// Each picked file that still exists is handed to the media scanner in
							// place; files that have gone missing are skipped without any message.
							for (String url : mseletList){
								String targeName = System.currentTimeMillis() + ".jpg";
								File copyPathFile = new File(url);
								if (copyPathFile.exists()) { 
									isexport = true;
									// From KitKat on, each file is scanned on its own, new-picture
									// broadcasts are sent once the scan is done, and a scan-file
									// broadcast is also sent; older versions get one media-mounted
									// broadcast for the whole storage root.
									if (hasKitkat()) {
										   MediaScannerConnection.scanFile(ShowPhotoActivity.this, new String[] {
										     copyPathFile.getAbsolutePath() }, new String[] { "image/*" },
										    new MediaScannerConnection.OnScanCompletedListener() {
										     @Override
										     public void onScanCompleted(String path, Uri uri) {
										      sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
										      sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
										     }
										   });
										   scanPhotos(copyPathFile.getAbsolutePath(), ShowPhotoActivity.this);
										  } else {
										   sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
									}  
								}
							}
							// The success toast, the cleared picks and the redraw happen only if
							// at least one picked file existed.
							if(isexport){
								Toast.makeText(ShowPhotoActivity.this, getString(R.string.show_photo_export_success),Toast.LENGTH_SHORT).show();
								mseletList.clear();
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}
	public static void scanPhotos(String filePath, Context context) {
		// Asks the system media scanner, by broadcast, to index the single file at filePath.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(new File(filePath));
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}
	public static boolean hasKitkat() {
		// True on Android 4.4 and later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	private void deletePhoto(){
		if(mseletList==null||mseletList.size()<=0)return;

		AlertDialog.Builder ab = new AlertDialog.Builder(ShowPhotoActivity.this);
		ab.setMessage(getResources().getString(R.string.show_photo_delete)).setCancelable(true)
				.setPositiveButton(R.string.show_photo_delete_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The picks are checked again here because the dialog stays open while the
						// user decides.
						if(mseletList==null||mseletList.size()<=0)return;
						boolean isdelete = false;
						for(String url:mseletList){
							mWillDel = url;
							File file = new File(mWillDel);
							if(file.delete()) {
								isdelete = true;
								// The path is dropped from the list only if the file was deleted.
								// Paths whose files are already gone, or could not be deleted,
								// stay in the grid.
								mImgPathList.remove(mWillDel);
							}
						}
						if(isdelete){
							Toast.makeText(ShowPhotoActivity.this, getString(R.string.show_photo_delete_success),Toast.LENGTH_SHORT).show();
							// mWillDel holds the last path of the loop here, so only that cache
							// entry is recycled and removed, once its path has left the grid.
							if (imgCache.containsKey(mWillDel) && !mImgPathList.contains(mWillDel)) {
								imgCache.get(mWillDel).recycle();
								imgCache.remove(mWillDel);
							}
							mseletList.clear();
							adapter.notifyDataSetChanged();
						}
						
					}
				}).setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	} 
}
