package com.example.kanyahosakul.government;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.kanyahosakul.government.commonclass.ReadJSON;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** The tests' link to the stand-in of stubs/, which they start once as a child process. */
final class Stub {
    static final String SERVICE = "http://localhost:8089/service/";

    static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process stub = new ProcessBuilder(java, "stubs/WebService.java").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket("localhost", 8089)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** What the stand-in now lists for a ticket: its comments as text. */
    static String comments(String ticket) {
        return new ReadJSON().getHttpGet(SERVICE + "GetTicketCommentByTicketOrder/" + ticket);
    }

    /** Runs the main looper while background work (AsyncTask, Picasso) goes on, until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
