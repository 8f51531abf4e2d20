/*
 * Hosts two follow lists, one per radio button (page types 1 and 2). Each list is a
 * MineFollowFragment cached in fgMap and swapped into the content frame by changePage. Changes
 * into and out of mutual following arrive at cancelConcernEachOtherForId, the fragment listener
 * method this activity implements. That method finds the same user by passport id in the other
 * page's list and in the current page's list, then sets both to the new state. When a user home
 * page opened from a row returns request 113 with result 114, onActivityResult asks the matching
 * page's adapter to repeat the follow or unfollow. A broadcast receiver registered during setup
 * closes the screen on ACTION_BACK_HOME.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.mine.modle.MineConcern;
import cn.com.syrerel.modern.module.trial.fragment.MyTrialListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 我的关注页面 包含粉丝关注 老师关注
 */

public class TeacherConcernActivity510 extends CustomToolbarActivity implements
        MineFollowFragment.OnConcernEachOtherFragmentListener {
    /**
     * Request code the adapter passes when it opens a user home page from a row. onActivityResult
     * acts only when this arrives together with CONCERN_TO_USERHOME_RESPONSE (114) and non-null
     * data.
     */
    public static final int CONCERN_TO_USERHOME_REQUEST = 113;
    public static final int CONCERN_TO_USERHOME_RESPONSE=114;
    private int mPosition;
    private int custype=1;//表示当前fragment的type

    private RadioGroup mTitleRg;

    private MyTrialListFragment.OnCountCallbackListener mTitleCountCallback = new MyTrialListFragment.OnCountCallbackListener() {
        @Override
        public void callback(int submited, int notSubmited) {

        }
    };

    /**
     * Caches one MineFollowFragment per page type, so switching tabs reuses the same fragment and
     * its adapter. The sync methods below look pages up here by type 1 or 2.
     */
    private Map<Integer, MineFollowFragment> fgMap = new HashMap<>();



    protected static final String ACTION_BACK_HOME = "action_back_home";

    /**
     * Closes this screen when a broadcast with ACTION_BACK_HOME arrives. It is registered in
     * initListener and unregistered in onDestroy, so the two calls must stay paired.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_BACK_HOME)) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_concern);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("粉丝关注");
        // Starting page comes from the launching intent. With no extra it is 0, which builds a
        // fragment for type 0 and checks neither radio button.
        mPosition = getIntent().getIntExtra("key_position", 0);
        initView();
    }

    /**
     * Order matters here. The RadioGroup must be found before changePage checks a button, and the
     * change listener is attached only afterwards, so the initial check does not call changePage a
     * second time.
     */
    private void initView() {
        findViewById();
        changePage(mPosition);
        initListener();
    }

    private void findViewById() {
        mTitleRg = (RadioGroup) findViewById(R.id.rg_title);
        mPosition = getIntent().getIntExtra("key_position", 0);

    }


    /**
     * 选中当前pos
     *
     * @param pos 1=我的关注 2=粉丝关注
     */
    private void changePage(int pos) {
        // Looks up the cached page first. A new fragment is built and stored only the first time a
        // type is shown, and it is given this activity as its listener.
        MineFollowFragment fragment = fgMap.get(pos);
        if (fragment == null) {
            //在初始化的时候 根据传的类型进行初始化页面
            fragment = MineFollowFragment.newInstance(pos);
            //设置接口回调
            fragment.setListenerOnConcernEachOther(this);
            fgMap.put(pos, fragment);
        }
        //替换Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment)
                .commitAllowingStateLoss();


        // Sets the static MineFollowFragment.curtype (shared by every instance), the custype field
        // and the radio button to match pos. Any other pos value changes none of them.
        if (pos == 1) {//我的关注
            MineFollowFragment.curtype = 1;
            custype =1;
            mTitleRg.check(R.id.rb_title_mine);
        } else if (pos == 2) {
            MineFollowFragment.curtype = 2;
            custype = 2;
            mTitleRg.check(R.id.rb_title_fans);
        }
    }

    private void initListener() {

        mTitleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_title_mine:
                        changePage(1);
                        break;

                    case R.id.rb_title_fans:
                        changePage(2);
                        break;
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter(ACTION_BACK_HOME);
        registerReceiver(receiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private MineFollowFragment cusFragment = null;

    private MineFollowFragment currentFragmeng = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Examples for the condition below: last 0 with current 1 passes, and last 2 with current
        // 1 does not. Last 1 with current 0 passes, because a nonzero previous state passes
        // whenever the new state is neither 1 nor 2.
        if(resultCode==CONCERN_TO_USERHOME_RESPONSE && requestCode==CONCERN_TO_USERHOME_REQUEST && data!=null){
            //获取下来的数据来处理该条item的数据并更新界面
            int lastConcernState = data.getIntExtra("lastConcernState", -1);
            int currentConcernState = data.getIntExtra("currentConcernState",-1);
            if (lastConcernState==0 ? currentConcernState!=0 :
                     currentConcernState!=1 && currentConcernState!=2) {
                Log.i("cww", "关注操作了lastConcernState===" + lastConcernState + "currentConcernState===" +currentConcernState);
                //同步TeacherConcernAdapter中的对象
                //然后在同步cusFragment
                int custype = data.getIntExtra("key_position", -1);
                int pos = data.getIntExtra("pos", -1);
                int oprate = 0;
                // Only a returned state of 1 asks for a follow; every other state that passes the
                // check sends an unfollow.
                if (currentConcernState == 1) {//当前状态为1时执行关注操作，否则执行取消关注
                    oprate=1;
                }
                // Resolves currentFragmeng to the page of that type before its adapter is asked to
                // repeat the operation. The final argument true keeps the success toast from
                // showing.
                onActivityInitCusFragment(custype);
                TeacherConcernAdapter adapter = null;
                if(currentFragmeng!=null){
                    adapter = currentFragmeng.getAdapter();
                }
                if(adapter!=null){
                    adapter.cancelCocern(adapter.getTeacherList().get(pos),pos,oprate,lastConcernState,true);
                }

            }



        }

    }

    /**
     * Maps a page type to the pair of pages used by the sync code. Type 1 makes cusFragment page 2
     * and currentFragmeng page 1, and type 2 does the reverse. Any other value looks both up under
     * key 0.
     */
    private void onActivityInitCusFragment(int custype) {
         int getType = 0;
         int cusType = 0;
        if (custype == 1) {//我的关注
            getType = 2;
            cusType = 1;
        } else if (custype == 2) {
            getType = 1;
            cusType = 2;
        }
        if(fgMap!=null){
            cusFragment = fgMap.get(getType);
            currentFragmeng = fgMap.get(cusType);
        }
    }
    /**
     * Public entry that forwards to the listener method, so callers holding the activity can
     * trigger the same two-list update.
     */
    public void cancelConcernEachOtherForIdOut(int id,int toType,int cusFragmentType){
        cancelConcernEachOtherForId(id,toType,cusFragmentType);
    }
    @Override
    public void cancelConcernEachOtherForId(int id,int toType,int cusFragmentType) {
        Log.i("cww","更新操作===id==="+id+"totype===="+toType+"cusFragmentType===" + cusFragmentType );
        //如果为自己的关注  更新自己的状态
        int getType = 0;
        int cusType = 0;
        if (cusFragmentType == 1) {//我的关注
            getType = 2;
            cusType = 1;
        } else if (cusFragmentType == 2) {
            getType = 1;
            cusType = 2;
        }
        if(fgMap!=null){
            cusFragment = fgMap.get(getType);
            currentFragmeng = fgMap.get(cusType);
        }


        switch (cusFragmentType) {
            case 1:
                if (toType == TeacherConcernAdapter.OnConcernEachOtherListener.EACHOTHER_TO_CANCEL) {//取消相互关注


                    updateOtherFragmentConcernState(id, toType);
                } else if (toType == TeacherConcernAdapter.OnConcernEachOtherListener.TO_EACHOTHER) {//变成相互关注


                    updateOtherFragmentConcernState(id, toType);
                }
                break;
            case 2://fans fragmeng
                if (toType == TeacherConcernAdapter.OnConcernEachOtherListener.EACHOTHER_TO_CANCEL) {//取消相互关注
                    updateOtherFragmentConcernState(id, toType);
                } else if (toType == TeacherConcernAdapter.OnConcernEachOtherListener.TO_EACHOTHER) {//变成相互关注


                    updateOtherFragmentConcernState(id, toType);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing unless the current page exists; the other page's list is searched only when
     * that page exists. Example: id 42 found at index 3 in the other list and missing from the
     * current one sets item 3 there to 2 for TO_EACHOTHER. The current list is left alone, but
     * both adapters still redraw.
     */
    private void updateOtherFragmentConcernState(int id, int toType) {
        if(currentFragmeng!=null){
            //拿到不同Fragment的Adapter中的List表然后遍历并更改数据
            TeacherConcernAdapter adapter = null;
            int position = 0;
            if(cusFragment!=null){
                adapter = cusFragment.getAdapter();
                List<MineConcern.Concern> teacherList = adapter.getTeacherList();
                position = findPositionBiId(teacherList,id);
            }
            TeacherConcernAdapter currentAdapter = currentFragmeng.getAdapter();
            List<MineConcern.Concern> teacherListCurrent = currentAdapter.getTeacherList();
            int currentPosition = findPositionBiId(teacherListCurrent,id);
            if (toType == TeacherConcernAdapter.OnConcernEachOtherListener.EACHOTHER_TO_CANCEL) {//取消相互关注
                if(adapter!=null && position>=0)
                    adapter.getTeacherList().get(position).setIsFocus(0);
                if(currentPosition>=0)
                    currentAdapter.getTeacherList().get(currentPosition).setIsFocus(0);
            } else if (toType == TeacherConcernAdapter.OnConcernEachOtherListener.TO_EACHOTHER) {//变成相互关注
                if(adapter!=null && position>=0)
                    adapter.getTeacherList().get(position).setIsFocus(2);
                if(currentPosition>=0)
                    currentAdapter.getTeacherList().get(currentPosition).setIsFocus(2);
            }
            if(adapter!=null)
                adapter.notifyDataSetChanged();
            currentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search by passport id that returns the first match's index. It returns -1 when the id
     * is absent or the list is empty, and callers test for -1 before indexing.
     */
    private int findPositionBiId(List<MineConcern.Concern> teacherList, int topId) {
        for (int i = 0; i < teacherList.size(); i++) {
            if(teacherList.get(i).getPassportId()==topId){
                return i;
            }
        }
        return -1;
    }


}
