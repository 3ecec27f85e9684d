package com.dalrevex.clearmaster.quick.security.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.dalrevex.clearmaster.model.Constants;
import com.dalrevex.clearmaster.quick.security.database.SafeInfoItem;

import java.util.List;

/** The scanned apps and the device's safe level, shared by the pages of one activity. */
public class SafeInfoViewModel extends ViewModel {

    /** 1 dangerous, 2 risk, 3 safe. */
    public final MutableLiveData<Integer> safeLevel = new MutableLiveData<>();
    private final MutableLiveData<List<SafeInfoItem>> safeInfo = new MutableLiveData<>();

    public void observeSafeInfo(LifecycleOwner owner, Observer<List<SafeInfoItem>> observer) {
        safeInfo.observe(owner, observer);
    }

    /**
     * Sets the scanned apps and the level of the worst rating among them: any
     * RISK_HIGH is dangerous, any other risk is risk, else safe.
     */
    public void setSafeInfo(List<SafeInfoItem> items) {
        // Starts as safe, so an empty list gives level 3.
        int level = 3;
        for (SafeInfoItem item : items) {
            if (item.getRiskLevel() == Constants.ScanInfo.RISK_HIGH) {
                level = 1;
                // RISK_HIGH is the worst rating, so the remaining apps need not be read.
                break;
            }
            if (item.getRiskLevel() != Constants.ScanInfo.NO_RISK) {
                // There is no break here, so a later RISK_HIGH still raises the level to 1.
                level = 2;
            }
        }
        // setValue must run on the main thread. The list is set before the level.
        safeInfo.setValue(items);
        safeLevel.setValue(level);
    }

    /** Drops the held app list; the level stays for the result page. */
    public void release() {
        // Observers receive null.
        safeInfo.setValue(null);
    }
}
