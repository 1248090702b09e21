/*
 * Binds one Music row. Rows lacking a track, name or type are hidden. Other rows show the name, a
 * cover image and a description or tag chosen by type. The enter button's state comes from the
 * local file, the download manager's record and the player. Clicking the button or the row plays a
 * track whose file and download record are both present. Otherwise MusicUtils.prepareMusic fetches
 * the track and a download is queued, whose listener updates this row, stores a Record, and then
 * uploads it or opens the player. playingPosition, playingAnimation, downloading and activity are
 * shared through the adapter, and views are looked up once and cached in fields.
 */
package com.ralrarix.assistant.music;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.connection.task.DownloadTask;
import com.ralrarix.assistant.connection.task.MusicStopTask;
import com.ralrarix.assistant.connection.task.RecordUploadTask;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Download;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.download.DownloadInfo;
import com.ralrarix.assistant.download.DownloadListener;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicType;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class MusicViewHolder extends BaseViewHolder<Music> {
    /**
     * Owner of the state that every row shares; changes made through it affect all rows.
     */
    final MusicListAdapter adapter;
    /**
     * Looked up in bind() on first use and then reused.
     */
    TextView progressText;
    ImageView enterButton;

    private TextView nameText;
    private ImageView avatarView;

    public MusicViewHolder(MusicListAdapter adapter, View parent) {
        super(parent);
        this.adapter = adapter;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.music_item;
    }

    @Override
    public final void bind(final Music music) {
        // Rows without music, name or type are hidden, so a recycled row shows and acts on no
        // earlier track.
        if (music == null || TextUtils.isEmpty(music.mName) || music.mType == null) {
            getItemView().setVisibility(View.INVISIBLE);
            return;
        }
        // Needed because a recycled holder may have been hidden by an earlier bind.
        getItemView().setVisibility(View.VISIBLE);

        if (progressText == null) {
            progressText = (TextView) getItemView().findViewById(R.id.progress);
        }

        if (nameText == null) {
            nameText = (TextView) getItemView().findViewById(R.id.name);
        }

        nameText.setText(music.mName);

        if (avatarView == null) {
            avatarView = (ImageView) getItemView().findViewById(R.id.avatar);
        }
        // Loads the cover as a bitmap cropped to fill the view, showing the default header image
        // until it arrives.
        Glide.with(getItemView().getContext()).load(music.mAvatarUrl)
                .asBitmap().centerCrop().placeholder(R.drawable.general_img_music_header_default).into(avatarView);
        // Unlike the cached views, these two are looked up on every bind.
        TextView descriptionText = (TextView) getItemView().findViewById(R.id.description);
        TextView tagText = (TextView) getItemView().findViewById(R.id.tag);
        // default is written first, but Java still sends LIP and KARA to their own cases. Any
        // other type shows the artist and hides the tag.
        switch (music.mType) {
            default:
                tagText.setVisibility(View.GONE);
                descriptionText.setText(music.mArtist);
                break;
            case LIP:
                tagText.setVisibility(View.GONE);
                descriptionText.setText(music.mDescription);
                break;
            case KARA:
                tagText.setVisibility(View.VISIBLE);
                descriptionText.setText(music.mArtist);
                tagText.setText(R.string.music_bgm);
                break;
        }
        // The local path is App.getFileDir() followed by the built file name; the same path is
        // compared with the player's current path below.
        final File file = new File(App.getFileDir() + MusicUtils.buildFileName(music));
        if (enterButton == null) {
            enterButton = (ImageView) getItemView().findViewById(R.id.enter_btn);
        }

        // Reset to the download icon first, so a recycled row does not keep an earlier play icon.
        enterButton.setImageResource(R.drawable.general_ic_download_normal);
        // Both checks must pass: a file on disk whose record is still RUNNING keeps the download
        // icon.
        if (file.exists() && isDownloaded(music)) {
            enterButton.setImageResource(R.drawable.general_ic_smallplay_normal);
        }
        // Looked up under the same built file name that requests use as their identity, so an
        // active download of this track is found.
        Download download = App.getDownloadManager().getDownload(MusicUtils.buildFileName(music));
        if (download != null && download.getStatus() == DownloadInfo.State.RUNNING.ordinal()) {
            progressText.setVisibility(View.VISIBLE);
            enterButton.setVisibility(View.GONE);
        } else {
            progressText.setVisibility(View.GONE);
            enterButton.setVisibility(View.VISIBLE);
        }

        //只有正在播放的音乐显示播放动画
        if (App.getPlayer().isPlaying() && App.getPlayer().getCurrentPath().equals(file.getPath())) {

            // A new drawable is created on each playing bind and stored in the adapter. The enter
            // button's click handler recognises the playing row by it.
            adapter.playingAnimation = (AnimationDrawable) getItemView().getResources().getDrawable(R.drawable.music_play);
            enterButton.setImageDrawable(adapter.playingAnimation);
            getItemView().setBackgroundColor(getItemView().getResources().getColor(R.color.color_7));
            // Posted so the animation starts after the current bind has finished.
            getItemView().post(new Runnable() {
                @Override
                public void run() {
                    adapter.playingAnimation.start();
                }
            });
        } else {
            // A row that is not playing can still be highlighted when it is the adapter's
            // remembered row, for example while its download runs.
            if (adapter.playingPosition == position) {
                getItemView().setBackgroundColor(getItemView().getResources().getColor(R.color.color_7));
            } else {
                getItemView().setBackgroundColor(Color.TRANSPARENT);
            }
        }
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity check: only a row bound as playing holds the adapter's animation
                // drawable, so this branch stops playback.
                if (enterButton.getDrawable() == adapter.playingAnimation) {
                    App.getPlayer().stop();
                    // Reads the player's position after stop() and sends it with the file name and
                    // the MUSIC type.
                    new MusicStopTask(App.getPlayer().getCurrentPosition()
                            , MusicUtils.buildFileName(music), DownloadRequest.Type.MUSIC.ordinal()).run();

                    // Redraw so the stopped row loses its animation and is rebound with the play
                    // icon.
                    adapter.notifyDataSetChanged();
                } else {
                    // Set before the branches so the highlight follows this row even when a
                    // download starts instead.
                    adapter.playingPosition = position;

                    // Analytics payload: connection state, track name, and a type label that is
                    // one value for KARA and another for every other type.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
                    map.put("name", music.mName);
                    map.put("type", music.mType == MusicType.KARA ? "伴奏" : "音乐") ;
                    MobclickAgent.onEvent(adapter.activity, "playMusic", map);
                    // Local path: open the player screen, start playback, run a DownloadTask with
                    // the track as JSON, then redraw so the highlight moves here.
                    if (file.exists() && isDownloaded(music)) {

                        MusicPlayActivity.start(music, adapter.activity);
                        App.getPlayer().play(new PlayItem(music));
                        new DownloadTask(MusicUtils.buildFileName(music), DownloadRequest.Type.MUSIC.ordinal(), new Gson().toJson(music)).run();
                        adapter.playingPosition = position;
                        adapter.notifyDataSetChanged();
                    } else if (adapter.downloading) {
                        Toast.makeText(getItemView().getContext(), R.string.download_not_completed, Toast.LENGTH_SHORT).show();
                    } else {
                        // Shows progress before the asynchronous preparation, so a second click
                        // meets the downloading flag.
                        progressText.setVisibility(View.VISIBLE);
                        enterButton.setVisibility(View.GONE);
                        adapter.downloading = true;
                        // onResponse's music parameter shadows the outer one. Code inside it,
                        // including the download listener, uses the prepared track.
                        MusicUtils.prepareMusic(music, new Response.Listener<Music>() {
                            @Override
                            public void onResponse(Music music) {
                                DownloadRequest request = new DownloadRequest();
                                request.url = music.mUrl;
                                // This identity is the key that isDownloaded() and bind() later
                                // look up, so the finished download marks this track as
                                // downloaded.
                                request.identity = MusicUtils.buildFileName(music);
                                // Saved to the same path bind() checks with file.exists().
                                request.filePath = file.getPath();
                                request.name = file.getName();
                                request.extra = new Gson().toJson(music);
                                request.md5 = file.getName();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("musicName", music.mName);
                                map.put("musicId", String.valueOf(music.mId));
                                map.put("type", music.mType == MusicType.KARA ? "伴奏" : "音乐") ;
                                map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
                                MobclickAgent.onEvent(adapter.activity,"download", map);
                                App.getDownloadManager().enqueue(request, new DownloadListener() {
                                    @Override
                                    public void onStateChanged(DownloadInfo downloadInfo) {
                                        switch (downloadInfo.state) {
                                            case CANCELED:
                                            case FAILED:
                                                adapter.downloading = false;
                                                break;
                                            // On success: store a Record and restore the play
                                            // button. When connected, upload the record and show
                                            // the waiting-for-sync toast; otherwise open the
                                            // player screen. Then clear the shared flag.
                                            case SUCCEED:
                                                //record the song when completed
                                                Record record = new Record();
                                                record.setLastModifiedTimestamp(System.currentTimeMillis());
                                                record.setOperation(0);
                                                record.setMd5(downloadInfo.md5);
                                                record.setFileName(downloadInfo.request.name);
                                                record.setFilePath(downloadInfo.request.md5);
                                                record.setType(downloadInfo.request.type.ordinal());
                                                record.setExtra(downloadInfo.request.extra);

                                                // Insert-or-replace keeps one Record when a track is
                                                // downloaded again under the same key.
                                                DatabaseManager.getInstance().insertOrReplaceRecord(record);

                                                enterButton.setVisibility(View.VISIBLE);
                                                progressText.setVisibility(View.GONE);

                                                enterButton.setImageResource(R.drawable.general_ic_smallplay_normal);

                                                if (ConnectionManager.getInstance().isConnected()) {
                                                    new RecordUploadTask(downloadInfo.request.name, downloadInfo.md5, downloadInfo.request.extra,
                                                            downloadInfo.request.type.ordinal(), downloadInfo.request.filePath).run();
                                                    Toast.makeText(adapter.activity, R.string.waiting_for_sync, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    MusicPlayActivity.start(music, adapter.activity);
                                                }
                                                adapter.downloading = false;
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onProgress(DownloadInfo downloadInfo) {
                                        progressText.setVisibility(View.VISIBLE);
                                        enterButton.setVisibility(View.GONE);
                                        // Truncated percentage: 512 of 2048 bytes gives 25. When
                                        // totalSize is 0, float division gives NaN for 0 bytes,
                                        // which casts to 0, and Infinity for more, which casts to
                                        // 2147483647.
                                        progressText.setText(String.valueOf((int) (downloadInfo.downloadedSize * 1.0f / downloadInfo.totalSize * 100)));
                                    }

                                });
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Preparation failed: release the shared flag, show the error
                                // message and delete the local file.
                                adapter.downloading = false;
                                Toast.makeText(App.getContext(), " 下载出错 " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                file.delete();
                            }
                        });
                    }
                }


            }
        });

        // Unlike the enter button, a row click has no stop branch. It first checks the connection:
        // when connected and syncPending is false, it only shows a waiting-for-sync toast.
        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionManager.getInstance().isConnected() && !ConnectionManager.getInstance().syncPending) {
                    Toast.makeText(getItemView().getContext(), R.string.waiting_for_sync_completed, Toast.LENGTH_SHORT).show();
                } else {
                    adapter.playingPosition = position;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
                    map.put("name", music.mName);
                    map.put("type", music.mType == MusicType.KARA ? "伴奏" : "音乐") ;
                    MobclickAgent.onEvent(adapter.activity, "playMusic", map);
                    // From here the steps match the enter button's play-or-download branch.
                    if (file.exists() && isDownloaded(music)) {
                        MusicPlayActivity.start(music, adapter.activity);
                        App.getPlayer().play(new PlayItem(music));
                        new DownloadTask(MusicUtils.buildFileName(music), DownloadRequest.Type.MUSIC.ordinal(), new Gson().toJson(music)).run();
                        adapter.playingPosition = position;
                        adapter.notifyDataSetChanged();
                    } else if (adapter.downloading) {
                        Toast.makeText(getItemView().getContext(), R.string.download_not_completed, Toast.LENGTH_SHORT).show();
                    } else {
                        // Progress is shown before preparation, as in the enter button branch.
                        progressText.setVisibility(View.VISIBLE);
                        enterButton.setVisibility(View.GONE);
                        adapter.downloading = true;
                        MusicUtils.prepareMusic(music, new Response.Listener<Music>() {
                            @Override
                            public void onResponse(Music music) {
                                DownloadRequest request = new DownloadRequest();
                                request.url = music.mUrl;
                                request.identity = MusicUtils.buildFileName(music);
                                request.filePath = file.getPath();
                                request.name = file.getName();
                                request.extra = new Gson().toJson(music);
                                request.md5 = file.getName();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("musicName", music.mName);
                                map.put("musicId", String.valueOf(music.mId));
                                map.put("type", music.mType == MusicType.KARA ? "伴奏" : "音乐") ;
                                map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
                                MobclickAgent.onEvent(adapter.activity,"download", map);
                                App.getDownloadManager().enqueue(request, new DownloadListener() {
                                    @Override
                                    public void onStateChanged(DownloadInfo downloadInfo) {
                                        switch (downloadInfo.state) {
                                            case CANCELED:
                                            case FAILED:
                                                adapter.downloading = false;
                                                break;
                                            // Success handling matches the enter button's
                                            // listener: store a Record, restore the play button,
                                            // then upload or open the player.
                                            case SUCCEED:
                                                //record the song when completed
                                                Record record = new Record();
                                                record.setLastModifiedTimestamp(System.currentTimeMillis());
                                                record.setOperation(0);
                                                record.setMd5(downloadInfo.md5);
                                                record.setFileName(downloadInfo.request.name);
                                                record.setFilePath(downloadInfo.request.md5);
                                                record.setType(downloadInfo.request.type.ordinal());
                                                record.setExtra(downloadInfo.request.extra);

                                                DatabaseManager.getInstance().insertOrReplaceRecord(record);

                                                enterButton.setVisibility(View.VISIBLE);
                                                progressText.setVisibility(View.GONE);

                                                enterButton.setImageResource(R.drawable.general_ic_smallplay_normal);

                                                if (ConnectionManager.getInstance().isConnected()) {
                                                    new RecordUploadTask(downloadInfo.request.name, downloadInfo.md5, downloadInfo.request.extra,
                                                            downloadInfo.request.type.ordinal(), downloadInfo.request.filePath).run();
                                                    Toast.makeText(adapter.activity, R.string.waiting_for_sync, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    MusicPlayActivity.start(music, adapter.activity);
                                                }
                                                adapter.downloading = false;
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onProgress(DownloadInfo downloadInfo) {
                                        progressText.setVisibility(View.VISIBLE);
                                        enterButton.setVisibility(View.GONE);
                                        // Same truncated percentage as the enter button's
                                        // listener, including the zero-total cases.
                                        progressText.setText(String.valueOf((int) (downloadInfo.downloadedSize * 1.0f / downloadInfo.totalSize * 100)));
                                    }

                                });
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                adapter.downloading = false;
                                Toast.makeText(App.getContext(), " 下载出错 " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                file.delete();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * True only when a Download record exists under the built file name and its stored status
     * equals the ordinal of SUCCEED. The stored integers therefore depend on the enum's
     * declaration order.
     */
    private static boolean isDownloaded(Music item) {
        Download download = App.getDownloadManager().getDownload(MusicUtils.buildFileName(item));
        return download != null && download.getStatus() == DownloadInfo.State.SUCCEED.ordinal();
    }
}
