package com.evvenia.gup.sharesdk;

/**
 * The game's share and login results: code 0 success, -1 cancel, other codes failure; action is
 * the GAShareType.ACTION_* that ended; msg the text or JSON of the result.
 */
public interface MShareSDKCallback {

    void onResult(int code, int action, String msg);
}
