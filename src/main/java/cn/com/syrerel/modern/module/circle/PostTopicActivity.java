/*
 * Lets the user compose a circle topic (title, content, tags, photos, and at most one video at
 * submit time) from a blank topic, a saved local draft, or an existing UploadTopic passed in under
 * "key_bean". initData picks the source and only then, through an OnInitListener, runs initView,
 * initListener and initCheckValueStateTask, so the views bind to the chosen UploadTopic's own tags
 * and images lists. The camera, crop, album, tag picker, image editor and video recorder screens
 * report back through onActivityResult, which changes those shared lists in place. Submitting
 * uploads pending photos, then tag images, then videos through PhotoYunUploadService.
 * UploadBroadcastReceiver chains each stage and posts the topic once nothing is left to upload.
 */
package cn.com.syrerel.modern.module.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.listener.OnInitListener;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.circle.adapter.PostTopicImageAdapter;
import cn.com.syrerel.modern.module.circle.adapter.PostTopicTagsAdapter;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.module.circle.model.Tags;
import cn.com.syrerel.modern.module.circle.model.UploadTopic;
import cn.com.syrerel.modern.module.circle.service.PhotoYunUploadService;
import cn.com.syrerel.modern.module.photo.AlbumListActivity;
import cn.com.syrerel.modern.module.recordervideo.MediaRecorderActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.SilenceCheckUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.ViewUtils;
import cn.com.syrerel.modern.widgets.CustomDialog;
import cn.com.syrerel.modern.widgets.recycleview.drag.SimpleItemTouchHelperCallback;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;
import cn.com.syrerel.modern.module.mine.module.MineTopicPublishFragment;

import com.imofan.android.basic.Mofang;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostTopicActivity extends CustomToolbarActivity {

    private String TAG = "PostTopicActivity";

    private RecyclerView mImageRv;
    private RecyclerView mTagsRv;
    private EditText mTitleEdt;
    private EditText mContentEdt;
    private ImageView mShareWXIv;
    private FrameLayout mUploadingLayout;
    /**
     * Receives PhotoYunUploadService result broadcasts and drives the remaining upload stages or
     * the final post.
     */
    private UploadBroadcastReceiver mUploadBroadcastReceiver;
    private ImageView mMiaoJumpIv;
    private TextView mSubmitTv;

    private PostTopicTagsAdapter mTagsAdapter;
    private PostTopicImageAdapter mImageAdapter;

    /**
     * Sent as "circleId" in the submit body and to TagAddActivity; a new topic reads it from the
     * intent, and an opened draft uses the draft's topicId.
     */
    private String circleId;
    /**
     * These refer to the same objects as uploadTopic.tags, not copies, so the in-place clear and
     * addAll in onActivityResult also update uploadTopic.
     */
    private ArrayList<Tags> tagList;
    /**
     * The same object as uploadTopic.images; a recorded video is appended here too, so its size
     * counts photos and the video together.
     */
    private ArrayList<ImageInfo> imageList;
    /**
     * takePhoto and choosePhoto check imageList.size() against this cap, and it is passed on to
     * the album screen.
     */
    private int mMaxPhotoCount = 9;     //图片最大张数
    /**
     * Holds the camera output file Uri from takePhoto until the REQ_CAMERA_CODE result, and is
     * then overwritten by the cropped file's Uri.
     */
    private Uri imageUri;
    /**
     * The topic being composed; the text listeners in initListener copy the title and content into
     * it, so checkValidate, submitReport and the draft save read it rather than the views.
     */
    private UploadTopic uploadTopic;
    /**
     * True only when the draft was opened, so that a successful submit clears the cached draft.
     */
    private boolean isSendCache;
    /**
     * True only when editing an existing topic; onBackPressed then offers discard only, with no
     * save-draft option.
     */
    private boolean isTopicEdit;

    @Override
    public void onResume() {
        super.onResume();
        // Page-enter tracking call for the analytics library, paired with the pause call below.
        Mofang.onResume(this,"发话题");
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_topic);
        CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC);
        // Views and listeners are created only after initData has chosen the topic source; on the
        // draft path this waits for a dialog button, and until then the layout shows without
        // adapters or listeners.
        initData(new OnInitListener() {
            @Override
            public void onFinish() {
                initView();
                initListener();
                initCheckValueStateTask();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The silence check runs every time the window regains focus, such as on return from the
        // camera or album, not only once.
        if (hasFocus) {

            SilenceCheckUtils.checkSilence(this, new cn.com.syrerel.modern.common.listener.Callback() {
                @Override
                public void onSuccess(String msg) {
                    //4：话题
                    if (Env.silenceType != null && Arrays.binarySearch(Env.silenceType, 4) >= 0) {

                        // Arrays.binarySearch gives a reliable answer only when Env.silenceType is
                        // sorted ascending. A hit on 4 means posting topics is barred; after one
                        // second the user sees the message and the screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(mContext, "亲暂时不能发表话题哦~如有疑问，请联系小助教。");
                                finish();
                            }
                        }, 1000);

                    }
                }

                // A failed check leaves the screen usable.
                @Override
                public void onFailure(String msg) {

                }
            });

        }
    }

    /**
     * Picks one of three sources. A "key_bean" extra means editing. Without it, an existing cache
     * opens the new-or-draft dialog, and with no cache a blank topic is created. Each path passes
     * the listener on; the draft path calls it only from a dialog button.
     */
    private void initData(OnInitListener listener) {
        uploadTopic = getIntent().getParcelableExtra("key_bean");

        //为了区分判断是新建话题还是编辑话题
        if (uploadTopic == null) {
            if (UploadTopic.hasCache(this)) {
                createOrOpenCache(listener);
            } else {
                onCreateNewTopic(listener);
            }
        } else {
            onEditTopic(listener);
        }
    }


    /**
     * Needs uploadTopic, tagList and imageList already set by initData. Both lists scroll
     * horizontally, and the image strip gets drag-to-reorder from SimpleItemTouchHelperCallback
     * wrapping the image adapter.
     */
    private void initView() {
        customToolbar.setToolbarBackgroundColor(getResources().getColor(R.color.white));
        mImageRv = (RecyclerView) findViewById(R.id.rv_images);
        mTagsRv = (RecyclerView) findViewById(R.id.rv_tags);
        mTitleEdt = (EditText) findViewById(R.id.edt_title);
        mContentEdt = (EditText) findViewById(R.id.edt_content);
        mShareWXIv = (ImageView) findViewById(R.id.iv_share_wx);
        mUploadingLayout = (FrameLayout) findViewById(R.id.fl_uploading);
        mMiaoJumpIv = (ImageView) findViewById(R.id.iv_report_miaow);
        customToolbar.setTitle("发表话题");
        // The submit button is a separately inflated TextView, added to the right of the toolbar
        // at dp50 by dp25.
        mSubmitTv = (TextView) View.inflate(this, R.layout.view_submit_topic, null);
        customToolbar.addRightView(mSubmitTv, (int) getResources().getDimension(R.dimen.dp50), (int) getResources().getDimension(R.dimen.dp25));
        customToolbar.setToolbarBackgroundColor(getResources().getColor(R.color.white));

        //tag add
        mTagsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTagsRv.setItemAnimator(new DefaultItemAnimator());
        mTagsRv.setAdapter(mTagsAdapter = new PostTopicTagsAdapter(this, tagList, R.layout.item_post_topic_tag_list));

        //photo add
        mImageAdapter = new PostTopicImageAdapter(this, imageList, 9);
        mImageRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mImageRv.setAdapter(mImageAdapter);

        //设置拖拽监听
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mImageAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mImageRv);

        //设置编辑历史的标题内容信息
        mTitleEdt.setText(uploadTopic.title);
        mContentEdt.setText(uploadTopic.content);
    }

    /**
     * Wires user actions to the shared uploadTopic. It must run after initView, because every view
     * and adapter it uses is created there.
     */
    private void initListener() {

        mShareWXIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share choice lives only in the view's selected flag; submitReport reads it
                // and forwards it as "key_boolean1".
                if (mShareWXIv.isSelected()) {
                    LogUtil.e(TAG, ">>>>取消分享");
                    mShareWXIv.setSelected(false);
                } else {
                    mShareWXIv.setSelected(true);
                    LogUtil.e(TAG, ">>>>分享");
                }
            }
        });

        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmit();
            }
        });

        // Sends the current tags and circleId to TagAddActivity; the chosen list comes back under
        // REQ_BACK_REFRESH and replaces tagList in place.
        mTagsAdapter.setOnClickTagAddListener(new PostTopicTagsAdapter.OnClickTagAddListener() {
            @Override
            public void onClick() {
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_TAG_ADD);
                Bundle b = new Bundle();
                b.putString("circleId", circleId);
                b.putParcelableArrayList("key_list", tagList);
                IntentUtils.startActivityForResult(mContext, TagAddActivity.class, b, ConstantsModern.REQ_BACK_REFRESH);
            }
        });

        //图片的各类操作的监听
        mImageAdapter.setOperationListener(new PostTopicImageAdapter.OnPhotoOperationListener() {

            @Override
            public void onPhotoCapture() {
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ADD_IMG);
                takePhoto();
            }

            @Override
            public void onPhotoChoice() {
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ADD_IMG);
                choosePhoto();
            }

            @Override
            public void onPhotoEdit(int currPosition) {
                // The adapter position refers to imageList, but the editor is indexed into
                // uploadTopic.getImageList(), so the position is translated by looking up the same
                // ImageInfo there. indexOf relies on ImageInfo equality and yields -1 when the
                // item is absent.
                jumpToImageEditActivity(uploadTopic.getImageList().indexOf(imageList.get(currPosition)));
            }

            @Override
            public void onVideoRecord() {
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ADD_VIDEO);
                // Only one video per topic: when one is already present the recorder is not
                // opened.
                if (uploadTopic.getVideoCount() == 1) {
                    ToastUtils.showShort(mContext, getString(R.string.post_topic_photo_max_video_count));
                    return;
                }
                jumpToVideoRecordActivity();
            }
        });

        //注册监听上传结果的广播接收器
        mUploadBroadcastReceiver = new UploadBroadcastReceiver();
        // The filter comes from PhotoYunUploadService, so this receiver gets the upload result
        // actions that UploadBroadcastReceiver switches on.
        registerReceiver(mUploadBroadcastReceiver, PhotoYunUploadService.getUploadActionFilter());

        //禁止上传视图背景的触摸行为
        ViewUtils.forbidCoverViewBackgroundTouch(mUploadingLayout);

        //注册输入框输入文字改变的监听
        ViewUtils.registerEditTextChange(mTitleEdt, new ViewUtils.Callback() {
            @Override
            public void onEditTextChange(String msg) {
                // Each keystroke writes straight into uploadTopic.title, which is what
                // checkValidate and the draft save read.
                uploadTopic.title = msg;
            }
        });

        // The UI caps content at 500 characters with the over-limit message, and checkValidate
        // checks the same 500 limit again on submit.
        ViewUtils.registerEditMaxTextShow(mContentEdt, 500, mContext.getString(R.string.post_topic_content_more_than_max_text), new ViewUtils.Callback() {
            @Override
            public void onEditTextChange(String msg) {
                uploadTopic.content = msg;
            }
        });
    }

    /**
     * Starts from a blank UploadTopic. Tags the caller supplies under "key_list" replace its
     * default tags, and circleId comes from the intent.
     */
    private void onCreateNewTopic(OnInitListener listener) {
        List<Tags> tempTags = getIntent().getParcelableArrayListExtra("key_list");
        circleId = getIntent().getStringExtra("circleId");
        uploadTopic = new UploadTopic();
        tagList = uploadTopic.tags;
        imageList = uploadTopic.images;

        if (tempTags != null) {
            // Cleared and refilled in place so that tagList stays the same object as
            // uploadTopic.tags.
            tagList.clear();
            tagList.addAll(tempTags);
        }

        // Reports tag source 0 to the event tracker whenever the topic starts with any tags.
        if (tagList.size() > 0) {
            MFEventUtils.onPostTopicTagSource(this, 0);
        }

        isSendCache = false;
        isTopicEdit = false;
        listener.onFinish();
    }

    /**
     * Restores the cached draft. Its topicId serves as circleId, and isSendCache marks that a
     * successful submit must clear the cache.
     */
    private void onOpenLocalTopic(OnInitListener listener) {
        uploadTopic = UploadTopic.getLocalBean(this);
        tagList = uploadTopic.tags;
        imageList = uploadTopic.images;
        circleId = uploadTopic.topicId;
        isSendCache = true;
        isTopicEdit = false;
        listener.onFinish();
    }

    /**
     * Uses the "key_bean" topic as it is; isTopicEdit switches onBackPressed to the discard-only
     * dialog.
     */
    private void onEditTopic(OnInitListener listener) {
        tagList = uploadTopic.tags;
        imageList = uploadTopic.images;
        isSendCache = false;
        isTopicEdit = true;
        listener.onFinish();
    }

    /**
     * The left button starts a new topic and the right one opens the draft; both pass the listener
     * on, so setup continues after either choice.
     */
    private void createOrOpenCache(final OnInitListener listener) {
        CustomDialog.show(this, "是否打开上次的草稿？", "新建", "打开草稿", new CustomDialog.Callback() {
            @Override
            public void onClickLeft() {
                onCreateNewTopic(listener);
            }

            @Override
            public void onClickRight() {
                onOpenLocalTopic(listener);
            }
        });
    }

    /**
     * Marks the submit button selected once setup is done; the real input checks run on click in
     * checkValidate.
     */
    private void initCheckValueStateTask() {
        mSubmitTv.setSelected(true);
    }

    /**
     * 提交按钮的可点击状态检测
     */
    private boolean isSelected() {
        // Reads the views directly and trims them. It needs a title of at least 2 characters,
        // content of at least 20, and one list entry; for example, a 1-character title gives
        // false.
        String title = mTitleEdt.getText().toString().trim();
        String content = mContentEdt.getText().toString().trim();

        return !StringUtils.isEmpty(title) && title.length() >= 2
                && content.length() >= 20
                && imageList.size() >= 1;
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Because imageList also holds a recorded video, one video plus 8 photos already reaches 9
        // and blocks further photos.
        if (imageList.size() >= mMaxPhotoCount) {
            Toast.makeText(this, "最多只能上传" + mMaxPhotoCount + "张照片哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is named by the current time in milliseconds in the external storage root. An
        // existing file of that name is deleted and recreated empty, so the camera writes into a
        // fresh file.
        File outputImage = new File(Environment.getExternalStorageDirectory(),
                new Date().getTime() + ".jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            // A failed create is only printed; the Uri is still built and handed to the camera.
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();

        }
        // Kept in a field because the camera result intent need not carry the output Uri;
        // onActivityResult reads it back from here.
        imageUri = Uri.fromFile(outputImage);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // 设置是否持续聚焦
        intent.putExtra("autofocus", true);
        //设置是否是全屏
        intent.putExtra("fullScreen", false);

        startActivityForResult(intent, ConstantsModern.REQ_CAMERA_CODE);
    }

    /**
     * 选择照片
     */
    private void choosePhoto() {
        // Applies the same cap as takePhoto, counting any video entry.
        if (imageList.size() >= mMaxPhotoCount) {
            Toast.makeText(this, "最多只能上传" + mMaxPhotoCount + "张照片哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, AlbumListActivity.class);
        intent.putExtra("currPhotoCount", imageList.size());
        intent.putExtra("maxPhotoCount", mMaxPhotoCount);
        startActivityForResult(intent, ConstantsModern.REQ_ALBUM_CODE);
    }

    /**
     * 跳转到图片编辑界面
     */
    private void jumpToImageEditActivity(int currPosition) {
        // currPosition indexes uploadTopic.getImageList(), which is the list sent to the editor;
        // the edited list comes back under REQ_IMAGE_EDIT.
        Bundle b = new Bundle();
        b.putParcelableArrayList("imageList", uploadTopic.getImageList());
        b.putInt("key_position", currPosition);
        IntentUtils.startActivityForResult(this, ImageEditActivity.class, b, ConstantsModern.REQ_IMAGE_EDIT);
    }


    /**
     * 跳转到录制视频页面
     */
    private void jumpToVideoRecordActivity() {
        // Sends no extras; the recorder returns its path, first-frame path and size under
        // REQ_VIDEO_RECORDER.
        IntentUtils.startActivityForResult(this, MediaRecorderActivity.class, null, ConstantsModern.REQ_VIDEO_RECORDER);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change state. A result code of 1 reopens the camera, and any
        // other code, such as a cancel, leaves everything as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantsModern.REQ_CAMERA_CODE:   //拍照完成
                    if (imageUri == null) {
                        ToastUtils.showShort(this, "获取相片失败");
                        return;
                    }
                    //跳转到裁切界面
                    Intent intent = new Intent("android.intent.action.CROP_MODERN");
                    // The crop screen is told to write next to the original, in the same
                    // directory, with "_crop" appended to the name; for example, 123.jpg becomes
                    // 123.jpg_crop.
                    intent.putExtra("image_uri", imageUri);
                    intent.putExtra("enableRatio", true);
                    File cropFile = new File(imageUri.getPath());
                    intent.putExtra("path", cropFile.getParent());
                    intent.putExtra("name", cropFile.getName() + "_crop");
                    startActivityForResult(intent, ConstantsModern.REQ_CROP_CODE);
                    break;

                case ConstantsModern.REQ_CROP_CODE:      //裁切完成之后
                    //拿到裁切之后的Uri
                    imageUri = data.getParcelableExtra("crop_image_uri");
                    if (imageUri == null) {
                        ToastUtils.showShort(this, "获取相片失败");
                        return;
                    }
                    List<String> singleList = new ArrayList<>();
                    singleList.add(imageUri.getPath());
                    notifyImages(singleList);
                    break;

                case ConstantsModern.REQ_ALBUM_CODE:    //选择图片完成

                    // The album returns file paths, and notifyImages turns them into ImageInfo
                    // entries sized from the file headers.
                    List<String> selectedPathList = data.getStringArrayListExtra("photoList");
                    notifyImages(selectedPathList);
                    break;
                case ConstantsModern.REQ_BACK_REFRESH:     //选择tag列表返回
                    SoftInputUtils.closedSoftInput(PostTopicActivity.this);
                    // The tag screen returns the whole selection, which replaces tagList in place
                    // rather than being merged into it.
                    List<Tags> result = data.getParcelableArrayListExtra("key_list");
                    tagList.clear();
                    tagList.addAll(result);
                    mTagsAdapter.notifyDataSetChanged();
                    break;

                case ConstantsModern.REQ_IMAGE_EDIT:  //图片编辑完成
                    // The editor returns the whole edited list, which replaces the topic's list
                    // through resetImageList, followed by the adapter's delayed refresh.
                    ArrayList<ImageInfo> list = data.getParcelableArrayListExtra("imageList");
                    uploadTopic.resetImageList(list);
                    mImageAdapter.notifyDataSetChangedDelay();
                    break;

                case ConstantsModern.REQ_VIDEO_RECORDER:    //视频录制完成
                    String videoPath = data.getStringExtra("path");
                    String videoFrameFirstPath = data.getStringExtra("videoFrameFirstPath");
                    // If the size extras are missing, the screen width and height are used
                    // instead.
                    int videoWidth = data.getIntExtra("videoWidth", Env.screenWidth);
                    int videoHeight = data.getIntExtra("videoHeight", Env.screenHeight);
                    // A video is stored as an ImageInfo whose path is its first-frame image and
                    // whose videoPath is the clip, so it shows in the image strip and counts
                    // toward imageList.size().
                    ImageInfo videoInfo = new ImageInfo();
                    videoInfo.videoPath = videoPath;
                    videoInfo.path = videoFrameFirstPath;
                    videoInfo.width = videoWidth;
                    videoInfo.height = videoHeight;
                    imageList.add(videoInfo);
                    mImageAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        } else if (resultCode == 1) {
            takePhoto();
        }
    }

    /**
     * For each path, reads only the image dimensions and appends an ImageInfo, then refreshes the
     * strip and opens the editor.
     */
    private void notifyImages(List<String> pathList) {
        for (String path : pathList) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels; a file that cannot be decoded leaves them at -1.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt); // 此时返回的bitmap为null
            LogUtil.d(TAG, "notifyImages>>>>w:" + opt.outWidth + " h:" + opt.outHeight);

            ImageInfo info = new ImageInfo();
            info.width = opt.outWidth;
            info.height = opt.outHeight;
            info.path = path;
            imageList.add(info);
        }
        mImageAdapter.notifyDataSetChanged();
        // The editor then opens at position imageList.size() - 1 - getVideoCount(); for example,
        // six entries with one video give 6 - 1 - 1 = 4.
        mImageRv.smoothScrollToPosition(imageList.size());
        //重置完列表之后直接进入图片编辑界面
        jumpToImageEditActivity(imageList.size() - 1 - uploadTopic.getVideoCount());
    }

    /**
     * 发表话题-点击提交按钮
     */
    private void onClickSubmit() {
        //如果检查失败了直接返回
        if (!checkValidate()) return;

        //不可点击状态
        mSubmitTv.setEnabled(false);
        //显示提交菊花
        showReportLoading();
        // Upload order is photos, then tag images, then videos. Only the first non-empty group
        // starts here, and UploadBroadcastReceiver starts the next stage when one succeeds.
        ArrayList<ImageInfo> unUploadImageList = uploadTopic.filterImageUnUpload(false);        //没有上传的图片集合
        ArrayList<ImageInfo> unUploadTagImageList = uploadTopic.filterImageUnUpload(true);      //没有上传的tag图片集合
        ArrayList<ImageInfo> unUploadVideoList = uploadTopic.filterVideoUnUpload();             //没有上传的视频列表
        if (unUploadImageList.size() > 0) {                 //说明照片列表有的没有上传,就开启上传照片任务
            PhotoYunUploadService.startImageUpload(this, unUploadImageList, false);
        } else if (unUploadTagImageList.size() > 0) {
            //说明标签列表有的没有上传,就开启上传标签任务
            PhotoYunUploadService.startImageUpload(this, unUploadTagImageList, true);
        } else if (unUploadVideoList.size() > 0) {
            PhotoYunUploadService.startVideoUpload(this, unUploadVideoList);
        } else {                                            //所有图片都传上去了,就直接提交数据
            // When nothing is pending, for instance on a retry after every upload has finished,
            // the topic is posted at once.
            submitReport();
        }
    }

    /**
     * 发表新话题数据提交接口
     */
    private void submitReport() {
        // The body is built from uploadTopic plus circleId, and the session cookie is
        // Config.COMMON_SESSION_ID joined to the stored session id with "=".
        Map<String, String> bodyMap = uploadTopic.convertToBodyMap();
        bodyMap.put("circleId", circleId);
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(this));
        HttpUtils.post(Urls.POST_TOPIC, headersMap, bodyMap, new RequestCallBackHandler() {
            @Override
            public void onFailure(int errorCode, Exception e) {
                // On failure the overlay is hidden and the submit button is re-enabled, so the
                // user can submit again.
                ExceptionUtils.exceptionHandler(e);
                hideReportLoading();
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                // No background parsing; onResponse parses the raw body itself.
                return null;
            }

            @Override
            public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                // The result screen opens for any JSON body, whatever its status. Only a status of
                // 0 or more also clears a used draft, sets UPDATE_TOPIC_REFRESH_LIST_RESPONSE as
                // the result and closes this screen; status -1, for example, shows the message and
                // keeps the form open.
                hideReportLoading();
                if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse())) {
                    try {
                        JSONObject object = new JSONObject(pcResponse.getResponse());
                        Bundle b = new Bundle();
                        b.putString("key_json", object.toString());
                        b.putBoolean("key_boolean1",mShareWXIv.isSelected());
                        IntentUtils.startActivity(PostTopicActivity.this, PostTopicResultActivity.class, b);
                        int status = object.optInt("status");
                        ToastUtils.showShort(PostTopicActivity.this, object.optString("msg"));
                        if (status >= 0) {                          //提交成功
                            if (isSendCache) {
                                UploadTopic.clearCache(PostTopicActivity.this);
                            }
                            PostTopicActivity.this.setResult(MineTopicPublishFragment.UPDATE_TOPIC_REFRESH_LIST_RESPONSE);
                            PostTopicActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is only printed; the overlay was already hidden
                        // above.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 提交前校验输入内容
     */
    private boolean checkValidate() {
        // Checks run in this order and stop at the first failure, each with its own toast:
        // network, empty title, title under 2 characters, content under 20, no image or video
        // entry, content over 500, more than one video. For example, a one-letter title passes the
        // empty check and fails the length check without content being looked at.
        SoftInputUtils.closedSoftInput(PostTopicActivity.this);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.post_topic_fail_submit));
            return false;
        }
        // Reads uploadTopic.title as the text listener stored it, untrimmed, unlike isSelected,
        // which trims the view text.
        if (StringUtils.isEmpty(uploadTopic.title)) {
            ToastUtils.showShort(this, getString(R.string.post_topic_title_empty));
            return false;
        }
        if (uploadTopic.title.length() < 2) {
            ToastUtils.showShort(this, getString(R.string.post_topic_title_too_short));
            return false;
        }
        if (uploadTopic.content.length() < 20) {
            ToastUtils.showShort(this, getString(R.string.post_topic_content_less_min_text));
            return false;
        }
        if (imageList.size() < 1) {
            ToastUtils.showShort(this, getString(R.string.post_topic_photo_less_min_count));
            return false;
        }
        if (uploadTopic.content.length() > 500) {
            ToastUtils.showShort(this, getString(R.string.post_topic_content_more_than_max_text));
            return false;
        }
        if (uploadTopic.getVideoCount() > 1) {
            ToastUtils.showShort(this, getString(R.string.post_topic_photo_max_video_count));
            return false;
        }
        // Not a failure: a topic without tags is allowed and is only reported to the event tracker
        // as tag source 3.
        if (tagList.isEmpty()) {
            MFEventUtils.onPostTopicTagSource(this, 3);
        }
        return true;
    }

    /**
     * Covers the form during upload and posting. The background of mMiaoJumpIv must be an
     * AnimationDrawable, or the cast throws.
     */
    private void showReportLoading() {
        SoftInputUtils.closedSoftInput(PostTopicActivity.this);
        mUploadingLayout.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) mMiaoJumpIv.getBackground();
        animationDrawable.start();
    }

    /**
     * Also re-enables the submit button that onClickSubmit disabled. It is called on post response
     * and failure, on upload cancel, pause and failure, and when leaving through the back dialog.
     */
    private void hideReportLoading() {
        mUploadingLayout.setVisibility(View.GONE);
        mSubmitTv.setEnabled(true);
        AnimationDrawable animationDrawable = (AnimationDrawable) mMiaoJumpIv.getBackground();
        animationDrawable.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the activity ends while the draft dialog is still open, because initListener
        // has then never run.
        if (mUploadBroadcastReceiver != null) {
            unregisterReceiver(mUploadBroadcastReceiver);
        }
    }


    @Override
    public void onBackPressed() {
        // If uploadTopic.hasEdit() is false, back leaves at once. With edits, an edit session
        // offers discard only, while a new topic or draft may also be saved as a draft; each
        // leaving branch cancels running uploads first.
        if (uploadTopic.hasEdit()) {
            if (isTopicEdit) {
                CustomDialog.show(this, "是否放弃当前修改？", "放弃", "取消", new CustomDialog.Callback() {
                    @Override
                    public void onClickLeft() {
                        CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ABANDON);
                        hideReportLoading();
                        PhotoYunUploadService.cancelUpload();
                        // The outer class qualifier is needed because a plain super here would
                        // refer to the anonymous callback's superclass, not the activity's.
                        PostTopicActivity.super.onBackPressed();
                    }
                });
            } else {
                CustomDialog.show(this, "确认要放弃本次编辑的内容吗？", "放弃", "取消", "存草稿", new CustomDialog.Callback() {
                    @Override
                    public void onClickCenter() {
                        CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_SAVE);
                        // Stores the current topic as the draft before leaving.
                        uploadTopic.saveToCache(PostTopicActivity.this);
                        hideReportLoading();
                        PhotoYunUploadService.cancelUpload();
                        PostTopicActivity.super.onBackPressed();
                    }

                    @Override
                    public void onClickLeft() {
                        CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ABANDON);
                        hideReportLoading();
                        PhotoYunUploadService.cancelUpload();
                        PostTopicActivity.super.onBackPressed();
                    }
                });
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns upload service broadcasts into the next upload stage or the final post. A success
     * writes the uploaded results back into uploadTopic; cancel, pause and failure write back the
     * partial successes and hide the overlay, so the user can submit again.
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a String throws if the action is null; the case strings must match the
            // actions in PhotoYunUploadService's filter to be handled.
            switch (intent.getAction()) {
                case "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_SUCCESS":
                    List<ImageInfo> sucContent = intent.getParcelableArrayListExtra("success");
                    //将上传出去的成功结果回填到列表
                    uploadTopic.replaceAllValue(sucContent);
                    //继续判断有木有需要上传的标签图片
                    ArrayList<ImageInfo> unUploadTagImageList = uploadTopic.filterImageUnUpload(true);
                    // After a photo or tag-image batch, tag images go next, then videos, then the
                    // post; so a photo batch leads to the tag batch whenever one is pending.
                    ArrayList<ImageInfo> unUploadVideoList = uploadTopic.filterVideoUnUpload();
                    if (unUploadTagImageList.size() > 0) {
                        PhotoYunUploadService.startImageUpload(PostTopicActivity.this, unUploadTagImageList, true);
                    } else if (unUploadVideoList.size() > 0) {
                        PhotoYunUploadService.startVideoUpload(PostTopicActivity.this, unUploadVideoList);
                    } else {
                        submitReport();
                    }
                    break;

                case "cn.com.syrerel.modern.YUN.ACTION_VIDEO_UPLOAD_SUCCESS":
                    List<ImageInfo> sucVideoContent = intent.getParcelableArrayListExtra("success");
                    //将上传出去的成功结果回填到列表
                    uploadTopic.replaceAllValue(sucVideoContent);
                    // Videos are the last stage, so a video success posts at once without checking
                    // images again.
                    submitReport();
                    break;

                case "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_CANCEL":
                    LogUtil.e(TAG, "上传取消->");
                    replaceValue(intent);
                    break;

                case "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_PAUSE":
                    LogUtil.e(TAG, "上传暂停->");
                    replaceValue(intent);
                    break;

                case "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_VIDEO_FAILURE":
                // Video and image failures share one path: a toast, then the partial write-back.
                case "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_FAILURE":
                    LogUtil.e(TAG, "上传失败->");
                    ToastUtils.showShort(context, getString(R.string.post_topic_has_picture_fail_upload));
                    replaceValue(intent);
                    break;

                default:
                    break;
            }
        }

        /**
         * Shared handling for cancel, pause and failure: it keeps whatever did upload and ends the
         * loading state, so the next submit restarts from onClickSubmit's stage order.
         */
        private void replaceValue(Intent intent) {
            List<ImageInfo> sucContent = intent.getParcelableArrayListExtra("success");
            List<ImageInfo> failContent = intent.getParcelableArrayListExtra("failure");
            //将上传出去的成功结果回填到列表
            uploadTopic.replaceAllValue(sucContent);
            hideReportLoading();
            LogUtil.d(TAG, "suc:" + sucContent.toString() + " fail:" + failContent.toString());
        }
    }
}
