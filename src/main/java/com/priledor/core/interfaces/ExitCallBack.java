/*
 * Two-outcome callback: one method for leaving the game, one for staying.
 */
package com.priledor.core.interfaces;

public interface ExitCallBack {

    void onExitGame();

    void onContinueGame();
}
