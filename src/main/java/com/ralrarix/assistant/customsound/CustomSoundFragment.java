/*
 * Lets the user record a voice take by holding a button, then either discard it or save it under a
 * name in the sound directory. A press clears the temp directory and starts the recorder, a
 * one-second Timer for the clock, and a 200 ms volume loop on a Handler. Release stops these and
 * either rejects a take under two counted seconds or enables delete, ok and a horizontal list of
 * Magic presets. The ok dialog renames the chosen file into the sound directory, saves a
 * UserRecord and a Record, and uploads them. When no hash is held, it first hashes the file on a
 * background thread. soundPath, seconds, fileMd5, the timer and the handler are shared by these
 * listeners and onDestroyView.
 */
package com.ralrarix.assistant.customsound;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.temp.voicechange.VoiceChange;
import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.MainActivity;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.task.UserRecordRequest;
import com.ralrarix.assistant.connection.task.RecordUploadTask;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.download.DownloadRequest.Type;
import com.ralrarix.assistant.fragment.GridSpacingItemDecoration;
import com.ralrarix.assistant.recorder.AudioRecorder;
import com.ralrarix.assistant.recorder.Recorder;
import com.ralrarix.assistant.utils.AppInfo;
import com.ralrarix.assistant.utils.DisplayUtils;
import com.ralrarix.assistant.utils.FileHashUtils;
import com.ralrarix.assistant.view.VoiceLineView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public final class CustomSoundFragment extends Fragment {

    /**
     * Holds only the current take; it is emptied at each press and removed in onDestroyView().
     */
    static final String tempDir = AppInfo.getRootDir() + "tmp/";
    /**
     * Created once in onCreateView; the same recorder is started for every take.
     */
    Recorder recorder;
    View recordButton;
    View deleteButton;
    View okButton;
    TextView timeText;
    /**
     * Path of the current raw take inside tempDir; null until the first press.
     */
    String soundPath;
    Timer timer;
    /**
     * Timer ticks counted for the current take. It is read on release to judge the length, then
     * reset to 0.
     */
    int seconds;
    RecyclerView magicList;
    VoiceLineView voiceLine;
    /**
     * Its selectedIndex is -1 when no Magic is chosen; the raw take is then the file saved.
     */
    MagicSoundAdapter magicAdapter;
    Handler handler;
    /**
     * Hash of the current take when known. It is emptied at each press, and while empty the save
     * step computes the hash on a background thread.
     */
    String fileMd5 = "";
    VoiceChange voiceChange;
    /**
     * Set false once a take is kept, and true again after it is saved or deleted.
     */
    public boolean idle = true;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.custom_sound, container, false);

        deleteButton = view.findViewById(R.id.delete);
        okButton = view.findViewById(R.id.ok);
        recordButton = view.findViewById(R.id.record);
        timeText = (TextView) view.findViewById(R.id.time);
        magicList = (RecyclerView) view.findViewById(R.id.recycler_view);
        voiceLine = (VoiceLineView) view.findViewById(R.id.voice);

        handler = new Handler();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        magicList.setLayoutManager(layoutManager);
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        int magicIconWidth = DisplayUtils.dip2px(getActivity(), 53.0f);
        int minSpacing = DisplayUtils.dip2px(getActivity(), 15.0f);
        // The room left after four 53dp icons and two 15dp margins, split over the three gaps
        // between the icons. If dip2px gives 159px and 45px on a 1080px screen, that is (1080 -
        // 636 - 90) / 3 = 118px, which is kept because it is above the 45px minimum.
        int magicIconSpacing = (screenWidth - magicIconWidth * 4 - DisplayUtils.dip2px(getActivity(), 15.0f) * 2) / 3;
        if (magicIconSpacing < minSpacing) {
            magicIconSpacing = minSpacing;
        }
        GridSpacingItemDecoration spacingDecoration = new GridSpacingItemDecoration(
                0, DisplayUtils.dip2px(getActivity(), 15.0f), DisplayUtils.dip2px(getActivity(), 15.0f), magicIconSpacing);
        magicList.addItemDecoration(spacingDecoration);

        // There is nothing to delete or save until a take of at least two counted seconds has been
        // released.
        deleteButton.setEnabled(false);
        okButton.setEnabled(false);
        recorder = new AudioRecorder();
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer-index bits, so the action can be compared with the
                // plain constants.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    // Clears the previous take and any Magic files, whether tempDir is a directory
                    // or a stray file, before a fresh empty directory is made.
                    File tempFolder = new File(tempDir);
                    if (tempFolder.isDirectory()) {
                        AppInfo.deleteRecursively(tempFolder);
                    } else if (tempFolder.exists()) {
                        tempFolder.delete();
                    }
                    tempFolder.mkdir();
                    // The name is the press time in milliseconds plus a _sound suffix, so takes
                    // never share a file name.
                    soundPath = tempDir + System.currentTimeMillis() + "_sound";
                    // A new take's hash is not known yet.
                    fileMd5 = "";
                    recorder.start(soundPath);
                    deleteButton.setEnabled(false);
                    okButton.setEnabled(false);
                    recordButton.setSelected(true);
                    voiceLine.setVisibility(View.VISIBLE);
                    magicList.setVisibility(View.GONE);
                    // A cancelled Timer cannot be scheduled again, which is why release sets it to
                    // null and this creates a new one.
                    if (timer == null) {
                        timer = new Timer();
                    }
                    // The first tick runs at once, so seconds becomes 1 when recording starts and
                    // 2 after about one second.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public final void run() {
                            // Ticks arrive on the Timer's thread. The fragment may already be
                            // detached, and getActivity would then be null; runOnUiThread moves
                            // the view update onto the main thread.
                            if (isAdded()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ++seconds;
                                        // The tick count is treated as elapsed time from the
                                        // epoch. With the GMT zone no local offset is added, so 75
                                        // ticks show 00:01:15.
                                        Date date = new Date(seconds * 1000L);
                                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                                        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                                        String formatDate = formatter.format(date);
                                        timeText.setText(formatDate);
                                    }
                                });
                            }
                        }
                    }, 0, 1000);
                    // Starts the volume loop that release stops by clearing the handler.
                    updateVolume();

                    App.getPlayer().onCustomSoundChanged();

                    // Consuming the down event is what makes this listener receive the matching up
                    // or cancel.
                    return true;
                }
                // A cancel, for example when a parent takes over the gesture, ends the take just
                // like lifting the finger.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    recorder.stop();
                    timer.cancel();
                    timer = null;
                    // With ticks at 0 ms and 1000 ms, a release before the second tick leaves
                    // seconds at 1, and the take is rejected.
                    if (seconds < 2) {
                        Toast.makeText(getActivity(), R.string.record_too_short, Toast.LENGTH_SHORT).show();
                        // The rejected file stays in tempDir until the next press or onDestroyView
                        // clears it.
                        recordButton.setEnabled(true);
                        recordButton.setSelected(false);
                        deleteButton.setEnabled(false);
                        okButton.setEnabled(false);
                        seconds = 0;
                        timeText.setText(R.string.init_time);
                        // Removing all handler callbacks ends the updateVolume loop.
                        handler.removeCallbacksAndMessages(null);
                    } else {

                        // Sends the kept take's length in whole ticks to analytics.
                        Map<String, String> trackMap = new HashMap<>();
                        trackMap.put("time", String.valueOf(seconds));
                        MobclickAgent.onEvent(getActivity(), "record_sound", trackMap);

                        idle = false;
                        seconds = 0;
                        // Further recording is blocked until this take is saved or deleted.
                        recordButton.setEnabled(false);
                        deleteButton.setEnabled(true);
                        okButton.setEnabled(true);
                        recordButton.setSelected(false);
                        voiceLine.setVisibility(View.GONE);
                        magicList.setVisibility(View.VISIBLE);
                        handler.removeCallbacksAndMessages(null);
                    }
                    return true;
                }
                return false;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final AlertDialog dialog = DisplayUtils.createDialogBuilder(R.layout.save_sound_dialog, getActivity()).setCancelable(true).create();
                // Clearing these flags lets the dialog's EditText take focus and the soft
                // keyboard. The keyboard is then requested visible at once.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.show();
                // Set after show, on the window the dialog created, as a black that is about 75%
                // opaque (alpha 0xC0).
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C0000000")));
                final EditText editText = (EditText) dialog.findViewById(R.id.editor);
                final View clear = dialog.findViewById(R.id.clear_button);
                // The clear button is wired only when both views exist in the inflated layout.
                if (editText != null && clear != null) {
                    editText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The clear button is shown only while there is text to clear.
                            if (null == s || s.length() == 0) {
                                clear.setVisibility(View.GONE);
                            } else {
                                clear.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editText.setText("");
                        }
                    });
                }
                View confirm = dialog.findViewById(R.id.ok_button);
                if (confirm != null) {
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            String name = editText.getText().toString();
                            // An empty name is ignored and the dialog stays open.
                            if (TextUtils.isEmpty(name)) {
                                return;
                            }
                            App.getFavoriteManager();
                            // Names are unique by the identity "sound/" plus the name; a taken
                            // name only shows a toast and leaves the dialog open.
                            if (DatabaseManager.getInstance().getUserRecord("sound/" + name) != null) {
                                Toast.makeText(getActivity(), R.string.filename_has_exist, Toast.LENGTH_SHORT).show();
                            } else {
                                final String soundName = editText.getText().toString();
                                if (!TextUtils.isEmpty(soundName)) {
                                    // The saved file is the selected Magic's output in tempDir,
                                    // found under that Magic's name, or the raw take when nothing
                                    // is selected.
                                    File soundFile = new File(magicAdapter.selectedIndex != -1
                                            ? tempDir + magicAdapter.getItem(magicAdapter.selectedIndex).name : soundPath);
                                    // Moves the file into the sound directory; the background hash
                                    // below reads it from that new path, so the rename must come
                                    // first. A name that can't be moved to leaves the dialog open.
                                    if (!soundFile.renameTo(new File(AppInfo.getSoundDir() + soundName))) {
                                        return;
                                    }
                                    // Returns the buttons to the ready-to-record state only after
                                    // the move has succeeded.
                                    deleteButton.setEnabled(false);
                                    okButton.setEnabled(false);
                                    recordButton.setEnabled(true);
                                    dialog.dismiss();

                                    // magicName reports either the chosen preset or "unUsedMagic".
                                    Map<String, String> trackMap = new HashMap<>();
                                    trackMap.put("name", soundName);
                                    trackMap.put("type", "custom_sound");
                                    if (magicAdapter.selectedIndex != -1) {
                                        trackMap.put("magicName", magicAdapter.getItem(magicAdapter.selectedIndex).name);
                                    } else {
                                        trackMap.put("magicName", "unUsedMagic");
                                    }
                                    MobclickAgent.onEvent(getActivity(), "makeSound", trackMap);

                                    // Saves the favorite entry under the same "sound/" identity
                                    // that the duplicate check looks up, with position -1 and the
                                    // CUSTOM_SOUND type ordinal.
                                    final UserRecord record = new UserRecord();
                                    record.setIdentity("sound/" + soundName);
                                    record.setName(soundName);
                                    record.setPosition(-1);
                                    record.setType(Type.CUSTOM_SOUND.ordinal());
                                    record.setLastModifiedTimestamp(System.currentTimeMillis());
                                    App.getFavoriteManager().saveRecord(record);

                                    // The file entry, with operation 0. It is stored and uploaded
                                    // only once its hash is set.
                                    final Record fileRecord = new Record();
                                    fileRecord.setFilePath("sound/" + soundName);
                                    fileRecord.setFileName(soundName);
                                    fileRecord.setLastModifiedTimestamp(System.currentTimeMillis());
                                    fileRecord.setOperation(0);
                                    // With a hash already held, the database write and both
                                    // requests run right here on the UI thread.
                                    if (!TextUtils.isEmpty(fileMd5)) {
                                        fileRecord.setMd5(fileMd5);
                                        fileRecord.setType(Type.CUSTOM_SOUND.ordinal());
                                        DatabaseManager.getInstance().insertOrReplaceRecord(fileRecord);
                                        new RecordUploadTask("sound/" + soundName, fileMd5, "", Type.CUSTOM_SOUND.ordinal(), soundName).run();
                                        UserRecordRequest request = new UserRecordRequest();
                                        request.name = soundName;
                                        request.identity = "sound/" + soundName;
                                        request.operation = 0;
                                        request.type = Type.CUSTOM_SOUND.ordinal();
                                        request.run();
                                    } else {
                                        // Runs the hash, the database write and both requests in
                                        // that order on a new thread, so the Record carries its
                                        // hash before it is stored or uploaded.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Kept local: a later take resets fileMd5, and this
                                                // hash must not be left behind for it.
                                                String md5 = FileHashUtils.getFileMd5(App.getContext(), AppInfo.getSoundDir() + soundName);
                                                fileRecord.setMd5(md5);
                                                fileRecord.setType(Type.CUSTOM_SOUND.ordinal());
                                                DatabaseManager.getInstance().insertOrReplaceRecord(fileRecord);
                                                new RecordUploadTask("sound/" + soundName, md5, "", Type.CUSTOM_SOUND.ordinal(), soundName).run();
                                                UserRecordRequest request = new UserRecordRequest();
                                                request.name = soundName;
                                                request.identity = "sound/" + soundName;
                                                request.operation = 0;
                                                request.type = Type.CUSTOM_SOUND.ordinal();
                                                request.run();
                                            }
                                        }).start();
                                    }

                                    // The take has been moved out, so the screen counts as idle
                                    // again.
                                    idle = true;
                                }
                                ((MainActivity) getActivity()).switchPage(MainActivity.Page.FAVORITE);
                            }
                        }
                    });
                }
                View cancel = dialog.findViewById(R.id.cancel_button);
                if (cancel != null) {
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            File file = new File(App.getSessionId() + soundPath);
                            file.delete();
                            // The buttons are left as they were, so the take can still be saved or
                            // deleted after cancelling.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        // Returns the screen to its ready-to-record state: buttons, clock, counter, the hidden
        // preset list and a cleared selection.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Deletes only the raw take; files for Magic entries stay in the temp directory
                // until the next press or onDestroyView().
                File soundFile = new File(soundPath);
                soundFile.delete();
                deleteButton.setEnabled(false);
                okButton.setEnabled(false);
                recordButton.setEnabled(true);
                magicList.setVisibility(View.GONE);
                magicAdapter.selectedIndex = -1;
                voiceLine.setVisibility(View.VISIBLE);
                timeText.setText(R.string.init_time);
                seconds = 0;
                magicAdapter.selectedIndex = -1;
                // Rebinds the preset list so no entry shows as selected.
                magicAdapter.notifyDataSetChanged();
                idle = true;

                App.getPlayer().onCustomSoundChanged();
            }
        });

        // Four presets in list order. The fast and slow ones leave pitch at its int default of 0
        // and change only speed.
        Magic magic = new Magic(this);
        magic.iconRes = R.drawable.crack_img_uncle;
        magic.name = getString(R.string.magic_uncle);
        magic.pitch = -6;
        magic.speed = 1.0f;
        Magic magic2 = new Magic(this);
        magic2.iconRes = R.drawable.crack_img_roli;
        magic2.name = getString(R.string.magic_roli);
        magic2.pitch = 10;
        magic2.speed = 1.0f;
        Magic magic3 = new Magic(this);
        magic3.iconRes = R.drawable.crack_img_fast;
        magic3.name = getString(R.string.magic_fast);
        magic3.speed = 2.0f;
        Magic magic4 = new Magic(this);
        magic4.iconRes = R.drawable.crack_img_slow;
        magic4.name = getString(R.string.magic_slow);
        magic4.speed = 0.5f;

        List<Magic> magics = new ArrayList<>();
        magics.add(magic);
        magics.add(magic2);
        magics.add(magic3);
        magics.add(magic4);

        magicAdapter = new MagicSoundAdapter(this);
        magicAdapter.setItems(magics);
        magicList.setAdapter(magicAdapter);

        return view;
    }

    /**
     * Reads the recorder's volume and re-posts itself every 200 ms for as long as recorder is
     * non-null. Only removeCallbacksAndMessages on the handler stops it, and release and
     * onDestroyView both call that.
     */
    final void updateVolume() {
        if (recorder != null) {
            voiceLine.setVolume(recorder.getVolume());
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    updateVolume();
                }
            }, 200);
        }
    }

    /**
     * Stops the timer and the volume loop so neither touches views that are gone, then removes
     * tempDir with any takes and Magic files still in it.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        new File(App.getSessionId() + soundPath).delete();
        AppInfo.deleteRecursively(new File(tempDir));
    }

}
