/*
 * Loads the image at intent_path, lets the user mark a crop area, and returns the saved crop's
 * path as intent_path. onCreate sets up the toolbar and crop view before init loads the bitmap,
 * because showBitmap needs cropImageView. Pressing confirm shows a progress dialog while a worker
 * thread crops and saves the image; the handler on the main thread then closes the dialog and
 * returns the result. Back, from either the key or the toolbar arrow, asks for confirmation before
 * cancelling.
 */
package com.tortelix.appphoto.lactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.tortelix.appphoto.R;
import com.tortelix.appphoto.lutil.BitmapUtils;
import com.tortelix.appphoto.lutil.DialogFactory;
import com.tortelix.appphoto.lview.cropper.CropImageView;
import com.hjq.toast.ToastUtils;

@SuppressLint({"NewApi", "HandlerLeak"})
/**
 *  裁剪界面
 *
 */
public class ImageFilterCropActivity extends BaseActivityForPrivacy {
    private Bitmap bitmap;
    private CropImageView cropImageView;
    // Holds the source path at first, then the output path written by the worker thread and read
    // by the handler.
    private String croppedPath;
    // Replaced by a timestamped name on each confirm, so successive crops get different files.
    private String fileName = "pic.jpg";

    private ProgressDialog progressDialog = null;
    // Created on the main thread, so handleMessage runs there and may dismiss the dialog and
    // finish the activity.
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            progressDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("intent_path", croppedPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private void init() {
        croppedPath = getIntent().getStringExtra("intent_path");
        try {
            bitmap = BitmapUtils.loadBitmap(croppedPath);
            // A null bitmap and a thrown exception end the same way: toast, RESULT_CANCELED,
            // finish.
            if (bitmap == null) {
                ToastUtils.show(R.string.cut_error);
                setResult(RESULT_CANCELED);
                finish();
            } else {
                showBitmap(bitmap);
            }
        } catch (Exception e) {
            ToastUtils.show(R.string.cut_error);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 显示确认放弃裁剪的对话框
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(mContext);
        builder.setTitle(getResources().getString(R.string.tip));
        builder.setMessage(getResources().getString(R.string.determine_to_give_up));
        builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private void initViews() {
        //返回 右边按钮
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setVisibility(View.VISIBLE);
        //标题
        toolbar_title.setText(getResources().getString(R.string.crop_image));
        toolbar_tv_right.setText(getResources().getString(R.string.sure));
        cropImageView = findViewById(R.id.CropImageView);
    }

    @SuppressWarnings("deprecation")
    private void showBitmap(Bitmap b) {
        cropImageView.setDrawable(new BitmapDrawable(b), 320, 320);
    }

    private void setListeners() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                // Routes the toolbar arrow through onKeyDown, so it also asks for confirmation.
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog = DialogFactory.showProgressDialog(mContext, mContext.getResources().getString(R.string.wait_for_a_moment), false);
                // Cropping and saving run off the main thread so the progress dialog stays
                // responsive.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a currentTimeMillis of 12345 gives crop12345.jpg.
                        fileName = "crop" + System.currentTimeMillis() + ".jpg";
                        Bitmap result = cropImageView.getCropImage();
                        croppedPath = BitmapUtils.saveBitmap(result, 60, fileName);
                        // Sent after croppedPath is assigned, so the handler returns the new
                        // file's path.
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        initViews();
        setListeners();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled only once the page is gone, as the crop view draws it until then.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Shows the confirm dialog instead of leaving; only its positive button finishes with
            // RESULT_CANCELED.
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
