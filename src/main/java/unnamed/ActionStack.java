/*
 * Last-in-first-out holder of e objects. destroyAll calls o00oo() on every element, walking from
 * the oldest push to the newest, and then empties the stack.
 */
package unnamed;

import com.alipay.sdk.m.x.e;

import java.util.Iterator;
import java.util.Stack;

public class ActionStack {

    public Stack<e> stack;

    public ActionStack() {
        stack = new Stack<e>();
    }

    /**
     * Stack.pop throws EmptyStackException when nothing is left, so callers check isStackEmpty
     * first.
     */
    public e pop() {
        return stack.pop();
    }

    public boolean isStackEmpty() {
        return stack.isEmpty();
    }

    public void push(e action) {
        stack.push(action);
    }

    public void destroyAll() {
        if (isStackEmpty()) {
            return;
        }


        Iterator<e> it = stack.iterator();
        while (it.hasNext()) {

            e action = it.next();
            action.o00oo();

        }

        // Cleared only after every element has had o00oo() called on it.
        stack.clear();
    }

}
