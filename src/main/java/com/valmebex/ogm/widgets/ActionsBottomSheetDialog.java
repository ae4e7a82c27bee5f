/*
 * Shows a list of tappable actions inside a bottom sheet. newInstance puts the Parcelable items
 * into the fragment's arguments, and onCreateView reads them back to fill a RecyclerView through
 * the inner adapter. Each row is a button styled in code, showing an optional icon and a title
 * taken either from a string resource or from plain text. Tapping a row sends that item's id to
 * the listener. setListener must be called before the view is created, because the adapter
 * captures the listener at that moment.
 */
package com.valmebex.ogm.widgets;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmebex.arch.utils.DimensionUtils;
import com.valmebex.arch.utils.ViewUtils;
import com.valmebex.ogm.R;
import com.valmebex.ogm.adapters.BaseRVAdapter;
import com.valmebex.ogm.adapters.BaseVH;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class ActionsBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Bundle key that both newInstance and onCreateView use, so the two must stay in step.
     */
    private static final String EXTRA_ITEMS = "extra_item";

    /**
     * Held only on this fragment instance and not written to the arguments bundle; it reaches the
     * rows through the adapter built in onCreateView.
     */
    private BottomSheetDialogListener mListener;

    /**
     * Construye el dialog con los items indicados.
     *
     * @return El dialog
     */
    public static ActionsBottomSheetDialog newInstance(ArrayList<ActionBottomSheetDialogItem> items) {
        // The items travel through the arguments bundle, which is why ActionBottomSheetDialogItem
        // implements Parcelable.
        ActionsBottomSheetDialog fragment = new ActionsBottomSheetDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(EXTRA_ITEMS, items);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sheet's whole content is a single RecyclerView created in code, with no layout
        // resource.
        RecyclerView view = new RecyclerView(inflater.getContext());

        // Reads the list stored by newInstance; getArguments returns null when no arguments were
        // set, so the dialog has to be created through newInstance.
        ArrayList<ActionBottomSheetDialogItem> viewItems = getArguments().
                getParcelableArrayList(EXTRA_ITEMS);

        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps the listener value current at this point; calling setListener
        // afterwards does not reach an adapter that already exists.
        view.setAdapter(new BottomSheetItemsAdapter(viewItems, mListener));

        return view;
    }

    public void setListener(BottomSheetDialogListener listener) {
        mListener = listener;
    }

    /**
     * Listener para el dialog.
     */
    public interface BottomSheetDialogListener {

        /**
         * Función de callback del click sobre un item del bottomsheet.
         *
         * @param id Identificador del item.
         */
        void onItemClick(int id);
    }

    /**
     * Item que mostrará el botomsheet.
     */
    public static class ActionBottomSheetDialogItem implements Parcelable {

        /**
         * id is the value reported to onItemClick. icon and title are resource ids where 0 means
         * none. titleUx is literal text, shown when title is 0.
         */
        private int id;
        @DrawableRes
        private int icon;
        @StringRes
        private int title;
        private String titleUx;

        public ActionBottomSheetDialogItem(int id, @DrawableRes int icon, @StringRes int title) {
            this.id = id;
            this.icon = icon;
            this.title = title;
        }

        public ActionBottomSheetDialogItem(int id, @DrawableRes int icon, String titleUx) {
            this.id = id;
            this.icon = icon;
            this.titleUx = titleUx;
        }

        public ActionBottomSheetDialogItem(int id, String titleUx) {
            this.id = id;
            this.titleUx = titleUx;
        }

        /**
         * Fields are read in the same order writeToParcel writes them (id, icon, title, titleUx);
         * changing one order without the other scrambles the fields.
         */
        protected ActionBottomSheetDialogItem(Parcel in) {
            id = in.readInt();
            icon = in.readInt();
            title = in.readInt();
            titleUx = in.readString();
        }

        public static final Creator<ActionBottomSheetDialogItem> CREATOR = new Creator<ActionBottomSheetDialogItem>() {
            @Override
            public ActionBottomSheetDialogItem createFromParcel(Parcel in) {
                return new ActionBottomSheetDialogItem(in);
            }

            @Override
            public ActionBottomSheetDialogItem[] newArray(int size) {
                return new ActionBottomSheetDialogItem[size];
            }
        };

        public @DrawableRes
        int getIcon() {
            return icon;
        }

        public @StringRes
        int getTitle() {
            return title;
        }

        public String getTitleUx() {
            return titleUx;
        }

        public int getId() {
            return id;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(icon);
            dest.writeInt(title);
            dest.writeString(titleUx);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Adapter del bottom sheet
     */
    public class BottomSheetItemsAdapter extends BaseRVAdapter<ActionBottomSheetDialogItem, BottomSheetItemsAdapter.ViewHolder> {

        /**
         * Captured once at construction and checked for null on every click.
         */
        private final ActionsBottomSheetDialog.BottomSheetDialogListener listener;

        private String title;

        public BottomSheetItemsAdapter(ArrayList<ActionBottomSheetDialogItem> items, BottomSheetDialogListener listener) {
            super(items);
            this.listener = listener;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        protected ViewHolder crearItem(ViewGroup parent, int viewType) {
            // Every row is a plain button built and styled here; viewType is ignored, so all rows
            // share one look.
            AppCompatButton item = new AppCompatButton(parent.getContext());

            // If any styling step throws, the stack trace is printed and the button is still
            // returned, keeping only the styling applied before the failure.
            try {
                // 16dp in pixels serves as both the start padding and the gap between icon and
                // text; rows are at least 55dp tall.
                int padding = (int) DimensionUtils.convertDpToPixel(16.0F, parent.getContext());
                item.setMinHeight((int) DimensionUtils.convertDpToPixel(55.0F, parent.getContext()));
                item.setPadding(padding, 0, 0, 0);
                item.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                item.setCompoundDrawablePadding(padding);
                item.setTypeface(ResourcesCompat.getFont(parent.getContext(), R.font.caviar_dreams_bold));

                // Resolves the theme's selectableItemBackground to a resource id so rows show the
                // standard touch feedback.
                TypedValue outValue = new TypedValue();
                parent.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                item.setBackgroundResource(outValue.resourceId);
                item.setAllCaps(false);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                item.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.grey_600));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return new ViewHolder(item);
        }

        /**
         * Holder del item del bottomsheet
         */
        public class ViewHolder extends BaseVH implements View.OnClickListener {

            private AppCompatButton button;

            public ViewHolder(View itemView) {
                super(itemView);

                // The cast holds for views made by crearItem, which always creates an
                // AppCompatButton.
                button = (AppCompatButton) itemView;

                // The click listener sits on the whole row, which is the button itself.
                itemView.setOnClickListener(this);
            }

            @Override
            public void bind(int position) {
                super.bind(position);

                ActionBottomSheetDialogItem item = BottomSheetItemsAdapter.this.getItem(position);

                // A nonzero title is loaded as a string resource and takes precedence; otherwise
                // titleUx is shown. For example, an item built as (3, "Share") has title 0 and
                // displays "Share".
                button.setText(item.getTitle() != 0 ? getContext().getString(item.getTitle()) : item.getTitleUx());
                // An icon of 0 leaves the start side with no drawable; any icon is then tinted the
                // same grey as the text.
                button.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
                ViewUtils.setTintViewCompoundDrawables(ContextCompat.getColor(getContext(), R.color.grey_600), button);
            }

            @Override
            public void onClick(View v) {
                // With no listener, clicks do nothing; otherwise the item at the holder's current
                // adapter position is looked up and its id, not its position, is reported.
                if (listener != null) {
                    listener.onItemClick(items.get(getAdapterPosition()).getId());
                }
            }
        }
    }
}
