/*
 * Builds a result page from arguments that carry a clean type, its extra strings, a direct-start
 * flag, a scanned size and the extra bean. onCreateView reads the safe level that the virus scan
 * left in the hosting activity's SafeInfoViewModel and passes it, with the arguments, to
 * getResultText. getResultText chooses the line shown in tv_result and takes the function's
 * display name from getFunctionName.
 */
package com.dalrevex.clearmaster.quick.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.quick.security.viewmodel.SafeInfoViewModel;
import com.obrinex.fraud.bean.CleanExtraBean;

/**
 * Shows the result of a clean type from its extra data.
 */
public class QuickAnimFragment extends Fragment {

    /**
     * The keys written here must match the keys read in getResultText. Types 11, 18 and 32 need at
     * least one extra string and type 31 needs two, unless the already-done branch applies.
     */
    public static QuickAnimFragment newInstance(int type, String[] extra, boolean directIn, long size,
                                                CleanExtraBean bean) {
        Bundle args = new Bundle();
        args.putInt("clean_type", type);
        args.putStringArray("clean_extra_data", extra);
        args.putBoolean("clean_is_direct_in", directIn);
        args.putLong("scan_size", size);
        args.putSerializable("extra_data", bean);
        QuickAnimFragment fragment = new QuickAnimFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (attachToRoot is false) because the fragment manager adds
        // it to the container.
        View view = inflater.inflate(R.layout.frag_quick_anim, container, false);
        // The virus scan leaves the level it found in the activity's view model.
        Integer level = ViewModelProviders.of(requireActivity()).get(SafeInfoViewModel.class)
                .safeLevel.getValue();
        ((TextView) view.findViewById(R.id.tv_result)).setText(getResultText(getArguments(), level));
        return view;
    }

    /**
     * For example, type 31 with extra {"5", "20"} gives the text for five apps optimised and
     * twenty minutes of standby gained. Type 35 with level 2 gives the virus-scan name followed by
     * the risk-apps-found text.
     */
    static String getResultText(Bundle args, Integer level) {
        int type = args.getInt("clean_type");
        String[] extra = args.getStringArray("clean_extra_data");
        String name = getFunctionName(type);
        // A start that found the function already done (a size of -1) computed nothing to show.
        if (extra == null && level == null
                && (args.getBoolean("clean_is_direct_in") || args.getLong("scan_size") < 0)) {
            // This branch needs no extra strings, no safe level, and either a direct start or a
            // negative size. For example, extra null, level null and size -1 give the function
            // name followed by the just-done text.
            return name + "刚刚已完成，手机状态良好";
        }
        switch (type) {
            case 11:
                return "已清理微信垃圾 " + extra[0];
            case 18:
                return "已发现并修复 " + extra[0] + " 项支付风险";
            case 31:
                return "已优化 " + extra[0] + " 个耗电应用，延长待机 " + extra[1] + " 分钟";
            case 32:
                return "网络安全，网速提升 " + extra[0] + "%";
            case 35:
                if (level != null) {
                    // The levels follow SafeInfoViewModel: 1 means dangerous and 2 means risk. Any
                    // other value, such as 3 for safe, reads as no risk found.
                    return name + "已完成，"
                            + (level == 1 ? "发现危险应用" : level == 2 ? "发现风险应用" : "未发现风险");
                }
                // without a level it reads as the default
            default:
                return name + "已完成";
        }
    }

    /**
     * Types 19 and 23 share one name. Type 17 has a name but no case of its own in getResultText,
     * so it only reaches the default text. An unlisted type, such as 0, gets the generic clean
     * name.
     */
    private static String getFunctionName(int type) {
        switch (type) {
            case 11:
                return "微信清理";
            case 17:
                return "微信安全扫描";
            case 18:
                return "支付安全扫描";
            case 19:
            case 23:
                return "病毒库更新";
            case 31:
                return "省电优化";
            case 32:
                return "Wi-Fi 安全检测";
            case 35:
                return "病毒查杀";
            default:
                return "清理";
        }
    }
}
