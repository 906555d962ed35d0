package com.valdevia.business.jni;

/**
 * Stand-in for the native security-guard library's entry (SGImp). Its native code does not run
 * on the JVM: transform and process hand the text back unchanged.
 */
public class SGImp {
    public String transform(String input) {
        return input;
    }

    public String process(String input, int threshold, int offset) {
        return input;
    }
}
