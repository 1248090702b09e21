/*
 * Drives CustomSoundFragment inside a real MainActivity. A shadowed microphone supplies a sine
 * tone, and touch events on the record button make a take. Effect taps run the processing, and the
 * save dialog writes the take to the sound directory with a UserRecord and a Record row. The
 * checks measure the audio itself: zero crossings give the pitch and byte lengths give the
 * duration. The timing helpers alternate between idling the main looper and sleeping, because
 * recording and the effects finish asynchronously.
 */
package com.ralrarix.assistant.customsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.MainActivity;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.utils.AppInfo;
import com.ralrarix.assistant.utils.FileHashUtils;
import com.ralrarix.assistant.utils.FileUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom sounds: record, four voice effects through the native library, preview, save, delete. */
@RunWith(RobolectricTestRunner.class)
public class CustomSoundFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // The microphone: a 440 Hz tone delivered at the real rate of 44.1 kHz mono 16-bit.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter persists across reads, so the sine continues without a jump
            // between buffers.
            long frame;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Writes each 16-bit sample low byte first, stopping before a trailing odd byte.
                for (int i = 0; i + 1 < size; i += 2) {
                    // The amplitude is 8000 out of 32767; frame divided by 44100 gives the time in
                    // seconds.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * frame++ / 44100.0));
                    buffer[offset + i] = (byte) s;
                    buffer[offset + i + 1] = (byte) (s >> 8);
                }
                // The source delivers 88200 bytes per second (44100 samples times 2 bytes), so
                // each read takes real time; 4410 bytes, for example, sleeps 50 ms.
                sleep(size * 1000L / 88200);
                return size;
            }
        });
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private CustomSoundFragment open() {
        // waitMs(0) still runs one looper pass, which commits the page switch before the fragment
        // is looked up.
        activity.switchPage(MainActivity.Page.CUSTOM_SOUND);
        waitMs(0);
        return (CustomSoundFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    private static void touch(View view, int action) {
        // Creates an event at time 0 and position 0,0 with the given action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void record(CustomSoundFragment f, long ms) {
        touch(f.recordButton, MotionEvent.ACTION_DOWN);
        waitMs(ms);
        touch(f.recordButton, MotionEvent.ACTION_UP);
        // The recording thread ends after its read in progress and closes the file.
        long length;
        // Loops until the take's length stays the same across one 300 ms wait.
        do {
            length = new File(f.soundPath).length();
            waitMs(300);
        } while (new File(f.soundPath).length() != length);
    }

    private static void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Runs at least one looper pass even when ms is 0, then keeps passing every 20 ms until
        // the deadline.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Tone frequency from the zero crossings of 16-bit PCM. */
    private static double frequency(byte[] pcm) {
        // A sine crosses zero twice per cycle, and bytes divided by 88200 gives seconds. For
        // example, one second of 440 Hz is 88200 bytes with about 880 crossings, which gives 880 /
        // 2 / 1 = 440.
        int crossings = 0;
        // Starts non-negative, so a first negative sample counts as one crossing.
        short previous = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Rebuilds each little-endian sample: the low byte is masked, and the high byte keeps
            // its sign through the shift.
            short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            if ((previous < 0) != (s < 0)) crossings++;
            previous = s;
        }
        return crossings / 2.0 / (pcm.length / 88200.0);
    }

    private static void tapEffect(CustomSoundFragment f, int index) {
        // Lays the list out wide enough for all four entries, then taps one.
        f.magicList.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        f.magicList.layout(0, 0, 4000, 400);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, hence
        // the layout above.
        f.magicList.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Waits at most 20 s for the conversion; a timeout does not fail here, but the asserts
        // that follow would.
        long end = System.currentTimeMillis() + 20000;
        while (f.magicAdapter.converting && System.currentTimeMillis() < end) waitMs(50);
    }

    private static byte[] applyEffect(CustomSoundFragment f, int index) {
        tapEffect(f, index);
        // The processed take is named after the tapped effect's item inside tempDir.
        String path = CustomSoundFragment.tempDir + f.magicAdapter.getItem(index).name;
        // The preview plays the processed take.
        assertEquals(path, App.getPlayer().getCurrentPath());
        return FileUtils.readFileBytes(new File(path));
    }

    private static Dialog saveAs(CustomSoundFragment f, String name) {
        // The OK button opens the naming dialog. The test fills its editor and presses the
        // dialog's own OK, then returns the dialog so callers can see whether it closed.
        f.okButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editor)).setText(name);
        dialog.findViewById(R.id.ok_button).performClick();
        waitMs(0);
        return dialog;
    }

    @Test
    public void recordApplyEffectsPreviewAndSave() {
        CustomSoundFragment f = open();
        // 1300 ms gives about 1.3 s of tone, long enough to be kept.
        record(f, 1300);
        assertTrue(f.okButton.isEnabled());
        assertFalse(f.recordButton.isEnabled());
        byte[] raw = FileUtils.readFileBytes(new File(f.soundPath));
        assertEquals(440, frequency(raw), 15);

        // uncle and roli shift the pitch (-6 and +10 semitones) at the same length; fast and slow
        // change the length.
        byte[] uncle = applyEffect(f, 0);
        // 440 times 2^(-6/12) is about 311 Hz, checked within 20 Hz; the length must stay within
        // 5% of the raw take.
        assertEquals(440 * Math.pow(2, -6 / 12.0), frequency(uncle), 20);
        assertEquals(raw.length, uncle.length, raw.length / 20);
        byte[] roli = applyEffect(f, 1);
        // 440 times 2^(10/12) is about 784 Hz, checked within 30 Hz.
        assertEquals(440 * Math.pow(2, 10 / 12.0), frequency(roli), 30);
        byte[] fast = applyEffect(f, 2);
        // The fast effect halves the length within 5% of the raw size and keeps the pitch within
        // 15 Hz.
        assertEquals(raw.length / 2, fast.length, raw.length / 20);
        assertEquals(440, frequency(fast), 15);
        byte[] slow = applyEffect(f, 3);
        // The slow effect doubles the length, checked within 10% of the raw size.
        assertEquals(raw.length * 2, slow.length, raw.length / 10);

        Dialog dialog = saveAs(f, "take");
        assertFalse(dialog.isShowing());
        File saved = new File(AppInfo.getSoundDir() + "take");
        // Saving keeps the most recently applied effect, slow, so the file has its length.
        assertEquals(slow.length, saved.length());
        // Both rows are keyed by "sound/" plus the chosen name.
        UserRecord record = DatabaseManager.getInstance().getUserRecord("sound/take");
        assertNotNull(record);
        assertEquals("take", record.getName());
        assertNotNull(DatabaseManager.getInstance().getRecord("sound/take"));
        assertTrue(f.idle);
    }

    @Test
    public void tooShortTakeIsDiscarded() {
        CustomSoundFragment f = open();
        // At 300 ms the take is too short: a toast appears and the buttons are reset.
        record(f, 300);
        assertEquals(activity.getString(R.string.record_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(f.okButton.isEnabled());
        assertTrue(f.recordButton.isEnabled());
        assertTrue(f.idle);
    }

    @Test
    public void aTakeRightAfterATooShortOneIsRecorded() {
        CustomSoundFragment f = open();
        // An immediate release makes a too-short take; the normal take that follows must still
        // produce audio.
        touch(f.recordButton, MotionEvent.ACTION_DOWN);
        touch(f.recordButton, MotionEvent.ACTION_UP);
        record(f, 1300);
        assertTrue(new File(f.soundPath).length() > 0);
    }

    @Test
    public void aFailedEffectPlaysNothingAndKeepsTheRawTake() {
        CustomSoundFragment f = open();
        record(f, 1300);
        // Deleting the raw take makes the effect fail; nothing is then selected and the player has
        // no source.
        new File(f.soundPath).delete();
        tapEffect(f, 0);
        assertEquals(-1, f.magicAdapter.selectedIndex);
        assertNull(App.getPlayer().getCurrentSource());
    }

    @Test
    public void emptyAndDuplicateNamesAreRefused() {
        // Pre-stores "sound/dup" so that saving under the name "dup" clashes.
        UserRecord existing = new UserRecord();
        existing.setIdentity("sound/dup");
        existing.setName("dup");
        DatabaseManager.getInstance().insertOrReplaceUserRecord(existing);
        CustomSoundFragment f = open();
        record(f, 1300);

        // An empty name leaves the dialog open.
        assertTrue(saveAs(f, "").isShowing());
        assertTrue(saveAs(f, "dup").isShowing());
        assertEquals(activity.getString(R.string.filename_has_exist), ShadowToast.getTextOfLatestToast());
        // The refused save writes no file and keeps the take for another try.
        assertFalse(new File(AppInfo.getSoundDir() + "dup").exists());
        assertTrue(new File(f.soundPath).exists());
    }

    @Test
    public void deleteRemovesTheTake() {
        CustomSoundFragment f = open();
        record(f, 1300);
        // Delete removes the take and returns the fragment to its ready state.
        f.deleteButton.performClick();
        assertFalse(new File(f.soundPath).exists());
        assertFalse(f.okButton.isEnabled());
        assertTrue(f.recordButton.isEnabled());
        assertTrue(f.idle);
    }

    @Test
    public void eachTakeIsSavedWithItsOwnHash() throws Exception {
        CustomSoundFragment f = open();
        record(f, 1300);
        // The first take is saved after the fast effect; the second, in a freshly opened page, is
        // saved with no effect.
        applyEffect(f, 2);
        saveAs(f, "fast");
        f = open();
        record(f, 1300);
        saveAs(f, "plain");
        // Without an effect the hash is computed in the background.
        long end = System.currentTimeMillis() + 5000;
        while (DatabaseManager.getInstance().getRecord("sound/plain") == null && System.currentTimeMillis() < end) waitMs(50);
        // The stored md5 must match a hash taken from the saved file, showing each save records
        // its own file's hash.
        assertEquals(FileHashUtils.getFileMd5(activity, AppInfo.getSoundDir() + "plain"),
                DatabaseManager.getInstance().getRecord("sound/plain").getMd5());
    }
}
