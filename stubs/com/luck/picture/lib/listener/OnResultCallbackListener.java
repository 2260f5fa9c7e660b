// Stand-in for the picture selector's OnResultCallbackListener (com.luck.picture.lib).
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
