/*
 * Shows the signed-in user's cards and routes actions on them. loadCards reads the whole op node
 * once, keeps the children whose uid matches the current user and refills mCards, the list the
 * adapter was built with. call, onRefresh and an OK new-card result each trigger it. An OK edit
 * result instead swaps the changed card in place and stamps mImageVersions, which the view holder
 * hands to Glide as a signature, so the edited image is fetched again even when its URL is
 * unchanged.
 */
package com.valmebex.ogm.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmebex.arch.BaseFragment;
import com.valmebex.arch.utils.DimensionUtils;
import com.valmebex.ogm.R;
import com.valmebex.ogm.adapters.BaseRVAdapter;
import com.valmebex.ogm.adapters.BaseVH;
import com.valmebex.ogm.decorations.EspacioItemDecoration;
import com.valmebex.ogm.model.OpenGraph;
import com.valmebex.ogm.ui.creation.CreationActivity;
import com.valmebex.ogm.ui.edit.EditActivity;
import com.valmebex.ogm.utils.GlideUtils;
import com.valmebex.ogm.utils.OpenGraphUtils;
import com.valmebex.ogm.widgets.ActionsBottomSheetDialog;
import com.valmebex.ogm.widgets.ActionsBottomSheetDialog.ActionBottomSheetDialogItem;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The signed-in user's cards from the node op. Tapping a card offers its actions; the button
 * opens the new-card flow.
 */
public class HomeFragment extends BaseFragment {

    /** EditActivity.launch starts the edit with this request code. */
    private static final int REQUEST_EDIT = 301;
    /**
     * An OK result for this code reloads the whole list rather than inserting one card.
     */
    private static final int REQUEST_NEW = 302;

    /**
     * Action ids given to the bottom sheet and matched in its listener. Any id other than the
     * first two shares the card.
     */
    private static final int ACTION_EDIT_CONTENT = 1;
    private static final int ACTION_EDIT_IMAGE = 2;
    private static final int ACTION_SHARE = 3;

    private final ArrayList<OpenGraph> mCards = new ArrayList<>();
    /** Changes when a card comes back from an edit, so its image, at the same URL, is loaded anew. */
    private final Map<String, Long> mImageVersions = new HashMap<>();
    private CardsAdapter mAdapter;

    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        RecyclerView recyclerView = view.findViewById(R.id.rv_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 8 dp converted to pixels for the current density, used for both spacing values.
        int margin = (int) DimensionUtils.convertDpToPixel(8, getContext());
        recyclerView.addItemDecoration(new EspacioItemDecoration(margin, margin));
        // Built on mCards. The code below changes mCards and then notifies the adapter.
        mAdapter = new CardsAdapter(mCards);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setupListeners(View view) {
        super.setupListeners(view);
        // REQUEST_NEW is the code on which onActivityResult reloads the list.
        setOnClickListener(view, R.id.btn_new, v -> CreationActivity.launch(this, REQUEST_NEW));
    }

    /**
     * The first load. onRefresh repeats the same full reload.
     */
    @Override
    public void call() {
        super.call();
        loadCards();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadCards();
    }

    private void loadCards() {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // When signed out, nothing is read and the current list stays as it is.
        if (user == null) return;
        // A single read of the whole op node, not a live listener, so later database changes show
        // only after another load.
        FirebaseDatabase.getInstance().getReference("op").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared inside the callback, so the old list stays on screen until new data
                // arrives.
                mCards.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    OpenGraph card = child.getValue(OpenGraph.class);
                    // A null value or another user's uid drops the child.
                    if (card != null && user.getUid().equals(card.getUid())) {
                        // The key is the child's name under op, not a value read from the child,
                        // so it is set here. Edit results are matched on it later.
                        card.setKey(child.getKey());
                        mCards.add(card);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The empty label shows only when the user has no cards.
                setVisibility(R.id.tv_empty, mCards.isEmpty());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read leaves the list unchanged and is only logged.
                Timber.e(databaseError.toException());
            }
        });
    }

    private void onCardClick(final OpenGraph card) {
        ArrayList<ActionBottomSheetDialogItem> items = new ArrayList<>();
        items.add(new ActionBottomSheetDialogItem(ACTION_EDIT_CONTENT, 0, R.string.action_edit_content));
        items.add(new ActionBottomSheetDialogItem(ACTION_EDIT_IMAGE, 0, R.string.action_edit_image));
        items.add(new ActionBottomSheetDialogItem(ACTION_SHARE, 0, R.string.share));
        ActionsBottomSheetDialog dialog = ActionsBottomSheetDialog.newInstance(items);
        // The sheet is dismissed before acting. The boolean passed to EditActivity.launch is true
        // only for the image action.
        dialog.setListener(id -> {
            dialog.dismiss();
            if (id == ACTION_EDIT_CONTENT) EditActivity.launch(this, card, false);
            else if (id == ACTION_EDIT_IMAGE) EditActivity.launch(this, card, true);
            else OpenGraphUtils.share(getActivity(), card);
        });
        // Tagged with the class's simple name. TestSupport.cardAction finds the sheet by that tag
        // in this fragment's child fragment manager.
        dialog.show(getChildFragmentManager(), ActionsBottomSheetDialog.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK changes nothing, whatever the request.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_EDIT) {
            // An OK edit result is expected to carry the edited card under extra_open_graph.
            OpenGraph edited = data.getParcelableExtra("extra_open_graph");
            for (int i = 0; i < mCards.size(); i++) {
                // Matched by database key. Keys are unique child names under op, so at most one
                // position changes. For example, editing the card at position 2 replaces that
                // entry, stamps its key with the current time and rebinds only that row.
                if (mCards.get(i).getKey().equals(edited.getKey())) {
                    mCards.set(i, edited);
                    mImageVersions.put(edited.getKey(), System.currentTimeMillis());
                    mAdapter.notifyItemChanged(i);
                }
            }
        } else if (requestCode == REQUEST_NEW) {
            // A new card gets no local insert. The full reload picks it up together with its key.
            loadCards();
        }
    }

    private class CardsAdapter extends BaseRVAdapter<OpenGraph, CardsAdapter.ViewHolder> {

        CardsAdapter(List<OpenGraph> items) {
            super(items);
        }

        @Override
        protected ViewHolder crearItem(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false));
        }

        class ViewHolder extends BaseVH {

            ViewHolder(View itemView) {
                super(itemView);
                // The position is read at tap time, not captured at bind, so it stays correct
                // after rows change.
                itemView.setOnClickListener(v -> onCardClick(getItem(getAdapterPosition())));
            }

            @Override
            public void bind(int position) {
                super.bind(position);
                OpenGraph card = getItem(position);
                setText(itemView, R.id.tv_title, card.getTitle());
                setText(itemView, R.id.tv_description, card.getDescription());
                setText(itemView, R.id.tv_url, card.getUrl());
                // Cards not edited here have no entry and use signature 0, so their cached image
                // is reused. After an edit the timestamp differs, Glide's cache key changes and
                // the image is loaded anew.
                Long version = mImageVersions.get(card.getKey());
                GlideUtils.getDefaultReguestManager(HomeFragment.this).load(card.getImage())
                        .signature(new ObjectKey(version == null ? 0L : version))
                        .into((ImageView) itemView.findViewById(R.id.iv_image));
            }
        }
    }
}
