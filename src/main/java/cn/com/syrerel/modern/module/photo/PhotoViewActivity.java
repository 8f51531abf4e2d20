package cn.com.syrerel.modern.module.photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

/**
 * Shows the image of the extra "photo" (a path or URL) on black; a tap closes it.
 */
public class PhotoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        UniversalImageLoadTool.disPlay(getIntent().getStringExtra("photo"), imageView);
    }
}
