/*
 * Base fragment that the SDK's screens extend. onCreate caches the host activity, its package
 * name, a layout inflater and a fresh list of registered background tasks. These fields stay null
 * until onCreate runs. onSaveInstanceState stores a flag so that a fragment the system recreates
 * from saved state removes itself at once. Tasks registered through setAsyncTask are cancelled in
 * onDestroyView if they are still running. onDetach clears the support library's private child
 * manager field by reflection.
 */
package com.cymetec.game.channel.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 包含在{@code FragmentManager}当中的{@code Fragment}，实现了一些基本的功能.
 * <p>
 * <h2>包含的功能</h2>
 * <ul>
 * <li>{@code Activity}的封装.</li>
 * <li>{@code Package Name}的封装.</li>
 * <li>{@code LayoutInflater}的封装.</li>
 * <li>{@code AsyncTask}：如果{@code Fragment Destroy}时，{@code AsyncTask}
 * 是否同时将{@code AsyncTask}取消.</li>
 * </ul>
 */
public class BaseFragment extends Fragment {

    /**
     * Bundle key for the flag that onCreate reads back after a restore.
     */
    private static final String REQUIRE_REMOVE = "RequireRemove";
    protected static final String TAG = "BaseFragment";

    protected Context context;
    protected String packagename;
    protected LayoutInflater inflater;
    protected ArrayList<AsyncTask<?, ?, ?>> tempAsyncTaskList;

    /**
     * Stays true on a fresh creation and becomes false only when restored from a bundle written by
     * onSaveInstanceState.
     */
    protected boolean requireRemove = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity, because getPackageName is called on the result next.
        context = getActivity(); // 当前Activity
        packagename = context.getPackageName(); // 当前包名

        inflater = LayoutInflater.from(context);
        tempAsyncTaskList = new ArrayList<AsyncTask<?, ?, ?>>();

        // The saved value is always false, so a fragment rebuilt from saved state commits its own
        // removal instead of being shown again.
        if (savedInstanceState != null) {
            requireRemove = savedInstanceState.getBoolean(REQUIRE_REMOVE);
        }

        if (!requireRemove) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle _outState) {
        Log.i("onSaveInstanceState", "onSaveInstanceState");
        super.onSaveInstanceState(_outState);
        if (_outState != null) {
            // Writes false rather than the current value, which is what makes the restore path in
            // onCreate remove the fragment.
            _outState.putBoolean(REQUIRE_REMOVE, false);
        }
    }

    @Override
    public void onDestroyView() {
        // Relies on onCreate having created the list. Null entries are skipped, and only RUNNING
        // tasks are cancelled, with interruption; pending or finished tasks are left alone.
        if (getTempAsyncTaskList().size() > 0) {
            for (AsyncTask<?, ?, ?> asyncTask : getTempAsyncTaskList()) {
                if (asyncTask != null) {
                    if (asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                        asyncTask.cancel(true);
                    }
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the private child manager field to null through reflection. If the field is
            // missing or cannot be written, detaching fails with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 把正在运行当中的{@code AsyncTask}, 在{@code Destroy}
     * 整个{@code Fragment}时，全部结束.
     * 
     * @param _asyncTasks 正在运行当中的{@code AsyncTask}参数
     */
    public void setAsyncTask(AsyncTask<?, ?, ?>... _asyncTasks) {
        // A null array is ignored. Passing the same task twice adds it twice, and this class never
        // removes entries from the list.
        if (_asyncTasks != null) {
            for (int i = 0; i < _asyncTasks.length; i++) {
                getTempAsyncTaskList().add(_asyncTasks[i]);
            }
        }
    }

    public ArrayList<AsyncTask<?, ?, ?>> getTempAsyncTaskList() {
        return tempAsyncTaskList;
    }

    /**
     * Returns the activity cached in onCreate, not the live host, so it is null before onCreate.
     */
    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * Whatever list is set here is the one onDestroyView walks when it cancels tasks.
     */
    public void setTempAsyncTaskList(ArrayList<AsyncTask<?, ?, ?>> tempAsyncTaskList) {
        this.tempAsyncTaskList = tempAsyncTaskList;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
