/*
 * Resumes playback after a download-complete message and tells the app what finished. handle casts
 * the message and posts the work to App's main handler. There the player seeks to the reported
 * position and resumes; a music request is then reported as a PlayerEvent and anything else as a
 * shown message.
 */
package com.ralrarix.assistant.connection.handler;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.DownloadCompleteMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayerControl;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.utils.MessageUtils;

import io.netty.channel.ChannelHandlerContext;

import org.greenrobot.eventbus.EventBus;

public final class DownloadCompleteHandler implements MessageHandler {
    @Override
    public void handle(ChannelHandlerContext ctx, final MessageNano message) {
        final DownloadCompleteMessage completed = (DownloadCompleteMessage) message;

        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                PlayerControl player = App.getPlayer();

                player.seekTo(completed.position);
                player.resume();

                // type is an int compared with the enum ordinal, so reordering
                // DownloadRequest.Type changes which requests count as music.
                if (completed.request.type == DownloadRequest.Type.MUSIC.ordinal()) {
                    EventBus.getDefault().post(new PlayerEvent(new Gson().fromJson(completed.request.data, Music.class), PlayerEvent.State.RESUME));
                } else {
                    MessageUtils.show(completed.message);
                }
            }
        });
    }
}
