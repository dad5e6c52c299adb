package com.jalriro.en8;

import android.util.Log;

import com.jalriro.util.JalriroError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Runtime is used to allocate and delete the runtime stored in a 64-bit
// number
public class Runtime
{
    private final static String TAG = "en8.Runtime";

    /**
     * Logs a script error as nonfatal. A null context is labelled as an anonymous function so the
     * message always has a prefix.
     */
    public static void logJNIErrorMessage(String context, String error_message)
    {
        // An error message that is returned from JNI already includes the
        // stack trace.  In order to make multiple lines look right, it
        // includes extra blanks at the start of each line.  We want to
        // ignore these blanks when parsing the stack trace. The stack trace
        // format is: <error message>\n    at <location>\n    at
        // <location>...  For instance:
        // IT Error: Cannot read property 'localStorage' of undefined
        //     at localStorage (:1:27)
        //     at m_loadFromStorage2 (.../js/controllers/application_controller.js:24:4)

        if(context == null)
            context = "Anonymous Function";
        Throwable js_throwable = getJSThrowable(error_message);
        JalriroError.nonfatal(TAG, context + ": " + error_message, js_throwable);
    }

    /**
     * error_message must not be null. Its first line becomes the Throwable message and every later
     * line becomes one stack frame. A single-line message gives an empty stack.
     */
    private static Throwable getJSThrowable(String error_message)
    {
        // This converts a JS stack trace into a Java Throwable.

        // We assume that each stack trace element is on its own line,
        // which should always be the case in StackTrace::AsString.
        String[] elements = error_message.split("\n");
        // split always returns at least one element, so this length is never negative.
        StackTraceElement[] java_elements = new StackTraceElement[elements.length - 1];
        for(int i = 1; i < elements.length; i++)
        {
            // To make it easy to navigate the stack trace in Android
            // Studio, we want to create a StackTraceElement to generate a
            // Java-formatted line that gives the location, if it is of the
            // form location:line:number. If it is not, we just create a
            // fake element and add the output
            java_elements[i - 1] = getJSStackTraceElement(elements[i]);
        }
        Throwable throwable = new Throwable("JS Error: " + elements[0]);
        throwable.setStackTrace(java_elements);
        return throwable;
    }

    private static StackTraceElement getJSStackTraceElement(String element)
    {
        // Group 2 keeps only the last path segment before ":line:col". "at m_loadFromStorage2
        // (.../js/controllers/application_controller.js:24:4)" gives method m_loadFromStorage2,
        // file application_controller.js and line 24. The column in group 4 is dropped. "at
        // localStorage (:1:27)" has no file name, so it does not match.
        Pattern p = Pattern.compile("\\s*at\\s*(\\S+)\\s*\\(.*?([^/:]+):(\\d+):(\\d+)\\)");
        Matcher m = p.matcher(element);
        // matches() needs the whole line to fit the pattern, not just part of it.
        boolean matchFound = m.matches();
        if(!matchFound)
            return unparseableElement(element);

        try
        {
            String method = m.group(1);
            String file = m.group(2);
            String lineString = m.group(3);
            if(method == null || file == null || lineString == null)
                return unparseableElement(element);
            int line = Integer.parseInt(lineString);
            return new StackTraceElement("", method, file, line);
        }
        catch(IllegalArgumentException iae)
        {
            return unparseableElement(element);
        }
    }

    private static StackTraceElement unparseableElement(String element)
    {
        // Keeps the raw line as the method name so its text still shows in the trace.
        return new StackTraceElement("JsUnparseable", element, "None", 0);
    }

    protected static void disposeThunk(long runtime_token, long thunk_token)
    {
        en8DisposeThunk(runtime_token, thunk_token);
    }

    protected static void invokeThunk(long runtime_token, long thunk_token, Object args[])
    {
        en8InvokeThunk(runtime_token, thunk_token, args);
    }

    public Runtime(Object engine, Long database)
    {
        // database is unboxed for the native call, so a null database throws here.
        runtime_token = en8Create(engine, database);
    }

    public boolean isRunning()
    {
        // A null token marks a runtime that was never created or has been disposed.
        return runtime_token != null;
    }

    /*
       Sent to js when we get a low memory callback
     */
    public void lowMemory()
    {
        if(isRunning())
            en8LowMemory(runtime_token);
        else
            Log.i(TAG, "skip Runtime::lowMemory");
    }

    public void dispose()
    {
        if(isRunning())
        {
            en8Dispose(runtime_token);
            // Clearing the token makes later calls skip the native side instead of reusing a freed
            // runtime.
            runtime_token = null;
        }
        else
            Log.i(TAG, "skip Runtime::dispose");
    }


    public void runScript(String script_path, String source)
    {
        if(isRunning())
        {
            String error;
            if(script_path == null)
                error = en8RunScript(runtime_token, null, source);
            else
            {
                String full_path = "/Users/devuser/mobile-apps/android/app/src/productionRelease/assets/js/" + script_path;
                error = en8RunScript(runtime_token, full_path, source);
            }
            // A non-null result is the JS error text, which already carries its stack trace.
            if(error != null)
                logJNIErrorMessage(script_path, error);
        }
        else
            Log.e(TAG, "skip Runtime::runScript => " + script_path);
    }

    /**
     * *************************** JNI ****************************************
     */
    protected Long runtime_token;

    private native static long en8Create(Object engine, long database);
    private native static void en8Dispose(long runtime_token);
    private native static void en8LowMemory(long runtime_token);
    private native static String en8RunScript(long runtime_token, String script_path, String source);
    private native static void en8DisposeThunk(long runtime_token, long thunk_token);
    private native static void en8InvokeThunk(long runtime_token, long thunk_token, Object args[]);

}
