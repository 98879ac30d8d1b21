/*
 * Base for the app's toast activities, with shared static bookkeeping. registerToast hands out an
 * id and creates its ToastState; showToast puts the message, id and optional context into an
 * intent and finishes every toast already open before starting it, so one toast shows at a time.
 * Each instance adds itself to activeToasts when constructed, which finishAll uses. In onCreate
 * the id is checked against the registry: an unknown id restarts the app's launcher task and
 * finishes. A tap finishes the toast and then calls the listener stored for its id, which is held
 * weakly.
 */
package com.torvibex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.torrinex.dictionaries.R;

public class DismissibleActivityBase extends Activity implements View.OnClickListener
{
    static public interface ToastClickListener
    {
        void onToastClick(int id, Serializable context);
    }

    public static class ToastState
    {
        /**
         * Weakly held, so registering a listener does not keep it alive; once it is collected,
         * clicks reach no one.
         */
        public WeakReference<ToastClickListener> listener = null;
        /**
         * Incremented by isLongDuration each time a toast with this id is created, and used to
         * shorten later showings.
         */
        public int showCount = 0;
    }

    public static class ToastDismisser implements Runnable, Animation.AnimationListener
    {
    	/**
    	 * Weak, so the delayed run does not keep a finished toast alive.
    	 */
    	public final WeakReference<ClickableToast> toast;
        
        public ToastDismisser(ClickableToast activity)
        {
        	this.toast = new WeakReference<ClickableToast>(activity);
        }

        @Override
        public void run()
        {
        	ClickableToast activity = toast.get();
        	if(activity != null)
        	{
                Animation out = AnimationUtils.loadAnimation(activity, R.anim.toast_disappear);
                out.setAnimationListener(this);
                // Only starts the animation; the frame is hidden and the activity finished in
                // onAnimationEnd.
                activity.findViewById(R.id.toast_frame).startAnimation(out);
        	}
        }

        @Override public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
        	ClickableToast activity = toast.get();
        	if(activity != null)
        	{
	        	activity.findViewById(R.id.toast_frame).setVisibility(View.GONE);
	            activity.finish();
        	}
        }
    }

    /**
     * Finishes every toast still alive and clears the list, including references that were already
     * cleared.
     */
    public static void finishAll()
    {
        synchronized (activeToasts)
        {
            for (WeakReference<DismissibleActivityBase> toasts : activeToasts)
            {
                Activity activity = toasts.get();
                if(activity != null)
                {
                    activity.finish();
                }
            }
            activeToasts.clear();
        }
    }

    public static final List<WeakReference<DismissibleActivityBase>> activeToasts = new ArrayList<WeakReference<DismissibleActivityBase>>();

    public int toastId;
    public String message;
    public Serializable context = null;
    public int duration;

    public DismissibleActivityBase()
    {
        super();

        synchronized (activeToasts)
        {
            // Done in the constructor, so the toast is listed before any lifecycle callback; the
            // lock matches finishAll.
            activeToasts.add(new WeakReference<DismissibleActivityBase>(this));
        }
    }
    
    public static final Map<Integer, ToastState> toastRegistry = new HashMap<Integer, ToastState>();

    public static int nextToastId = 0;

    public static void setClickListener(int toastId, ToastClickListener listener)
    {
        synchronized (toastRegistry)
        {
            if (!toastRegistry.containsKey(toastId))
                throw new RuntimeException("Clickable toast id not found.");
            toastRegistry.get(toastId).listener = new WeakReference<ToastClickListener>(listener);
        }
    }

    public static void showToast(Context context, Intent intent, int toastId, String message, Serializable toastContext)
    {
        intent.putExtra("EXTRA_STRING", message);
        intent.putExtra("EXTRA_TOAST_ID", toastId);
        if(toastContext != null)
            intent.putExtra("EXTRA_CONTEXT", toastContext);
        // NEW_TASK is needed because context may not be an activity; MULTIPLE_TASK lets the toast
        // start in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        
        // Closing previous toasts before the start keeps only the new one visible.
        finishAll();

        context.startActivity(intent);
    }

    /**
     * Ids start at 0 and are handed out in order; the post-increment returns the id just stored,
     * so the first call returns 0 and the next 1.
     */
    public static int registerToast()
    {
        synchronized (toastRegistry)
        {
            toastRegistry.put(nextToastId, new ToastState());
            return nextToastId++;
        }
    }

    public ToastClickListener getClickListener()
    {
        synchronized (toastRegistry)
        {
            WeakReference<ToastClickListener> listener = toastRegistry.get(toastId).listener;
            return listener != null ? listener.get() : null;
        }
    }
    
    // The first two showings of a toast use the long duration
    public final boolean isLongDuration()
    {
        synchronized (toastRegistry)
        {
            if (!toastRegistry.containsKey(toastId))
                throw new RuntimeException("Clickable toast id not found.");

            // The post-increment returns the count before this showing: calls return true, true,
            // then false from the third on (0<2, 1<2, 2<2).
            int showCount = toastRegistry.get(toastId).showCount++;
            return showCount < 2;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The listener is read before finish so the click is delivered with the toast's id and
        // context after it starts closing.
        ToastClickListener listener = getClickListener();
        finish();
        if(listener != null)
            listener.onToastClick(toastId, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        toastId = intent.getIntExtra("EXTRA_TOAST_ID", -1); // -1 is an invalid id

        // An intent without a registered id, such as a toast recreated after the static registry
        // was lost, restarts the launcher task instead of showing.
        if (!toastRegistry.containsKey(toastId))
        {
            Intent clearIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            clearIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(clearIntent);
            finish();
            return;  // Do not process this intent
        }

        message = intent.getStringExtra("EXTRA_STRING");
        if(intent.hasExtra("EXTRA_CONTEXT"))
            context = intent.getSerializableExtra("EXTRA_CONTEXT");
        // The default argument is evaluated even when "EXTRA_DURATION" is present, so each
        // creation counts as a showing; without the extra it is 4000 ms for the first two showings
        // and 2000 ms afterwards.
        duration = intent.getIntExtra("EXTRA_DURATION", isLongDuration() ? 4000 : 2000);
    }

}
