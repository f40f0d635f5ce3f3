/*
 * Keeps the last few time-stamped log lines in memory in one lazily created shared instance, while
 * the static d methods only forward to the base core's printLog and store nothing. One
 * ReentrantLock guards the queue, its running length and the date formatter. Readers get the queue
 * either as a string or as a newest-first copy.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.Passport;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Logger
 */
public class PassportLog {

    private static volatile PassportLog instance;

    public static PassportLog getInstance() {
        if(instance==null) {
            synchronized (PassportLog.class) {
                if(instance==null)
                    instance = new PassportLog();
            }
        }
        return instance;
    }

    public static void d(String tag, String msg) {
        Passport.basecore().printLog(tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        Passport.basecore().printLog(tag, String.format(format, args));
    }

    private final ReentrantLock lock;
    private final LinkedList<String> queue;
    private final SimpleDateFormat dateFormat;

    private static final int LIMIT_DEFAULT = 7;
    private int limit = LIMIT_DEFAULT;

    private static final int MAX_LENGTH = 20 * 1024;
    /**
     * Running sum of the lengths of the queued strings, timestamps included.
     */
    private int length;

    private PassportLog() {
        lock = new ReentrantLock();
        queue = new LinkedList<String>();
        dateFormat = new SimpleDateFormat("(HH:mm:ss)");
    }

    /**
     * Only values from 1 to 19 are taken. Non-numeric input leaves the limit unchanged, and a
     * lower limit trims the queue only on the next addLog.
     */
    public void setLimit(String limit) {
        int l = 0;
        try {
            l = Integer.parseInt(limit);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (l > 0 && l < 20) {
            this.limit = l;
        }
    }

    public void addLog(String log) {
        lock.lock();
        try {
            // Drops the oldest entries first: with limit 7 and seven lines queued, a new line
            // evicts one. Length is checked before the new line is counted, so the total can pass
            // MAX_LENGTH by one entry.
            while (this.queue.size() >= this.limit || this.length >= MAX_LENGTH) {
                String first = this.queue.poll();
                this.length -= first.length();
            }
            String logStr = dateFormat.format(new Date()) + log;
            this.queue.offer(logStr);
            this.length += logStr.length();
        } finally {
            lock.unlock();
        }
    }

    public String getLogs() {
        lock.lock();
        try {
            return this.queue.toString();
        } finally {
            lock.unlock();
        }
    }

    public LinkedList<String> getLogQueue() {
        LinkedList<String> logQueue = new LinkedList<String>();
        lock.lock();
        try {
            logQueue.addAll(this.queue);
        } finally {
            lock.unlock();
        }
        // Puts the newest line first. Reversing the private copy needs no lock.
        Collections.reverse(logQueue);
        return logQueue;
    }
}
