/*
 * Wraps a native JS function handle, identified by a runtime token and a thunk token, so Java code
 * can call or release it through Runtime's static bridges. Both dispose and invoke first check
 * that the Runtime passed in is running and owns the same token, then consult the disposed flag,
 * so the handle is released at most once and is never invoked after release.
 */
package com.jalriro.en8;

import android.util.Log;

public class Thunk
{
    private final static String TAG = "Thunk";

    private long runtime_token;

    private long thunk_token;
    /**
     * Set only after a successful native dispose; once true, invoke refuses to run and a second
     * dispose only logs.
     */
    private boolean disposed = false;
    final String resource;     // for debugging
    final long line, col;

    public Thunk(long runtime_token, long thunk_token)
    {
        this.runtime_token = runtime_token;
        this.thunk_token = thunk_token;
        this.resource = null;
        this.line = 0;
        this.col = 0;
    }

    public Thunk(long runtime_token, long thunk_token, String resource, long line, long col)
    {
        this.runtime_token = runtime_token;
        this.thunk_token = thunk_token;
        this.resource = resource;
        this.line = line;
        this.col = col;   }

    /**
     * Fails if the runtime is null, stopped, or a different instance than the one this thunk was
     * created in, since the thunk token is only meaningful inside its own runtime.
     */
    boolean validateRuntime(Runtime runtime, String error_context)
    {
        if(runtime == null || !runtime.isRunning())
        {
            Log.e(TAG, "Runtime not running: " + error_context);
            return false;
        }
        else if(runtime.runtime_token != runtime_token)
        {
            Log.e(TAG, String.format("Runtime token %x != Thunk token %x, %s", runtime.runtime_token, runtime_token, error_context));
            return false;
        }
        else
            return true;
    }

    /**
     * Dispose the internal js function.
     */
    public void dispose(Runtime runtime)
    {
        if(!this.validateRuntime(runtime, "skip dispose for " + this.toString()))
            return;
        if(disposed)
            Log.e(TAG, this.toString() + " disposed twice", new Throwable());
        else
        {
            Runtime.disposeThunk(runtime_token, thunk_token);
            disposed = true;
        }
    }

    /**
     * Invoke the function with the given parameters in JS.
     */
    public void invoke(Runtime runtime, Object... params)
    {
        if(!this.validateRuntime(runtime, "skip invoke for " + this.toString()))
            return;
        if(disposed)
        {
            Log.e(TAG, "Cannot invoke " + this.toString() + ", already disposed", new Throwable());
            return;
        }
        Runtime.invokeThunk(runtime_token, thunk_token, params);
    }

    @Override
    public String toString()
    {
        return resource == null ? super.toString() : "Thunk@" + resource + ":" + line + ":" + col;
    }

}
