/*
 * Backs the peer search list by turning each PeerItem into one of three row views, chosen by the
 * ordinal of its type. Device rows have a connect button that first compares app version codes. On
 * a match they pass the peer's params to the shared ConnectionManager; otherwise they open an
 * update dialog for one side. The other non-single rows connect directly and tag the source as
 * history. Both connecting paths write the chosen params and a source label into the owning
 * fragment before calling connect.
 */
package com.ralrarix.assistant.peer;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.adapter.HeaderFooterAdapter;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.model.ConnectionParams;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

final class PeerAdapter extends HeaderFooterAdapter<PeerItem> {
    final SearchPeerFragment fragment;
    /**
     * Adapter position of the device row whose connection is in progress; -1 means none, so every
     * device row shows its connect button.
     */
    int selectedPosition = -1;

    PeerAdapter(SearchPeerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int itemType(int position) {
        // The view type is the Type ordinal, which newHolder compares against DEVICE and SINGLE to
        // pick a holder.
        return getItem(position).type.ordinal();
    }

    @Override
    public final BaseViewHolder<PeerItem> newHolder(ViewGroup parent, int viewType) {
        if (viewType == SearchPeerFragment.Type.DEVICE.ordinal()) {
            return new BaseViewHolder<PeerItem>(parent) {
                @Override
                public final void bind(PeerItem item) {
                    final ConnectionParams params = item.params;
                    ((TextView) getItemView().findViewById(R.id.device)).setText(params.deviceName);
                    final TextView connectView = (TextView) getItemView().findViewById(R.id.connect);
                    final ProgressBar progressBar = (ProgressBar) getItemView().findViewById(R.id.progress);
                    // Only the row at selectedPosition shows the spinner instead of the button, so
                    // rebinding resets recycled or no longer selected rows.
                    if(position != selectedPosition) {
                        progressBar.setVisibility(View.GONE);
                        connectView.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        connectView.setVisibility(View.GONE);
                    }
                    connectView.setOnClickListener(new View.OnClickListener() {
                        // With App.versionCode 120, a peer reporting "120" connects, an empty
                        // value or "110" opens the peer-update dialog, and "130" opens the
                        // self-update dialog.
                        @Override
                        public final void onClick(View v) {
                            // Connect only when both sides run the same version code
                            if (!TextUtils.isEmpty(params.versionCode) &&
                                    App.versionCode == Integer.valueOf(params.versionCode)) {
                                // Source and connectingParams are stored on the fragment before
                                // connect is called, so they are set by the time the connection
                                // starts.
                                fragment.source = "search_peer";
                                MobclickAgent.onEvent(fragment.getActivity(), "click_search_peer");
                                progressBar.setVisibility(View.VISIBLE);
                                connectView.setVisibility(View.GONE);
                                fragment.removePeer();
                                fragment.connectingParams = params;
                                ConnectionManager.getInstance().connect(params);
                                // Record this row, then refresh the whole list so any previously
                                // selected device row switches back to its button.
                                selectedPosition = position;
                                notifyDataSetChanged();
                            } else if (TextUtils.isEmpty(params.versionCode)) {
                                SearchPeerFragment.showPeerUpdateDialog(fragment);
                            } else if (App.versionCode > Integer.valueOf(params.versionCode)) {
                                SearchPeerFragment.showPeerUpdateDialog(fragment);
                            } else {
                                SearchPeerFragment.showSelfUpdateDialog(fragment);
                            }
                        }
                    });
                }

                @Override
                protected final int getLayoutId() {
                    return R.layout.peer_item;
                }
            };
        } else if (viewType == SearchPeerFragment.Type.SINGLE.ordinal()) {
            return new BaseViewHolder<PeerItem>(parent) {
                // Single rows only show a text label and have no click handling.
                @Override
                public final void bind(PeerItem item) {
                    ((TextView) getItemView().findViewById(R.id.text)).setText(item.label);
                }

                @Override
                protected final int getLayoutId() {
                    return R.layout.single_item;
                }
            };
        } else {
            return new BaseViewHolder<PeerItem>(parent) {
                @Override
                public final void bind(PeerItem item) {
                    final ConnectionParams params = item.params;
                    final View connectView = getItemView().findViewById(R.id.connect);
                    final TextView deviceView = (TextView) getItemView().findViewById(R.id.device);
                    final ProgressBar progressBar = (ProgressBar) getItemView().findViewById(R.id.progress);
                    deviceView.setText(params.deviceName);
                    // The spinner is hidden on every bind, and these rows never set
                    // selectedPosition, so a rebind clears any in-progress state.
                    progressBar.setVisibility(View.GONE);
                    connectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // INVISIBLE rather than GONE keeps the button's layout space while the
                            // spinner shows.
                            connectView.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            fragment.connectingParams = params;
                            fragment.source = "history";
                            ConnectionManager.getInstance().connect(params);
                            MobclickAgent.onEvent(fragment.getActivity(), "click_history_peer");
                        }
                    });
                }

                @Override
                protected final int getLayoutId() {
                    return R.layout.peer_item;
                }
            };
        }
    }
}
