/*
 * Builds the content step of card creation. newInstance stores an OpenGraph card in the arguments,
 * setupViews copies its fields into five edit texts, and the create button reads them back. Only
 * the destination URL is checked. When it passes, all five strings go to the host activity through
 * the StepContentListener that onAttach takes from the context.
 */
package com.valmebex.ogm.ui.creation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.valmebex.arch.BaseFragment;
import com.valmebex.ogm.R;
import com.valmebex.ogm.model.OpenGraph;

/**
 * Content step: title, description, short code (the card's url), message and destination URL,
 * filled from the card it is given; the create button hands them to the host.
 */
public class StepContentFragment extends BaseFragment {

    /**
     * Implemented by the host activity. It receives the five field values as typed, empty strings
     * included.
     */
    public interface StepContentListener {
        void onCreateClick(String title, String subtitle, String shortCode, String message, String destinationUrl);
    }

    private static final String EXTRA_OPEN_GRAPH = "extra_open_graph";

    private StepContentListener mListener;

    /**
     * The card travels as a Parcelable argument, so Android restores it with the fragment instead
     * of it living in a field.
     */
    public static Fragment newInstance(final OpenGraph openGraph) {
        StepContentFragment fragment = new StepContentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_OPEN_GRAPH, openGraph);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_new_step_content;
    }

    /**
     * A host that does not implement the interface makes this cast throw ClassCastException when
     * the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement StepContentListener.
        mListener = (StepContentListener) context;
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        // Without the argument the fields keep whatever the layout gives them.
        if (hasArgument(EXTRA_OPEN_GRAPH)) {
            fill(getArguments().getParcelable(EXTRA_OPEN_GRAPH));
        }
    }

    @Override
    public void setupListeners(View view) {
        super.setupListeners(view);
        setOnClickListener(view, R.id.btn_next, this::onCreateClick);
    }

    /**
     * Overwrites all five fields, replacing any text already typed.
     */
    void fill(final OpenGraph openGraph) {
        setText(R.id.edt_title, openGraph.getTitle());
        setText(R.id.edt_description, openGraph.getDescription());
        setText(R.id.edt_short_code, openGraph.getUrl());
        setText(R.id.edt_message, openGraph.getMessage());
        setText(R.id.edt_destination_url, openGraph.getDestinationUrl());
    }

    private void onCreateClick(View view) {
        EditText destinationEditText = findViewById(R.id.edt_destination_url);
        String destinationUrl = destinationEditText.getText().toString();
        // URLUtil.isValidUrl only checks for a known scheme prefix. An empty field or
        // "example.com" fails, and any text starting with the https scheme passes. On failure the
        // error shows on the field and nothing reaches the host.
        if (!URLUtil.isValidUrl(destinationUrl)) {
            destinationEditText.setError("Check me, I think is not valid URL :-(");
            return;
        }
        // The other four fields are passed unchecked, in the order the listener declares them.
        mListener.onCreateClick(text(R.id.edt_title), text(R.id.edt_description), text(R.id.edt_short_code),
                text(R.id.edt_message), destinationUrl);
    }

    private String text(int editTextId) {
        return ((EditText) findViewById(editTextId)).getText().toString();
    }
}
