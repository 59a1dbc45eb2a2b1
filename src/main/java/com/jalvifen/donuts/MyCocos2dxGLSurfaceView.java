/*
 * Game surface view that routes the hardware back key: Chartboost gets the press first once it is
 * initialized, and otherwise the game bridge handles it.
 */
package com.jalvifen.donuts;

import android.content.Context;
import android.view.KeyEvent;

import com.chartboost.sdk.Chartboost;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class MyCocos2dxGLSurfaceView extends Cocos2dxGLSurfaceView {
    public MyCocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent) {
        boolean handled = true;
        switch (pKeyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Chartboost.onBackPressed is called only when didInitChartboost is set; if it
                // returns false, FluxBridge handles the press.
                if (!FluxBridge.didInitChartboost || !Chartboost.onBackPressed()) {
                    FluxBridge.onBackPressed();
                }
                break;
            default:
                handled = super.onKeyDown(pKeyCode, pKeyEvent);
        }
        return handled;
    }
}
