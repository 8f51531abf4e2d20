/*
 * Lists the device's album buckets and starts the photo picker. On each resume it reloads the
 * buckets and, unless the user came back through the detail screen's toolbar back, opens the first
 * bucket in SysAlbumDetailActivity. The selection lives in selectedImages and is handed to each
 * detail screen. A result carrying isBack true keeps this screen open with the returned selection.
 * Any other result with code SEL_PHOTO_FROM_SYS is passed up to this activity's caller, and this
 * screen finishes.
 */
package cn.com.syrerel.modern.module.avatar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ImageBucket;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemAlbumListActivity extends CustomToolbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_album;
    private SystemAlbumListAdapter adapter = null;
    private AlbumHelper albumHelper = null;
    private LinearLayout rel_empty;
    private int limit = 0;
    /**
     * Starts empty, but can become null if a returned bundle lacks the list.
     */
    private ArrayList<String> selectedImages = new ArrayList<String>();
    /**
     * Set from the last detail result; while true, initData does not reopen the first bucket.
     */
    private boolean isBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_album_list);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("选照片").setRightTextView("取消").setRightTextViewSize(15);
        getBundleData();
        initConfig();
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so isBack is already updated when initData
        // decides whether to reopen the first bucket.
        initData();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                limit = bundle.getInt("limit");
            }
        }
    }


    private void initView() {
        lv_album = (ListView) findViewById(R.id.lv_album);
        adapter = new SystemAlbumListAdapter(this);
        lv_album.setAdapter(adapter);
        rel_empty = (LinearLayout) findViewById(R.id.llayout_empty);
    }

    private void setListener() {
        lv_album.setOnItemClickListener(this);
        customToolbar.getRightTextView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDone", false);
                // Cancel here sends the current selection back unchanged, unlike the detail
                // screen's cancel, which clears it first.
                bundle.putStringArrayList("selectedImages", selectedImages);
                intent.putExtras(bundle);
                // The caller sees isDone false with the current selection.
                this.setResult(SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS, intent);
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping a bucket opens it with the shared limit and selection, using the same request
        // code as the automatic open.
        ImageBucket ib = (ImageBucket) adapter.getItem(i);
        if (ib != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("limit", limit);
            bundle.putString("bucketId", ib.bucketId);
            bundle.putStringArrayList("selectedImages", selectedImages);
            IntentUtils.startActivityForResult(SystemAlbumListActivity.this, SysAlbumDetailActivity.class, bundle, SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS);
        }
    }

    private void initData() {
        DialogUtils.showProgressDialog(this);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<ImageBucket> tempList = albumHelper.getImagesBucketList(true);
                adapter.replaceAll(tempList);
                DialogUtils.hideProgressDialog();

                if (tempList != null && tempList.size() > 0) {
                    ImageBucket ib = tempList.get(0);
                    // On first launch isBack is false, so the user lands directly in the first
                    // bucket.
                    if (ib != null && !isBack) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("limit", limit);
                        bundle.putString("bucketId", ib.bucketId);
                        bundle.putStringArrayList("selectedImages", selectedImages);
                        IntentUtils.startActivityForResult(SystemAlbumListActivity.this, SysAlbumDetailActivity.class, bundle, SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS);
                    }
                } else {
                    // Covers both a null and an empty bucket list.
                    showEmptyData();
                }
            }
        });
    }


    private void showEmptyData() {
        rel_empty.setVisibility(View.VISIBLE);
        lv_album.setVisibility(View.GONE);
    }

    private void initConfig() {
        albumHelper = AlbumHelper.getHelper();
        // Initialised with this activity, whereas the detail screen passes the application
        // context.
        albumHelper.init(SystemAlbumListActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // A missing isBack counts as false, so isDone results and cancels both reach the
                // else branch.
                isBack = bundle.getBoolean("isBack", false);
                if (isBack) {
                    selectedImages = bundle.getStringArrayList("selectedImages");
                } else {
                    // The detail screen's intent is forwarded unchanged, so the caller receives
                    // its isDone flag and selectedImages.
                    setResult(resultCode, data);
                    finish();
                }
            }
        }
    }
}
