package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Work left for the next time the main screen resumes; run takes each task once.
 */
public class ResumeTasks {
    public static final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static void run() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }
}
