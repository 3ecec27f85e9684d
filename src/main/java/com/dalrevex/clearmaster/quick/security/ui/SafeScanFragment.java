package com.dalrevex.clearmaster.quick.security.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.obrinex.fraud.InitApp;
import com.obrinex.fraud.bean.CleanExtraBean;
import com.obrinex.fraud.utils.PermissionCallback;
import com.obrinex.fraud.utils.PermissionUtil;
import com.obrinex.fraud.utils.ScanConfigUtil;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.quick.base.ui.BaseCleanFragment;
import com.dalrevex.clearmaster.quick.base.ui.CleanBaseActivity;
import com.dalrevex.clearmaster.quick.fragment.QuickAnimFragment;
import com.dalrevex.clearmaster.quick.security.SafeInfoUtil;
import com.dalrevex.clearmaster.quick.security.database.SafeInfoItem;
import com.dalrevex.clearmaster.quick.security.viewmodel.SafeInfoViewModel;
import com.dalrevex.clearmaster.quick.security.viewmodel.SafeScanViewModel;
import com.dalrevex.clearmaster.utils.LogUtil;
import com.dalrevex.clearmaster.utils.StatisticsUtil;
import com.dalrevex.clearmaster.utils.TaskUtil;
import com.yoyo.ad.utils.DensityUtil;

import java.util.List;

public class SafeScanFragment extends BaseCleanFragment implements PermissionCallback {

    private View rootView;
    private SafeInfoViewModel infoViewModel;
    private SafeScanViewModel scanViewModel;
    private Activity mActivity;
    //更新ui线程
    private final Handler uiHandler = new Handler();
    /**
     * Taken when the fragment is constructed; the 1300 ms check in the safe info observer measures
     * from here.
     */
    private final long startTime = System.currentTimeMillis();
    private boolean isPrimaryFlow;
    private LottieAnimationView lottieView;
    private boolean pendingInit = false;
    private boolean initStarted = false; // 保证只执行一次

    public SafeScanFragment() {
    }

    public SafeScanFragment(CleanExtraBean extraBean) {
        this.extraBean = extraBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * Maps the shared safe level to the page colour; level 1 is dangerous, 2 is risk and 3 uses
     * the normal scan background.
     */
    private void setColorByLevel(int level) {
        switch (level) {
            case 1:
                setStateColor(R.color.color_state_dangerous);
                break;
            case 2:
                setStateColor(R.color.color_state_risk);
                break;
            case 3:
                setStateColor(R.color.virus_scan_bg);
                break;
        }
    }

    private void initSafeScanView() {
        // 35 is the same page type passed to handleBackPressed and to QuickAnimFragment when the
        // scan finishes.
        setAnimType(35);
        lottieView = rootView.findViewById(R.id.safe_scan_av);
        lottieView.setRepeatCount(1000);

        LogUtil.debug("SafeScan", "init safe scan view. start Anim.");
        // Set before the listeners are attached so the first animation callback is allowed to
        // start the processing view.
        initStarted = true;
        lottieView.removeLottieOnCompositionLoadedListener(animListener);
        lottieView.addLottieOnCompositionLoadedListener(animListener);
        // When the check fails the permission flow starts, and onPermissionAccept later starts the
        // setup and restarts the scan.
        if (!lottieView.isAnimating()) {
            PermissionUtil.requestPermission(getActivity(), 0, 8, this);
        }

        if (mActivity instanceof CleanBaseActivity) {
            // The activity's back handling is routed to this page and always reported as consumed.
            ((CleanBaseActivity) mActivity).setOnBackPressedListener(state -> onBackPressedHandled(state));
        }
    }

    private boolean onBackPressedHandled(int state) {
        handleBackPressed(state, 35);
        return true;
    }

    private final LottieOnCompositionLoadedListener animListener = new LottieOnCompositionLoadedListener() {
        @Override
        public void onCompositionLoaded(LottieComposition composition) {
            initProcessingView();
        }
    };

    private void initProcessingView() {
        LogUtil.debug("SafeScan", "initProcessingView start: " + initStarted);
        // Only the first call after initSafeScanView arms this flag, so repeated animation
        // callbacks and the delayed permission callback cannot set up the observers and start the
        // scan twice.
        if (!initStarted) return;

        // Without an activity the activity-scoped view model cannot be fetched, so the setup is
        // deferred and onResume retries it while pendingInit stays true.
        if (getActivity() == null || isDetached()) {
            pendingInit = true;
            return;
        }
        pendingInit = false;
        // Clearing the flag here, after the activity check, keeps a deferred setup eligible for
        // the retry.
        initStarted = false;

        isPrimaryFlow = MindClearFragment.isDirectIn(105);
        scanViewModel = ViewModelProviders.of(this).get(SafeScanViewModel.class);
        // The info view model is scoped to the activity so the scan and later pages share the same
        // safe info and level; the scan view model lives only with this fragment.
        infoViewModel = ViewModelProviders.of(getActivity()).get(SafeInfoViewModel.class);
        infoViewModel.observeSafeInfo(this, new Observer<List<SafeInfoItem>>() {
            @Override
            public void onChanged(List<SafeInfoItem> list) {
                onSafeInfoChanged(list);
            }

            public void onSafeInfoChanged(List<SafeInfoItem> list) {
                LogUtil.debug("SafeScan", "on safe info changed. count: " + SafeInfoUtil.size(list));
                if (list == null) return;

                // The list may arrive before the scan page has been shown for 1300 ms, so
                // follow-up work is posted to the UI handler instead of running at once.
                if (System.currentTimeMillis() - startTime < 1300) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity != null && mActivity.isFinishing()) {

                                return;
                            }
                        }
                    }, 1300 - (System.currentTimeMillis() - startTime));
                }
            }
        });

        infoViewModel.safeLevel.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onSafeLevelChanged(integer);
            }

            public void onSafeLevelChanged(Integer state) {
                LogUtil.debug("SafeScan", "on safe level changed. level:" + state);
            }
        });
        scanViewModel.getScanState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onSafeScanStateChanged(integer);
            }

            public void onSafeScanStateChanged(Integer state) {
                LogUtil.debug("SafeScan", "on safe scan state changed. count:" + state);
                switch (state) {
                    case 1:
                    case 2:
                        break;
                    case 3:
                        ScanStateHelper.getInstance(rootView.getContext()).release();
                        break;
                    case 4:
                        // The level observer only logs, so the colour is taken from the current
                        // level value when state 4 arrives; levels other than 1, 2 and 3 leave the
                        // colour unchanged.
                        setColorByLevel(infoViewModel.safeLevel.getValue());
                        break;
                    case 5:
                        stopProgress();

                        // 配置要求时跳过结果页面
                        if (ScanConfigUtil.getInstance().shouldSkipResult()) {
                            return;
                        }
                        showResult();
                        break;
                    default:
                }
            }
        });
        scanViewModel.getProgress().observe(this, new Observer<Float>() {
            @Override
            public void onChanged(Float progress) {
                onProgressChanged(progress);
            }

            public void onProgressChanged(Float progress) {
                // The float is truncated, then clamped to 0..100, so a progress of 57.9 shows as
                // "57%" and 120 shows as "100%".
                int showProgress = progress.intValue();
                if (showProgress < 0) {
                    showProgress = 0;
                } else if (showProgress > 100) {
                    showProgress = 100;
                }
                String scanProgress = showProgress + "%";
                SpannableString ss = new SpannableString(scanProgress);
                // The span covers only the digits and leaves the percent sign at its normal size,
                // so for "57%" it covers indices 0 to 2.
                int index = scanProgress.indexOf(String.valueOf(showProgress));
                int endIndex = index + String.valueOf(showProgress).length();
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.sp2px(InitApp.getAppContext(), 50));
                ss.setSpan(span, index, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                TextView textView = rootView.findViewById(R.id.scan_schedule);
                textView.setText(ss);
            }
        });
        // Back is disabled while the scan runs; onScanFinished enables it again before leaving
        // this page.
        if (getActivity() instanceof CleanBaseActivity) {
            ((CleanBaseActivity) getActivity()).setCanBack(false);
        }

        scanViewModel.startScan(infoViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its one-time setup are kept across view recreation, so the animation and
        // listeners are attached only once; the statistics event still fires on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_safe_scan, container, false);
            initSafeScanView();
        }
        StatisticsUtil.getInstance().onEvent(getContext(), "mind_clear_cleaning_page",
                "mind_clear_virus_killing");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Finishes a setup that was deferred because the fragment had no activity at the time.
        if (pendingInit) {
            initProcessingView();
        }
        // The permission state is checked again only after a real pause, not on the first resume.
        if (resumedFromPause) {
            resumedFromPause = false;
            PermissionUtil.handleActivityResult(getActivity());
        }
    }

    @Override
    public void onPermissionAccept() {
        lottieView.playAnimation();
        // The one second delay lets the animation run before the setup and a fresh scan start.
        TaskUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                initProcessingView();
                scanViewModel.restartScan();
            }
        }, 1000);
    }

    /**
     * Set in onPause and cleared in onResume so the permission recheck runs once per return to the
     * page.
     */
    Boolean resumedFromPause = false;

    @Override
    public int getPermissionBefore() {
        // Without extra data no permission is requested before the scan.
        if (extraBean == null) {
            return 0;
        }
        return extraBean.getRequestPermissionBefore();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        resumedFromPause = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shared info view model is released every time the page stops, not only when it is
        // destroyed.
        ViewModelProviders.of(getActivity()).get(SafeInfoViewModel.class).release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        ScanStateHelper.getInstance(rootView.getContext()).release();
    }

    @Override
    protected void onScanFinished() {
        setColorByLevel(infoViewModel.safeLevel.getValue());
        FragmentManager fragmentManager = getFragmentManager();
        StatisticsUtil.getInstance().onEvent(getContext(), "mind_clear_clean_finish_page",
                "mind_clear_virus_killing");
        if (fragmentManager != null) {
            LogUtil.info("SafeScan", "scan finish. safe");
            if (getActivity() instanceof CleanBaseActivity) {
                ((CleanBaseActivity) getActivity()).setCanBack(true);
                // The result page takes over: back closes it.
                ((CleanBaseActivity) getActivity()).setOnBackPressedListener(null);
            }
            // commitAllowingStateLoss lets the result page be shown even if the scan finishes
            // after the activity has saved its state.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container,
                    QuickAnimFragment.newInstance(35, null,
                            isPrimaryFlow, 0, extraBean))
                    .commitAllowingStateLoss();
        } else {
            LogUtil.info("SafeScan", "scan finish. error with empty fragment manager.");
        }
        //清理入口的过度页清理结果
        MindClearFragment.clearDirectIn(105);
    }
}
