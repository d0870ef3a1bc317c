package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.evnetec.sockshttp.errors;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Sends any uncaught exception's stack trace to the errors screen, then ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));

        Intent intent = new Intent(activity, errors.class);
        // The same extra name that errors reads.
        intent.putExtra(BitStringEncoder.encode(2763981250343199384L), trace.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

        Process.killProcess(Process.myPid());
    }
}
