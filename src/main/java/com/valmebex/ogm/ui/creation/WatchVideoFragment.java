/*
 * Bottom sheet dialog with a single reward button whose tap is passed to an optional
 * WatchVideoListener. The listener is supplied through setListener rather than taken from the host
 * on attach.
 */
package com.valmebex.ogm.ui.creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.valmebex.ogm.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class WatchVideoFragment extends BottomSheetDialogFragment {

    public interface WatchVideoListener {

        void onRewardClick();
    }

    private WatchVideoListener mListener;

    public void setListener(WatchVideoListener listener) {

        // The field is not saved with the fragment's state, so a recreated sheet has no listener
        // until this is called again.
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_watch_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_reward).setOnClickListener(this::onRewardClick);
    }

    private void onRewardClick(View view) {

        // The null check makes a tap do nothing when no listener has been set.
        if (mListener != null) {

            mListener.onRewardClick();
        }
    }
}
