/*
 * Shows the focus length picker as a bottom sheet. newInstance stores the image URL in the
 * arguments. onCreateView inflates the layout, binds the views and runs initData, which registers
 * with the Activity-scoped MainSharedVM. initData also wires the same seek bar, switch and start
 * logic as FocusConfigActivity. The shared view model is told the sheet is showing when it is
 * built, and hidden when its view is destroyed.
 */
package com.telnobex.pages.focus_config;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.telnobex.R;
import com.telnobex.base.BaseBottomSheet;
import com.telnobex.pages.focus_statistics.FocusStatisticsActivity;
import com.telnobex.pages.focusing.FocusingActivity;
import com.telnobex.pages.main_page.model.bo.BottomSheetStateBO;
import com.telnobex.pages.main_page.vm.MainSharedVM;
import com.telnobex.widgets.MarkSeekbar;
import com.zhouyou.view.seekbar.SignSeekBar;

import me.jessyan.autosize.internal.CustomAdapt;

public class FocusConfigFragment extends BaseBottomSheet implements CustomAdapt {

    private static final String TAG = "FocusConfigFragment";
    private View mRoot;
    private SwitchCompat mSwitch;
    private AppCompatButton mBtnStart;
    private ImageView mIvForward;
    private RelativeLayout mRlTime;
    private ImageView mIvStatistics;
    private TextView mTvTime;
    private MarkSeekbar mSeekBar;
    private MainSharedVM mSharedVM;

    private int mProgress = 25;
    private String mUrl;
    private static final String KEY_URL = "key_url";

    /**
     * The URL goes into the argument Bundle because arguments survive fragment recreation, while
     * constructor-set fields would not.
     */
    public static FocusConfigFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        FocusConfigFragment fragment = new FocusConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        mRoot = inflater.inflate(R.layout.fragment_focus_config, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shown flag with an empty title, undoing the true state posted in initData.
        // mSharedVM is already set here because initData runs inside onCreateView.
        mSharedVM.updateShowState(new BottomSheetStateBO(false, ""));
    }

    @Override
    protected void initViews(View root) {
        mTvTime = root.findViewById(R.id.tv_afc_cd_1);
        mSeekBar = root.findViewById(R.id.msb_afc);
        mSwitch = root.findViewById(R.id.sw_afc);
        mBtnStart = root.findViewById(R.id.btn_afc_start);
        mIvForward = root.findViewById(R.id.iv_afc_forward);
        mRlTime = root.findViewById(R.id.rl_afc_cd);
        mIvStatistics = root.findViewById(R.id.iv_afc_statistics);
    }

    @Override
    protected void initData() {
        // The provider is scoped to the host Activity, so this sheet and anything else in that
        // Activity share one MainSharedVM. NewInstanceFactory builds it with its no-argument
        // constructor on first request.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory());
        mSharedVM = viewModelProvider.get(MainSharedVM.class);
        // Tells observers the sheet is visible and passes its title string.
        mSharedVM.updateShowState(new BottomSheetStateBO(true, "专注"));
        // Assumes the fragment was created through newInstance. Without arguments, getArguments
        // returns null here.
        mUrl = getArguments().getString(KEY_URL);


        mIvForward.setVisibility(View.INVISIBLE);
        mSeekBar.setSeekbarListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                Log.d(TAG, "onProgressChanged: " + progress);
                // Mirrors every bar change into the label and mProgress, which the start button
                // reads.
                mTvTime.setText(String.valueOf(progress));
                mProgress = progress;
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
                // On release the switch is forced off. Its listener runs only if the switch was
                // on, and then it moves the bar to 25.
                mProgress = progress;
                mSwitch.setChecked(false);
            }
        });
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // When checked, the bar is set to 0, the time row is hidden and the forward icon
                // is shown. When unchecked, the bar goes back to 25.
                if (isChecked) {
                    mRlTime.setVisibility(View.INVISIBLE);
                    mIvForward.setVisibility(View.VISIBLE);
                    mSeekBar.setProgress(0);
                } else {
                    mRlTime.setVisibility(View.VISIBLE);
                    mIvForward.setVisibility(View.INVISIBLE);
                    mSeekBar.setProgress(25);
                }
            }
        });

        initClicks();
    }

    private void initClicks() {
        // Grows the statistics icon's touch area by 30dp in pixels.
        ClickUtils.expandClickArea(mIvStatistics, SizeUtils.dp2px(30));

        ClickUtils.applySingleDebouncing(mBtnStart, v -> {

            // requireActivity throws if the fragment is detached. This handler is reached only
            // from a click while the sheet's view is shown.
            FocusingActivity.actionStart(requireActivity(),
                    mProgress,
                    mSwitch.isChecked(), mUrl);
        });
        ClickUtils.applySingleDebouncing(mIvStatistics, v ->
                FocusStatisticsActivity.actionStart(requireActivity()));
    }

    /**
     * AutoSize scales this sheet against a 375dp-wide design.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

}
