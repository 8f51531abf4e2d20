/*
 * Demo screen for two AnchorLayout views. The first is loaded with sample anchors and answers add,
 * click and delete callbacks with toasts. The second runs in preview mode and toasts on click.
 * onSave passes the first layout's save() result to the second, and onCreatePic removes every
 * anchor from the second. createImageInfo builds the sample data.
 */
package cn.com.syrerel.modern.module.circle.anchor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.model.AnchorInfo;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;

import java.util.ArrayList;

public class TestAnchorActivity extends AppCompatActivity {

    AnchorLayout layout1;

    AnchorLayout layout2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_anchor);

        // The flags are set and the callback is attached before setImageInfo, so the sample
        // anchors are loaded into a layout that is already configured.
        layout1 = (AnchorLayout) findViewById(R.id.anchor_layout1);
        layout1.setOnlyCenterChoose(true);
        layout1.setEnableLimitMove(true);
        layout1.setCallback(new AnchorLayout.Callback() {
            @Override
            public void onAdd(float ratioX, float ratioY) {
                Toast.makeText(TestAnchorActivity.this, "添加", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick(AnchorInfo info) {
                Toast.makeText(TestAnchorActivity.this, "点击文本", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDelete() {
                Toast.makeText(TestAnchorActivity.this, "删除", Toast.LENGTH_SHORT).show();
            }
        });
        layout1.setImageInfo(createImageInfo());

        layout2 = (AnchorLayout) findViewById(R.id.anchor_layout2);
        // This layout starts empty and only receives anchors when onSave runs.
        layout2.setPreview(true);
        layout2.setCallback(new AnchorLayout.Callback() {
            @Override
            public void onClick(AnchorInfo info) {
                Toast.makeText(TestAnchorActivity.this, "跳转", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This takes a View so it can serve as a click handler. It shows the result of layout1.save()
     * in the preview layout.
     */
    public void onSave(View view) {
        layout2.setImageInfo(layout1.save());
    }

    public void onCreatePic(View view) {
        layout2.removeAllAnchorView();
    }

    /**
     * The five anchors cover several label cases: name-only, name with desc, and very long name
     * and desc strings. Their ratioX and ratioY fractions range from 0.2 to 0.8.
     */
    public ImageInfo createImageInfo() {
        ImageInfo info = new ImageInfo();
        info.src = "http://hzp.zhaoshang01.com/Attachment/site/baike/201409/541a54d59f1ff.jpg";

        ArrayList<AnchorInfo> list = new ArrayList<>();

        AnchorInfo info1 = new AnchorInfo();
        info1.name = "产品1 产品1";
        info1.ratioX = 0.4f;
        info1.ratioY = 0.5f;
        list.add(info1);

        AnchorInfo info2 = new AnchorInfo();
        info2.name = "产品2";
        info2.desc = "描述2";
        info2.ratioX = 0.3f;
        info2.ratioY = 0.5f;
        list.add(info2);

        AnchorInfo info3 = new AnchorInfo();
        info3.name = "产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3产品3";
        info3.desc = "描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3描述3";
        info3.ratioX = 0.2f;
        info3.ratioY = 0.8f;
        list.add(info3);

        AnchorInfo info4 = new AnchorInfo();
        info4.name = "产品4 产品4";
        info4.ratioX = 0.6f;
        info4.ratioY = 0.5f;
        list.add(info4);

        AnchorInfo info5 = new AnchorInfo();
        info5.name = "产品5";
        info5.desc = "描述5";
        info5.ratioX = 0.8f;
        info5.ratioY = 0.5f;
        list.add(info5);

        info.anchorInfoList = list;

        return info;
    }
}
