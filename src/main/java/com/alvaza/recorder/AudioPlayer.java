/*
 * Wraps RdMediaPlayer so callers get callbacks typed with AudioPlayer instead of the base player.
 * The constructor puts one forwarding listener per event on the superclass. At event time each
 * forwarder reads the matching field, which the setOn... methods fill, and calls it only if it is
 * non-null. release clears those fields after the superclass release, so later events reach no old
 * listener.
 */
package com.alvaza.recorder;

public final class AudioPlayer extends RdMediaPlayer {
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    private OnInfoListener infoListener;
    private OnPreparedListener preparedListener;

    public AudioPlayer() {
        super();
        // The forwarders must be in place before any setter is called, because the setters only
        // store a field and never touch the superclass.
        installListeners();
    }

    @Override
    public final void release() {
        super.release();
        // Dropping the references after the native release means a late event finds null and is
        // ignored.
        completionListener = null;
        errorListener = null;
        infoListener = null;
        preparedListener = null;
    }

    private void installListeners() {
        super.setInfoListener(new RdMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(RdMediaPlayer mp, int what, int extra) {
                if (infoListener != null)
                    return infoListener.onInfo(AudioPlayer.this, what, extra);
                // With no listener registered, the event is reported as unhandled.
                return false;
            }
        });

        super.setPreparedListener(new RdMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(RdMediaPlayer mp) {
                if (preparedListener != null)
                    preparedListener.onPrepared(AudioPlayer.this);

            }
        });

        super.setCompletionListener(new RdMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(RdMediaPlayer mp) {
                if (completionListener != null)
                    completionListener.onCompletion(AudioPlayer.this);
            }
        });

        super.setErrorListener(new RdMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(RdMediaPlayer mp, int what, int extra) {
                if (errorListener != null)
                    errorListener.onError(AudioPlayer.this, what, extra);
                // Returns false to RdMediaPlayer whatever the registered listener returns.
                return false;
            }
        });
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public final void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public final void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public final void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public interface OnPreparedListener {
        void onPrepared(AudioPlayer mp);
    }

    /**
     * Adds no members and only re-exposes the base progress listener under this class.
     */
    public interface onProgressListener extends RdMediaPlayer.OnProgressListener {

    }

    public interface OnCompletionListener {
        void onCompletion(AudioPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(AudioPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(AudioPlayer mp, int what, int extra);
    }
}
