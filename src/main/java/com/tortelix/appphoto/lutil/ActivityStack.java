/*
 * Keeps a process-wide registry of live activities and a count of started ones by listening to
 * Application lifecycle callbacks. register must be called with the Application before anything is
 * tracked. Activities are keyed by class name plus hex hash, added on create and removed on
 * destroy. finishActivitiesExcept walks a snapshot of the keys and finishes every tracked activity
 * whose class is not listed. isInForeground reports whether any activity is between onStart and
 * onStop.
 */
package com.tortelix.appphoto.lutil;

import androidx.collection.ArrayMap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private final ArrayMap<String, Activity> activities = new ArrayMap<>();

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ActivityStack instance;

    private Application application;

    private String currentActivityKey;

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; above zero means at
     * least one activity is started.
     */
    private int startedCount = 0;

    private ActivityStack(){}

    public static ActivityStack getInstance(){
        if(instance == null){
            synchronized(ActivityStack.class){
                if(instance == null){
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Concatenates the class name and the hex hashCode, e.g. a hash of 255 gives
     * "...MainActivityff"; the same object gives the same key as long as its hashCode is
     * unchanged.
     */
    private static String keyOf(Object obj){
        return obj.getClass().getName() + Integer.toHexString(obj.hashCode());
    }

    public void finishAllActivities(){
        // The cast picks the varargs method with a null array, so no class is excluded.
        finishActivitiesExcept((Class<? extends Activity>) null);
    }

    @SafeVarargs
    public final void finishActivitiesExcept(Class<? extends Activity>... classes){
        // Copies the keys first because entries are removed inside the loop.
        String[] keys = activities.keySet().toArray(new String[0]);
        Activity activity;
        for(String key:keys){
            activity = activities.get(key);
            // Activities already finishing are skipped and stay in the map until
            // onActivityDestroyed removes them.
            if(activity != null && !activity.isFinishing()){
                boolean needExclude = false;
                if(classes != null){
                    for(Class<? extends Activity> clazz:classes){
                        // Exact class comparison: a subclass of an excluded class is still
                        // finished.
                        if(activity.getClass() == clazz){
                            needExclude = true;
                        }
                    }
                }
                if(!needExclude){
                    activity.finish();
                    activities.remove(key);
                }
            }
        }
    }

    public void register(Application application){
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isInForeground(){
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState){
        // currentActivityKey follows the latest created, started or resumed activity, and
        // onActivityDestroyed clears it only when the keys match.
        currentActivityKey = keyOf(activity);
        activities.put(keyOf(activity), activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity){
        activities.remove(keyOf(activity));
        if(keyOf(activity).equals(currentActivityKey)){
            currentActivityKey = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity){
    }

    @Override
    public void onActivityResumed(Activity activity){
        currentActivityKey = keyOf(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState){
    }

    @Override
    public void onActivityStarted(Activity activity){
        currentActivityKey = keyOf(activity);
        ++startedCount;
    }

    @Override
    public void onActivityStopped(Activity activity){
        --startedCount;
    }

}
