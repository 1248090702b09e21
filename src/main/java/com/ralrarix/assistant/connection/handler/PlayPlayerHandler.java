/*
 * Starts playback of a file named by the peer on the main thread and reports the outcome under the
 * message id. Music plays from parsed metadata when extra parses, and otherwise from its path in
 * the file folder. Custom sounds use the file folder path, and other types use the raw path. Any
 * exception in the posted task turns into a toast and a failure reply.
 */
package com.ralrarix.assistant.connection.handler;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.PlayMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.PlayerControl;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.utils.AppStateUtils;
import com.ralrarix.assistant.utils.MessageUtils;

import io.netty.channel.ChannelHandlerContext;

import org.greenrobot.eventbus.EventBus;

public final class PlayPlayerHandler implements MessageHandler {

    /**
     * One Gson instance is reused for every music parse this handler does.
     */
    Gson gson = new Gson();

    @Override
    public final void handle(ChannelHandlerContext ctx, MessageNano message) {
        final PlayMessage playMessage = (PlayMessage) message;
        // The work is posted to the main handler, so handle returns before playback starts and any
        // reply is sent from the main thread.
        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayerControl player = App.getPlayer();
                    if (playMessage.file.type == DownloadRequest.Type.MUSIC.ordinal()) {
                        Music music = gson.fromJson(playMessage.file.extra, Music.class);
                        if (music != null) {
                            player.play(new PlayItem(music));
                            MessageUtils.sendSuccess(playMessage.messageId);
                            EventBus.getDefault().post(new PlayerEvent(music, PlayerEvent.State.PLAY));
                            // With auto-skip enabled and the app in the background, the requested
                            // song is reported as playing and then the player moves straight to
                            // the next item.
                            if (AppStateUtils.isAutoSkipEnabled() && App.isInBackground()) { // 设置开启且 app 在后台时, 切歌
                                player.playNext();
                            }
                        } else {
                            // If extra does not parse, the music file is played from its path
                            // under the file folder.
                            player.play(new PlayItem(App.getFileDir() + playMessage.file.path, playMessage.file.type));
                            // This fallback path sends success but posts no PlayerEvent.
                            MessageUtils.sendSuccess(playMessage.messageId);
                        }
                    } else if (playMessage.file.type == DownloadRequest.Type.CUSTOM_SOUND.ordinal()) {
                        // Custom sounds are played from under the file folder.
                        player.play(new PlayItem(App.getFileDir() + playMessage.file.path, playMessage.file.type));
                        MessageUtils.sendSuccess(playMessage.messageId);
                        EventBus.getDefault().post(new PlayerEvent(PlayerEvent.State.PLAY, playMessage.file.type, playMessage.file.path));
                    } else {
                        // Other types use the path exactly as sent, without the file folder prefix.
                        player.play(new PlayItem(playMessage.file.path, playMessage.file.type));
                        MessageUtils.sendSuccess(playMessage.messageId);
                        EventBus.getDefault().post(new PlayerEvent(PlayerEvent.State.PLAY, playMessage.file.type, playMessage.file.path));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(App.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    // Any exception thrown by the branches above lands here. It is answered with
                    // code 456 and a fixed text, after a toast of its message.
                    MessageUtils.sendFailure(playMessage.messageId, 456, "xxx");
                }
            }
        });
    }
}
