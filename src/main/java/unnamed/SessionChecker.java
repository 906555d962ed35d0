/*
 * Routes event handling through BackgroundRunner and runs a probe check periodically on a
 * scheduled thread. The constructor initialises BackgroundRunner with the inherited context before
 * it starts checking.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SessionChecker extends BaseSessionChecker {

    public static final String logTag = "a";
    public static ScheduledExecutorService checkExecutor;

    public SessionChecker(Config config) {
        super(config);
        BackgroundRunner.init(context);
        startChecking();
    }

    @Override
    public void onEvent(final SessionEvent event, final boolean bSendEventImmediately) {
        BackgroundRunner.runOnBackground(new Runnable(){
            public void run() {
                SessionChecker.super.onEvent(event, bSendEventImmediately);
            }
        });
    }

    /**
     * checkExecutor is static, so only the first enabled instance creates the schedule, and later
     * instances schedule nothing while it exists. The probe runs every intervalMs in timeUnit,
     * after an initial delay of the same length.
     */
    public void startChecking(){
        if(checkExecutor == null && enabled){
            SessionLog.i(logTag, "Session checking has been resumed.");
            final SessionProbe probe = this.probe;
            checkExecutor = Executors.newSingleThreadScheduledExecutor();
            checkExecutor.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    probe.check();
                }
            }, intervalMs, intervalMs, timeUnit);
        }
    }
}
