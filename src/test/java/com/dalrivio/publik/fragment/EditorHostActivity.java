/*
 * Activity filling the editor-host interfaces that publik's panels cast their host to. onCreate
 * gives it a container view with a fixed id and an editor view; the other callbacks report a fixed
 * 10000 ms duration, mPosition as the current position and an empty scene list, and otherwise do
 * nothing or return null. Subclasses set mPosition in their constructor so the playhead is placed
 * before onCreate runs.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.models.Scene;
import com.alvaza.utils.internal.EnvironmentHelper;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.listener.VideoHandleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor screen as publik's panels cast their host: a container for the panel, an editor
 * view (on the initialised engine), a 10 s timeline with the playhead at {@link #mPosition} and no scenes.
 */
public class EditorHostActivity extends FragmentActivity implements IVideoEditorHandler, VideoHandleListener {
    /**
     * Fixed id for the root container, so tests can add fragments to it by id in a transaction.
     */
    static final int CONTAINER_ID = 0x7f7f0001;
    /**
     * Package-private so subclasses in this package can return the same view from their own
     * getters.
     */
    VirtualVideoView mEditor;
    /**
     * Playhead in milliseconds returned by getCurrentPosition; tests set this field directly,
     * since seekTo does nothing.
     */
    int mPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The id must be on a view in the content before a fragment is added to CONTAINER_ID, or
        // commitNow fails to find a view for it.
        root.setId(CONTAINER_ID);
        setContentView(root);
        // The editor view needs the engine initialised (the licence still refuses export).
        EnvironmentHelper.initialize(this, null, null);
        EditorUtils.initialize(this, false, EnvironmentHelper.getEditorConfig());
        EnhanceVideoEditor.initialize(this, "key", "test", "", "1");
        mEditor = new VirtualVideoView(this, null);
    }

    @Override
    public VirtualVideoView getEditor() {
        return mEditor;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        return null;
    }

    @Override
    public FrameLayout getSubEditorParent() {
        return null;
    }

    @Override
    public void cancelLoading() {
    }

    @Override
    public void reload(boolean disableGif) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void seekTo(int msec) {
    }

    @Override
    public int getDuration() {
        return 10000;
    }

    @Override
    public int getCurrentPosition() {
        return mPosition;
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onSure() {
    }

    @Override
    public void registerEditorPostionListener(EditorPreivewPositionListener listener) {
    }

    @Override
    public void unregisterEditorProgressListener(EditorPreivewPositionListener listener) {
    }

    @Override
    public List<Scene> getSceneList() {
        // A new empty list on every call, so changes a caller makes to it are not kept.
        return new ArrayList<>();
    }
}
