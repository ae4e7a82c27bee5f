/*
 * First creation step: the user chooses to enter card data by hand or to fetch it from a web page.
 * The manual choice goes straight to the host listener. The URL choice validates the text, then
 * runs JsoupParserTask, which downloads the page on a background thread, collects its og: meta
 * tags and, back on the main thread, hands them to onTypeUrlSelected. The checked radio button
 * decides both whether the URL field is editable and which path Next takes, and fill() drives the
 * URL path from code.
 */
package com.valmebex.ogm.ui.creation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valmebex.arch.BaseFragment;
import com.valmebex.arch.utils.KeyboardUtils;
import com.valmebex.ogm.R;

import java.lang.ref.WeakReference;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StepTypeFragment extends BaseFragment {

    /**
     * Implemented by the host; onTypeUrlSelected receives null for any og: property the page does
     * not declare.
     */
    public interface StepTypeListener {
        void onTypeManualSelected();
        void onTypeUrlSelected(String title,
                               String url,
                               String image,
                               String description,
                               String message);
    }

    private StepTypeListener mListener;
    private RadioGroup mTypeRadioGroup;
    private EditText mUrlEditText;

    public StepTypeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (StepTypeListener) context;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_new_step_type;
    }

    @Override
    public void setupViews(View view) {

        super.setupViews(view);

        mTypeRadioGroup = view.findViewById(R.id.rg_type);
        // Manual is checked by default each time the views are set up.
        mTypeRadioGroup.check(R.id.rb_manual);

        mUrlEditText = view.findViewById(R.id.edt_url);
    }

    @Override
    public void setupListeners(View view) {

        super.setupListeners(view);

        mTypeRadioGroup.setOnCheckedChangeListener(this::onTypeChecked);

        setOnClickListener(view, R.id.btn_next, this::onNextClick);
    }

    /**
     * The URL field is editable, with the keyboard shown, only while the URL option is checked.
     */
    private void onTypeChecked(RadioGroup group, int checkedId) {

        switch (checkedId) {

            case R.id.rb_url:

                mUrlEditText.setEnabled(true);
                KeyboardUtils.showKeyBoard(getContext(), mUrlEditText);
                break;

            case R.id.rb_manual:

                mUrlEditText.setEnabled(false);
                KeyboardUtils.hideKeyBoard(getContext(), mUrlEditText);
                break;
        }
    }

    private void onNextClick(View view) {

        // If neither button is checked, Next does nothing.
        switch (mTypeRadioGroup.getCheckedRadioButtonId()) {

            case R.id.rb_url:

                String url = mUrlEditText.getText().toString();
                // URLUtil.isValidUrl rejects plain text such as "example"; the error is shown on
                // the field and no task starts.
                if (!URLUtil.isValidUrl(url)) {

                    mUrlEditText.setError("Check me, I think is not valid URL :-(");
                    return;
                }

                new JsoupParserTask(getContext(), mListener).execute(url);
                break;

            case R.id.rb_manual:

                mListener.onTypeManualSelected();
                break;
        }
    }

    /**
     * Checking rb_url fires onTypeChecked, which enables the field before the text is set.
     * onNextClick ignores its view argument, so null is accepted, and the same validation applies.
     */
    public void fill(final String url) {

        mTypeRadioGroup.check(R.id.rb_url);
        mUrlEditText.setText(url);
        onNextClick(null);
    }

    /**
     * Static and holding only weak references, so a running task does not keep the host context or
     * listener from being collected.
     */
    static class JsoupParserTask extends AsyncTask<String, Void, Void> {

        private final WeakReference<Context> context;
        private final WeakReference<StepTypeListener> listener;

        private String title;
        private String origin;
        private String image;
        private String description;
        private String message;
        private ProgressDialog dialog;
        /**
         * Set in the background when fetching or parsing throws, then read in onPostExecute.
         */
        private boolean failed;

        JsoupParserTask(Context context, StepTypeListener listener) {

            this.context = new WeakReference<>(context);
            this.listener = new WeakReference<>(listener);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Runs on the main thread before the download; the dialog stays up until onPostExecute
            // dismisses it.
            dialog = new ProgressDialog(context.get());
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {

            try {

                // Only the first argument is used. A network or HTTP error throws into the catch.
                Document document = Jsoup.connect(strings[0]).get();
                for(Element meta: document.getElementsByTag("meta")) {

                    // Matches on the property attribute only; attr returns an empty string when
                    // the attribute is absent, and that matches no case. When a tag repeats, the
                    // last one wins: two og:title tags leave the second one's content.
                    switch (meta.attr("property")) {
                        case "og:title":
                            title = meta.attr("content");
                            break;

                        case "og:url":
                            origin = meta.attr("content");
                            break;

                        case "og:image":
                            image = meta.attr("content");
                            break;

                        case "og:description":
                            description = meta.attr("content");
                            break;

                        case "og:message":
                            message = meta.attr("content");
                            break;
                    }
                }

            } catch (Exception e) {

                // On a network or parse failure onPostExecute shows an error instead of calling
                // the listener.
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {

                dialog.dismiss();
                if (failed) {
                    Toast.makeText(context.get(), "I could not read that URL :-(", Toast.LENGTH_LONG).show();
                    return;
                }
                // og:url is passed as the url argument, so the address the page declares reaches
                // the host rather than the typed one; it is null when the page declares none.
                listener.get().onTypeUrlSelected(title, origin, image, description, message);

            } catch (Exception e) {

                // Any exception here is printed and the listener is not called.
                e.printStackTrace();
            }
        }
    }
}
