/*
 * Thread subclass with no added behavior; it acts as a plain Thread.
 */
package unnamed;

public class WorkerThread extends Thread {

}
