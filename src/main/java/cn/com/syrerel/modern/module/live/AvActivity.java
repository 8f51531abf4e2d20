/*
 * Runs the live room for either the host or a viewer, chosen by comparing the selfIdentifier extra
 * with the user's own id. onCreate reads the intent, publishes the room number, host id and role
 * to CurLiveInfo and MySelfInfo, builds the views and then has LiveHelper enter the room.
 * enterRoomComplete opens the camera for the host, or picks up a running lottery for a viewer.
 * LiveHelper and LiveGiftHelper call back through LiveView and LiveGiftView to add chat lines,
 * count likes and start lotteries. OKhttpHelper replies arrive through the inner Reply class, and
 * leave posts pending likes and leaves the room before finishing.
 */
package cn.com.syrerel.modern.module.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.LiveEnterRoom;
import cn.com.syrerel.modern.model.LiveGiftList;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.model.SmokePrizeInfo;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.live.suixinbo.model.ChatEntity;
import cn.com.syrerel.modern.module.live.suixinbo.model.CurLiveInfo;
import cn.com.syrerel.modern.module.live.suixinbo.model.MySelfInfo;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.LiveGiftHelper;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.LiveHelper;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.OKhttpHelper;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface.LiveGiftView;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface.LiveView;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.views.TeacherInfoPopWin;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room, for the teacher who hosts it (selfIdentifier is the user's own id) and for the students who watch:
 * the host's camera preview, chat, likes, the teacher's card (where viewers follow, which the room is told), sharing,
 * and the gift lottery, which the host starts and each viewer then draws in.
 */
public class AvActivity extends Activity implements View.OnClickListener, LiveView, LiveGiftView,
        LiveGiftListPopWin.OnStartSmokePrize, LiveGiftUsrInfoTipPopWin.OnUsrInfoTipClick {

    /**
     * Room number from the "roomnum" extra; it is also passed as the course id in gift and lottery
     * requests.
     */
    private int courseId;
    private int techId;
    /**
     * Starts from the intent's count and grows with each like the room reports. The button shows
     * it plus supportLocal, which holds only this device's taps so that leave can post them.
     */
    private int praiseNum;
    private int supportLocal;//本地点赞数量
    /**
     * Set once in onCreate. It decides the camera, follow, share and which side of the lottery
     * this device plays.
     */
    private boolean isHost;
    private String passportId;
    private ShareEntity shareEntity;
    /**
     * May be null, and then no prize state is taken from it.
     */
    private LiveEnterRoom liveEnterRoom;
    private Integer prizeID;//正在抽奖的礼品

    private LiveHelper liveHelper;
    private LiveGiftHelper liveGiftHelper;
    /**
     * Backing list of chatAdapter; append to it, then notify the adapter.
     */
    private final List<ChatEntity> chats = new ArrayList<ChatEntity>();
    private LiveChatMsgAdapter chatAdapter;

    private View root;
    private SurfaceView preview;
    private ListView lvChat;
    private EditText etMsg;
    private Button btnFollow, btnClose, btnSmoke, btnSend, btnLike, btnGift, btnShare;
    private ImageView ivTeacher;
    private TeacherInfoPopWin teacherInfoPopWin;
    private LiveGiftListPopWin giftListPopWin;
    private LiveGiftUsrInfoPopWin usrInfoPopWin;
    private LiveGiftUsrInfoTipPopWin usrInfoTipPopWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as the room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // A missing int extra defaults to 0 and a missing string extra to null.
        courseId = intent.getIntExtra("roomnum", 0);
        String hostId = intent.getStringExtra("selfIdentifier");
        techId = intent.getIntExtra("techId", 0);
        praiseNum = intent.getIntExtra("praisenum", 0);
        passportId = intent.getStringExtra("passportId");
        shareEntity = (ShareEntity) intent.getSerializableExtra("shareEntity");
        liveEnterRoom = (LiveEnterRoom) intent.getSerializableExtra("liveEnterRoom");
        // A null selfIdentifier makes this device a viewer.
        isHost = hostId != null && hostId.equals(MySelfInfo.getInstance().getId());
        // The host reads the prize flag from the intent, and a viewer reads it from liveEnterRoom,
        // or gets 0 without one. Only 1 shows the gift button.
        int havePrizeActivity = isHost ? intent.getIntExtra("havePrizeActivity", 0)
                : liveEnterRoom == null ? 0 : liveEnterRoom.getHavePrizeActivity();

        // The shared room state and the role flag, 1 for host and 0 for viewer, are set before the
        // room is entered.
        CurLiveInfo.setRoomNum(courseId);
        CurLiveInfo.setHostID(hostId);
        MySelfInfo.getInstance().setIdStatus(isHost ? 1 : 0);

        // The views must exist first, since teacherInfoPopWin is made in initViews and given
        // liveHelper just below.
        initViews(intent, havePrizeActivity == 1);
        liveGiftHelper = new LiveGiftHelper(this, this);
        liveHelper = new LiveHelper(this, this, intent.getStringExtra("groupid"));
        teacherInfoPopWin.setLiveHelper(liveHelper);
        // The result of entering comes back later, in enterRoomComplete.
        liveHelper.startEnterRoom();
    }

    private void initViews(Intent intent, boolean hasPrize) {
        setContentView(R.layout.activity_av);
        root = findViewById(R.id.llayout_root);
        preview = (SurfaceView) findViewById(R.id.surfaceView);
        ivTeacher = (ImageView) findViewById(R.id.host_head);
        String iconUrl = intent.getStringExtra("techIconUrl");
        // techIconUrl wins, and techHeadUrl is used when it is null or empty.
        UniversalImageLoadTool.disPlay(TextUtils.isEmpty(iconUrl) ? intent.getStringExtra("techHeadUrl") : iconUrl, ivTeacher);
        String jobName = intent.getStringExtra("teacherJobName");
        ((TextView) findViewById(R.id.tv_teacherName)).setText(intent.getStringExtra("teacherName") + (TextUtils.isEmpty(jobName) ? "" : "\n" + jobName));
        ((TextView) findViewById(R.id.tv_live_audience)).setText(intent.getIntExtra("total", 0) + "人在看");
        btnFollow = (Button) findViewById(R.id.qav_follow);
        // The follow button shows only to a viewer who is not yet following, that is, when
        // isFollow is 0.
        btnFollow.setVisibility(!isHost && intent.getIntExtra("isFollow", 0) == 0 ? View.VISIBLE : View.GONE);
        btnClose = (Button) findViewById(R.id.qav_topbar_hangup);

        lvChat = (ListView) findViewById(R.id.lv_chat_msg);
        chatAdapter = new LiveChatMsgAdapter(this, lvChat, chats);
        lvChat.setAdapter(chatAdapter);
        btnSmoke = (Button) findViewById(R.id.btn_smoke);
        etMsg = (EditText) findViewById(R.id.et_msg);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnLike = (Button) findViewById(R.id.btn_like);
        // btnLike must be found before showPraise writes into it.
        showPraise();
        btnGift = (Button) findViewById(R.id.btn_gift);
        btnGift.setVisibility(hasPrize ? View.VISIBLE : View.GONE);
        btnShare = (Button) findViewById(R.id.qav_topbar_share);
        // Share is offered only to viewers, and only when a share entity came with the intent.
        btnShare.setVisibility(!isHost && shareEntity != null ? View.VISIBLE : View.GONE);
        // One listener serves every button, and onClick tells them apart by identity.
        for (View v : new View[]{ivTeacher, btnFollow, btnClose, btnSmoke, btnSend, btnLike, btnGift, btnShare}) {
            v.setOnClickListener(this);
        }
        teacherInfoPopWin = new TeacherInfoPopWin(this, View.inflate(this, R.layout.layout_teacher_info, null), root);
        // The card's follow button is disabled for the host.
        teacherInfoPopWin.setShowFolowButtonEnable(!isHost);
    }

    private void showPraise() {
        // A server count of 120 plus 3 taps here shows "赞 123".
        btnLike.setText("赞 " + (praiseNum + supportLocal));
    }

    @Override
    public void onClick(View v) {
        if (v == btnSend) {
            String text = etMsg.getText().toString().trim();
            // Blank or whitespace-only text is not sent, and the field keeps its contents.
            if (!text.isEmpty()) {
                liveHelper.sendText(text);
                etMsg.setText("");
            }
        } else if (v == btnLike) {
            // The shown count rises at once and the room is told through sendPraise, while the
            // server total waits until leave.
            supportLocal++;
            showPraise();
            liveHelper.sendPraise();
        } else if (v == ivTeacher) {
            teacherInfoPopWin.getTeacherInfo(techId, btnFollow);
        } else if (v == btnFollow) {
            teacherInfoPopWin.handleFollow(passportId, btnFollow);
        } else if (v == btnGift) {
            // The gift list comes back through showGiftList.
            liveGiftHelper.showGiftList(courseId, isHost);
        } else if (v == btnSmoke) {
            drawPrize();
        } else if (v == btnShare) {
            ShareUtil.share(this, shareEntity, true);
        } else if (v == btnClose) {
            leave();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the room the same way the close button does.
        leave();
    }

    /**
     * Likes made here go to the server as the room is left; the host's leaving ends the live.
     */
    private void leave() {
        // All taps go out in one request, and only if there were any; the reply is ignored.
        if (supportLocal > 0) {
            OKhttpHelper.postLikeToServer(this, supportLocal, new Reply() {
                @Override
                void onReply(JSONObject result) {
                }
            });
        }
        // Leaving the room and finishing do not wait for the like request.
        OKhttpHelper.leaveRoom(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every exit, including the finish after a failed entry.
        liveHelper.onDestory();
        liveGiftHelper.onDestory();
    }

    @Override
    public void enterRoomComplete(boolean isSucc) {
        if (!isSucc) {
            // A failed entry toasts and closes the room.
            ToastUtils.showShort(this, "进入直播间失败，请稍后再试");
            finish();
        } else if (isHost) {
            // Only the host sends camera frames to the preview surface.
            liveHelper.openCamera(preview.getHolder());
        } else if (liveEnterRoom != null && liveEnterRoom.getIsPrizeing() == 1 && liveEnterRoom.getIsPrized() == 0) {
            //进入时正在抽奖
            prizeID = Integer.valueOf(liveEnterRoom.getPrizeingID());
            // Unlike startPrize there is no countdown here: the tip popup and the draw button
            // appear together.
            final LiveGiftEnterTipPopWin enterTipPopWin = new LiveGiftEnterTipPopWin(this);
            enterTipPopWin.setParentView(addMask(new Runnable() {
                @Override
                public void run() {
                    enterTipPopWin.showPop();
                }
            }));
            showSmokeBtn();
        }
    }

    @Override
    public void refreshText(ChatEntity chat) {
        // Every message is kept, and the list scrolls to the newest one.
        chats.add(chat);
        chatAdapter.notifyDataSetChanged();
        lvChat.setSelection(chats.size() - 1);
    }

    @Override
    public void refreshPraise() {
        // Each like the room reports adds one here, leaving supportLocal untouched.
        praiseNum++;
        showPraise();
    }

    /**
     * A viewer counts down with the timer popup, which then shows the draw button.
     */
    @Override
    public void startPrize(int prizeID) {
        // Stored for drawPrize, which sends it when the draw button is pressed.
        this.prizeID = prizeID;
        final LiveGiftTimerPopWin timerPopWin = new LiveGiftTimerPopWin(this);
        timerPopWin.setParentView(addMask(new Runnable() {
            @Override
            public void run() {
                timerPopWin.showPop();
            }
        }));
    }

    public void showSmokeBtn() {
        // Public, so code outside the activity can show the draw button.
        btnSmoke.setVisibility(View.VISIBLE);
    }

    /**
     * A dim layer over the room that the tip popups show on and remove when they close; show runs once it is in its
     * window.
     */
    private View addMask(Runnable show) {
        View mask = new View(this);
        // 0x66000000 is black at about 40 percent alpha.
        mask.setBackgroundColor(0x66000000);
        // Added straight to the window manager as an application window, so it sits above the
        // activity's views. With flags 0 it takes touches for as long as it is attached.
        getWindowManager().addView(mask, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT));
        // Posting delays show until the mask is attached, so popups anchored to it have a window.
        mask.post(show);
        return mask;
    }

    @Override
    public void showGiftList(List<LiveGiftList.GiftInfo> giftInfos, boolean isHost) {
        // A new popup is made each time, and the field keeps the latest one so startSmokePrize can
        // dismiss it.
        giftListPopWin = new LiveGiftListPopWin(this, isHost, root, courseId);
        giftListPopWin.initGiftContentListView(giftInfos, isHost);
        giftListPopWin.setOnStartSmokePrize(this);
        giftListPopWin.showPop();
    }

    /**
     * The host gives out the chosen gift: once the server has started the lottery, the room is told.
     */
    @Override
    public void startSmokePrize(final Integer prizeID, int couseID) {
        // A null prizeID means the host picked no gift.
        if (prizeID == null) {
            ToastUtils.showShort(this, "请选择要发放的礼品");
            return;
        }
        OKhttpHelper.startSmokePrize(this, prizeID, couseID, new Reply() {
            @Override
            void onReply(JSONObject result) {
                // Only status 0 tells the room and closes the list. A missing status reads as -1,
                // a failure, and the msg is toasted in every case.
                if (result.optInt("status", -1) == 0) {
                    liveHelper.sendPrize(prizeID);
                    giftListPopWin.dismissPop();
                }
                ToastUtils.showShort(AvActivity.this, result.optString("msg"));
            }
        });
    }

    private void drawPrize() {
        // The button hides before the request, so one lottery gets one press, and a failed draw
        // leaves it hidden.
        btnSmoke.setVisibility(View.GONE);
        OKhttpHelper.postOneSmokePrize(this, prizeID, courseId, new Reply() {
            @Override
            void onReply(JSONObject result) {
                // A missing status reads as -1, and the server's msg is shown instead.
                if (result.optInt("status", -1) == 0) {
                    showWinPrize(result);
                } else {
                    ToastUtils.showShort(AvActivity.this, result.optString("msg"));
                }
            }
        });
    }

    /**
     * The winner confirms, then fills in where the gift goes; closing that form asks whether to give the gift up.
     */
    private void showWinPrize(JSONObject result) {
        // Without personInfo the form gets null.
        JSONObject person = result.optJSONObject("personInfo");
        final SmokePrizeInfo.PersonInfo personInfo = person == null ? null
                : new Gson().fromJson(person.toString(), SmokePrizeInfo.PersonInfo.class);
        final LiveGiftWinPrizePopWin winPrizePopWin = new LiveGiftWinPrizePopWin(this, root);
        winPrizePopWin.setGiftImage(result.optString("imageUrl"));
        winPrizePopWin.setGiftInfo(result.optString("msg"));
        winPrizePopWin.setOnWinPrizeListener(new LiveGiftWinPrizePopWin.OnWinPrizeListener() {
            @Override
            public void winPrizeListener() {
                winPrizePopWin.dismissPop();
                // Both form popups are made only after the winner confirms.
                usrInfoTipPopWin = new LiveGiftUsrInfoTipPopWin(AvActivity.this);
                usrInfoTipPopWin.setOnUsrInfoTipClick(AvActivity.this);
                usrInfoPopWin = new LiveGiftUsrInfoPopWin(AvActivity.this, root, personInfo);
                // Closing the form in any way shows the tip, and the tip's click reopens the form
                // through usrInfoTipClick, so the two alternate.
                usrInfoPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        usrInfoTipPopWin.showPop();
                    }
                });
                usrInfoPopWin.showPop();
            }
        });
        winPrizePopWin.showPop();
    }

    @Override
    public void usrInfoTipClick() {
        // Reachable only after showWinPrize has made both popups.
        usrInfoTipPopWin.dismissPop();
        usrInfoPopWin.showPop();
    }

    /**
     * A JSON reply of the live server; a failed request or a reply that is no JSON says so.
     */
    private abstract class Reply extends HttpResponseHandler {
        /**
         * Receives the parsed body. Only JSONException from parsing is caught, so runtime
         * exceptions thrown inside onReply are not.
         */
        abstract void onReply(JSONObject result);

        @Override
        public void onSuccess(HttpManager.PCResponse response) {
            try {
                onReply(new JSONObject(response.getResponse()));
            } catch (JSONException e) {
                // A non-JSON body gets the same toast as a network error.
                onException(e);
            }
        }

        @Override
        public void onException(Exception e) {
            ToastUtils.showShort(AvActivity.this, "网络异常,请稍后再试!!");
        }
    }
}
