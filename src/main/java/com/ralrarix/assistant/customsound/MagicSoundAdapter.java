/*
 * List adapter for voice effects. Tapping a row converts the owner's recorded sound with that
 * effect's pitch and speed on a background thread, saves the result to a temp file named after the
 * effect, stores its MD5 on the owner and plays it. selectedIndex marks the highlighted row.
 * converting is shared by all rows and makes them ignore taps until the running conversion
 * finishes. The native VoiceChange engine is created lazily on the owner and reused for later
 * effects.
 */
package com.ralrarix.assistant.customsound;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.temp.voicechange.VoiceChange;
import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.adapter.DataAdapter;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.utils.FileHashUtils;
import com.ralrarix.assistant.utils.FileUtils;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class MagicSoundAdapter extends DataAdapter<Magic> {

  /**
   * -1 means no row is selected; a failed conversion sets it back to -1.
   */
  public int selectedIndex = -1;
  final CustomSoundFragment owner;
  boolean converting = false;

  MagicSoundAdapter(CustomSoundFragment owner) {
    this.owner = owner;
  }

  @Override public final BaseViewHolder<Magic> newHolder(ViewGroup parent, int viewType) {
    return new BaseViewHolder<Magic>(parent) {

      @Override protected final int getLayoutId() {
        return R.layout.magic_sound_item;
      }

      @Override public final void bind(final Magic magic) {
        final TextView title = (TextView) getItemView().findViewById(R.id.title);
        ImageView icon = (ImageView) getItemView().findViewById(R.id.magic_icon);
        final View underLine = getItemView().findViewById(R.id.under_line);
        final View progress = getItemView().findViewById(R.id.progress);
        title.setText(magic.name);
        icon.setImageResource(magic.iconRes);
        // While this row's spinner is visible, the underline stays hidden, so a rebind caused by
        // notifyDataSetChanged during a conversion never shows both.
        if (position == selectedIndex) {
          title.setSelected(true);
          title.setTypeface(null, Typeface.BOLD);
          if (progress.getVisibility() == View.VISIBLE) {
            underLine.setVisibility(View.GONE);
          } else {
            underLine.setVisibility(View.VISIBLE);
          }
        } else {
          underLine.setVisibility(View.INVISIBLE);
          title.setSelected(false);
          title.setTypeface(null, Typeface.NORMAL);
        }

        getItemView().setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(final View v) {
            if (converting) return;
            Map<String, String> map = new HashMap<String, String>();
            map.put("effect", magic.name);
            MobclickAgent.onEvent(owner.getActivity(), "click_sound_effect", map);
            // Selection and spinner change first on the main thread. converting is set before the
            // task starts, so a second tap cannot start a parallel conversion.
            selectedIndex = position;
            notifyDataSetChanged();
            progress.setVisibility(View.VISIBLE);
            underLine.setVisibility(View.GONE);
            converting = true;
            new AsyncTask<Void, Void, String>() {

              @Override
              protected String doInBackground(Void[] params) {
                try {
                  // Engine setup runs once per owner: init returns the handle that every later
                  // call passes, then mono output at 44100 Hz is configured.
                  if (owner.voiceChange == null) {
                    owner.voiceChange = new VoiceChange();
                    VoiceChange created = owner.voiceChange;
                    // every native call on the engine is serialized on the class-wide lock
                    synchronized (VoiceChange.lock) {
                      created.handle = created.init();
                    }
                    synchronized (VoiceChange.lock) {
                      created.setChannels(created.handle, 1);
                    }
                    synchronized (VoiceChange.lock) {
                      created.setSampleRate(created.handle, 44100);
                    }
                  }
                  VoiceChange voiceChange = owner.voiceChange;
                  synchronized (VoiceChange.lock) {
                    voiceChange.setPitchSemiTones(voiceChange.handle, magic.pitch);
                  }
                  // Speed is a multiplier turned into a percent change: 1.5 gives 50, 0.5 gives
                  // -50 and 1.0 gives 0.
                  int tempo = (int) ((magic.speed * 100) - 100);
                  synchronized (VoiceChange.lock) {
                    voiceChange.setTempoChange(voiceChange.handle, tempo);
                  }
                  // The whole source file is read into memory and converted in one call.
                  byte[] data = FileUtils.readFileBytes(new File(owner.soundPath));
                  byte[] processedData = owner.voiceChange.processAudio(data, data.length, 2);
                  File f = new File(CustomSoundFragment.tempDir + magic.name);
                  // Any earlier output for this effect is deleted before writing, so repeating an
                  // effect replaces its old output.
                  f.delete();
                  FileUtils.writeFile(processedData, f, false);
                  // The MD5 is stored on the owner before playback, so it describes the file about
                  // to play.
                  owner.fileMd5 = FileHashUtils.getFileMd5(owner.getActivity(), f.getPath());
                  return f.getPath();
                } catch (Exception ex) {
                }
                // Any failure along the way, whether reading, native processing, writing or
                // hashing, ends here with null.
                return null;
              }

              @Override
              protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Runs on the main thread: clears converting and swaps the spinner back for the
                // underline before checking the result.
                converting = false;
                progress.setVisibility(View.GONE);
                underLine.setVisibility(View.VISIBLE);
                // A failed conversion plays nothing, and a save keeps the raw take.
                if (result == null) {
                  selectedIndex = -1;
                  owner.fileMd5 = "";
                  notifyDataSetChanged();
                  return;
                }
                // Plays the converted file, tagged with the ordinal of the custom-sound download
                // type.
                App.getPlayer().play(new PlayItem(result, DownloadRequest.Type.CUSTOM_SOUND.ordinal()));
              }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          }
        });
      }
    };
  }
}
