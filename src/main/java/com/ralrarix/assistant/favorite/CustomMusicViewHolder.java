/*
 * Renders one favorite sound row and turns taps into player actions. bind resolves the item's
 * playback path and compares it with the player's current path to choose between applyPlayingStyle
 * and applyIdleStyle. For custom sounds that path is App.getFileDir() joined to the stored path;
 * for default sounds it is the stored path itself. A tap pauses, resumes or starts playback, sends
 * the matching task and has the fragment's adapter redraw every row. A long press opens a dialog
 * to replace the row's sound, remove the favorite from FavoriteManager and the adapter, or close.
 */
package com.ralrarix.assistant.favorite;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.PlayerControl;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.connection.task.UserRecordRequest;
import com.ralrarix.assistant.connection.task.DownloadTask;
import com.ralrarix.assistant.connection.task.MusicStopTask;
import com.ralrarix.assistant.connection.task.PlayProgressReport;
import com.ralrarix.assistant.download.DownloadRequest.Type;
import com.ralrarix.assistant.model.MusicItem;
import com.ralrarix.assistant.utils.DisplayUtils;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

final class CustomMusicViewHolder extends BaseViewHolder<MusicItem> {
    /**
     * Assigned in bind before either style method runs, and both style methods read it directly,
     * so they must not be called before bind.
     */
    private ImageView soundIcon;
    /**
     * Owning fragment; it supplies the adapter whose items are counted and redrawn, the activity
     * for analytics and dialogs, and the status view shown when the list empties.
     */
    final CustomMusicFragment fragment;

    @Override
    protected final int getLayoutId() {
        return R.layout.custom_item;
    }

    public CustomMusicViewHolder(CustomMusicFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
    }

    /**
     * Highlights the row of the sound now playing; custom sounds get the playing icon, while for
     * any other type the icon is hidden.
     */
    void applyPlayingStyle(TextView nameView, MusicItem item) {
        getItemView().setBackground(getItemView().getResources().getDrawable(R.drawable.color9_button_bg));
        nameView.setTextColor(getItemView().getResources().getColor(R.color.color_1));
        if (item.mType==Type.CUSTOM_SOUND.ordinal()) {
            soundIcon.setImageResource(R.drawable.customize_img_crack_play);
        }else{
            soundIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counterpart of applyPlayingStyle with the idle background, text colour and icon; non-custom
     * rows keep the icon hidden.
     */
    void applyIdleStyle(TextView nameView, MusicItem item) {
        getItemView().setBackground(getItemView().getResources().getDrawable(R.drawable.color4_50_button_bg));
        nameView.setTextColor(getItemView().getResources().getColor(R.color.color_2));
        if (item.mType==Type.CUSTOM_SOUND.ordinal()) {
            soundIcon.setImageResource(R.drawable.customize_img_crack);
        }else{
            soundIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void bind(final MusicItem item) {
        final TextView nameView = (TextView) getItemView().findViewById(R.id.name);
        nameView.setText(item.mName);
        final PlayerControl player = App.getPlayer();
        soundIcon = (ImageView) getItemView().findViewById(R.id.sound_icon);
        // The stored path of a custom sound is joined directly to the app's file directory, with
        // no separator added by this line.
        String path=App.getFileDir()+item.mFilePath;
        // default sounds are played by their plain path
        if (item.mType==Type.DEFAULT_SOUND.ordinal()){
            path=item.mFilePath;
        }
        // A row counts as playing only while the player is actively playing and its current path
        // equals this row's resolved path; a paused track with the same path gets the idle style.
        if (player.isPlaying() && path.equals(player.getCurrentPath())) {
            applyPlayingStyle(nameView,item);
        } else {
            applyIdleStyle(nameView, item);
        }
        // Visibility is set after styling because the style methods only ever hide the icon;
        // without this, binding a custom sound to a view that last showed a default sound would
        // leave its icon hidden.
        if (item.mType==Type.CUSTOM_SOUND.ordinal()) {
            soundIcon.setVisibility(View.VISIBLE);
        }else{
            soundIcon.setVisibility(View.INVISIBLE);
        }
        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Analytics payload for the playFavorite event: item name, whether
                    // ConnectionManager reports a connection, a type label and the current number
                    // of adapter items.
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("name", item.mName);
                    map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
                    String type="custom_sound";
                    if (item.mType==Type.DEFAULT_SOUND.ordinal()){
                        type="sound";
                    }
                    map.put("type",type);
                    map.put("num",String.valueOf(fragment.getAdapter().getItems().size()));
                    MobclickAgent.onEvent(fragment.getActivity(), "playFavorite", map);
                    // The path is resolved again at tap time with the same rule as in bind, so the
                    // checks below use the player's state at the moment of the click.
                    String path=App.getFileDir()+item.mFilePath;
                    if (item.mType==Type.DEFAULT_SOUND.ordinal()){
                        path=item.mFilePath;
                    }
                    // Three cases: this sound playing leads to pause; this sound current but not
                    // playing leads to resume; any other state starts this sound.
                    if (player.isPlaying() && path.equals(player.getCurrentPath())) {
                        player.pause();
                        // The position is read after pause, so the stop report carries where
                        // playback halted; the task gets the stored path and type, not the
                        // resolved path.
                        new MusicStopTask(player.getCurrentPosition(), item.mFilePath, item.mType).run();
                        applyIdleStyle(nameView, item);
                        // Redrawing every row re-binds them against the player's new state, so no
                        // other row keeps a stale playing style.
                        fragment.getAdapter().notifyDataSetChanged();
                    } else if (path.equals(player.getCurrentPath())) {
                        // Progress is reported before resume, so it carries the position where
                        // playback was paused.
                        new PlayProgressReport(player.getCurrentPosition(), item.mFilePath, item.mType).run();
                        player.resume();
                        applyPlayingStyle(nameView,item);
                        fragment.getAdapter().notifyDataSetChanged();
                    } else {
                        // The player gets the resolved path and item type, while DownloadTask gets
                        // the stored path.
                        player.play(new PlayItem(path, item.mType));
                        new DownloadTask(item.mFilePath, item.mType).run();
                        fragment.getAdapter().notifyDataSetChanged();
                    }
                }catch (Exception e){
                    // An exception skips the remaining steps of the tap and is only logged at
                    // debug level.
                    Log.d("testtttttt",String.valueOf(e.getMessage()));
                }
            }
        });
        getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is shown before the view lookups below, and each lookup is
                // null-checked so a layout without that view simply gets no listener.
                final android.support.v7.app.AlertDialog dialog = DisplayUtils.createDialogBuilder(R.layout.operate_custom_item,
                        fragment.getActivity()).setCancelable(true).create();
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C0000000")));
                View replaceLayout = dialog.findViewById(R.id.replace);
                if(replaceLayout!=null) {
                    replaceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(fragment.getActivity(), ReplaceMusicSoundActivity.class);
                            intent.putExtra("enterType",3);
                            intent.putExtra("position",position);
                            fragment.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                }
                View clearButton = dialog.findViewById(R.id.clear_button);
                if(clearButton!=null) {
                    clearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removal order: the FavoriteManager record first (which renumbers the
                            // rest), then the adapter item, then the empty state if nothing is
                            // left.
                            App.getFavoriteManager().removeRecord(item.mFilePath);
                            fragment.getAdapter().removeItem(item);
                            // The empty check runs after removeItem, so deleting the last favorite
                            // switches the status view to its empty state.
                            if (fragment.getAdapter().getItems() == null || fragment.getAdapter().getItems().isEmpty()) {
                                fragment.statusView.onEmpty();
                            }
                            dialog.dismiss();
                            // Reports the deletion as operation 1, identifying the record by its
                            // stored path and file type.
                            UserRecordRequest request=new UserRecordRequest();
                            request.name=item.mName;
                            request.identity=item.mFilePath;
                            request.type=item.mFileType;
                            request.operation=1;
                            request.run();

                            Map<String,String> map = new HashMap<String, String>();
                            map.put("name", item.mName);
                            map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
                            // This label comes from mFileType, while the playFavorite event checks
                            // mType; FavoriteListRequest fills both from the same record type.
                            map.put("type",item.mFileType==Type.DEFAULT_SOUND.ordinal() ? "default_sound" : "custom_sound");
                            // Counted after removeItem, so num is the number of favorites left.
                            map.put("num",String.valueOf(fragment.getAdapter().getItems().size()));
                            MobclickAgent.onEvent(fragment.getActivity(), "deleteFavorite", map);
                        }
                    });
                }
                View cancelButton = dialog.findViewById(R.id.cancel_button);
                if(cancelButton!=null) {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                // Consumed, so releasing the long press does not also fire the row's click listener.
                return true;
            }
        });
    }
}
