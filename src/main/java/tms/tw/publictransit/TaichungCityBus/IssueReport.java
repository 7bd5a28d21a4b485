/*
 * Form screen for filing a problem report with an optional picture. onCreate builds the top bar
 * and form inside the shared main layout, wires listener objects to the picture, send and menu
 * buttons, and reads the report category from the "report_number" extra. Picture results come back
 * through onActivityResult and set imagePath and the preview. uploadReport shows the progress bar
 * and hands the activity to UploadImageTask. The listener classes receive this activity and work
 * through its package-visible fields, and Back returns to IssueReport_start.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class IssueReport extends BaseActivity {
	AlertDialog dialog;
	EditText userNameEdit, stopNameEdit, contentEdit, emailEdit;
	Button sendButton, sendPicButton;
	ImageView topImageView, pictureView1, pictureView2, photoView, menuButton;
	Bitmap photo;
	Uri imageUri;
	String imagePath = "", userNameText = "", emailText = "", stopNameText = "",
			contentText = "", reportNumber = "";
	ProgressBar progressBar;
	TextView titleText;
	static String pathPrefix = "";
	View.OnClickListener cameraClickListener = new CameraClickListener(this);
	View.OnClickListener galleryClickListener = new GalleryClickListener(this);
	View.OnClickListener cancelClickListener = new CancelPictureClickListener(this);

	/**
	 * Queries the content resolver for the MediaStore DATA column of the URI and returns the value
	 * from the last row read, or null when the query yields no rows.
	 */
	private String getImagePath(Uri uri) {
		String path = null, image_id;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		while (cursor.moveToNext()) {
			image_id = cursor.getString(cursor
					.getColumnIndex(projection[0]));
			path = image_id;
		}
		cursor.close();
		return path;
	}

	@Override
	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private void initViews() {
		RelativeLayout topView = (RelativeLayout) RelativeLayout.inflate(
				IssueReport.this, R.layout.top_menu, null);
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.TopLayout);
		topLayout.addView(topView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.09)));
		LinearLayout contentView = (LinearLayout) LinearLayout.inflate(
				IssueReport.this, R.layout.ctl_issuereport, null);
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
		contentLayout.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		userNameEdit = (EditText) findViewById(R.id.UserName);
		emailEdit = (EditText) findViewById(R.id.User_Email);
		stopNameEdit = (EditText) findViewById(R.id.Stop_Name);
		contentEdit = (EditText) findViewById(R.id.Content);
		menuButton = (ImageView) findViewById(R.id.menu);
		setupMenuButton();
		sendPicButton = (Button) findViewById(R.id.Send_Pic_Btn);
		sendButton = (Button) findViewById(R.id.SendBtn);
		photoView = (ImageView) findViewById(R.id.ImageView01);
		progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		titleText = (TextView) findViewById(R.id.TitleTv);
		titleText.setText(getString(R.string.Report_a_Problem));
	}
	
	/**
	 * A missing file is skipped, and any exception is only printed, so callers never see a
	 * failure.
	 */
	private void deleteImageFile(String path) {
		try {
			File fdelete = new File(path);
			if (fdelete.exists()) {
				fdelete.delete();
			}
		} catch (Exception e) {
			// if any error occurs
			e.printStackTrace();
		}
	}

	private void setListeners() {
		// Listen for button presses
		ReportFieldClickListener reportFieldListener = new ReportFieldClickListener(
				this);
		sendPicButton.setOnClickListener(reportFieldListener);
		ReportUploadClickListener uploadListener = new ReportUploadClickListener(
				this);
		sendButton.setOnClickListener(uploadListener);
		ReportTitleClickListener titleReportClickListener = new ReportTitleClickListener(
				this);
		menuButton.setOnClickListener(titleReportClickListener);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target by clearing the activities
	 * above it, and finish removes this screen from the back stack.
	 */
	private void startActivityAndFinish(Class<?> cls) {
		Intent Intent = new Intent();
		Intent.setClass(IssueReport.this, cls);
		Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(Intent);
		finish();
	}

	/**
	 * The progress bar is shown before the task starts; UploadImageTask gets this activity so it
	 * can read the form fields and imagePath.
	 */
	void uploadReport() {
		progressBar.setVisibility(View.VISIBLE);

		UploadImageTask uploadtask = new UploadImageTask(this);
		uploadtask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These options apply only to the request-0 decode; inSampleSize 4 loads a quarter of each
		// dimension, so a 4000×3000 image becomes 1000×750, one sixteenth of the pixels.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inSampleSize = 4;
		if (resultCode == RESULT_OK && requestCode == 0) {
			// Request 0 reads the file behind imageUri, which must already have been set before
			// that request was launched.
			imagePath = imageUri.getPath();
			Bitmap bmp = BitmapFactory.decodeFile(imagePath, opt);
			photoView.setImageBitmap(bmp);
		} else if (resultCode == RESULT_OK && requestCode == 1) {
			Uri selectedImage = data.getData();
			if (selectedImage.toString().startsWith("file://")) {
				imagePath = selectedImage.getPath();
			} else {
				imagePath = getImagePath(selectedImage);
			}
			FileInputStream imagePathStream;
			try {
				imagePathStream = new FileInputStream(imagePath);

				// The picked image is decoded at full size, without the sampling options above.
				Bitmap bmp = BitmapFactory.decodeStream(imagePathStream);
				photoView.setImageBitmap(bmp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainlayout);
		initScreenSize();
		isNetworkConnected();
		prepareResources();
		System.gc();
		initViews();
		setListeners();

		Bundle extras = getIntent().getExtras();
		// The value is the decimal string of a Global report code that IssueReport_start placed in
		// the intent.
		reportNumber = extras.getString("report_number");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The picture file at imagePath is deleted only when photo is non-null, together with
		// recycling that bitmap.
		if (photo != null) {
			photo.recycle();
			deleteImageFile(imagePath);
		}

		sendButton.destroyDrawingCache();
		userNameEdit.destroyDrawingCache();
		stopNameEdit.destroyDrawingCache();
		contentEdit.destroyDrawingCache();

		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the category menu and finishes this form, and the key event is still passed
		// on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivityAndFinish(IssueReport_start.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
