/*
 * Minimal deprecated edit panel that inflates the pad or phone alpha layout and titles it with the
 * sound effects string. Its confirm button and back handling both just call onSure(false) on the
 * host, which must implement VideoHandlerListener.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;

@Deprecated()
public class TestFragment extends BaseFragment {

    private VideoHandlerListener mListener;

    public static TestFragment newInstance() {
        return new TestFragment();
    }

    public TestFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    private boolean isPad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_alpha, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_alpha, container, false);
        }
        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_sound_effects);
        return mRoot;
    }


    /**
     * Does nothing on a scene switch.
     */
    @Override
    public void switchScene() {

    }


    @Override
    public int onBackPressed() {
        // Always returns -1 after notifying the host.
        mListener.onSure(false);
        return -1;
    }
}
