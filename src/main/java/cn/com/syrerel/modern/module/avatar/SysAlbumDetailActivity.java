/*
 * Shows the images of one album bucket in a grid and lets the user tick up to a limit of them,
 * returning the chosen paths to the caller. The caller passes limit, bucketId and the already
 * selected paths. Each onResume rebuilds photoList (one Photo per bucket image) and photoSelList
 * (one Photo per selected path) and hands photoList to the adapter. Ticks arrive through onCheck
 * from the adapter and keep tempList, photoList, selectedImages and photoSelList in step. Preview
 * results either replace the selection or end this screen, and every exit sets result code
 * SEL_PHOTO_FROM_SYS with the selection plus an isDone or isBack flag.
 */
package cn.com.syrerel.modern.module.avatar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ImageItem;
import cn.com.syrerel.modern.model.Photo;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.IntentUtils;

import java.io.File;
import java.util.ArrayList;

public class SysAlbumDetailActivity extends CustomToolbarActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SysAlbumDetailAdapter.CheckListener {

    /**
     * SystemAlbumListActivity uses this as both request and result code.
     */
    public static final int SEL_PHOTO_FROM_SYS = 501;
    /**
     * onActivityResult matches this against the result code, not the request code, so the preview
     * screen must reply with it.
     */
    public static final int PREVIEW_PHOTO = 502;
    private ImageView ivTitleLeft = null;
    private TextView tvTitleCenter = null;
    private TextView txt_preview = null;
    private TextView txt_done = null;
    private LinearLayout ll_done = null;
    private TextView txt_sele_num = null;
    private TextView tvTitleRight = null;
    private GridView gridView = null;
    private LinearLayout rel_empty = null;
    /**
     * Bucket whose images are listed; read from the extras and passed unchanged to AlbumHelper.
     */
    private String bucketId = null;
    private AlbumHelper albumHelper = null;
    private SysAlbumDetailAdapter adapter = null;
    /**
     * Paths currently selected. It comes from the caller's extras, may be null until the first
     * tick creates it, and the same list object is put into every result bundle.
     */
    private ArrayList<String> selectedImages = null;
    /**
     * Items returned by AlbumHelper for the bucket, in the same order as photoList, so one grid
     * position indexes both.
     */
    private ArrayList<ImageItem> tempList = null;
    private ArrayList<Photo> photoList = null;
    /**
     * Selected photos only, in selection order; this is the list the preview button shows.
     */
    private ArrayList<Photo> photoSelList = null;
    /**
     * Stays 0 when the extras lack it, and then onCheck refuses every tick because size >= 0
     * always holds.
     */
    private int limit = 0;
    private boolean isDone = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_album_detail_layout);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("选照片").setRightTextView("取消").setRightTextViewSize(15);
        initView();
    }

    private void initView() {
        // Extras are read first, and views are found before setListener attaches listeners to
        // them.
        getBundleData();
        initConfig();
        findViewById();
        setListener();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                limit = bundle.getInt("limit");
                selectedImages = bundle.getStringArrayList("selectedImages");
                bucketId = bundle.getString("bucketId");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so after a preview the grid is rebuilt here with
        // the updated selectedImages.
        initData();
    }

    private void initConfig() {
        albumHelper = AlbumHelper.getHelper();
        albumHelper.init(getApplicationContext());
    }

    private void findViewById() {
        txt_preview = (TextView) findViewById(R.id.tv_preview);
        txt_done = (TextView) findViewById(R.id.tv_done);
        ll_done = (LinearLayout) findViewById(R.id.llayout_done);
        txt_sele_num = (TextView) findViewById(R.id.tv_selected_num);
        rel_empty = (LinearLayout) findViewById(R.id.llayout_empty);
        gridView = (GridView) findViewById(R.id.gv_album);
    }

    private void setListener() {
        customToolbar.getRightTextView().setOnClickListener(this);
        customToolbar.getLeftButton().setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        txt_preview.setOnClickListener(this);
        ll_done.setOnClickListener(this);
    }

    private void initData() {
        photoList = new ArrayList<>();
        photoSelList = new ArrayList<>();
        // A new adapter is made on every resume, starting with no data; replaceAll fills it once
        // the bucket has been loaded.
        adapter = new SysAlbumDetailAdapter(this, true, null, this);
        gridView.setAdapter(adapter);

        if (selectedImages != null) {
            txt_sele_num.setText(selectedImages.size() + "");
        }
        DialogUtils.showProgressDialog(this);
        // photoSelList is seeded in the order of selectedImages, which the preview relies on when
        // it starts at index 0.
        if (selectedImages != null) {
            for (String s : selectedImages) {
                Photo photo = new Photo();
                photo.setIsSelected(true);
                photo.setImagePath(s);
                photoSelList.add(photo);
            }
        }

        // Posting defers the bucket query to a later pass of the main thread's message loop, so
        // onResume returns first; the query itself still runs on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                tempList = albumHelper.getImageListByBucketId(bucketId, selectedImages);
                if (tempList != null) {
                    rel_empty.setVisibility(View.GONE);
                    for (ImageItem item : tempList) {
                        Photo photo = new Photo();
                        photo.setImagePath(item.getImagePath());
                        // The selected flag on each returned item is copied into its Photo, which
                        // the adapter turns into the checkbox state.
                        if (item.isSelected()) {
                            photo.setIsSelected(true);
                        } else {
                            photo.setIsSelected(false);
                        }
                        photoList.add(photo);
                    }
                    adapter.replaceAll(photoList);
                    DialogUtils.hideProgressDialog();
                    // An empty bucket hides the grid and shows the empty view; a null result only
                    // shows the empty view and leaves the grid visible.
                    if (photoList == null || photoList.size() == 0) {
                        showEmptyData();
                    }
                } else {
                    rel_empty.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void showEmptyData() {
        rel_empty.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Done requires at least one path and returns isDone true, so the album list passes
            // the result on and finishes.
            case R.id.llayout_done:
                if (selectedImages == null || selectedImages.isEmpty()) {
                    Toast.makeText(this, "请选择要上传的图片!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDone", true);
                    bundle.putStringArrayList("selectedImages", selectedImages);
                    intent.putExtras(bundle);
                    this.setResult(SEL_PHOTO_FROM_SYS, intent);
                    // setResult comes before onBackPressed, so the result is attached when the
                    // activity finishes.
                    this.onBackPressed();
                }
                break;
            // Preview starts at index 0 of photoSelList, so it shows only the selected photos.
            case R.id.tv_preview:
                if (selectedImages == null || selectedImages.isEmpty()) {
                    Toast.makeText(this, "请选择至少一张图片!", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("limit", limit);
                    bundle.putInt("currentIndex", 0);
                    bundle.putSerializable("photoList", photoSelList);
                    bundle.putSerializable("selectedImages", selectedImages);
                    IntentUtils.startActivityForResult(this, PhotoPreViewActivity.class, bundle, PREVIEW_PHOTO);
                }
                break;
            // Toolbar back returns isBack true; the album list then keeps the selection and stays
            // open instead of reopening the first bucket.
            case R.id.ll_left:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBack", true);
                bundle.putStringArrayList("selectedImages", selectedImages);
                intent.putExtras(bundle);
                this.setResult(SEL_PHOTO_FROM_SYS, intent);
                this.onBackPressed();
                break;
            // Cancel empties the selection and returns isDone false with no isBack, so the album
            // list reads isBack as false and finishes too.
            case R.id.tv_right:
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isDone", false);
                selectedImages.clear();
                mBundle.putStringArrayList("selectedImages", selectedImages);
                mIntent.putExtras(mBundle);
                this.setResult(SEL_PHOTO_FROM_SYS, mIntent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Deselects every item of this bucket and removes their paths from selectedImages, so paths
     * picked in other buckets stay selected.
     */
    private void clearPageData() {
        if (tempList == null) {
            return;
        }
        for (int i = 0; i < tempList.size(); i++) {
            ImageItem imageItem = tempList.get(i);
            imageItem.setSelected(false);
            if (selectedImages != null && selectedImages.contains(imageItem.getImagePath())) {
                selectedImages.remove(imageItem.getImagePath());
            }
        }
        txt_sele_num.setText(selectedImages.size() + "");
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == PREVIEW_PHOTO && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ArrayList<String> images = bundle.getStringArrayList("selectedImages");
                if (images != null) {
                    boolean isDone = bundle.getBoolean("isDone");
                    // isDone false means the preview returned an edited selection; it is copied
                    // into the existing list so later results still carry the same object.
                    if (!isDone) {
                        selectedImages.clear();
                        selectedImages.addAll(images);
                        txt_sele_num.setText(selectedImages.size() + "");
                        updatePhotoList(selectedImages);
                        adapter.notifyDataSetChanged();
                    } else {
                        // isDone true means the user finished in the preview; its list goes
                        // straight to the caller and this screen closes.
                        Intent mIntent = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putBoolean("isDone", true);
                        mBundle.putStringArrayList("selectedImages", images);
                        mIntent.putExtras(mBundle);
                        this.setResult(SEL_PHOTO_FROM_SYS, mIntent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Each grid photo is flagged by membership in the given list, then photoSelList is rebuilt in
     * that list's order.
     */
    private void updatePhotoList(ArrayList<String> selectedImages) {
        for (Photo photo : photoList) {
            if (selectedImages.contains(photo.getImagePath())) {
                photo.setIsSelected(true);
            } else {
                photo.setIsSelected(false);
            }
        }
        if (photoSelList != null) {
            photoSelList.clear();
            for (String selectedImage : selectedImages) {
                Photo photo = new Photo();
                photo.setImagePath(selectedImage);
                photo.setIsSelected(true);
                photoSelList.add(photo);
            }
        }

    }

    /**
     * Tapping a cell previews the whole bucket at the tapped position, unlike the preview button,
     * which shows only the selection.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Bundle bundle = new Bundle();
        bundle.putInt("limit", limit);
        bundle.putInt("currentIndex", i);
        bundle.putSerializable("photoList", photoList);
        bundle.putSerializable("selectedImages", selectedImages);
        IntentUtils.startActivityForResult(this, PhotoPreViewActivity.class, bundle, PREVIEW_PHOTO);
    }

    @Override
    public void onCheck(final CheckedTextView ct, final int position) {
        String imagePath = tempList.get(position).getImagePath();
        // Files over 10 MB (10,485,760 bytes) are rejected before the toggle, so their checkbox
        // never changes.
        File file = new File(imagePath);
        // A missing file has length 0 and passes.
        if (file.length() > 10L * 1024 * 1024) {
            Toast.makeText(this, "图片太大啦..请上传小于10M的图片", Toast.LENGTH_SHORT).show();
            return;
        }

        // The box is toggled first and its new state decides whether this is a select or a
        // deselect.
        ct.toggle();
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        if (ct.isChecked()) {
            // With limit 9 and 9 paths already chosen, the tick is undone and a toast names the
            // limit.
            if (selectedImages.size() >= limit) {
                ct.setChecked(false);
                Toast.makeText(this, "本次最多能选择" + limit + "张照片", Toast.LENGTH_SHORT).show();
                return;
            }

            // The warning appears when this tick leaves exactly 10 slots: with limit 20 it fires
            // as the 10th photo is ticked, when 9 are already selected.
            if (limit > 10 && (limit - selectedImages.size()) == 11) {
                Toast.makeText(this, "图片太多会影响加载速度哦!", Toast.LENGTH_SHORT).show();
            }

            tempList.get(position).setSelected(true);
            // The grid position indexes both tempList and photoList, which relies on their shared
            // order.
            photoList.get(position).setIsSelected(true);
            selectedImages.add(imagePath);
            addOrRemoveFromSelList(imagePath, true);
        } else {
            tempList.get(position).setSelected(false);
            photoList.get(position).setIsSelected(false);
            selectedImages.remove(imagePath);
            addOrRemoveFromSelList(imagePath, false);
        }
        txt_sele_num.setText(selectedImages.size() + "");
    }

    /**
     * Adding appends to the end, which keeps selection order; removing drops only the first photo
     * with a matching path.
     */
    private void addOrRemoveFromSelList(String imagePath, boolean isAdd) {
        if (isAdd) {
            Photo photo = new Photo();
            photo.setImagePath(imagePath);
            photo.setIsSelected(true);
            photoSelList.add(photo);
        } else {
            for (int i = 0; i < photoSelList.size(); i++) {
                Photo photo = photoSelList.get(i);
                if (photo.getImagePath().equals(imagePath)) {
                    photoSelList.remove(photo);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The hardware back key reports isDone true with the current selection, unlike the toolbar
        // back, which sends isBack; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDone", true);
            bundle.putStringArrayList("selectedImages", selectedImages);
            intent.putExtras(bundle);
            this.setResult(SEL_PHOTO_FROM_SYS, intent);
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
