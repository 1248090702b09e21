/*
 * Plays one PlayItem at a time and picks one of three back ends from the item's
 * DownloadRequest.Type ordinal. MUSIC goes to a MusicPreviewController, DEFAULT_SOUND to a
 * MediaPlayer reading an app asset, and CUSTOM_SOUND to a streaming AudioTrack that a background
 * thread feeds with raw 16-bit mono 44.1 kHz PCM read from a file. Every play first runs
 * releaseAll, which sets playType to -1. Each control and query method then switches on playType,
 * so it acts on the back end that was started last. State changes are posted as PlayerEvent on the
 * default EventBus, and the custom-sound fields are shared between the caller and the feeding
 * thread.
 */
package com.ralrarix.assistant;

import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.MusicPreviewController;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.utils.AppStateUtils;
import com.ralrarix.assistant.utils.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public final class AudioPlayer implements PlayerControl{
	
	/**
	 * Ordinal of the active DownloadRequest.Type, or -1 after releaseAll.
	 */
	int playType;
	String sourcePath;
	private MediaPlayer mediaPlayer;
    private MusicPreviewController musicPlayer;
	/**
	 * Volatile because the feeding thread compares its own track against this field to find out
	 * that it has been replaced.
	 */
	volatile AudioTrack audioTrack;
	int bufferSize;
	byte[] audioData;
	/**
	 * Setting this to true ends the feeding loop after its current write.
	 */
	volatile boolean customPaused;
	/**
	 * Byte offset into the custom PCM data where the next write starts. Note the units:
	 * MediaPlayer positions are in milliseconds, but this offset is in bytes.
	 */
	int customPosition;
    /**
     * lastMusicSource is updated only by music items, so it survives later sound plays.
     */
    private PlayItem currentSource,lastMusicSource;

    public AudioPlayer() {
        musicPlayer = new MusicPreviewController();
    }

    @Override
    public final void play(PlayItem item) {
        currentSource = item;
        if(null != item.music) {
            // For music, the item's path is ignored, and the file is looked up in the app file dir
            // under the name MusicUtils builds.
            startPlayback(App.getFileDir()+ MusicUtils.buildFileName(item.music),DownloadRequest.Type.MUSIC.ordinal(), item.music);
            lastMusicSource = item;
        } else {
            startPlayback(item.path, item.type, null);
        }
    }

	private void startPlayback(final String source,int type,Music music) {
		// This must run before playType is set, because releaseAll reads the old type to decide
		// whether to stop music and resets it to -1 in its finally block.
		releaseAll();
		playType = type;
		sourcePath = source;
		if(playType == DownloadRequest.Type.MUSIC.ordinal()) {
			musicPlayer.play(music);
			// Music playback starts either way, but the player view is shown only when the app is
			// in the foreground and App.isPending() holds; otherwise playback is stopped right
			// away.
			if(AppStateUtils.isForeground() && App.isPending()) {
				musicPlayer.showPlayer();
			} else {
				musicPlayer.stop();
			}
		} else if(playType == DownloadRequest.Type.DEFAULT_SOUND.ordinal()){
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			try {
				// The source is a path inside the app assets, not on disk. Any failure below is
				// swallowed, which leaves playType at DEFAULT_SOUND with the player idle.
				AssetFileDescriptor afd =  App.getContext().getAssets().openFd(source);
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
				afd.close();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepare is synchronous, so the caller waits until the asset is ready.
				mediaPlayer.prepare();
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		            @Override
		            public void onCompletion(MediaPlayer mp) {
                        // The event carries the values of playType and sourcePath at the moment
                        // playback completes; clearing sourcePath afterwards makes getCurrentPath
                        // return null.
                        EventBus.getDefault().post(new PlayerEvent(PlayerEvent.State.STOP, playType, sourcePath));
		            	sourcePath = null;
		            }
		        });
			} catch (Exception e) {
			}
		} else if(playType == DownloadRequest.Type.CUSTOM_SOUND.ordinal()) {
			// A fresh custom play always starts at byte 0, while resume keeps the saved offset.
			customPosition = 0;
			playCustomFile(source);
		}
	}

	private void releaseAll(){
		try {
			if(null != audioTrack) {
				// Flagging the pause before the track is nulled makes the feeding loop stop, and
				// because the track no longer matches, the thread posts no STOP.
				customPaused = true;
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}
			
			if(null != mediaPlayer) {
				// An asset that failed to open leaves the player idle, where stop throws.
				try {
					mediaPlayer.stop();
				} catch (IllegalStateException e) {
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			
			if(null != musicPlayer) {
				// Music is stopped unless the old type was MUSIC and its view is still attached;
				// in that case it is only muted by the next line.
				if(playType != DownloadRequest.Type.MUSIC.ordinal() || !musicPlayer.attached) {
					musicPlayer.stop();
				}
                // The music volume drops to zero on every release, whatever type was playing.
                musicPlayer.setVolume(0,0);
			}
		} catch (Exception e) {
		} finally {
			// The finally block resets the type and path even when a stop or release throws.
			playType = -1;
			sourcePath = null;
		}
	}
	
	private void playCustomFile(final String filePath) {
		if(null == audioTrack) {
			// The minimum buffer size serves as the track buffer and also as the largest chunk for
			// each write.
			bufferSize = AudioTrack.getMinBufferSize(44100, 
	                AudioFormat.CHANNEL_OUT_MONO, 
	                AudioFormat.ENCODING_PCM_16BIT);
	        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
                    44100, 
                    AudioFormat.CHANNEL_OUT_MONO, 
                    AudioFormat.ENCODING_PCM_16BIT, 
                    bufferSize, 
                    AudioTrack.MODE_STREAM);
		}		
		
		audioTrack.play();
		customPaused = false;
		// The thread feeds only its own track. Once a new play or a resume replaces the track, it
		// stops without touching the new track, its position or its state.
		final AudioTrack track = audioTrack;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(filePath);
					// The file's bytes are written exactly as stored, with no header parsing, and
					// audioData keeps a reference to them.
					byte[] buffer = FileUtils.readFileBytes(file);
					audioData = buffer;
					// Example: with bufferSize 4000 and a 10000-byte file, the writes are 4000,
					// 4000 and 2000 bytes; customPosition reaches 10000 and the loop ends.
					int needRead = bufferSize;
					// feed the raw PCM data to the track chunk by chunk until paused, failed or finished
	                while(!customPaused && track == audioTrack) {
	                	// In stream mode this write blocks until the chunk is queued, so the loop
	                	// is paced by playback.
	                	int written = track.write(buffer,customPosition,Math.min(needRead, buffer.length - customPosition));
	                	if(written == AudioTrack.ERROR_BAD_VALUE || written == AudioTrack.ERROR_INVALID_OPERATION || track != audioTrack) {
	                		break;
	                	}
	                	customPosition = customPosition+written;
	                	if(customPosition>=buffer.length) {
	                		break;
	                	}
	                }
				} catch (Exception e) {
				} finally {
					try {
						// Posted at the end, on an error, and also when the loop ends because of a
						// pause; a replaced track posts nothing for the sound that replaced it.
						if(track == audioTrack) {
							EventBus.getDefault().post(new PlayerEvent(PlayerEvent.State.STOP, playType, sourcePath));
						}
						// Only a natural end or an error on the current track tears it down and
						// rewinds to 0; after a pause, customPosition stays where it is for
						// resume.
						if(!customPaused && track == audioTrack) {
							if(null != audioTrack) {
								audioTrack.stop();
								audioTrack.release();
							}
							audioData = null;
							customPosition = 0;
							audioTrack = null;
							customPaused = true;
						}
					} catch (Exception e) {
					}
				}
				
			}
		}).start();
	}
	
	@Override
	public final void release() {
		releaseAll();
	}
	
	@Override
	public final void stop() {
		musicPlayer.stop();
	}

    @Override
    public final void showPlayer() {
        musicPlayer.showPlayer();
    }

	@Override
	public final void resume() {
		if(playType == DownloadRequest.Type.MUSIC.ordinal()) {
			musicPlayer.resume();
		} else if(playType == DownloadRequest.Type.DEFAULT_SOUND.ordinal()) {
			mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
			mediaPlayer.start();
            EventBus.getDefault().post(new PlayerEvent(PlayerEvent.State.RESUME,DownloadRequest.Type.DEFAULT_SOUND.ordinal(),sourcePath));
        } else if(playType == DownloadRequest.Type.CUSTOM_SOUND.ordinal()) {
			customPaused = false;
			// A new track is built and fed from the saved customPosition; the paused one is released.
			if(null != audioTrack) {
				audioTrack.release();
			}
			audioTrack = null;
			// sourcePath still holds the file because no releaseAll ran, and feeding restarts from
			// customPosition.
			playCustomFile(sourcePath);
            EventBus.getDefault().post(new PlayerEvent(PlayerEvent.State.RESUME,DownloadRequest.Type.CUSTOM_SOUND.ordinal(),sourcePath));
        }
	}
	
	@Override
	public final void pause() {
		// Any exception, for example from a back end that was never started, is swallowed.
		try {
			if(playType == DownloadRequest.Type.MUSIC.ordinal()) {
				musicPlayer.pause();
			} else if(playType == DownloadRequest.Type.DEFAULT_SOUND.ordinal()) {
				mediaPlayer.pause();
                EventBus.getDefault().post(new PlayerEvent(PlayerEvent.State.PAUSE,DownloadRequest.Type.DEFAULT_SOUND.ordinal(),sourcePath));
            } else if(playType == DownloadRequest.Type.CUSTOM_SOUND.ordinal()) {
				audioTrack.pause();
				customPaused = true;
				EventBus.getDefault().post(new PlayerEvent(PlayerEvent.State.PAUSE,DownloadRequest.Type.CUSTOM_SOUND.ordinal(),sourcePath));
            }
		} catch (Exception e) {
		}
	}
	
	@Override
	public final boolean isPrepared() {
		// This reflects only whether the music view is attached, whatever type is active.
		if(null != musicPlayer && musicPlayer.attached) {
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean isPlaying() {
		boolean isPlaying = false;
		try {
			int type = playType;
			if(type == DownloadRequest.Type.MUSIC.ordinal()) {
				if(null != musicPlayer && musicPlayer.isPlaying()) {
					isPlaying = true;
				}
			} else if(type == DownloadRequest.Type.DEFAULT_SOUND.ordinal()) {
				if(null != mediaPlayer && mediaPlayer.isPlaying()) {
					isPlaying = true;
				}
			} else if(type == DownloadRequest.Type.CUSTOM_SOUND.ordinal()){
				if(null != audioTrack && !customPaused) {
					isPlaying = true;
				}
			}
		} catch (Exception e) {
		}
		return isPlaying;
	}

	@Override
	public final boolean isPlayingType(int type) {
		boolean isPlaying = false;
		try {
			if(type == DownloadRequest.Type.MUSIC.ordinal()) {
				if(null != musicPlayer && musicPlayer.isPlaying()) {
					isPlaying = true;
				}
			} else if(type == DownloadRequest.Type.DEFAULT_SOUND.ordinal()) {
				if(null != mediaPlayer && mediaPlayer.isPlaying()) {
					isPlaying = true;
				}
			} else if(type == DownloadRequest.Type.CUSTOM_SOUND.ordinal()){
				if(null != audioTrack && !customPaused) {
					isPlaying = true;
				}
			}
		} catch (Exception e) {
		}
		return isPlaying;
	}

	@Override
	public final void seekTo(int pos) {
		int type = playType;
		try {
			if(type == DownloadRequest.Type.MUSIC.ordinal()) {
				musicPlayer.seekTo(pos);
			} else if(type == DownloadRequest.Type.DEFAULT_SOUND.ordinal()) {
				mediaPlayer.seekTo(pos);
			} else if(type == DownloadRequest.Type.CUSTOM_SOUND.ordinal()) {
				// Custom seek only moves the byte offset; a running feeder picks it up on its next
				// write, and a paused one resumes from it.
				customPosition = pos;
			}
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public final void setMusicMode(int mode) {
		if(playType == DownloadRequest.Type.MUSIC.ordinal()) {
			musicPlayer.setMusicMode(mode);
		}
	}
	
	@Override
	public final String getCurrentPath() {
		return sourcePath;
	}

	@Override
	public final int getCurrentPosition() {
		int type = this.playType;
		// Music reports its view's position, a default sound its MediaPlayer position, a custom
		// sound its byte offset, and -1 is returned when nothing is active.
		return type == DownloadRequest.Type.MUSIC.ordinal() ? musicPlayer.playView.getCurrentPosition():
				type == DownloadRequest.Type.DEFAULT_SOUND.ordinal() ? mediaPlayer.getCurrentPosition():
					type == DownloadRequest.Type.CUSTOM_SOUND.ordinal() ? customPosition : -1;
	}

	@Override
	public final void playPrevious() {
		if(playType == DownloadRequest.Type.MUSIC.ordinal()) {
			musicPlayer.playPrevious();
		}
	}

	@Override
	public final void playNext() {
		if(playType == DownloadRequest.Type.MUSIC.ordinal()) {
			musicPlayer.playNext();
		}
	}

    @Override
    public final PlayItem getCurrentSource() {
        return currentSource;
    }

    @Override
    public final PlayItem getLastMusicSource() {
        return lastMusicSource;
    }

    @Override
    public final void setVolume(float left, float right) {
        if(null != musicPlayer) {
            musicPlayer.setVolume(left,right);
        }
    }

    @Override
    public final void hidePlayer() {
        musicPlayer.hide();
    }

    @Override
    public final void onAppBackground() {
        // The app is marked as in the background before the music view is hidden.
        App.setInBackground(true);
        hidePlayer();
    }

    @Override
    public final void onCustomSoundChanged() {
        // A new take or a deleted one: the preview of the old take stops.
        if(playType == DownloadRequest.Type.CUSTOM_SOUND.ordinal()) {
            releaseAll();
        }
    }

    @Override
    public final void onPeerShown() {
        // When a peer is shown, the music view is hidden and playback is otherwise left as it is.
        hidePlayer();
    }

    @Override
    public final void track() {
        hidePlayer();
    }
}
