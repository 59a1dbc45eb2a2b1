/*
 * Stand-in for the cocos2d-x engine's GL view. There is no GL thread here: queueEvent runs each event
 * at once, so events run in the order they are queued. Like the engine's view it takes focus, so key
 * events reach it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /** The view made last. */
    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    @Override
    public void queueEvent(Runnable event) {
        event.run();
    }
}
