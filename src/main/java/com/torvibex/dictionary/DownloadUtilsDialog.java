/*
 * Downloads one file while a dialog shows its progress in percent, or, when a listener is set,
 * only hands the dialog to that listener. forDownload fills the shared state; onStart then
 * enqueues one request whose target is the file's folder and whose name is the file's name. The
 * downloader's events may come from any thread, so they are posted to the main-thread handler
 * before the views or the receiver are touched. A success, failure or cancel ends the dialog
 * through finish and then tells the receiver.
 */
package com.torvibex.dictionary;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import downloader.DownloadInfo;
import downloader.DownloadListener;
import downloader.DownloadRequest;
import downloader.DownloadResult;
import downloader.Downloader;

import org.torrinex.dictionaries.R;

/**
 * Downloads one file while showing its progress, and tells its receiver how it ended; or, for
 * picking where downloads go, tells its listener the folder chosen.
 */
public class DownloadUtilsDialog extends DialogFragment implements DownloadListener {

    /**
     * prefixed with the class's name so the action and extra don't clash with others in the app
     */
    public static final String ACTION_PICK_PATH = DownloadUtilsDialog.class.getName() + ".PICK_PATH";
    public static final String EXTRA_PATH = DownloadUtilsDialog.class.getName() + ".PATH";

    /** how a download ended */
    public static abstract class Receiver {
        public abstract void onSuccess(String fileName);

        public abstract void onFailure(String message);
    }

    /** told the folder chosen */
    public static abstract class Listener {
        public final Object owner;

        public Listener(Object owner) {
            this.owner = owner;
        }

        public abstract void onSelected(DownloadUtilsDialog dialog);
    }

    /** what the dialog works on */
    public static class State {
        public String url;
        public File file;
        public long size;
        /** the folder downloads go to */
        public File folder;
    }

    public final State state = new State();
    public Receiver receiver;
    public Listener listener;
    public Downloader downloader;
    public DownloadRequest request;
    public ProgressBar progress;
    public TextView status;
    /**
     * read only in onStart's listener path: when set, the dialog stays open after the listener has
     * been told, for the listener to dismiss it
     */
    public boolean dismissPending;
    /**
     * bound to the main looper so download events reach the views on the main thread
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static DownloadUtilsDialog forDownload(String url, File file, long size, Receiver receiver) {
        final DownloadUtilsDialog dialog = new DownloadUtilsDialog();
        dialog.state.url = url;
        dialog.state.file = file;
        dialog.state.size = size;
        // the request downloads into this folder under the file's own name
        dialog.state.folder = file.getParentFile();
        dialog.receiver = receiver;
        return dialog;
    }

    public static State getState(DownloadUtilsDialog dialog) {
        return dialog.state;
    }

    public static Intent createIntent(DownloadUtilsDialog dialog, String action) {
        return new Intent(action);
    }

    /** hands the result to whoever waits for it, in this process */
    public static void setResult(DownloadUtilsDialog dialog, Intent intent) {
        // a detached fragment has no activity, so the broadcast is dropped then
        if (dialog.getActivity() != null) {
            LocalBroadcastManager.getInstance(dialog.getActivity()).sendBroadcast(intent);
        }
    }

    public void setDismissPending(boolean pending) {
        dismissPending = pending;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(requireActivity());
        final LinearLayout layout = new LinearLayout(requireActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels: at density 2.0 this gives 32 px
        final int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        status = new TextView(requireActivity());
        status.setText(R.string.downloading);
        progress = new ProgressBar(requireActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        layout.addView(status);
        layout.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        // a touch outside doesn't cancel the dialog; the back key still does, through onCancel
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // a dialog with a listener never downloads
        if (listener != null) {
            listener.onSelected(this);
            if (!dismissPending) {
                dismissAllowingStateLoss();
            }
            return;
        }
        // onStart runs each time the dialog comes back to the screen; the null check enqueues the
        // request once only, and without a url nothing is downloaded
        if (downloader == null && state.url != null) {
            downloader = new Downloader(requireActivity().getApplicationContext(), null);
            downloader.addListener(this);
            request = new DownloadRequest();
            request.id = state.url;
            request.target = state.folder;
            request.fileName = state.file.getName();
            request.totalSize = state.size;
            request.autoStart = true;
            downloader.enqueue(request);
        }
    }

    @Override
    public void onDownloadEvent(final DownloadInfo info, final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadChanged(info, event);
            }
        });
    }

    public void onDownloadChanged(DownloadInfo info, DownloadListener.Event event) {
        if (event == DownloadListener.Event.PROGRESS) {
            // the size guard keeps the division off zero; bytesDone 512 of size 2048 gives 100 *
            // 512 / 2048 = 25 percent
            if (progress != null && state.size > 0) {
                progress.setProgress((int) (100 * info.bytesDone / state.size));
            }
            return;
        }
        // results other than these three leave the dialog open; the receiver is told after the
        // dialog is dismissed
        if (info.result == DownloadResult.SUCCESSFULL) {
            finish();
            if (receiver != null) {
                receiver.onSuccess(state.file.getName());
            }
        } else if (info.result == DownloadResult.FAILED || info.result == DownloadResult.CANCELED) {
            finish();
            if (receiver != null) {
                receiver.onFailure(null);
            }
        }
    }

    /**
     * removes the listener first so no further events reach the dialog; the dismiss is done only
     * while the fragment is added
     */
    public final void finish() {
        if (downloader != null) {
            downloader.removeListener(this);
        }
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        if (downloader != null) {
            downloader.removeListener(this);
        }
        // drops events already posted, so onDownloadChanged doesn't run after the fragment is
        // destroyed
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        // before onStart has enqueued a request there is nothing to cancel
        if (downloader != null && request != null) {
            downloader.cancel(request);
        }
    }
}
