/*
 * Records microphone audio into one file per query in a record_cache folder under the app cache
 * directory, and plays those files back. startRecording builds and starts a single MediaRecorder
 * and posts a 30-second RecordTimeout on the shared handler. The timeout notifies the callback's
 * owner and releases the recorder. recordTo first tries mono AAC in MPEG-4; if that throws, it
 * releases, clears the cache and retries with the default format and encoder. Playback uses the
 * shared AudioPlayer through a read-only file descriptor.
 */
package app.recording;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import app.dictionary.AudioPlayer;
import app.navigation.RecordCallbackImpl;

import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioRecorder {

    /**
     * Folder for recordings; the constructor creates it and clearCache empties it.
     */
    public final File cacheDir;

    public final Handler handler;
    public final RecordCallback callback;

    /**
     * Set while a recording exists; startRecording refuses to start until releaseRecorder sets it
     * back to null.
     */
    public MediaRecorder recorder;
    public AudioPlayer fileAccess;

    /**
     * Most recently posted timeout; cancelTimeout removes it from the handler but leaves the field
     * set.
     */
    public RecordTimeout pendingTimeout;

    /**
     * Recording parameters. A null sample rate, bit rate or channel count leaves that recorder
     * setting at its default.
     */
    public static class RecordSettings {

        public final Integer sampleRate;
        public final Integer bitRate;
        public final Integer channelCount;
        public final int outputFormat;
        public final int encoder;

        /**
         * Sets only format and encoder; the numeric settings stay null.
         */
        public RecordSettings(int outputFormat, int encoder) {
            sampleRate = null;
            bitRate = null;
            channelCount = null;

            this.outputFormat = outputFormat;
            this.encoder = encoder;
        }

        public RecordSettings(Integer sampleRate, Integer bitRate, Integer channelCount, int outputFormat, int encoder) {
            this.sampleRate = sampleRate;
            this.bitRate = bitRate;
            this.channelCount = channelCount;

            this.outputFormat = outputFormat;
            this.encoder = encoder;
        }
    }

    public final RecordSettings defaultSettings;

    /**
     * Posted 30 seconds after a recording starts, and stops that recording.
     */
    public class RecordTimeout implements Runnable {
        public final String fileName;

        public RecordTimeout(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void run() {
            RecordCallback callback = AudioRecorder.this.callback;
            String fileName = this.fileName;
            // The callback is used as a RecordCallbackImpl whose owner is told which file timed
            // out, then the recorder is released.
            if (callback != null) {
                ((RecordCallbackImpl) callback).owner.onRecordTimeout(fileName);
            }
            releaseRecorder();
        }
    }

    /**
     * Has no methods; the timeout reaches the owner through RecordCallbackImpl.
     */
    public interface RecordCallback {
    }

    public AudioRecorder(RecordCallback recordCallback) {
        recorder = null;
        fileAccess = null;

        // The Handler binds to the constructing thread's looper, so timeouts run on that thread.
        handler = new Handler();

        defaultSettings = new RecordSettings(
                MediaRecorder.OutputFormat.DEFAULT,
                MediaRecorder.AudioEncoder.DEFAULT
        );

        callback = recordCallback;

        // The cache folder is created up front so recordings can be written into it.
        cacheDir = new File(LaunchApplication.instance.getCacheDir().getAbsolutePath()+"/record_cache");
        cacheDir.mkdirs();

        fileAccess = AudioPlayer.getInstance(LaunchApplication.instance);
    }


    /**
     * One file per query, so recording the same query again reuses the path; the query "cat" gives
     * record_cache/cat.m4a.
     */
    public final File getOutputFile(String queryString) {
        return new File(cacheDir, queryString + ".m4a");
    }

    /**
     * Deletes every file in the folder; a null listing, for a missing or unreadable folder, is
     * skipped.
     */
    public final void clearCache() {
        File[] fileArr = cacheDir.listFiles();
        if(fileArr != null) for(File cacheFile : fileArr) cacheFile.delete();
    }

    public final boolean startRecording(String queryString, RecordSettings recordSettings) throws IOException {
        // Only one recording at a time: with a recorder present the call returns false and changes
        // nothing.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            if (recordSettings.sampleRate != null) recorder.setAudioSamplingRate(recordSettings.sampleRate);
            if (recordSettings.bitRate != null) recorder.setAudioEncodingBitRate(recordSettings.bitRate);
            if (recordSettings.channelCount != null) recorder.setAudioChannels(recordSettings.channelCount);

            // The output format is set before the encoder, and prepare comes before start, as
            // MediaRecorder requires.
            recorder.setOutputFormat(recordSettings.outputFormat);
            recorder.setAudioEncoder(recordSettings.encoder);

            recorder.setOutputFile(getOutputFile(queryString).getAbsolutePath());
            recorder.setOnErrorListener(new RecorderErrorListener(this));

            // If prepare or start throws, the exception reaches the caller before any timeout is
            // posted; recordTo then releases the recorder.
            recorder.prepare();
            recorder.start();

            // The previous timeout is removed before the new 30000 ms one is posted.
            cancelTimeout();
            pendingTimeout = new RecordTimeout(queryString);
            handler.postDelayed(pendingTimeout, 30000);
            return true;
        }
        return false;
    }

    public final void cancelTimeout() {
        RecordTimeout timeout = pendingTimeout;
        if (timeout != null) handler.removeCallbacks(timeout);
    }

    /**
     * Returns false if something is already playing or anything throws; otherwise it starts
     * playback with a completion listener for this query and returns true.
     */
    public boolean playRecording(String queryString) {
        try {
            if (fileAccess.isPlaying()) return false;
            AudioPlayer player = fileAccess;
            LaunchApplication context = LaunchApplication.instance;
            FileDescriptor descriptor;
            ParcelFileDescriptor parcelDescriptor = null;
            try {
                parcelDescriptor = ParcelFileDescriptor.open(getOutputFile(queryString),
                        ParcelFileDescriptor.MODE_READ_ONLY);
                descriptor = parcelDescriptor.getFileDescriptor();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                descriptor = null;
            }
            try {
                player.play(context, descriptor, new PlaybackCompletionListener(this, queryString));
            } finally {
                if (parcelDescriptor != null) {
                    try {
                        parcelDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An IllegalStateException from stopping is swallowed.
     */
    public void stopPlayback() {
        try {
            fileAccess.stop();
        } catch (IllegalStateException e) {
            e.toString();
        }
    }

    /**
     * First attempt: 44100 Hz sample rate, 96000 bit/s, one channel, MPEG-4 container with AAC.
     */
    public boolean recordTo(String queryString) {
        try {
            return startRecording(queryString, new RecordSettings(
                    44100,
                    96000,
                    1,
                    MediaRecorder.OutputFormat.MPEG_4,
                    MediaRecorder.AudioEncoder.AAC
            ));
        } catch (Exception e) {
            hashCode();
            e.printStackTrace();
        }
        // Reached only after an exception. The recorder is released, the timeout cancelled and the
        // cache emptied, then recording restarts with the default settings; a second failure
        // returns false. A plain false from the first attempt returns at once.
        try {
            releaseRecorder();
            cancelTimeout();
            clearCache();
            return startRecording(queryString, defaultSettings);
        } catch (Exception e2) {
            hashCode();
            e2.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized on this object, so release calls from the timeout and from other callers run
     * one at a time.
     */
    public synchronized void releaseRecorder() {
        try {
            if (recorder == null) return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder = null;
            return;
        }
        // stop throws a RuntimeException when no valid audio was captured; it is ignored so
        // release still runs.
        try {
            recorder.stop();
        } catch (RuntimeException e2) {
        }
        try {
            // After release the field is cleared and the timeout removed, which lets the next
            // startRecording proceed; a failed release also clears the field.
            recorder.release();
            recorder = null;
            cancelTimeout();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
            recorder = null;
        }
    }
}
