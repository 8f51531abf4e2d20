/*
 * Inflates a row containing a project-name label, a numeric score label and a ScoreView, then
 * binds it to one TrialReport.Score through init. The ScoreView listener is the only place the
 * label and the Score's value are updated, and the caller is told about each change. init must run
 * before any score change is expected to reach the caller.
 */
package cn.com.syrerel.modern.module.trial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.trial.model.TrialReport;
import cn.com.syrerel.modern.widgets.views.ScoreView;

public class ScoreViewLayout extends RelativeLayout {
    private TextView mProjectNameTv;
    private TextView mScoreValueTv;
    private ScoreView mScoreView;

    private TrialReport.Score mScore;

    public ScoreViewLayout(Context context) {
        this(context, null);
    }

    public ScoreViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_score_view, this);

        mProjectNameTv = (TextView) findViewById(R.id.tv_project_name);
        mScoreValueTv = (TextView) findViewById(R.id.tv_score_value);
        mScoreView = (ScoreView) findViewById(R.id.scoreView);

    }

    /**
     * The listener is attached before setScore is called, so any change event that setScore raises
     * already goes through it.
     */
    public void init(TrialReport.Score score, final OnScoreChangeListener l) {
        mScore = score;
        // Values are capped at 10: a value of 15 is shown as 10, while 7 stays 7. Nothing sets a
        // lower bound here.
        int scoreValue = 10;
        if (mScore.value <= 10) {
            scoreValue = mScore.value;
        }
        mProjectNameTv.setText(StringUtils.isEmpty(mScore.projectName)?"":mScore.projectName);
        mScoreView.setOnScoreChangeListener(new ScoreView.OnScoreChangeListener() {
            public void onChange(int score) {
                // The label always shows one decimal place, so a score of 8 becomes "8.0".
                mScoreValueTv.setText(score+".0");
                // Writes into the caller's Score object itself, so the caller's data changes even
                // if l is null.
                mScore.value=score;
                if (l != null) {
                    l.onChange(mScore);
                }
            }
        });
        mScoreView.setScore(scoreValue);
    }

    public void setProjectNameWidth(int width){
        // The cast assumes the label sits directly in a RelativeLayout; when no params are set
        // yet, the width is left as it is.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mProjectNameTv.getLayoutParams();
        if(null != layoutParams){
            layoutParams.width = width;
            mProjectNameTv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Unlike init, this passes v straight through without the cap of 10.
     */
    public void setScoreValue(int v){
        mScoreView.setScore(v);
    }

    public interface OnScoreChangeListener {
        void onChange(TrialReport.Score score);
    }
}
