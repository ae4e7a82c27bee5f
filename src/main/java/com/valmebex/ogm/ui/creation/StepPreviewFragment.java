/*
 * Shows a read-only preview of the card being built, from an OpenGraph and optional image bytes,
 * and reports taps to the host. Tapping the preview card asks the host for the destination and
 * tapping Next asks it to save; both calls go to the StepPreviewListener that the host must
 * implement.
 */
package com.valmebex.ogm.ui.creation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmebex.arch.BaseFragment;
import com.valmebex.arch.utils.StringUtils;
import com.valmebex.ogm.R;
import com.valmebex.ogm.model.OpenGraph;

public class StepPreviewFragment extends BaseFragment {

    public interface StepPreviewListener {
        void onSaveClick();
        void onDestinationClick();
    }

    private StepPreviewListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement StepPreviewListener.
        mListener = (StepPreviewListener) context;
    }

    @Override
    public void setupListeners(View view) {

        super.setupListeners(view);

        setOnClickListener(view, R.id.mc_preview, this::onPreviewClick);

        setOnClickListener(view, R.id.btn_next, this::onNextClick);
    }

    private void onPreviewClick(View view) {

        mListener.onDestinationClick();
    }

    /**
     * Called by the host once the data is ready. Null or empty bytes hide the image view instead
     * of being decoded.
     */
    void fill(final OpenGraph openGraph, final byte[] image) {

        ImageView imageView = findViewById(R.id.iv_image);
        if (image != null && image.length > 0) {

            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));

        } else {

            imageView.setVisibility(View.GONE);
        }

        ((TextView)findViewById(R.id.tv_title)).setText(openGraph.getTitle());
        ((TextView)findViewById(R.id.tv_description)).setText(openGraph.getDescription());
        ((TextView)findViewById(R.id.tv_url)).setText(openGraph.getUrl());

        // The message line always ends with a fixed link prefix plus
        // StringUtils.getRandomString(6). For the message "Hi" it reads "Hi", a newline, then that
        // link; an empty or null message gives the link alone. Each call to fill draws a new
        // suffix.
        if (TextUtils.isEmpty(openGraph.getMessage())) {

            ((TextView)findViewById(R.id.tv_message)).setText(
                    "http://tinyurl.com/".concat(StringUtils.getRandomString(6)));

        } else {

            ((TextView)findViewById(R.id.tv_message)).setText(openGraph.getMessage()
                    .concat("\n").concat("http://tinyurl.com/")
                    .concat(StringUtils.getRandomString(6)));
        }
    }

    private void onNextClick(View view) {

        mListener.onSaveClick();
    }

    @Override
    public int getLayout() {

        return R.layout.fragment_new_step_preview;
    }
}
