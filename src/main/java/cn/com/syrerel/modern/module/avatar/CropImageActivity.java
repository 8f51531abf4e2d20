package cn.com.syrerel.modern.module.avatar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen behind the action "android.intent.action.CROP_MODERN". It shows the image of
 * "image_uri"; "完成" writes the crop as a JPEG to the file "name" in the directory "path" and
 * returns its file Uri in "crop_image_uri". The crop is the centred square, or the whole image
 * when "enableRatio" is set.
 */
public class CropImageActivity extends CustomToolbarActivity {

    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("裁剪").setRightTextView("完成");
        bitmap = CropPhotoUtils.getBitmap(this, (Uri) getIntent().getParcelableExtra("image_uri"));
        if (bitmap == null) {
            ToastUtils.showShort(this, "获取相片失败");
            finish();
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        setContentView(imageView);
        customToolbar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    private void saveCrop() {
        Intent intent = getIntent();
        Bitmap crop = bitmap;
        if (!intent.getBooleanExtra("enableRatio", false)) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        File dir = new File(intent.getStringExtra("path"));
        dir.mkdirs();
        File file = new File(dir, intent.getStringExtra("name"));
        try {
            FileOutputStream out = new FileOutputStream(file);
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            ToastUtils.showShort(this, "裁剪失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("crop_image_uri", Uri.fromFile(file)));
        finish();
    }
}
