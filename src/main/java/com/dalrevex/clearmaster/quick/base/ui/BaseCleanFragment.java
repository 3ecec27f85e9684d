package com.dalrevex.clearmaster.quick.base.ui;

import android.app.Activity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obrinex.fraud.bean.CleanExtraBean;

/**
 * Base of the pages shown inside a clean activity: keeps the extra data, the page's animation type
 * and progress state, and leaves through the host activity.
 */
public abstract class BaseCleanFragment extends Fragment {

    protected CleanExtraBean extraBean;
    protected boolean resumed;
    protected int animType;
    protected boolean progressDone;

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    /** Leaves the page the way the host activity leaves on back: no result page. */
    public void handleBackPressed(int source, int type) {
        Activity activity = getActivity();
        // A clean activity decides how to leave; any other activity simply finishes.
        if (activity instanceof CleanBaseActivity) {
            ((CleanBaseActivity) activity).handleBack(source, type);
        } else if (activity != null) {
            activity.finish();
        }
    }

    public void stopProgress() {
        // Only sets the flag; subclasses read it.
        progressDone = true;
    }

    /** Shows the result, unless the page was left while the scan ran on. */
    public void showResult() {
        // The scan can finish after the page was left. getActivity is null once the fragment is
        // detached.
        if (getActivity() != null && !getActivity().isFinishing()) {
            onScanFinished();
        }
    }

    /** Sets the page background to the given colour resource. */
    public void setStateColor(int colorRes) {
        // getView is null before onCreateView and after onDestroyView, so call this only while the
        // view exists.
        getView().setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes));
    }

    protected abstract void onScanFinished();
}
