/*
 * Stand-in for the game's native (C++) engine, which is not rebuilt. The shadows of the bridges'
 * *Native methods hand each call here: it is recorded with its arguments and thread, and printed.
 */
package com.belrevex.robolectric;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeEngine {

    public static class Call {
        public final String name;
        public final Object[] args;
        public final String thread;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
            this.thread = Thread.currentThread().getName();
        }
    }

    public static final List<Call> calls = new CopyOnWriteArrayList<>();

    static void record(String name, Object... args) {
        Call call = new Call(name, args);
        calls.add(call);
        System.out.println("native <- " + name + JSON.toJSONString(args) + " on " + call.thread);
    }

    /** The latest call of that name, or null. */
    public static Call last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).name.equals(name)) {
                return calls.get(i);
            }
        }
        return null;
    }
}
