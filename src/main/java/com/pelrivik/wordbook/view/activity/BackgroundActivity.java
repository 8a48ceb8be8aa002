/*
 * Lets the user pick the screen background in one of three ways: a two-column grid of 54 built-in
 * images, a random setting, or a gallery image that is cropped, rotated and resized to the size of
 * the background layout. Each choice is written to the "background_bg" preference as "#BG" plus an
 * id, "#BG_RANDOM" or "USER_BG", and the activity then finishes with RESULT_OK. A gallery image
 * goes from selectGallery to onActivityResult, through an optional storage permission request and
 * the cropping library, and ends in resizeAndSavePhotoImg, which writes a PNG to the path from
 * getBGFilePath. The static board size must be known before cropping, so onWindowFocusChanged or a
 * posted layout callback fills it first.
 */
package com.pelrivik.wordbook.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.list.BackgroundListAdapter;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RealPathUtil;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.manager.UtilManager;
import com.pelrivik.wordbook.model.Common.BackgroundData;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BackgroundActivity extends BaseActivity {
	RelativeLayout layoutBackground;
	Button btnBack, btnSelectBackground, btnRandomBackground;
	TextView textTitle;
	RecyclerView listBG;

	BackgroundListAdapter    bgListAdapter;
	GridLayoutManager gridLayoutManager;

	/**
	 * True until the first window focus change has stored the board size; it is per instance, so
	 * each new instance measures again.
	 */
	boolean isFirstLoading = true;

    /**
     * Holds the picked image while the storage permission is requested, so
     * onRequestPermissionsResult can start cropping it.
     */
    Uri mCropImageUri;

	// Size of the background layout, set on the first window focus change, or at layout when a
	// result comes first
	private static int PAINTBOARD_WIDTH = 0;
	private static int PAINTBOARD_HEIGHT = 0;

	/**
	 * Format codes for SaveBitmapToFileCache; any other value creates the file but writes no image
	 * data.
	 */
	private static final int JPEG_TYPE = 0;
	private static final int PNG_TYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background);
		
		// Shows this screen over the lock screen only when the preference is set; it defaults to
		// false here.
		if(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		initView();
		setBtnClickListener();
		setImageAndDataFolderName();
		loadBackgroundImage();	
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path (back button, back key, grid pick, random pick, saved image) ends in
		// finish(), so each one gets the fade-out exit animation.
		overridePendingTransition(0, R.anim.fade_out);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Frees the bitmaps held from resizeAndSavePhotoImg; they stay null when no gallery image
		// was handled.
		if(resultBitmap != null)		{
			resultBitmap.recycle();
			resultBitmap = null;
		}
		
		if(resized != null)		{
			resized.recycle();
			resized = null;
		}
		
		View root = getWindow().getDecorView();
		RecycleUtils.recursiveRecycle(root);
		
		System.gc();
	}
  
	
	private void initView() {

		layoutBackground = findViewById(R.id.layoutBackground);

		btnBack = findViewById(R.id.btnBack);
		btnSelectBackground = findViewById(R.id.btnSelectBackground);
		btnRandomBackground = findViewById(R.id.btnRandomBackground);
		
		textTitle = findViewById(R.id.textTitle);
		MApp.getMAppContext().setNormalFontToView(textTitle);
		
		listBG    = this.findViewById(R.id.listBG);
		 
        // Two columns of built-in backgrounds.
        this.gridLayoutManager = new GridLayoutManager(this, 2);
		listBG.setLayoutManager(gridLayoutManager);
		
		this.bgListAdapter = new BackgroundListAdapter( this, new MainListClickListener() {
        	@Override
        	public void onItemClick(int position, View v) {
        		// Stores the item's id with a "#BG" prefix, e.g. id 7 becomes "#BG7";
        		// setImageAndDataFolderName tests for that prefix.
        		String bg_name = "#BG" + bgListAdapter.getItem(position).bg_id;
        		MApp.getMAppContext().getDataManager().setPrefString("background_bg", bg_name);
        		
        		setResult(RESULT_OK);
    			finish();
        	}
        });
		// Stable ids are declared before the adapter is attached, since RecyclerView rejects this
		// change once the adapter has observers.
		this.bgListAdapter.setHasStableIds(true);
		listBG.setAdapter(this.bgListAdapter);
			
	}
	
	private void setBtnClickListener() {
		
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnRandomBackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Random mode is a fixed string rather than an id, and it also contains "#BG", so
				// a saved user image is deleted on the next open.
				MApp.getMAppContext().getDataManager().setPrefString("background_bg", "#BG_RANDOM");
				
				setResult(RESULT_OK);
				finish();
			}
		});
		
		btnSelectBackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectGallery();
			}
		});
	}
	
	/**
	 * Rebuilds the grid from scratch: the loop runs for ids 1 to 54 and names each entry "lock_bg"
	 * plus the id, e.g. id 12 gives "lock_bg12".
	 */
	public void loadBackgroundImage() {
		
		bgListAdapter.clear();
		
		for(int i=1; i<55; i++) {
			String fileName = "lock_bg" + i;
			BackgroundData data = new BackgroundData();
			data.bg_id   = i;
			data.bg_name = fileName;
			
			bgListAdapter.addData(data);
		}
		
		bgListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs on every open: it creates the folder if it is missing, then deletes an earlier user
	 * background file that the setting no longer names. Only the last path level is created by
	 * mkdir().
	 */
	public void setImageAndDataFolderName() {
		String folderName = UtilManager.getInstance().getBGFolderPath(this);
		File f = new File(folderName);
	
		if(!f.isDirectory()) {
			f.mkdir();
		}
	
		String fileName   = UtilManager.getInstance().getBGFilePath(this);
	
		f = new File(fileName);
		// "USER_BG" contains no "#BG", so the file saved by resizeAndSavePhotoImg is kept while it
		// is the active choice; any "#BG…" value, including "#BG_RANDOM", means the file is no
		// longer used.
		if(f.exists() && MApp.getMAppContext().getDataManager().getPrefString("background_bg", "#BG_RANDOM").contains("#BG")) {
			UtilManager.ELog("BGActivity", fileName + "=Delete()");
			f.delete();
		}
	}
	
	private void selectGallery() {
        // Opens a chooser for any image type; the result returns under Definition.REQ_IMAGE_PICKER
        // and is read in the switch at the end of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.add_image_select)), Definition.REQ_IMAGE_PICKER);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Captures the layout size once, at the first focus change, when the layout has been
		// measured. The fields are static, so every instance shares the last size taken, and they
		// stay 0 until this runs or a result comes first.
		if(isFirstLoading) {
			PAINTBOARD_WIDTH = layoutBackground.getWidth();
			PAINTBOARD_HEIGHT = layoutBackground.getHeight();
			
			isFirstLoading = false;
		}
	}
	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees (90, 180 or 270); a file that cannot be
	 * read, a missing tag, or any other tag value gives 0.
	 */
	public static synchronized int GetExifOrientation(String filepath) 
    {
        int degree = 0;
        ExifInterface exif = null;
        
        try 
        {
            exif = new ExifInterface(filepath);
        } 
        catch (IOException ex) 
        {
        	ex.printStackTrace();
        }
        
        if (exif != null) 
        {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) 
            {
                // We only recognize a subset of orientation tag values.
                switch(orientation) 
                {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }

            }
        }

        return degree;
    }
	
	/**
	 * Rotates about the centre and returns the new bitmap, recycling the input when a new one was
	 * made, so callers must keep only the returned reference. With 0 degrees, a null bitmap or an
	 * OutOfMemoryError, the input comes back unchanged. The result is sized to the rotated bounds,
	 * e.g. 4000x3000 turned 90 degrees gives 3000x4000.
	 */
	public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees)		{
		
		if(degrees != 0 && bitmap != null)		  {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				
				// createBitmap can return the same object; recycling it then would leave nothing
				// valid to return.
				if(bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			}
			catch(OutOfMemoryError ex)			 {
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Turns the bounds from a first decode into options for the real decode, at full size when no
	 * board size is known. Otherwise it uses the side that differs more from the board (height on
	 * a tie), divides it by the board's side with integer division and rounds down to a power of
	 * two. Example: board 1080x1920 and image 4000x3000 give a height difference of 1080 and a
	 * width difference of 2920, so the width is used: 4000/1080 = 3, log2 3 ≈ 1.58, floor 1, so
	 * inSampleSize is 2.
	 */
	public BitmapFactory.Options getBitmapSize(BitmapFactory.Options options)		{
		if(PAINTBOARD_WIDTH ==  0 || PAINTBOARD_HEIGHT == 0)
		{
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			return options;
		}
		
		Boolean scaleByHeight = Math.abs(options.outHeight - PAINTBOARD_HEIGHT) >= Math.abs(options.outWidth - PAINTBOARD_WIDTH);
		// Small images, whose pixel count times 2 stays below 16384, keep the default
		// inSampleSize.
		if(options.outHeight * options.outWidth * 2 >= 16384) {
			// Largest power of 2 that still keeps 100% or more of the target size
			double sampleSize = scaleByHeight ? options.outHeight / PAINTBOARD_HEIGHT : options.outWidth / PAINTBOARD_WIDTH;
			options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
		}
		
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		
		return options;
	}
	
	/**
	 * Creates the file if needed and writes the bitmap in the chosen format; compress is the
	 * quality, which PNG output ignores. Exceptions are printed and not passed on, so the caller
	 * carries on either way.
	 */
	private void SaveBitmapToFileCache(Bitmap bitmap, String filePath, int compress, int jpgType) 	{
		UtilManager.ELog("BGActivity",filePath);
		File file = new File(filePath);
		
		OutputStream fOutputStream = null;
		try  {
			file.createNewFile();
			fOutputStream = new FileOutputStream(file);
			
			if (jpgType == JPEG_TYPE) 		{
				bitmap.compress(CompressFormat.JPEG, compress, fOutputStream);
			}
			else if (jpgType == PNG_TYPE)		{
				bitmap.compress(CompressFormat.PNG, compress, fOutputStream);
			}
			
			fOutputStream.flush();
		}
		catch (Exception ex)		{
			ex.printStackTrace();
		}
		finally		{
			try  			{
				if(fOutputStream != null)
					fOutputStream.close();
			}
			catch (IOException e)   			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Kept as fields so onDestroy can recycle them; resultBitmap is replaced at each decode and
	 * rotate step in resizeAndSavePhotoImg.
	 */
	Bitmap resultBitmap = null;
	Bitmap resized = null;
	
	private void startCropImageActivity(Uri imageUri) {
		// The crop frame takes the board's aspect ratio, so the cropped JPEG already has the
		// board's proportions before resizeAndSavePhotoImg scales it.
		CropImage.activity(imageUri)
                    .setAspectRatio(PAINTBOARD_WIDTH, PAINTBOARD_HEIGHT)
                    .setOutputCompressQuality(80)
                    .setOutputCompressFormat(CompressFormat.JPEG)
                    .start(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    // 201 is the code passed to requestPermissions in onActivityResult; without a grant or a
	    // stored URI, a toast is shown and no crop starts.
	    if (requestCode == 201) {
	        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        	startCropImageActivity(mCropImageUri);
	        } else {
	            Toast.makeText(this, R.string.add_image_permission_failed, Toast.LENGTH_SHORT).show();
	        }
	    }
	}

	/**
	 * Decodes the cropped file in two passes, bounds first and then sampled pixels, and rotates it
	 * by its EXIF tag. It then deletes the crop output and any earlier background, writes a PNG of
	 * exactly the board size, records "USER_BG" and finishes.
	 */
	public void resizeAndSavePhotoImg(String photoFileName) {
			
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		// With inJustDecodeBounds set, this decode returns no pixels, only outWidth and outHeight,
		// which getBitmapSize reads.
		resultBitmap = BitmapFactory.decodeFile(photoFileName, options);
		resultBitmap = BitmapFactory.decodeFile(photoFileName, getBitmapSize(options));
		
		int orientation = GetExifOrientation(photoFileName);
		resultBitmap = GetRotatedBitmap(resultBitmap, orientation);
		
		// Scales that map the decoded size onto the board; both are 1 only when the sizes already
		// match, and the bitmap is then saved as it is.
		float widthScale  = PAINTBOARD_WIDTH / (float) resultBitmap.getWidth();
		float heightScale = PAINTBOARD_HEIGHT / (float) resultBitmap.getHeight();
		
		// The crop output is deleted once decoded, since only the resized copy is kept.
		File removeFile = new File(photoFileName);
		removeFile.delete();

		String fileName = UtilManager.getInstance().getBGFilePath(this);
		File backFile  = new File(fileName);
		
		if(backFile.exists())		{
			UtilManager.ELog("BGActivity", fileName + "=Delete()");
			backFile.delete();
		}
		
		if(widthScale == 1.0 && heightScale == 1.0) // compare the width/height of both
		{
			SaveBitmapToFileCache(resultBitmap,     fileName, 100, PNG_TYPE);
		}
		else {			
			int x = 0;
			int y = 0;
			Bitmap tmp;
			
			// Scale to cover the board, then crop the centre
			if(widthScale > heightScale) {
				tmp = Bitmap.createScaledBitmap(resultBitmap, PAINTBOARD_WIDTH, Math.round(resultBitmap.getHeight() * widthScale), true);
				y = (tmp.getHeight() - PAINTBOARD_HEIGHT) / 2;
			}
			else {
				tmp = Bitmap.createScaledBitmap(resultBitmap, Math.round(resultBitmap.getWidth() * heightScale), PAINTBOARD_HEIGHT, true);
				x = (tmp.getWidth() - PAINTBOARD_WIDTH) / 2;
			}
			
			// Cuts a board-sized window at the offset, which is 0 on the axis that was scaled to
			// match exactly.
			resized = Bitmap.createBitmap(tmp, x, y, PAINTBOARD_WIDTH, PAINTBOARD_HEIGHT);
			SaveBitmapToFileCache(resized,     fileName, 100, PNG_TYPE);
			
			if(tmp != null)
				tmp.recycle();
		}
		
		// Marks the saved file as the active background.
		MApp.getMAppContext().getDataManager().setPrefString("background_bg", "USER_BG");
			
		setResult(RESULT_OK);
		finish();
	}	

	/**
	 * Handles three results: the library's own chooser code, the crop result, and this activity's
	 * REQ_IMAGE_PICKER request in the switch. Picked images pass the storage permission check
	 * before cropping, and a finished crop goes to resizeAndSavePhotoImg.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// After the process was killed, a result comes before the board has a size, so it is
		// handled once the board is laid out.
		if(PAINTBOARD_WIDTH == 0 || PAINTBOARD_HEIGHT == 0) {
			layoutBackground.post(new Runnable() {
				@Override
				public void run() {
					PAINTBOARD_WIDTH = layoutBackground.getWidth();
					PAINTBOARD_HEIGHT = layoutBackground.getHeight();
					// If the layout is still unmeasured at this point, the result is dropped
					// rather than posted again.
					if(PAINTBOARD_WIDTH > 0 && PAINTBOARD_HEIGHT > 0)
						onActivityResult(requestCode, resultCode, data);
				}
			});
			return;
		}
		if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // When the URI needs the storage permission, it is kept in mCropImageUri and cropping
            // resumes in onRequestPermissionsResult.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            } 
            else {
            	startCropImageActivity(imageUri);
            }
        } 
		else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)		{
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				if (resultCode == Activity.RESULT_OK) {
					Uri resultUri = result.getUri();
					// The crop result is turned into a file path, because resizeAndSavePhotoImg
					// decodes and reads EXIF from a path.
					String photoFileName = RealPathUtil.getRealPath(this, resultUri);

					resizeAndSavePhotoImg(photoFileName);
				} 
				else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					result.getError();
					Toast.makeText(this, R.string.add_image_loading_filed, Toast.LENGTH_SHORT).show();
				}
        }
		
		// Cancelled results stop here; only a successful result can reach the switch.
		if (resultCode != RESULT_OK)			return;
		switch (requestCode) {
			case Definition.REQ_IMAGE_PICKER:
				Uri imageUri = data.getData();
				// A chooser result without a data URI is reported with a toast.
				if(imageUri == null) {
					Toast.makeText(this, R.string.add_fail_upload_photo, Toast.LENGTH_SHORT).show();
					return;
				}

	            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
	                mCropImageUri = imageUri;
	                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
	            } 
	            else {
	            	startCropImageActivity(imageUri);
	            }
				
				break;
				
		}
	}	

	/**
	 * Back closes through finish() so the fade-out applies; no result is set here, unlike the grid
	 * and random choices.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
	}
}
