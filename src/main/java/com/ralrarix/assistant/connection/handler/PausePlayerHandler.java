/*
 * Pauses the player at a position the peer chose, tells the UI through a PlayerEvent, then
 * acknowledges the message.
 */
package com.ralrarix.assistant.connection.handler;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.PauseMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.utils.MessageUtils;

import io.netty.channel.ChannelHandlerContext;

import org.greenrobot.eventbus.EventBus;

public final class PausePlayerHandler implements MessageHandler {
    @Override
    public final void handle(ChannelHandlerContext ctx, MessageNano message) {
        final PauseMessage pauseMessage = (PauseMessage) message;
        // The player calls and the reply run later on the main thread through the app's main
        // handler, not on the thread that called handle.
        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Seeking before pausing leaves the player stopped exactly at the sent position.
                App.getPlayer().seekTo(pauseMessage.position);
                App.getPlayer().pause();
                // Music events carry the Music parsed from extra. Other types carry the type and
                // path instead.
                if (pauseMessage.file.type == DownloadRequest.Type.MUSIC.ordinal()) {
                    EventBus.getDefault().post(new PlayerEvent(new Gson().fromJson(pauseMessage.file.extra, Music.class), PlayerEvent.State.PAUSE));
                } else {
                    EventBus.getDefault().post(new PlayerEvent(PlayerEvent.State.PAUSE, pauseMessage.file.type, pauseMessage.file.path));
                }
                MessageUtils.sendSuccess(pauseMessage.messageId);
            }
        });
    }
}
