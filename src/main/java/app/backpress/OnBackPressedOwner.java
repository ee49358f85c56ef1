/*
 * Marks an Android lifecycle owner that can also hand callers its back-press dispatcher.
 */
package app.backpress;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

/**
 * 返回键回调对象主体
 */
public interface  OnBackPressedOwner extends LifecycleOwner {

    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
